package com.pelritix.testlogic.ui;

class AutoFocusRetryTask implements Runnable {
    final MultiCameraActivity activity;

    /*
     * Constructor
     */
    AutoFocusRetryTask(MultiCameraActivity activity) {
        this.activity = activity;
    }

    /*
     * Autofocus Task
     */
    @Override
    public void run() {
        try {
            // When no attempts are left, the picture is taken instead of focusing again.
            if (this.activity.remainingFocusAttempts == 0) {
                this.activity.takePicture();
            } else if (this.activity.remainingFocusAttempts != 0 && this.activity.camera != null) {
                this.activity.camera.autoFocus(this.activity.autoFocusListener);
            }
            // Both counters change after either branch, so remainingFocusAttempts drops below zero
            // once the picture has been taken. An exception skips both updates.
            this.activity.focusCount = this.activity.focusCount + 1;
            this.activity.remainingFocusAttempts = this.activity.remainingFocusAttempts - 1;
        } catch (Exception e) {
            e.printStackTrace();
            MultiCameraActivity.access$2700(this.activity, e);
        }
    }
}
