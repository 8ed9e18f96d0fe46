/*
 * Surface view that shows a legacy Camera preview for CameraViewActivity, sharing the activity's
 * static camera and cameraId fields. Measuring opens the camera if that static field is still null
 * and stores a preview size, chosen from the supported list, into the activity. A surface change
 * configures rotation, focus and the widest picture size, binds the preview to this holder, starts
 * it and requests autofocus with the activity's callback. Destroying the surface releases the
 * camera. The static camera is written by the constructor and read by the measure and
 * surface-change code, so the activity and this view must agree on when it is set and cleared.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    final CameraViewActivity activity;

    public CameraPreviewView(CameraViewActivity activity, Context context, Camera camera) {
        super(context);
        this.activity = activity;
        CameraViewActivity.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Keeps only sizes whose width/height ratio is within 0.1 of the view's height/width ratio,
     * and among them picks the height closest to the view height; if none qualifies, it falls back
     * to the closest height regardless of ratio. Example: a 1080x1920 view gives a target of
     * 1.778, so a 1920x1080 size (ratio 1.778) qualifies while 640x480 (1.333) is skipped. A null
     * or empty list returns null.
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> supportedPreviewSizes, int viewWidth, int viewHeight) {
        double targetRatio = (double) viewHeight / viewWidth;
        Camera.Size bestSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        if (supportedPreviewSizes == null) {
            return null;
        }
        for (Camera.Size size : supportedPreviewSizes) {
            double sizeRatio = (double) size.width / size.height;
            if (Math.abs(sizeRatio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - viewHeight) < minHeightDiff) {
                bestSize = size;
                minHeightDiff = Math.abs(size.height - viewHeight);
            }
        }
        if (bestSize == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (Math.abs(size.height - viewHeight) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs(size.height - viewHeight);
                }
            }
        }
        return bestSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (CameraViewActivity.camera == null)
                activity.openCamera();
            // The view takes whatever size its parent allows; the preview size is then derived
            // from these measured pixels.
            int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
            // An exception from here on is printed and leaves activity.previewSize unchanged.
            activity.supportedPreviewSizes = CameraViewActivity.camera.getParameters().getSupportedPreviewSizes();
            if (activity.supportedPreviewSizes != null) {
                activity.previewSize = findBestPreviewSize(activity.supportedPreviewSizes, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {}

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try {
            Camera.Parameters parameters = CameraViewActivity.camera.getParameters();
            activity.configureCamera(activity, CameraViewActivity.cameraId, CameraViewActivity.camera);
            // Rotation goes into the parameters object fetched before configureCamera ran; that
            // same object is what setParameters applies below.
            parameters.setRotation(activity.computeRotation(activity, CameraViewActivity.camera, CameraViewActivity.cameraId));
            // The focus mode is set only for a camera id other than 1, and only when the device
            // lists auto focus as supported.
            if (CameraViewActivity.cameraId != 1) {
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            // Scans the supported picture sizes for the largest width, starting from the first
            // entry; an empty list throws here, and like any failure in this block it is
            // swallowed, so the preview is not started.
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            Camera.Size finalPictureSize = sizes.get(0);
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).width > finalPictureSize.width)
                    finalPictureSize = sizes.get(i);
            }

            parameters.setPictureSize(finalPictureSize.width, finalPictureSize.height);
            CameraViewActivity.camera.setParameters(parameters);
            // The preview must be bound to the holder and started before autoFocus is requested.
            CameraViewActivity.camera.setPreviewDisplay(holder);
            CameraViewActivity.camera.startPreview();
            CameraViewActivity.camera.autoFocus(activity.mAutoFocusTakePictureCallback);
        } catch (Exception ignored) {
        }
    }

    /**
     * Camera release is tied to the surface's lifetime; an exception from it is printed rather
     * than propagated.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            activity.releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
