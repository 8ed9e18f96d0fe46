/*
 * Surface texture listener for Camera2CosmaticTestActivity. When the texture becomes available it
 * opens the camera at the texture's width and height, and when the size changes it recomputes the
 * preview transform. Destruction and frame updates need no work here.
 */
package com.pelritix.testlogic.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class TextureListener implements TextureView.SurfaceTextureListener {
    final Camera2CosmaticTestActivity activity;

    /*
     * Constructor
     */
    TextureListener(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }

    /*
     * Implement Listener to handle changes on a SurfaceTexture.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            this.activity.openCamera(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening ends the test with finishWithResultAndReason(20002, 2102).
            this.activity.finishWithResultAndReason(20002, 2102);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.activity.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells TextureView to release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
