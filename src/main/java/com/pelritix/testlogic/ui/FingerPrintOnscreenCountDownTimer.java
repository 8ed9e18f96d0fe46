/*
 * Countdown for the on-screen fingerprint test. Each tick records the remaining milliseconds,
 * shows the whole seconds left and increments elapsedSeconds. When the countdown ends, it zeroes
 * the time, shows the finished text and reports 20002 with 1004.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;

import com.pelritix.res.StringRes;

class FingerPrintOnscreenCountDownTimer extends CountDownTimer {

    final FingerPrintactivityOnscreen activity;

    public FingerPrintOnscreenCountDownTimer(FingerPrintactivityOnscreen activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        try {
            activity.remainingMillis = 0L;
            activity.timerText.setText(activity.getString(StringRes.timerFinished));
            activity.reportResult(20002, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTick(long millisUntilFinished) {
        try {
            long seconds = millisUntilFinished / 100L / 10L;
            activity.remainingMillis = millisUntilFinished;
            // The shown number is millisUntilFinished / 1000, truncated: 10999 ms shows 10 with
            // the normal prefix, while 9999 ms shows 9 with the under-ten prefix.
            if (millisUntilFinished / 1000L >= 10L) {
                activity.timerText.setText(activity.getString(StringRes.timerRemainingPrefix) + millisUntilFinished / 1000L);
            } else {
                activity.timerText.setText(activity.getString(StringRes.timerRemainingPrefixUnderTen) + millisUntilFinished / 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Incremented after the try, so a failed text update still counts the tick.
        activity.elapsedSeconds++;
    }
}
