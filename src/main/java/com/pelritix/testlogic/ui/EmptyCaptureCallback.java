/*
 * Capture callback for the cosmetic-test activity whose completion handler does nothing. Results
 * of any request it is attached to are ignored.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

class EmptyCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final Camera2CosmaticTestActivity activity;

    EmptyCaptureCallback(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }

    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
    }
}
