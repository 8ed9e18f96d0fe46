/*
 * Torch callback for FrontFlashTest that sets torchChanged on any reported torch change, for any
 * camera id, so the finish methods know to switch the torch off.
 */
package com.pelritix.testlogic;

import android.hardware.camera2.CameraManager;

class FrontTorchCallback extends CameraManager.TorchCallback {
    private final FrontFlashTest frontTest;

    FrontTorchCallback(FrontFlashTest frontTest) {
        super();
        this.frontTest = frontTest;
    }

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        frontTest.torchChanged = true;
    }

    @Override
    public void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
    }

}
