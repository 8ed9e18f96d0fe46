/*
 * Camera2 capture-session callback that keeps a reference to the activity. Its completion handler
 * is empty, so a finished capture triggers no action from this class.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

class CameraSessionCallback extends CameraCaptureSession.CaptureCallback {
    final MultiCamera2Activity activity;

    /*
     * Constructor
     */
    CameraSessionCallback(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    /*
     * Function used when capturing is completed
     */
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
    }
}
