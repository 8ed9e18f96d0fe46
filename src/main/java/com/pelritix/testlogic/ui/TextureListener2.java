/*
 * Opens the camera for the image capture activity once the preview TextureView's surface exists,
 * and keeps the preview transform in step with size changes.
 */
package com.pelritix.testlogic.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class TextureListener2 implements TextureView.SurfaceTextureListener {
    final Camera2ImageCaptureActivity activity;

    TextureListener2(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // Any exception while opening ends the activity with 20002 and reason 2102, the same
            // codes DeviceStateCallback uses on a device error.
            activity.openCamera(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            activity.finishWithResultAndReason(20002, 2102);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        activity.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
