/*
 * Countdown for the compass test. Each tick stores the remaining milliseconds in timeoutMillis,
 * shows the remaining seconds after one of two prompts and increments elapsedSeconds. On finish it
 * calls setUpResult(20002, 1004) unless testState is 2.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;

import com.pelritix.R;

class CompassTickTimer extends CountDownTimer {

    final CompassTestActivity activity;

    CompassTickTimer(CompassTestActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        // Reset when the timer is built, so each new timer counts ticks from zero.
        activity.elapsedSeconds = 0;
    }

    @Override
    public void onFinish() {
        if (activity.testState != 2) {
            activity.setUpResult(20002, 1004);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            activity.timeoutMillis = millisUntilFinished;
            // Above 9 seconds the tilt_around prompt is used, otherwise tilt_around1; e.g. 10,500
            // ms shows 10 after the first.
            if (millisUntilFinished / 1000 > 9)
                activity.hintText.setText(activity.getString(R.string.tilt_around) + (millisUntilFinished / 1000));
            else
                activity.hintText.setText(activity.getString(R.string.tilt_around1) + (millisUntilFinished / 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported only while testState is not 2, the same guard onFinish uses.
            if (activity.testState != 2) {
                activity.setUpTestError(e);
            }
        }
        // Outside the try, so ticks whose update failed are counted too.
        activity.elapsedSeconds++;
    }
}
