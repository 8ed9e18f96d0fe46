/*
 * Runs the still-capture state machine for the camera cosmetic test. Every partial and completed
 * capture result goes through processCaptureResult, which branches on the activity's captureStage.
 * Stage 1 waits for autofocus to lock, stage 2 for precapture metering to start and stage 3 for it
 * to end. Stage 4 has no case, so results after it are ignored. Stage changes are written back to
 * the activity, which shares the field with takePicture and runPrecapture.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

class Camera2CaptureCallback extends CameraCaptureSession.CaptureCallback {
    final Camera2CosmaticTestActivity activity;

    Camera2CaptureCallback(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }

    private void processCaptureResult(CaptureResult result) {
        Integer mode;

        switch (activity.captureStage) {
        case 1: // Waiting for the focus lock
            mode = result.get(CaptureResult.CONTROL_AF_STATE);

            if (mode != null) {
                // AF states 4 and 5 are FOCUSED_LOCKED and NOT_FOCUSED_LOCKED, so capture goes
                // ahead whether or not focus succeeded.
                if (4 == mode || 5 == mode) {
                    mode = result.get(CaptureResult.CONTROL_AE_STATE);

                    // A null AE state is treated like a converged one. Any other state asks the
                    // activity to run a precapture sequence.
                    if (mode == null || mode == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        activity.captureStage = 4;

                        activity.takePicture();

                        break;
                    }

                    activity.runPrecapture();
                }
            } else {
                // A null AF state means autofocus is not reported, so the picture is taken at
                // once.
                activity.takePicture();
            }

            break;
        case 2: // Waiting for the precapture sequence to start
            mode = result.get(CaptureResult.CONTROL_AE_STATE);

            // Any of these states, or none at all, shows that precapture has begun, so the
            // callback moves on to wait for it to end.
            if (mode == null || mode == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || mode == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                activity.captureStage = 3;
            }

            break;
        case 3: // Waiting for the precapture sequence to end
            mode = result.get(CaptureResult.CONTROL_AE_STATE);

            // Any state other than PRECAPTURE, null included, ends the wait.
            if (mode == null || mode != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                activity.captureStage = 4;

                activity.takePicture();
            }

            break;
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        processCaptureResult(result);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        processCaptureResult(partialResult);
    }
}
