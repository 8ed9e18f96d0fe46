/*
 * Capture callback for the image capture activity whose completion handler does nothing. Results
 * of any request it is attached to are ignored.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

class NoopCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final Camera2ImageCaptureActivity activity;

    NoopCaptureCallback(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
    }
}
