/*
 * Preview callback that only writes diagnostics through KinesisLogger under the
 * MultiCameraActivity tag with level value 4. For each frame it logs either the data length or a
 * null-data note, then whether a camera reference came with the frame. It never changes activity
 * state.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import garteto.diagnostics.KinesisLogger;

class PreviewFrameLogger3 implements Camera.PreviewCallback {
    final MultiCameraActivity activity;

    /*
     * Constructor
     */
    PreviewFrameLogger3(MultiCameraActivity activity) {
        this.activity = activity;
    }

    /*
     * This method will be called every time a preview frame is fetched from Camera hardware.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraActivity", "Camera.PreviewCallback  ",
                    " data length  " + data.length);
        } else {
            KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraActivity", "Camera.PreviewCallback  ",
                    " data == null");
        }
        // The early return means each frame logs exactly one camera message, so every frame yields
        // two records.
        if (camera != null) {
            KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraActivity", "Camera.PreviewCallback  ",
                    " camera !=null ");
            return;
        }
        KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraActivity", "Camera.PreviewCallback  ", " camera ==null ");
    }
}
