/*
 * One step of the focus retry loop in CameraCosmaticTestActivity. With no attempts left it calls
 * onFocusAttemptsFinished; otherwise it starts autoFocus, whose callback schedules this step
 * again. Every run increments focusAttemptCount and decrements focusAttemptsLeft.
 */
package com.pelritix.testlogic.ui;

class FocusRetryRunnable implements Runnable {

    final CameraCosmaticTestActivity activity;

    FocusRetryRunnable(CameraCosmaticTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.focusAttemptsLeft == 0) {
                activity.onFocusAttemptsFinished();
            } else if (activity.focusAttemptsLeft != 0 && activity.camera != null) {
                // Skipped when the camera is null, yet the counters below still change.
                activity.camera.autoFocus(activity.autoFocusCallback);
            }
            activity.focusAttemptCount++;
            activity.focusAttemptsLeft--;
        } catch (Exception e) {
            e.printStackTrace();
            activity.onError(e);
        }
    }
}
