/*
 * Texture view listener for MultiCamera2Activity. When the surface becomes available, the camera
 * is opened at that width and height, and an exception from opening is reported as result 0 with
 * reason 2102. Size changes recompute the view transform for the new dimensions.
 */
package com.pelritix.testlogic.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class MultiCamera2TextureListener implements TextureView.SurfaceTextureListener {

    final MultiCamera2Activity activity;

    MultiCamera2TextureListener(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            activity.openCamera(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            int nCurrentResult = 0;
            int reason = 2102;
            activity.sendTestResult(nCurrentResult, reason);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        activity.configureTransform(width, height);
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself; nothing may render into
     * it after this callback.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
