/*
 * Countdown for the touch grid test. Each tick stores the millis left and shows timeoutSeconds
 * minus elapsedSeconds through timeoutHelper. On finish it counts untouched cells into touchCount
 * and reports 20001 with 1004 unless testState is 2.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;

class TouchGridCountDownTimer extends CountDownTimer {
    final TouchGridSDKActivity activity;

    TouchGridCountDownTimer(TouchGridSDKActivity activity, long timeoutMs, long intervalMs) {
        super(timeoutMs, intervalMs);
        this.activity = activity;

    }

    @Override
    public void onFinish() {
        // touchCount rises by one per untouched cell. A 16-cell grid with 13 cells touched adds 3.
        for (int i = 0; i < activity.cellTouched.size(); i++) {
            if (!(Boolean) activity.cellTouched.get(i)) {
                activity.touchCount++;

            }
        }

        if (activity.testState != 2) {
            activity.finishWithResult(20001, 1004);
        }
    }

    @Override
    public void onTick(long tick) {
        try {
            activity.timeoutMillis = tick;

            activity.statusText.setText(activity.timeoutHelper.formatTime(activity.timeoutSeconds - activity.elapsedSeconds));
        } catch (Exception e) {
            e.printStackTrace();
            // On error the activity is finished first; the error is reported only while testState
            // is not 2.
            activity.finish();

            if (activity.testState != 2) {
                activity.finishWithError(e);
            }
        }

        // elapsedSeconds rises after every tick, including one whose body threw.
        activity.elapsedSeconds++;
    }
}
