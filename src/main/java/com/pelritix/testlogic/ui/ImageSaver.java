/*
 * Background task that writes the first plane of a camera Image to a file, closes the Image and
 * the stream, and then calls the activity's finishAndNotify. Exceptions are printed and still lead
 * to finishAndNotify. Other throwables get the same cleanup and notification, then are rethrown.
 */
package com.pelritix.testlogic.ui;

import android.media.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

class ImageSaver implements Runnable {
    final Camera2CosmaticTestActivity activity;
    private final Image image;
    private final File file;

    ImageSaver(Camera2CosmaticTestActivity activity, Image image, File file) {
        this.activity = activity;
        this.image = image;
        this.file = file;
    }

    public void run() {
        FileOutputStream output = null;
        try {
            // Only plane 0 is written. remaining() sizes the array, so the bytes from position to
            // limit go out in a single write.
            ByteBuffer buffer = this.image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            output = new FileOutputStream(this.file);
            output.write(bytes);
            // Closing the Image once its bytes are written hands the buffer back to the reader
            // before the stream is closed.
            this.image.close();
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.image.close();
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            this.image.close();
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            this.activity.finishAndNotify();
            throw th;
        }
        this.activity.finishAndNotify();
    }
}
