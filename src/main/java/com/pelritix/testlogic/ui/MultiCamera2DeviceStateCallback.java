/*
 * Camera2 device callbacks for MultiCamera2Activity. Each of the three callbacks releases
 * cameraOpenLock first, so the lock is freed on success, disconnect and error alike. Opening
 * stores the device and builds the preview session. Disconnect and error close the device and
 * clear the field, and error also reports a failure.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraDevice;

class MultiCamera2DeviceStateCallback extends CameraDevice.StateCallback {

    final MultiCamera2Activity activity;

    MultiCamera2DeviceStateCallback(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        activity.cameraOpenLock.release();
        activity.cameraDevice = cameraDevice;
        activity.createCameraPreviewSession();
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        activity.cameraOpenLock.release();
        cameraDevice.close();
        activity.cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        activity.cameraOpenLock.release();
        cameraDevice.close();
        activity.cameraDevice = null;
        Exception e = new Exception("CameraDevice State Error");
        activity.reportFailure(e);
    }
}
