/*
 * Hands each image from the reader to the activity's background handler, wrapped with the
 * activity's imageFile in an ImageSaveRunnable.
 */
package com.pelritix.testlogic.ui;

import android.media.ImageReader;

class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    final Camera2ImageCaptureActivity activity;

    ImageAvailableListener(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    public void onImageAvailable(ImageReader reader) {
        // The Image is acquired on the listener's thread and passed to the posted task along with
        // the file.
        this.activity.backgroundHandler.post(new ImageSaveRunnable(this.activity, reader.acquireNextImage(), this.activity.imageFile));
    }
}
