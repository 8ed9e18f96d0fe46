/*
 * Hands each image that the ImageReader makes available to an ImageSaver, which is run on the
 * activity's background handler together with the activity's outputFile.
 */
package com.pelritix.testlogic.ui;

import android.media.ImageReader;

/** Forwards each available image to the background saver. */
class Camera2ImageListener implements ImageReader.OnImageAvailableListener {
  final Camera2CosmaticTestActivity activity;

  Camera2ImageListener(Camera2CosmaticTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onImageAvailable(ImageReader reader) {
    // The image is acquired here on the callback thread, and the saver gets outputFile as it is at
    // this moment.
    this.activity.backgroundHandler.post(new ImageSaver(this.activity, reader.acquireNextImage(), this.activity.outputFile));
  }
}
