/*
 * Handles camera open, disconnect and error for the image capture activity, storing or clearing
 * its cameraDevice field.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraDevice;

class DeviceStateCallback extends CameraDevice.StateCallback {
    final Camera2ImageCaptureActivity activity;

    DeviceStateCallback(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void onOpened(CameraDevice cameraDevice) {
        // All three callbacks release cameraOpenCloseLock first, so whoever waits on it is freed
        // whatever the outcome.
        activity.cameraOpenCloseLock.release();
        activity.cameraDevice = cameraDevice;
        activity.createCameraPreviewSession();
    }

    public void onDisconnected(CameraDevice cameraDevice) {
        activity.cameraOpenCloseLock.release();
        // A disconnected device is closed and dropped without finishing the activity. onError
        // instead ends the activity with 20002 and reason 2102.
        cameraDevice.close();
        activity.cameraDevice = null;
    }

    public void onError(CameraDevice cameraDevice, int i) {
        activity.cameraOpenCloseLock.release();
        cameraDevice.close();
        activity.cameraDevice = null;
        activity.finishWithResultAndReason(20002, 2102);
    }
}
