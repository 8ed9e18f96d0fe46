/*
 * Runs one step of the activity's autofocus loop: while attemptsLeft is nonzero and a camera
 * exists it starts autofocus with autoFocusCallback, and at zero it reports 20001 in "focus" mode
 * or takes a picture.
 */
package com.pelritix.testlogic.ui;

class AutoFocusRunnable implements Runnable {
   final CameraCaptureSDKActivity activity;

   AutoFocusRunnable(CameraCaptureSDKActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      try {
         if(activity.attemptsLeft == 0) {
            if(activity.testMode.equalsIgnoreCase("focus")) {
               activity.setUpFocusResult(20001);
            } else {
               activity.takePicture();
            }
         } else if(activity.attemptsLeft != 0 && activity.camera != null) {
            activity.camera.autoFocus(activity.autoFocusCallback);
         }
         // Both counters change on every run, including the one that acted on zero.
         ++activity.focusAttempts;
         --activity.attemptsLeft;
      } catch(Exception e) {
         e.printStackTrace();
         activity.setError(e);
      }
   }
}
