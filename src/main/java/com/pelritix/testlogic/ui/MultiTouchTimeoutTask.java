/*
 * Timer task that posts a countdown update to the UI thread each time it fires. When
 * timeoutSeconds is zero it ends the test and cancels the shared timer.
 */
package com.pelritix.testlogic.ui;

import java.util.TimerTask;

class MultiTouchTimeoutTask extends TimerTask {
    final MultiTouchSDKActivity activity;

    /*
     * Constructor
     */
    MultiTouchTimeoutTask(MultiTouchSDKActivity activity) {
        this.activity = activity;
    }

    /*
     * Run method used to handle time out
     */
    @Override
    public void run() {
        this.activity.runOnUiThread(new MultiTouchCountdownRunnable(this));
        if (this.activity.timeoutSeconds == 0) {
            // A dataValue below 2 reports reportResult(20002, 1004), and 2 or more reports
            // reportState(20001); both paths set finishRequested first.
            if (this.activity.dataValue < 2) {
                this.activity.finishRequested = true;
                this.activity.reportResult(20002, 1004);
            } else {
                this.activity.finishRequested = true;
                this.activity.reportState(20001);
            }
            // The null check keeps a second run at zero from cancelling an already cleared timer.
            if (this.activity.timer != null) {
                this.activity.timer.cancel();
                this.activity.timer = null;
            }
        }
    }
}
