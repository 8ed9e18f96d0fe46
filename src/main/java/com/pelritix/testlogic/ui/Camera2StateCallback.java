/*
 * Reacts to state changes of the camera device for the Camera2 test activity. Each callback first
 * releases cameraLock. On open it stores the device and starts a capture session. Disconnect and
 * error both close the device and clear the reference, and error also finishes the test with 20002
 * and reason 2102.
 */
package com.pelritix.testlogic.ui;

import android.hardware.camera2.CameraDevice;

/** Camera state callback. */
class Camera2StateCallback extends CameraDevice.StateCallback {
  final Camera2CosmaticTestActivity activity;

  Camera2StateCallback(Camera2CosmaticTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onDisconnected(CameraDevice cameraDevice) {
    this.activity.cameraLock.release();
    cameraDevice.close();
    this.activity.cameraDevice = null;
  }

  @Override
  public void onError(CameraDevice cameraDevice, int error) {
    this.activity.cameraLock.release();
    cameraDevice.close();
    this.activity.cameraDevice = null;
    this.activity.finishWithResultAndReason(20002, 2102);
  }

  @Override
  public void onOpened(CameraDevice cameraDevice) {
    this.activity.cameraLock.release();
    this.activity.cameraDevice = cameraDevice;
    this.activity.createCaptureSession();
  }
}
