/*
 * Counts down before the camera-flash result is reported: each tick shows the whole seconds left
 * and, under two seconds, switches the test image. When it finishes it clears the text and sends
 * the fragment's stored resultArgs to the listener, unless the listener was cleared on detach.
 */
package com.pelritix.fragment;

import android.os.CountDownTimer;

import com.pelritix.res.DrawableRes;
import com.pelritix.res.StringRes;

class FlashCountdownTimer extends CountDownTimer {
    final CameraFlashFragment fragment;

    FlashCountdownTimer(CameraFlashFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        // The first message is set at construction, before start, with a fixed value of 3.
        fragment.countdownText.setText(fragment.getString(StringRes.countdownMessage, Integer.valueOf(3)));
    }

    @Override
    public void onFinish() {
        this.fragment.millisRemaining = 0;
        try {
            this.fragment.countdownText.setText("");
            if (this.fragment.listener != null) {
                this.fragment.listener.onError(this.fragment.resultArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.fragment.millisRemaining = millisUntilFinished;
        // Once fewer than 2000 ms remain, the countdown image replaces the test image.
        if (millisUntilFinished < 2000) {
            this.fragment.imageView.setImageResource(DrawableRes.countdownImage);
        }
        // Truncates to whole seconds: 3987 ms gives 39 and then 3, while 1500 ms gives 15 and then
        // 1.
        this.fragment.countdownText.setText(this.fragment.getString(StringRes.countdownMessage, Integer.valueOf((int) ((millisUntilFinished / 100) / 10))));
    }
}
