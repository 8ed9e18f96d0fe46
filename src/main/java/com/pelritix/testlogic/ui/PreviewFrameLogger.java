package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import com.pelritix.common.RemoteLogger;

/**
 * Logs only whether each frame and camera are present; 4 is Log.INFO. It logs on every preview
 * frame.
 */
class PreviewFrameLogger implements Camera.PreviewCallback {
   final CameraCaptureSDKActivity activity;

   PreviewFrameLogger(CameraCaptureSDKActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
      if(data != null) {
         RemoteLogger.getInstance().log(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", " data length " + data.length);
      } else {
         RemoteLogger.getInstance().log(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", "data = null");
      }

      if(camera != null) {
         RemoteLogger.getInstance().log(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", "camera != null");
      } else {
         RemoteLogger.getInstance().log(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", "camera = null");
      }
   }
}
