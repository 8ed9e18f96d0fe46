/*
 * Runnable that copies every remaining byte of the camera2 Image's first plane into a file.
 * Whether or not the write succeeds, it then closes the image and the stream and calls finishTest.
 */
package com.pelritix.testlogic.ui;

import android.media.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

class ImageSaveTask implements Runnable {
    final MultiCamera2Activity activity;
    private final File file;
    private final Image image;

    /*
     * Constructor
     */
    ImageSaveTask(MultiCamera2Activity activity, Image image, File file) {
        this.activity = activity;
        this.image = image;
        this.file = file;
    }

    /*
     * Write Image to the file
     */
    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            ByteBuffer buffer = this.image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            // The copy happens before the stream opens, so a plane-access failure leaves fos null
            // and skips closing it.
            buffer.get(bytes);
            fos = new FileOutputStream(this.file);
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the image even when reading or writing threw.
            this.image.close();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // finishTest runs on the thread executing this task, after failures too.
            activity.finishTest();
        }
    }
}
