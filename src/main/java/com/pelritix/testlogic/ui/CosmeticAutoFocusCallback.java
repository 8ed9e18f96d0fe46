/*
 * Keeps the focus loop of CameraCosmaticTestActivity going: after each auto-focus result it
 * schedules focusRunnable one second later while a camera exists and focusLoopActive is set, and
 * otherwise sets autoFocusFinished.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

class CosmeticAutoFocusCallback implements Camera.AutoFocusCallback {

    final CameraCosmaticTestActivity activity;

    CosmeticAutoFocusCallback(CameraCosmaticTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean b, Camera camera) {
        try {
            // The success flag b is not read; only the camera and the loop flag decide.
            if (activity.camera != null && activity.focusLoopActive)
                activity.handler.postDelayed(activity.focusRunnable, 1000);
            else
                activity.autoFocusFinished = true;
        } catch (Exception e) {
            activity.setUpResult(20002, 2102);
        }
    }
}
