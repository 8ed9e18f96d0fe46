/*
 * Handles a picture taken in CameraCaptureSDKActivity: it releases the camera, then either passes
 * the bytes to a SaveImageTask or reports a code through setUpResult. Null data gives 20002 with
 * 2104. On one device model, a front capture under 2,000,000 bytes gives 20003 with 2110. Any
 * other capture is saved with the rotation from getPictureRotation, the output file, cameraSide, a
 * prompt string and useCountdown.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import com.pelritix.R;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.SaveImageTask;

class SdkPictureCallback implements Camera.PictureCallback {

    final CameraCaptureSDKActivity activity;

    SdkPictureCallback(CameraCaptureSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        try {
            // Released before the data is checked, so no branch below holds the camera open.
            activity.releaseCamera();
            if (data != null) {
                // Compared ignoring case; any value other than front skips the size check. A null
                // cameraSide throws and reaches setError.
                if (activity.cameraSide.equalsIgnoreCase("front")) {
                    DeviceUtils deviceUtils = new DeviceUtils(activity);
                    // On this model a front capture below 2,000,000 bytes is reported as failed
                    if (deviceUtils.getModel().equalsIgnoreCase("vivo 1818")) {
                        // E.g. a 1,500,000-byte capture is reported, while one of 2,000,000 bytes
                        // is saved.
                        if (data.length < 2000000) {
                            activity.setUpResult(20003, 2110);
                        } else {
                            // In each of the three save branches, isCaptureInProgress is set and the
                            // timeout is removed before the save task starts.
                            activity.isCaptureInProgress = true;
                            activity.removeTimeout();
                            // data is the single execute argument, and the activity fills both of
                            // the first two constructor slots.
                            new SaveImageTask(activity, activity, activity.getPictureRotation(activity,
                                    activity.camera, activity.getCameraId()), activity.outputFile, activity.cameraSide, activity.getString(R.string.go_back_to_doublecheck), activity.useCountdown).execute(data);
                        }
                    } else {
                        activity.isCaptureInProgress = true;
                        activity.removeTimeout();
                        new SaveImageTask(activity, activity, activity.getPictureRotation(activity,
                                activity.camera, activity.getCameraId()), activity.outputFile, activity.cameraSide, activity.getString(R.string.go_back_to_doublecheck), activity.useCountdown).execute(data);
                    }
                } else {
                    activity.isCaptureInProgress = true;
                    activity.removeTimeout();
                    new SaveImageTask(activity, activity, activity.getPictureRotation(activity,
                            activity.camera, activity.getCameraId()), activity.outputFile, activity.cameraSide, activity.getString(R.string.go_back_to_doublecheck), activity.useCountdown).execute(data);
                }
            } else
                activity.setUpResult(20002, 2104);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown while building the save task, goes to setError.
            activity.setError(e);
        }
    }
}
