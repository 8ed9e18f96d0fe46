package com.pelritix.testlogic.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.ResultListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Cosmetic photo (back panel or screen condition) with the legacy camera API. The payload names
 * the camera side. The camera focuses a few times, takes the picture by itself, saves it, shows a
 * countdown and sends 20001 with the file in the data.
 */
public class CameraCosmaticTestActivity extends SDKContainerActivity implements SurfaceHolder.Callback, ResultListener {
    private static final String TAG = "CameraCosmaticTestActivity";

    Camera camera;
    Handler handler;
    File outputFile;
    AppCompatTextView textView;
    String cameraType = "back";
    /**
     * Passed on to SaveImageTask with each picture.
     */
    boolean saveImageOption = false;
    /**
     * True while the window has focus; the focus loop only goes on while it is set.
     */
    boolean focusLoopActive = true;
    /**
     * Set when focusing stopped for lack of window focus, so it is started again on regaining it.
     */
    boolean autoFocusFinished = false;
    /**
     * Set once the picture is being saved; the camera is then neither reopened nor released on
     * pause.
     */
    boolean stopped = false;
    int focusAttemptsLeft = 3;
    int focusAttemptCount = 0;
    Camera.AutoFocusCallback autoFocusCallback = new CosmeticAutoFocusCallback(this);
    Runnable focusRunnable = new FocusRetryRunnable(this);
    Camera.PreviewCallback previewCallback = new PreviewFrameLogger2(this);

    private final Camera.PictureCallback pictureCallback = new CosmeticPictureCallback(this);
    private ResultPayload inputPayload;
    private Result result;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * 0 idle, 1 running, 2 once a result is recorded.
     */
    private int testState = 0;
    private boolean isPaused = false;
    private boolean isResultReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture);
        surfaceView = (SurfaceView) findViewById(R.id.camera_surface);
        textView = (AppCompatTextView) findViewById(R.id.capture_hint);
        try {
            if (getIntent() != null) {
                // Payload: [side String], "back" for the back panel and "front" for the screen.
                inputPayload = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                Object[] params = (Object[]) inputPayload.getPayload();
                cameraType = (String) params[0];
                sessionId = inputPayload.getLabel();
            }
            permissionHelper = new PermissionHelper();
            if (!permissionHelper.hasPermission(this, "android.permission.CAMERA")) {
                setUpResult(20003, 1003);
            } else if (!new DeviceUtils(this).isBatteryAboveFifteen()) {
                setUpResult(20003, 1005);
            } else {
                startTest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Ends with 20003/2101 when the device has no camera on the requested side.
     */
    private void startTest() throws IOException {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "startTest", "");
        testState = 1;
        handler = new Handler();
        String feature = cameraType.equalsIgnoreCase("back") ? "android.hardware.camera" : "android.hardware.camera.front";
        if (!getPackageManager().hasSystemFeature(feature)) {
            setUpResult(20003, 2101);
            return;
        }
        File file = new File(getExternalFilesDir(null).getParent(), cameraType + "_cosmetic.jpg");
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        outputFile = file;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    int getCameraId() {
        return cameraType.equalsIgnoreCase("back") ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * JPEG rotation from the sensor orientation and the display rotation; front sensors turn the
     * other way.
     */
    int cameraSoftwareOrientation(Activity activity, Camera camera, int cameraId) {
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void setCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Front previews are mirrored, so the sum is taken away from 360.
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(orientation);
    }

    /**
     * The largest preview size that fits the surface, and the largest picture size that fits that
     * preview.
     */
    private void applyBestSizes(Camera.Parameters parameters, int width, int height) {
        Camera.Size preview = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height
                    && (preview == null || size.width * size.height > preview.width * preview.height)) {
                preview = size;
            }
        }
        if (preview == null) {
            return;
        }
        parameters.setPreviewSize(preview.width, preview.height);
        Camera.Size picture = null;
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : pictureSizes) {
            if (picture == null || (size.width <= preview.width && size.height <= preview.height
                    && size.width * size.height > picture.width * picture.height)) {
                picture = size;
            }
        }
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
    }

    private void setUpCamera(int width, int height) throws IOException {
        surfaceWidth = width;
        surfaceHeight = height;
        if (!focusLoopActive) {
            // Waits for the window to get focus again.
            autoFocusFinished = true;
            return;
        }
        autoFocusFinished = false;
        camera = Camera.open(getCameraId());
        if (camera == null) {
            setUpResult(20002, 2102);
            return;
        }
        camera.setPreviewDisplay(surfaceHolder);
        Camera.Parameters parameters = camera.getParameters();
        setCameraDisplayOrientation(getCameraId());
        parameters.setRotation(cameraSoftwareOrientation(this, camera, getCameraId()));
        applyBestSizes(parameters, width, height);
        if (getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.startPreview();
        camera.autoFocus(autoFocusCallback);
    }

    /**
     * The focus loop has run out, so the picture is taken.
     */
    final void onFocusAttemptsFinished() {
        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            onError(e);
        }
    }

    final void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void removeTimeout() {
        try {
            focusAttemptsLeft = 1;
            if (handler != null) {
                handler.removeCallbacks(focusRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (!stopped && camera == null) {
                setUpCamera(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setUpResult(20002, 2102);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!stopped) {
            releaseCamera();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        focusLoopActive = hasFocus;
        if (hasFocus && autoFocusFinished && !stopped && testState == 1) {
            try {
                if (camera != null) {
                    autoFocusFinished = false;
                    camera.autoFocus(autoFocusCallback);
                } else {
                    setUpCamera(surfaceWidth, surfaceHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setUpResult(20002, 2102);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (!stopped) {
            removeTimeout();
            focusAttemptsLeft = 3;
            releaseCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            if (isResultReady) {
                finish();
                reportResult(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeTimeout();
        releaseCamera();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSavingComplete(String path) {
        outputFile = new File(path);
        new CosmeticCountdownTimer(this, 5200L, 1000L).start();
    }

    @Override
    public void onSavingFailed(Exception e) {
        onError(e);
    }

    /**
     * Only the first outcome is kept. While paused it is held and reported from onResume.
     */
    private void deliver(Result outcome) {
        if (testState == 2) {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + testState);
            return;
        }
        testState = 2;
        result = outcome;
        isResultReady = true;
        removeTimeout();
        releaseCamera();
        if (!isPaused) {
            finish();
            reportResult(result);
        }
    }

    final void setUpResult(int testResult, int reason) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", " testResultState " + testResult + " Reason " + reason);
        Result outcome = new Result();
        outcome.setTestId(sessionId);
        outcome.setTestResult(testResult);
        outcome.setReasonCode(reason);
        deliver(outcome);
    }

    final void finishWithStatus(int testResult) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", " testResultState " + testResult);
        Result outcome = new Result();
        outcome.setTestId(sessionId);
        outcome.setTestResult(testResult);
        // The confirm screen reads the picture from the "File" entry.
        if (testResult == 20001) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("File path", outputFile.getAbsolutePath());
            data.put("File", outputFile);
            outcome.setData(data);
        }
        deliver(outcome);
    }

    final void onError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError ", "error message  " + e.getMessage());
        Result outcome = new Result();
        outcome.setTestId(sessionId);
        outcome.setException(e);
        outcome.setTestResult(20004);
        outcome.setReasonCode(4);
        deliver(outcome);
    }
}
