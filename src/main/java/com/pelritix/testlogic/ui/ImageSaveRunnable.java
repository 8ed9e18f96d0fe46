/*
 * Copies plane 0 of an Image into the given file. The finally block then closes the Image and the
 * stream and calls finishCapture, whether or not the copy worked.
 */
package com.pelritix.testlogic.ui;

import android.media.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

// Writes the bytes of the captured image to a file, then finishes the capture.
class ImageSaveRunnable implements Runnable {
    private final Image image;
    private final File file;
    final Camera2ImageCaptureActivity activity;

    ImageSaveRunnable(Camera2ImageCaptureActivity activity, Image image, File file) {
        this.activity = activity;
        this.image = image;
        this.file = file;
    }

    @Override
    public void run() {
        FileOutputStream output = null;
        try {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // remaining() sizes the array to exactly the unread bytes of the plane, and get fills
            // it in one call.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            output = new FileOutputStream(file);
            output.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            image.close();
            try {
                if (output != null) output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even after a failed read or write, so the file may be missing, empty or
            // partial here.
            activity.finishCapture();
        }
    }
}
