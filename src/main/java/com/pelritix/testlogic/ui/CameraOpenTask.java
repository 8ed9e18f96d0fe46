/*
 * Opens the camera named by CameraViewActivity.cameraId on the handler thread, stores it in the
 * static camera field and wakes the waiting CameraOpenThread.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

class CameraOpenTask implements Runnable {

    final CameraOpenThread thread;

    CameraOpenTask(CameraOpenThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            CameraViewActivity.camera = Camera.open(CameraViewActivity.cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Signals even after a failed open, so the waiting caller is released.
        thread.signal();
    }
}
