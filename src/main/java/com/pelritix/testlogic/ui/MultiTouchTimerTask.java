/*
 * TimerTask for the multi-touch test that posts the countdown update to the UI thread. When
 * timeoutSeconds reads zero it ends the test, reporting 20002 with reason 1004 if fewer than two
 * pointers were seen and state 20001 otherwise, then cancels the timer and drops it.
 */
package com.pelritix.testlogic.ui;

import java.util.TimerTask;

/** Timer task driving the on-screen countdown. */
class MultiTouchTimerTask extends TimerTask {
  final MultiTouchSDKActivity activity;

  MultiTouchTimerTask(MultiTouchSDKActivity outer) { this.activity = outer; }

  @Override
  public void run() {
    activity.runOnUiThread(new MultiTouchCountdownUpdater(this));
    MultiTouchSDKActivity activity = this.activity;
    if (activity.timeoutSeconds == 0) {
      if (activity.dataValue < 2) {
        activity.finishRequested = true;
        activity.reportResult(20002, 1004);
      } else {
        activity.finishRequested = true;
        activity.reportState(20001);
      }
      MultiTouchSDKActivity activity2 = this.activity;
      // Cancelling stops further runs, and nulling the field means a later null check finds no
      // timer.
      if (activity2.timer != null) {
        activity2.timer.cancel();
        this.activity.timer = null;
      }
    }
  }
}
