/*
 * Task for the image capture activity that swaps the texture view for resultImageView. It then
 * starts a CaptureCountdownTimer of 5200 ms with 1000 ms intervals, replacing the activity's
 * countdownTimer field.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

class ShowPreviewRunnable implements Runnable {
    final Camera2ImageCaptureActivity activity;

    ShowPreviewRunnable(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.textureView.setVisibility(View.INVISIBLE);
        this.activity.resultImageView.setVisibility(View.VISIBLE);
        this.activity.countdownTimer = new CaptureCountdownTimer(this.activity, 5200, 1000);
        this.activity.countdownTimer.start();
    }
}
