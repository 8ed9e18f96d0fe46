/*
 * When the cosmetic-test capture session is configured, this stores the session on the activity
 * and starts a repeating preview request with continuous autofocus and the activity's flash
 * setting. Failures, both in configuration and in starting the request, go to setError.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

class PreviewSessionCallback extends CameraCaptureSession.StateCallback {
    final Camera2CosmaticTestActivity activity;

    PreviewSessionCallback(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }

    public void onConfigured(CameraCaptureSession session) {
        // If the device was closed before configuration finished, the session is not stored or
        // used.
        if (this.activity.cameraDevice == null) {
            return;
        }
        this.activity.captureSession = session;
        try {
            // 4 is camera2's CONTROL_AF_MODE_CONTINUOUS_PICTURE.
            this.activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 4);
            this.activity.setAutoFlash(this.activity.previewRequestBuilder);
            this.activity.previewRequest = this.activity.previewRequestBuilder.build();
            // The built request is kept in previewRequest, and its results go to captureCallback
            // on backgroundHandler.
            this.activity.captureSession.setRepeatingRequest(this.activity.previewRequest, this.activity.captureCallback, this.activity.backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.setError(e);
        }
    }

    public void onConfigureFailed(CameraCaptureSession session) {
        this.activity.setError(new Exception("Failed to configure camera"));
    }
}
