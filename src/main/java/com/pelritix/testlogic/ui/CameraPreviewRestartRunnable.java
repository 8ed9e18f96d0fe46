/*
 * Runnable that, when run, asks the activity reachable through the owning BatteryMonitorTask to
 * release its camera.
 */
package com.pelritix.testlogic.ui;

class CameraPreviewRestartRunnable implements Runnable {

    final BatteryMonitorTask owner;

    CameraPreviewRestartRunnable(BatteryMonitorTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.releaseCamera();
    }
}
