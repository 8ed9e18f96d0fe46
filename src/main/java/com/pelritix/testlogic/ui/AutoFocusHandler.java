/*
 * Handles legacy Camera autofocus completion for CameraCaptureSDKActivity, posting timeoutRunnable
 * 1000 ms later while the camera is open and the window focused, else setting setupPending.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

class AutoFocusHandler implements Camera.AutoFocusCallback {
   final CameraCaptureSDKActivity activity;

   AutoFocusHandler(CameraCaptureSDKActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAutoFocus(boolean success, Camera camera) {
      try {
         if(activity.camera != null && activity.windowFocused) {
            activity.handler.postDelayed(activity.timeoutRunnable, 1000);
         } else {
            activity.setupPending = true;
         }
      } catch(Exception e) {
         activity.setUpFocusResult(20002);
      }
   }
}
