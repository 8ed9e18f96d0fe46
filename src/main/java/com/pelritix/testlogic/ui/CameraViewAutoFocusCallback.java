/*
 * Stores each auto-focus outcome in CameraViewActivity.focused; if that throws, it sets result 0
 * (RESULT_CANCELED) and finishes the activity.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

class CameraViewAutoFocusCallback implements Camera.AutoFocusCallback {

    final CameraViewActivity activity;

    CameraViewAutoFocusCallback(CameraViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        try {
            activity.focused = success;
        } catch (Exception e) {
            activity.setResult(0);
            activity.finish();
        }
    }
}
