/*
 * Posted task that starts focus locking by calling lockFocus on the image capture activity when
 * the handler runs it.
 */
package com.pelritix.testlogic.ui;

class DelayedStartRunnable implements Runnable {
    final Camera2ImageCaptureActivity activity;

    DelayedStartRunnable(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.lockFocus();
    }
}
