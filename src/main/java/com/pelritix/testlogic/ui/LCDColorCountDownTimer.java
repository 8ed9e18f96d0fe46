/*
 * Countdown that steps through LCD test colors. Each tick records the remaining time, shows the
 * color at the current colorIndex and then advances the index. When the countdown ends, the index
 * resets to 0 and the activity finishes with result 20001.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;

public class LCDColorCountDownTimer extends CountDownTimer {

    final LCDColorSDKActivity activity;

    LCDColorCountDownTimer(LCDColorSDKActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        activity.remainingTime = 0L;
        activity.colorIndex = 0;
        int nCurrentResult = 20001;
        activity.finishWithResult(nCurrentResult);
    }

    public void onTick(long millisUntilFinished) {
        activity.remainingTime = millisUntilFinished;
        activity.showColor();

        activity.colorIndex++;
    }
}
