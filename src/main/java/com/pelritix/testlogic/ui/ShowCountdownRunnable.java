/*
 * Runnable that hides the camera2 texture preview and shows the captured image. It then starts a
 * PhotoCountdownTimer of 5200 ms with 1000 ms ticks, stored in activity.countdownTimer.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

class ShowCountdownRunnable implements Runnable {
    final MultiCamera2Activity activity;

    /*
     * Constructor
     */
    ShowCountdownRunnable(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    /*
     * Run method.
     */
    @Override
    public void run() {
        activity.textureView.setVisibility(View.INVISIBLE);
        activity.capturedImageView.setVisibility(View.VISIBLE);
        // At 5200 ms the first tick reads 5 seconds (5200 / 1000); starting from exactly 5000 ms,
        // a slightly smaller first remainder would truncate to 4.
        activity.countdownTimer = new PhotoCountdownTimer(activity, 5200, 1000);
        activity.countdownTimer.start();
    }
}
