/*
 * Auto-focus callback for the legacy camera. After each focus pass it marks the preview as pending
 * when the camera is gone or the window lacks focus. Otherwise it schedules the activity's
 * timeoutRunnable one second later, and any exception reports buildResult(20002, 2105).
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final MultiCameraActivity activity;

    /*
     * Constructor
     */
    AutoFocusListener(MultiCameraActivity activity) {
        this.activity = activity;
    }

    /*
     * Called when the camera auto focus completes.
     */
    @Override
    public void onAutoFocus(boolean status, Camera camera) {
        try {
            if (this.activity.camera == null || !this.activity.hasWindowFocus) {
                this.activity.pendingPreview = true;
            } else {
                this.activity.timeoutHandler.postDelayed(this.activity.timeoutRunnable, 1000);
            }
        } catch (Exception e) {
            this.activity.buildResult(20002, 2105);
        }
    }
}
