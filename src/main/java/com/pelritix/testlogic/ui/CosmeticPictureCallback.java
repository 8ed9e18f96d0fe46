/*
 * Handles a picture taken in CameraCosmaticTestActivity: it releases the camera, then either hands
 * the bytes to a SaveImageTask or reports a result code. Null data reports 20002 with 2104. On one
 * device model, a front capture under 2,000,000 bytes reports 20003 with 2110. Every other capture
 * sets stopped, removes the timeout and starts the save task. Exceptions go to onError.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import com.pelritix.R;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.SaveImageTask;

class CosmeticPictureCallback implements Camera.PictureCallback {

    final CameraCosmaticTestActivity activity;

    CosmeticPictureCallback(CameraCosmaticTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        try {
            // Released before the data is checked, so no branch below holds the camera open.
            activity.releaseCamera();
            if (data != null) {
                // Compared ignoring case; any other value skips the size check and saves at once.
                // A null cameraType throws and reaches onError.
                if (activity.cameraType.equalsIgnoreCase("front")) {
                    DeviceUtils deviceUtils = new DeviceUtils(activity);
                    // On this model a front capture below 2,000,000 bytes is reported as failed
                    if (deviceUtils.getModel().equalsIgnoreCase("vivo 1818")) {
                        // E.g. a 1,500,000-byte capture is reported, while one of 2,000,000 bytes
                        // is saved.
                        if (data.length < 2000000) {
                            activity.setUpResult(20003, 2110);
                        } else {
                            // In each of the three save branches, stopped is set and the timeout
                            // removed before the save task starts.
                            activity.stopped = true;
                            activity.removeTimeout();
                            // The task gets the orientation, output file, camera type, a prompt
                            // string and saveImageOption. data is its single execute argument, and
                            // the activity fills both of the first two constructor slots.
                            new SaveImageTask(activity, activity, activity.cameraSoftwareOrientation(activity,
                                    activity.camera, activity.getCameraId()), activity.outputFile, activity.cameraType, activity.getString(R.string.go_back_to_doublecheck), activity.saveImageOption).execute(data);
                        }
                    } else {
                        activity.stopped = true;
                        activity.removeTimeout();
                        new SaveImageTask(activity, activity, activity.cameraSoftwareOrientation(activity,
                                activity.camera, activity.getCameraId()), activity.outputFile, activity.cameraType, activity.getString(R.string.go_back_to_doublecheck), activity.saveImageOption).execute(data);
                    }
                } else {
                    activity.stopped = true;
                    activity.removeTimeout();
                    new SaveImageTask(activity, activity, activity.cameraSoftwareOrientation(activity,
                            activity.camera, activity.getCameraId()), activity.outputFile, activity.cameraType, activity.getString(R.string.go_back_to_doublecheck), activity.saveImageOption).execute(data);
                }
            } else
                activity.setUpResult(20002, 2104);
        } catch (Exception e) {
            e.printStackTrace();
            activity.onError(e);
        }
    }
}
