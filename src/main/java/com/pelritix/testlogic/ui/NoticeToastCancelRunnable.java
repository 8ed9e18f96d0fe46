/*
 * Cancels the toast it holds when run. The notice timer posts it 990 ms after showing each toast;
 * the timer field is never read.
 */
package com.pelritix.testlogic.ui;

import android.widget.Toast;

class NoticeToastCancelRunnable implements Runnable {
    final VideoRecorderNoticeTimer timer;
    final Toast toast;

    NoticeToastCancelRunnable(VideoRecorderNoticeTimer timer, Toast toast) {
        this.timer = timer;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
