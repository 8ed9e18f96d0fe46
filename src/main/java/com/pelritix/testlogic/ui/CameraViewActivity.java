package com.pelritix.testlogic.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pelritix.ui.SDKContainerActivity;

import java.util.List;

/**
 * Full-screen camera preview for a cosmetic picture. A tap on the preview takes the picture once
 * the camera has focused (otherwise it focuses again); CameraViewPictureCallback saves it in
 * private storage and returns its name and the camera id to the caller.
 */
public class CameraViewActivity extends SDKContainerActivity implements View.OnClickListener {

    /** Extra that carries the camera id in and out. */
    static final String cameraIdKey = "camera_id";
    static Camera camera;
    static int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    Bitmap capturedBitmap;
    boolean focused = false;
    Camera.Size previewSize;
    List<Camera.Size> supportedPreviewSizes;
    Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new CameraViewAutoFocusCallback(this);

    private CameraOpenThread openThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            cameraId = getIntent().getIntExtra(cameraIdKey, Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        openCamera();
        if (camera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        CameraPreviewView preview = new CameraPreviewView(this, this, camera);
        preview.setOnClickListener(this);
        root.addView(preview);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        try {
            if (camera == null) {
                return;
            }
            if (focused) {
                camera.takePicture(null, null, new CameraViewPictureCallback(this));
            } else {
                camera.autoFocus(mAutoFocusTakePictureCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface comes back after a pause, so the camera must be open before it does.
        if (camera == null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Opens cameraId on its own thread, so the camera callbacks do not run on the UI thread.
     */
    final void openCamera() {
        if (openThread == null) {
            openThread = new CameraOpenThread();
        }
        openThread.openCameraAndWait();
    }

    final void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        focused = false;
    }

    /**
     * Preview orientation for the display; front previews are mirrored.
     */
    final void configureCamera(Activity activity, int id, Camera cam) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        cam.setDisplayOrientation(orientation);
    }

    /**
     * JPEG rotation for the picture from the sensor orientation and the display rotation.
     */
    final int computeRotation(Activity activity, Camera cam, int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        if (openThread != null) {
            openThread.quitSafely();
            openThread = null;
        }
    }
}
