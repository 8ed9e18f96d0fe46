/*
 * Handles a picture taken in CameraViewActivity: it decodes the bytes, writes them as a JPEG into
 * app-private storage and returns the file name and camera id through the activity result. The
 * file is back_panel.jpg unless cameraId equals CAMERA_FACING_FRONT, which gives
 * screen_condition.jpg. Result -1 (RESULT_OK) marks a saved picture. Null data or any exception
 * returns result 1 (RESULT_FIRST_USER) with the same extras. Every path finishes the activity.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.io.FileOutputStream;

class CameraViewPictureCallback implements Camera.PictureCallback {

    final CameraViewActivity activity;

    CameraViewPictureCallback(CameraViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        String fileName;
        try {
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                // Decoded into capturedBitmap so it can be compressed again below.
                activity.capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (CameraViewActivity.cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT)
                    fileName = "back_panel";
                else
                    fileName = "screen_condition";

                // MODE_PRIVATE replaces any earlier file of this name, so each camera side keeps
                // only its latest capture.
                FileOutputStream fileOutputStream = activity.getApplicationContext().openFileOutput(fileName + ".jpg", Context.MODE_PRIVATE);
                // Quality 100 is the highest JPEG setting.
                activity.capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Recycled once written; capturedBitmap must not be drawn after this point.
                activity.capturedBitmap.recycle();

                Intent returnIntent = new Intent();
                // The name is relative to the app's files directory, where openFileOutput wrote
                // it.
                returnIntent.putExtra("picture_name", fileName + ".jpg");
                returnIntent.putExtra(CameraViewActivity.cameraIdKey, CameraViewActivity.cameraId);
                activity.setResult(-1, returnIntent);

                activity.finish();
            } else {
                if (CameraViewActivity.cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT)
                    fileName = "back_panel";
                else
                    fileName = "screen_condition";

                Intent returnIntent = new Intent();
                returnIntent.putExtra("picture_name", fileName + ".jpg");
                returnIntent.putExtra(CameraViewActivity.cameraIdKey, CameraViewActivity.cameraId);
                // Same extras as success, so only the result code tells this case apart.
                activity.setResult(1, returnIntent);

                activity.finish();
            }
        } catch (Exception e) {
            // Failures in decoding, writing or closing all end here with result 1.
            e.printStackTrace();
            if (CameraViewActivity.cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT)
                fileName = "back_panel";
            else
                fileName = "screen_condition";

            Intent returnIntent = new Intent();
            returnIntent.putExtra("picture_name", fileName + ".jpg");
            returnIntent.putExtra(CameraViewActivity.cameraIdKey, CameraViewActivity.cameraId);
            activity.setResult(1, returnIntent);

            activity.finish();
        }
    }
}
