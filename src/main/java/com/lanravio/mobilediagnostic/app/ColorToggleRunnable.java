/*
 * Runs on the thread of the handler that ColorBlinkRunnable posts to. It reaches messageText, the
 * resources and the message only through that task's activity reference.
 */
package com.lanravio.mobilediagnostic.app;

import com.blancco.diagnostics.btg.R;

/**
 * Flips messageText's color on each run, then calls showResultMessage again so the cycle repeats.
 */
class ColorToggleRunnable implements Runnable {
    final ColorBlinkRunnable task;

    ColorToggleRunnable(ColorBlinkRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Any color other than gauge_text becomes gauge_text, so from then on the text alternates
        // between gauge_text and orange.
        if (task.activity.messageText.getCurrentTextColor() == task.activity.getResources().getColor(R.color.gauge_text)) {
            task.activity.messageText.setTextColor(task.activity.getResources().getColor(R.color.orange));
        } else {
            task.activity.messageText.setTextColor(task.activity.getResources().getColor(R.color.gauge_text));
        }
        task.activity.showResultMessage(task.text);
    }
}
