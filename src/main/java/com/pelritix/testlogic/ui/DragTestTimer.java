/*
 * Countdown for DragTestSdkActivity. Each tick stores the remaining milliseconds in
 * durationMillis, shows the remaining seconds in countdownView after one of two prompts and
 * increments elapsedSeconds. On finish it reports 20001 unless testState is 2.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;

import com.pelritix.R;

class DragTestTimer extends CountDownTimer {

    final DragTestSdkActivity activity;

    DragTestTimer(DragTestSdkActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.testState != 2) {
            if (activity.hitZone0 && activity.hitZone1 && activity.hitZone2) {
                boolean lastZoneHit = activity.hitZone3;
            }
            activity.reportStatus(20001);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            activity.durationMillis = millisUntilFinished;
            // Above 9 seconds tilt_around is used, otherwise tilt_around1; e.g. 9,999 ms shows 9
            // after the second.
            if (millisUntilFinished / 1000 > 9)
                activity.countdownView.setText(activity.getString(R.string.tilt_around) + (millisUntilFinished / 1000));
            else
                activity.countdownView.setText(activity.getString(R.string.tilt_around1) + (millisUntilFinished / 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are passed on only while testState is not 2, matching onFinish.
            if (activity.testState != 2) {
                activity.reportError(e);
            }
        }
        // Outside the try, so it counts ticks whose update failed as well.
        activity.elapsedSeconds++;
    }
}
