/*
 * Takes each newly available image from the reader and posts an ImageSaveTask, with that image and
 * the activity's outputFile, onto backgroundHandler, so the saving runs on that handler's thread.
 */
package com.pelritix.testlogic.ui;

import android.media.ImageReader;

class MultiCamera2ImageAvailableListener implements ImageReader.OnImageAvailableListener {

    final MultiCamera2Activity activity;

    MultiCamera2ImageAvailableListener(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        activity.backgroundHandler.post(
                new ImageSaveTask(activity, reader.acquireNextImage(), activity.outputFile));
    }
}
