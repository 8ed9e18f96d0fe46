/*
 * Picture callback for the legacy camera that releases the camera as soon as image bytes arrive,
 * then decides the outcome. Null data reports a missing image. On the front camera of the model
 * reported as "vivo 1818", images under the size limit report a failure. Every other capture is
 * saved in the background by SaveImageTask, using the orientation from computeCameraOrientation
 * and the activity's output file.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import com.pelritix.res.StringRes;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.SaveImageTask;

class PictureTakenCallback implements Camera.PictureCallback {
    final MultiCameraActivity activity;

    /*
     * Default Constructor
     */
    PictureTakenCallback(MultiCameraActivity activity) {
        this.activity = activity;
    }

    /*
     * Called when image data is available after a picture is taken.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            this.activity.releaseCamera();
            if (data != null) {
                // equalsIgnoreCase on a null cameraLabel throws NullPointerException, which the
                // catch turns into buildErrorResult.
                if (this.activity.cameraLabel.equalsIgnoreCase("front")) {
                    if (new DeviceUtils(this.activity).getModel().equalsIgnoreCase("vivo 1818")) {
                        // The limit is 2,000,000 bytes: 1,500,000 bytes reports buildResult(2,
                        // 2110), while 2,100,000 bytes is saved.
                        if (data.length < 2000000) {
                            this.activity.buildResult(2, 2110);
                        } else {
                            // All three save branches set keepCameraOnPause and stop the timeout
                            // before starting SaveImageTask; the branches differ only in the size
                            // check above.
                            this.activity.keepCameraOnPause = true;
                            this.activity.stopTimeout();
                            // parseInt runs before the task is created, so a non-numeric cameraId
                            // fails here and nothing is saved.
                            new SaveImageTask(this.activity, this.activity, this.activity.computeCameraOrientation(this.activity, this.activity.camera, Integer.parseInt(this.activity.cameraId)),
                                    this.activity.outputFile, "multi", this.activity.getString(StringRes.imageSaveMessage)).execute(new byte[][]{data});
                        }
                    } else {
                        this.activity.keepCameraOnPause = true;
                        this.activity.stopTimeout();
                        new SaveImageTask(this.activity, this.activity,
                                this.activity.computeCameraOrientation(this.activity, this.activity.camera, Integer.parseInt(this.activity.cameraId)),
                                this.activity.outputFile, "multi", this.activity.getString(StringRes.imageSaveMessage)).execute(new byte[][]{data});
                    }
                } else {
                    this.activity.keepCameraOnPause = true;
                    this.activity.stopTimeout();
                    new SaveImageTask(this.activity, this.activity,
                            this.activity.computeCameraOrientation(this.activity, this.activity.camera, Integer.parseInt(this.activity.cameraId)),
                            this.activity.outputFile, "multi", this.activity.getString(StringRes.imageSaveMessage)).execute(new byte[][]{data});
                }
            } else {
                // Null data reports buildResult(0, 2104) and saves nothing.
                this.activity.buildResult(0, 2104);
            }
        } catch (Exception e) {
            // Any exception, including parseInt rejecting a non-numeric cameraId, goes to
            // buildErrorResult.
            e.printStackTrace();
            this.activity.buildErrorResult(e);
        }
    }
}
