package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

class MultiCamera2SessionCallback extends CameraCaptureSession.StateCallback {

    final MultiCamera2Activity activity;

    MultiCamera2SessionCallback(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // The camera is already closed
        if (activity.cameraDevice == null) {
            return;
        }

        // When the session is ready, we start displaying the preview.
        activity.captureSession = session;
        try {
            // Auto focus should be continuous for camera preview.
            activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Runs after continuous AF is set, so applyAfMode can change that mode on the same
            // builder.
            activity.applyAfMode(activity.previewRequestBuilder);

            // Finally, we start displaying the camera preview.
            activity.previewRequest = activity.previewRequestBuilder.build();
            // Preview results go to captureCallback on the background handler, which drives the
            // capture states.
            activity.captureSession.setRepeatingRequest(activity.previewRequest,
                    activity.captureCallback, activity.backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            activity.reportFailure(e);
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        // A configuration failure is reported through the same reportFailure path as device
        // errors.
        Exception e = new Exception("Failed to configure camera");
        activity.reportFailure(e);
    }
}
