/*
 * Countdown that drives the NFC test's on-screen timer. Each tick saves the remaining milliseconds
 * into the fragment's timeoutMillis and shows the whole seconds after one of two prefix strings.
 * When the countdown finishes, control passes to the host activity's onTimeUp.
 */
package com.pelritix.fragment;

import android.os.CountDownTimer;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.StringRes;

class NfcCountdownTimer extends CountDownTimer {
    NfcCountdownTimer(NfcFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = fragment;
    }

    @Override
    public void onFinish() {
        owner.listener2.onTimeUp();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Stored first, so a later onShown restarts from the time left rather than from the
            // initial 20000 ms.
            owner.timeoutMillis = millisUntilFinished;
            AppCompatTextView view;
            // Seconds are truncated by integer division. Above nine (15000 ms gives 15) the jo
            // prefix is used; otherwise (8500 ms gives 8) the jp prefix is used.
            if (millisUntilFinished / 1000L > 9L) {
                view = owner.timerText;
                StringBuilder builder = new StringBuilder();
                builder.append(owner.getString(StringRes.jo));
                builder.append(millisUntilFinished / 1000L);
                view.setText(builder.toString());
            } else {
                view = owner.timerText;
                StringBuilder builder = new StringBuilder();
                builder.append(owner.getString(StringRes.jp));
                builder.append(millisUntilFinished / 1000L);
                view.setText(builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final NfcFragment owner;
}
