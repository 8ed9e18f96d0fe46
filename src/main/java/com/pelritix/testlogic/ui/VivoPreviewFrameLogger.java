/*
 * Preview callback for MultiCameraForVivo that only writes KinesisLogger records with level value
 * 4. Per frame it logs the data length or a null-data note, then whether a camera reference came
 * with it, and it leaves activity state untouched.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import garteto.diagnostics.KinesisLogger;

class VivoPreviewFrameLogger implements Camera.PreviewCallback {
    final MultiCameraForVivo activity;

    VivoPreviewFrameLogger(MultiCameraForVivo activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraForVivo", "Camera.PreviewCallback ",
                    " data length  " + data.length);
        } else {
            KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraForVivo", "Camera.PreviewCallback ", " data ==null ");
        }
        // The return after the non-null message keeps each frame at exactly two records.
        if (camera != null) {
            KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraForVivo", "Camera.PreviewCallback ", " camera !=null ");
            return;
        }
        KinesisLogger.getInstance().logRecord(this.activity, 4, "MultiCameraForVivo", "Camera.PreviewCallback ", " camera ==null ");
    }
}
