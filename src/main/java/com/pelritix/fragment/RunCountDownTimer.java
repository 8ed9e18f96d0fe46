/*
 * Countdown for RunFragment. On each tick it stores the remaining time, writes a label and counts
 * the tick in the fragment, and when the countdown ends it calls the host's onTimeUp.
 */
package com.pelritix.fragment;

import com.pelritix.res.StringRes;
import android.os.CountDownTimer;

class RunCountDownTimer extends CountDownTimer {
    final RunFragment owner;

    RunCountDownTimer(RunFragment this_fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = this_fragment;
    }

    @Override
    public void onFinish() {
        owner.listener3.onTimeUp();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        try {
            owner.remainingMillis = millisUntilFinished;
            // Seconds are truncated, so 12500 ms gives 12 with the jo string in front, and 9999 ms
            // gives 9 with the jp string in front.
            if (millisUntilFinished / 1000 > 9) {
                owner.countdownText.setText(owner.getString(com.pelritix.res.StringRes.jo) + millisUntilFinished / 1000);
            } else {
                owner.countdownText.setText(owner.getString(com.pelritix.res.StringRes.jp) + millisUntilFinished / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counted even when the label update fails; RunFragment.startTimer subtracts this count
        // from the next countdown.
        owner.tickCount++;
    }
}
