/*
 * Waits one second on the thread that runs it, then posts a ColorToggleRunnable to the handler.
 * That runnable reads the activity and text back through this object.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Handler;

class ColorBlinkRunnable implements Runnable {
    final PinPageActivity activity;
    final Handler handler;
    final String text;

    ColorBlinkRunnable(PinPageActivity activity, Handler handler, String text) {
        this.activity = activity;
        this.handler = handler;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }
        handler.post(new ColorToggleRunnable(this));
    }
}
