/*
 * Task for the cosmetic test that hides the camera texture, shows the preview image, and starts a
 * fresh 5200 ms CountdownTimer with 1000 ms ticks.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

class ShowCountdownRunnable2 implements Runnable {
    final Camera2CosmaticTestActivity activity;

    ShowCountdownRunnable2(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.textureView.setVisibility(View.INVISIBLE);
        this.activity.previewImage.setVisibility(View.VISIBLE);
        // The timer's constructor also loads the output file into previewImage, and the new timer
        // replaces the activity's countdownTimer field.
        this.activity.countdownTimer = new CountdownTimer(this.activity, 5200, 1000);
        this.activity.countdownTimer.start();
    }
}
