package com.pelritix.testlogic.ui;

class CameraPreviewRestartRunnable implements Runnable {

    final BatteryPollTask owner;

    CameraPreviewRestartRunnable(BatteryPollTask owner) {
        this.owner = owner;
    }

    /**
     * Only releases the camera of the owner's activity. Nothing is reopened here.
     */
    public void run() {
        owner.activity.releaseCamera();
    }
}
