/*
 * Logs two INFO-level (4) KinesisLogger records per CameraCaptureSDKActivity preview frame: the
 * frame's byte length or a null note, and whether the camera is null.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import garteto.diagnostics.KinesisLogger;

class PreviewFrameLogger implements Camera.PreviewCallback {
   final CameraCaptureSDKActivity activity;

   PreviewFrameLogger(CameraCaptureSDKActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
      // Only the length is logged; the frame bytes are not otherwise used.
      if(data != null) {
         KinesisLogger.getInstance().logRecord(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", " data length " + data.length);
      } else {
         KinesisLogger.getInstance().logRecord(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", "data = null");
      }

      if(camera != null) {
         KinesisLogger.getInstance().logRecord(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", "camera != null");
      } else {
         KinesisLogger.getInstance().logRecord(activity, 4, "CameraCaptureSDKActivity", "Camera.PreviewCallback", "camera = null");
      }
   }
}
