/*
 * Logs each preview frame of CameraCosmaticTestActivity through KinesisLogger: one record gives
 * the frame length or notes null data, and a second notes whether the camera is null. Both records
 * pass the value 4 and the same source labels, and no frame data is kept.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Camera;

import garteto.diagnostics.KinesisLogger;

class PreviewFrameLogger2 implements Camera.PreviewCallback {

    final CameraCosmaticTestActivity activity;

    PreviewFrameLogger2(CameraCosmaticTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Two records per frame, so the number of log records grows with the preview frame rate.
        if (data != null)
            KinesisLogger.getInstance().logRecord(activity, 4, "CameraCosmaticTestActivity", "Camera.PreviewCallback", " data length " + data.length);
        else
            KinesisLogger.getInstance().logRecord(activity, 4, "CameraCosmaticTestActivity", "Camera.PreviewCallback", "data = null");

        if (camera != null)
            KinesisLogger.getInstance().logRecord(activity, 4, "CameraCosmaticTestActivity", "Camera.PreviewCallback", "camera != null");
        else
            KinesisLogger.getInstance().logRecord(activity, 4, "CameraCosmaticTestActivity", "Camera.PreviewCallback", "camera = null");
    }
}
