/*
 * Runnable that drives repeated focus attempts. While timerState is nonzero it starts another
 * auto-focus with the activity's callback, and when timerState is zero it takes the picture. Every
 * run that does not throw increments focusAttempts and decrements timerState.
 */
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
            if (this.activity.timerState == 0) {
                this.activity.takePicture();
            } else if (this.activity.timerState != 0 && this.activity.camera != null) {
                this.activity.camera.autoFocus(this.activity.autoFocusCallback);
            }
            // The counters change even on the run that takes the picture, so timerState ends at
            // -1. A nonzero timerState with no camera skips focusing but still counts the run.
            this.activity.focusAttempts = this.activity.focusAttempts + 1;
            this.activity.timerState = this.activity.timerState - 1;
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.buildErrorResult(e);
        }
    }
}
