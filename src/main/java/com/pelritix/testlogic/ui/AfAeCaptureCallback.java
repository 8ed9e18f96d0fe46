/*
 * Drives a still-capture sequence from camera capture results. Partial and completed results both
 * go to one handler, which reads and advances the activity's shared captureState field. State 0
 * starts a delayed preview, guarded by captureInProgress. State 1 waits for autofocus to settle,
 * then either shoots or starts a precapture sequence. States 2 and 3 wait for auto-exposure to
 * enter precapture and then leave it. Setting captureState to 4 before captureStillPicture sends
 * later results to the default branch.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

class AfAeCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final Camera2ImageCaptureActivity activity;

    AfAeCaptureCallback(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    // Advances the focus/exposure state machine and takes the picture once it has settled
    private void processCaptureResult(CaptureResult result) {
        switch (this.activity.captureState) {
            case 0:
                // captureInProgress stops repeated results in state 0 from scheduling
                // startPreviewDelayed more than once.
                if (!this.activity.captureInProgress) {
                    this.activity.captureInProgress = true;
                    this.activity.startPreviewDelayed();
                    return;
                }
                return;
            case 1:
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                if (afState != null) {
                    // 4 and 5 are camera2's FOCUSED_LOCKED and NOT_FOCUSED_LOCKED. The focus scan
                    // has ended either way, so capture proceeds even when focus failed.
                    if (4 == afState.intValue() || 5 == afState.intValue()) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        // AE state 2 is CONVERGED. A device that reports no AE state is treated as
                        // converged.
                        if (aeState == null || aeState.intValue() == 2) {
                            this.activity.captureState = 4;
                            this.activity.captureStillPicture();
                            return;
                        }
                        this.activity.runPrecaptureSequence();
                        return;
                    }
                    return;
                }
                // A device with no AF state gives no focus feedback, so the picture is taken at
                // once. captureState is left unchanged on this path.
                this.activity.captureStillPicture();
                return;
            case 2:
                Integer aeState2 = result.get(CaptureResult.CONTROL_AE_STATE);
                // 5 is PRECAPTURE and 4 is FLASH_REQUIRED; either one, or no AE state at all,
                // moves the machine on to wait for precapture to end.
                if (aeState2 == null || aeState2.intValue() == 5 || aeState2.intValue() == 4) {
                    this.activity.captureState = 3;
                }
                return;
            case 3:
                Integer aeState3 = result.get(CaptureResult.CONTROL_AE_STATE);
                // The machine stays in state 3 while AE still reports PRECAPTURE (5); any other
                // state, or none, counts as finished.
                if (aeState3 != null && aeState3.intValue() == 5) {
                    return;
                }
                this.activity.captureState = 4;
                this.activity.captureStillPicture();
                return;
            default:
                return;
        }
    }

    /**
     * Partial results are handled too, so the state can advance before the full result arrives.
     */
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        processCaptureResult(partialResult);
    }

    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        processCaptureResult(result);
    }
}
