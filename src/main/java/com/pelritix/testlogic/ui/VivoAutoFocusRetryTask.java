/*
 * Runnable in the MultiCameraForVivo focus loop. It focuses again through autoFocusListener while
 * remainingFocusAttempts is nonzero, and takes the picture when the count reaches zero. Every run
 * that does not throw adds one to focusCount.
 */
package com.pelritix.testlogic.ui;

class VivoAutoFocusRetryTask implements Runnable {
    final MultiCameraForVivo activity;

    VivoAutoFocusRetryTask(MultiCameraForVivo activity) {
        this.activity = activity;
    }

    /*
     * Takes the picture when no focus attempts are left, otherwise focuses again.
     */
    @Override
    public void run() {
        try {
            if (this.activity.remainingFocusAttempts == 0) {
                this.activity.takePicture();
            } else if (this.activity.remainingFocusAttempts != 0 && this.activity.camera != null) {
                this.activity.camera.autoFocus(this.activity.autoFocusListener);
            }
            this.activity.focusCount = this.activity.focusCount + 1;
            // This decrement also runs after the picture is taken, leaving the count at -1.
            this.activity.remainingFocusAttempts = this.activity.remainingFocusAttempts - 1;
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.buildErrorResult(e);
        }
    }
}
