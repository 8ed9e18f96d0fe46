/*
 * Countdown that drives the fingerprint test's timer display. Each tick stores the remaining
 * milliseconds in the activity, shows the whole seconds left and counts one more elapsed tick.
 * When the countdown ends, it reports codes 20002 and 1004.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelritix.res.StringRes;

class FingerPrintCountDownTimer extends CountDownTimer {

    final FingerPrintActivity activity;

    public FingerPrintCountDownTimer(FingerPrintActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        try {
            // Remaining time is zeroed before reporting, so the activity sees no time left when
            // finishWithCodes runs.
            activity.remainingTime = 0L;
            activity.timerText.setText(activity.getString(StringRes.timerFinished));
            activity.finishWithCodes(20002, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTick(long tick) {
        try {
            // Dividing by 100 and then by 10 truncates to whole seconds: 12345 ms gives 12, and
            // 9500 ms gives 9.
            long seconds = tick / 100L / 10L;
            activity.remainingTime = tick;
            // Ten or more seconds uses one prefix string; fewer uses the under-ten prefix.
            if (seconds >= 10L) {
                TextView remainingTimeTextField = activity.timerText;
                StringBuilder strbuilder = new StringBuilder();
                strbuilder.append(activity.getString(StringRes.timerRemainingPrefix)).append(seconds);
                String str = strbuilder.toString();
                remainingTimeTextField.setText(str);
            } else {
                TextView remainingTimeTextField = activity.timerText;
                StringBuilder strbuilder = new StringBuilder();
                strbuilder.append(activity.getString(StringRes.timerRemainingPrefixUnderTen)).append(seconds);
                String str = strbuilder.toString();
                remainingTimeTextField.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This counter sits outside the try, so it advances on every tick even if updating the
        // text fails.
        activity.elapsedSeconds++;
    }
}
