/*
 * State machine for a camera2 still capture: every partial and complete capture result is fed
 * through one routine that reads the activity's captureState and moves it forward. Preview results
 * start the delayed capture exactly once. While waiting for focus, results hold until autofocus
 * locks, then either capture at once or trigger an exposure precapture. The precapture states
 * advance until exposure is ready and the picture is taken. State 4 has no case, so results that
 * arrive after that change nothing.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

class MultiCamera2CaptureCallback extends CameraCaptureSession.CaptureCallback {

    final MultiCamera2Activity activity;

    MultiCamera2CaptureCallback(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    // Capture states: 0 preview, 1 waiting for focus lock, 2 waiting for precapture,
    // 3 waiting for precapture to end, 4 picture taken
    private void processCaptureResult(CaptureResult result) {
        switch (activity.captureState) {

            case 0: {
                // Preview results arrive for every repeating frame, so testStarted makes the
                // delayed capture start on the first one only.
                if(!activity.testStarted){
                    activity.testStarted = true;
                    activity.startDelayedCapture();
                }
                break;
            }
            case 1: {
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                // With no AF state reported, the picture is taken directly without waiting on
                // focus.
                if (afState == null) {
                    activity.captureStillPicture();
                } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState ||
                        CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                    // Reached once AF is locked, focused or not; any other AF state leaves
                    // captureState at 1 for the next result. Exposure that has converged, or is
                    // not reported, goes straight to capture; otherwise a precapture is triggered.
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        activity.captureState = 4;
                        activity.captureStillPicture();
                    } else {
                        activity.triggerPrecapture();
                    }
                }
                break;
            }
            case 2: {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // Moves to state 3 once exposure reports precapture or flash-required, or reports
                // nothing; any other AE state keeps waiting in state 2.
                if (aeState == null ||
                        aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                        aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                    activity.captureState = 3;
                }
                break;
            }
            case 3: {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // Any AE state other than precapture, or none, means the sequence has ended. State
                // 4 is set before capturing, so later results fall through the switch and do not
                // capture again.
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    activity.captureState = 4;
                    activity.captureStillPicture();
                }
                break;
            }
        }
    }

    /**
     * Partial and total results go through the same routine, so the state advances on whichever
     * arrives first.
     */
    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        processCaptureResult(partialResult);
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        processCaptureResult(result);
    }
}
