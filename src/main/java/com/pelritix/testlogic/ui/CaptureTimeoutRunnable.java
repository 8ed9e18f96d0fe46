/*
 * Posted task that ends the image capture activity with result code 20001.
 */
package com.pelritix.testlogic.ui;

class CaptureTimeoutRunnable implements Runnable {
    final Camera2ImageCaptureActivity activity;

    CaptureTimeoutRunnable(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finishWithResultCode(20001);
    }
}
