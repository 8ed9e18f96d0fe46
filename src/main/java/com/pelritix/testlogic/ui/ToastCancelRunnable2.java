/*
 * Cancels the toast it holds when run. The recording countdown timer posts it 990 ms after showing
 * each toast; the timer field is never read.
 */
package com.pelritix.testlogic.ui;

import android.widget.Toast;

class ToastCancelRunnable2 implements Runnable {
    final VideoRecorderCountdownTimer timer;
    final Toast toast;

    ToastCancelRunnable2(VideoRecorderCountdownTimer timer, Toast toast) {
        this.timer = timer;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
