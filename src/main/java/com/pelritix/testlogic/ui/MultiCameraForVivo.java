package com.pelritix.testlogic.ui;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.ResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garteto.diagnostics.KinesisLogger;

/**
 * Multi camera capture for the model that CameraIntentBuilder routes here ("vivo 1818"). Works
 * like MultiCameraActivity with the legacy Camera API: every camera found is opened in turn
 * (back, front, external, other), focused, captured and saved, and one Result per camera is
 * collected. When no camera is left, the list is reported with 20001.
 */
public class MultiCameraForVivo extends SDKContainerActivity implements SurfaceHolder.Callback, ResultListener {
    private static final String LOG_TAG = "MultiCameraForVivo";

    private ResultPayload inputParams;
    private Result testResult;
    private SurfaceHolder surfaceHolder;
    Camera camera;
    String cameraId;
    SurfaceView surfaceView;
    ImageView previewImage;
    AppCompatTextView messageView;
    File outputFile;
    Bitmap thumbnail;
    Handler handler;
    /** 0 shows the retry dialog after saving; 1 decides the result from the file size. */
    int askUserMode = 0;
    boolean timedCapture = false;
    /** back, front, external or unknown: the side of the camera under test. */
    String cameraSide = "back";
    String currentCameraName = "NA";
    ArrayList<Result> results = new ArrayList<Result>();
    /** Keeps the camera open through onPause while the picture is being saved. */
    boolean capturing = false;
    boolean dialogShowing = false;
    boolean timerRunning = false;
    boolean focusRetryEnabled = true;
    /** Set when focusing could not go on; the camera is reopened when the window gets focus. */
    boolean focusDone = false;
    /** Focus attempts left before the picture is taken. */
    int remainingFocusAttempts = 3;
    int focusCount = 0;
    /** 0 idle, 1 started, 2 the overall result is built. */
    private int testState = 0;
    private boolean paused = false;
    private boolean resultReady = false;
    private boolean previewSizeSet = false;
    private int previewWidth, previewHeight;
    VivoCaptureCountdownTimer countdownTimer;

    HashMap<String, String> backCameras = new LinkedHashMap<>();
    HashMap<String, String> frontCameras = new LinkedHashMap<>();
    HashMap<String, String> externalCameras = new LinkedHashMap<>();
    HashMap<String, String> unknownCameras = new LinkedHashMap<>();

    Camera.PreviewCallback previewCallback = new VivoPreviewFrameLogger(this);
    Camera.AutoFocusCallback autoFocusListener = new VivoAutoFocusListener(this);
    Runnable focusRetryTask = new VivoAutoFocusRetryTask(this);
    private Camera.PictureCallback pictureCallback = new VivoPictureTakenCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        try {
            if (getIntent() != null) {
                // [0] Boolean timed capture, [1] String mode ("askuser" or a file size check).
                inputParams = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                Object[] inputArr = (Object[]) inputParams.getPayload();
                timedCapture = (Boolean) inputArr[0];
                askUserMode = ((String) inputArr[1]).equalsIgnoreCase("askuser") ? 0 : 1;
                sessionId = inputParams.getLabel();
            }
            permissionHelper = new PermissionHelper();
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                if (permissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                    if (new DeviceUtils(this).isBatteryAboveFifteen()) {
                        bindViews();
                        startTest();
                    } else {
                        finishWithResult(20003, 1005);
                    }
                } else {
                    finishWithResult(20003, 1003);
                }
            } else {
                finishWithResult(20003, 1011);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    private void bindViews() {
        surfaceView = (SurfaceView) findViewById(R.id.appSurfaceView);
        messageView = (AppCompatTextView) findViewById(R.id.hintView);
        previewImage = (ImageView) findViewById(R.id.thumbnail_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, LOG_TAG, "startTest  ", "");
        testState = 1;
        handler = new Handler();
        detectCameras();
        selectCamera();
    }

    /**
     * Sorts every camera id into the map of its lens facing. Names count up per map, so a second
     * back camera becomes "Back Camera_2".
     */
    private void detectCameras() {
        try {
            CameraManager manager = (CameraManager) getApplicationContext().getSystemService(CAMERA_SERVICE);
            if (manager == null) {
                return;
            }
            String[] cameraIds = manager.getCameraIdList();
            if (cameraIds == null) {
                finishWithResult(20003, 2111);
                return;
            }
            for (String id : cameraIds) {
                try {
                    Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        frontCameras.put("Front Camera_" + (frontCameras.size() + 1), id);
                    } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        backCameras.put("Back Camera_" + (backCameras.size() + 1), id);
                    } else if (facing != null && facing == 2) {
                        externalCameras.put("External Camera_" + (externalCameras.size() + 1), id);
                    } else {
                        unknownCameras.put("Camera_" + (unknownCameras.size() + 1), id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first camera left, in the order back, front, external, unknown. With no camera
     * left, the collected results are reported.
     */
    private void selectCamera() {
        try {
            if (backCameras.size() > 0) {
                cameraSide = "back";
                startCameraFromMap(backCameras);
            } else if (frontCameras.size() > 0) {
                cameraSide = "front";
                startCameraFromMap(frontCameras);
            } else if (externalCameras.size() > 0) {
                cameraSide = "external";
                startCameraFromMap(externalCameras);
            } else if (unknownCameras.size() > 0) {
                cameraSide = "unknown";
                startCameraFromMap(unknownCameras);
            } else {
                finishWithResultList(20001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCameraFromMap(HashMap<String, String> map) {
        try {
            Map.Entry<String, String> entry = map.entrySet().iterator().next();
            currentCameraName = entry.getKey();
            cameraId = entry.getValue();
            capturing = false;
            surfaceView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            // A file from an earlier run is deleted, so the size check sees this capture only.
            File file = new File(getExternalFilesDir(null).getParent(), currentCameraName + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputFile = file;
            // The camera opens from surfaceChanged; when the surface already stands (the next
            // camera after a dialog answer), it opens here with the size already known.
            if (!previewSizeSet && previewWidth > 0 && surfaceHolder.getSurface() != null
                    && surfaceHolder.getSurface().isValid()) {
                previewSizeSet = true;
                openCamera(previewWidth, previewHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
            buildErrorResult(e);
        }
    }

    /**
     * Drops the finished camera from the maps and starts the next.
     */
    final void removeCurrentCamera() {
        previewSizeSet = false;
        backCameras.remove(currentCameraName);
        frontCameras.remove(currentCameraName);
        externalCameras.remove(currentCameraName);
        unknownCameras.remove(currentCameraName);
        selectCamera();
    }

    private void openCamera(int width, int height) throws IOException {
        previewWidth = width;
        previewHeight = height;
        focusDone = false;
        camera = Camera.open(Integer.parseInt(cameraId));
        if (camera != null) {
            camera.setPreviewDisplay(surfaceHolder);
            Camera.Parameters params = camera.getParameters();
            camera.setDisplayOrientation(90);
            chooseSizes(params, width, height);
            if (!cameraSide.equals("back")) {
                List<String> modes = params.getSupportedFocusModes();
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            camera.setParameters(params);
            camera.startPreview();
            camera.autoFocus(autoFocusListener);
        } else {
            buildCaptureResult(0, 2102);
        }
    }

    /**
     * Largest preview size within the surface, and the largest picture size within that preview.
     */
    private void chooseSizes(Camera.Parameters params, int width, int height) {
        Camera.Size preview = null;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height
                    && (preview == null || size.width * size.height > preview.width * preview.height)) {
                preview = size;
            }
        }
        if (preview == null) {
            return;
        }
        params.setPreviewSize(preview.width, preview.height);
        Camera.Size picture = null;
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            if (picture == null || preview.width >= size.width && preview.height >= size.height
                    && size.width * size.height > picture.width * picture.height) {
                picture = size;
            }
        }
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
    }

    public void takePicture() {
        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            setError(e);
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

    /**
     * Stops the focus retries.
     */
    final void cancelCountdown() {
        remainingFocusAttempts = 1;
        if (handler != null) {
            handler.removeCallbacks(focusRetryTask);
        }
    }

    /**
     * @return the rotation to apply to the saved picture for the current display rotation
     */
    int computeCameraOrientation(Activity activity, Camera camera, int cameraId) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        int result = (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? (camInfo.orientation - degrees + 360)
                : (camInfo.orientation + degrees);
        return result % 360;
    }

    /**
     * Asks the user whether the picture shown is good.
     */
    final void showRetryDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.str_error_text));
            builder.setMessage(getString(R.string.camera_test_message));
            builder.setPositiveButton(getString(R.string.grant_permission_label), new VivoExitDialogListener(this));
            builder.setNegativeButton(getString(R.string.cancel_label), new VivoCancelDialogListener(this));
            dialogShowing = true;
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Result cameraResult(int testResultValue, int reason) {
        Result result = new Result();
        result.setTestId(currentCameraName);
        result.setTestResult(testResultValue);
        result.setReasonCode(reason);
        if (outputFile != null) {
            result.setDataDescription(getString(R.string.camera_multicamera_data_description) + " " + outputFile.getAbsolutePath());
            HashMap<String, Object> details = new HashMap<String, Object>();
            details.put("File path", outputFile.getAbsolutePath());
            details.put("File", outputFile);
            result.setData(details);
        }
        return result;
    }

    /** Result of the current camera with the given reason. */
    final void buildCaptureResult(int testResultValue, int cause) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, LOG_TAG, "buildResult ", " testresult " + testResultValue + " Reason" + cause);
        new AddVivoResultTaskForVivo(this, cameraResult(testResultValue, cause)).execute();
    }

    /** Result of the current camera when the saved file is not empty (timed capture). */
    final void buildSavedFileResult(int testResultValue) {
        buildCaptureResult(testResultValue, 1051);
    }

    /** Result of the current camera when the user answered the dialog, or the file is not empty. */
    final void buildUnknownResult(int testResultValue) {
        buildCaptureResult(testResultValue, 2151);
    }

    /** Error result of the current camera. */
    void buildErrorResult(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, LOG_TAG, "buildResult ", "error message " + e.getMessage());
        Result result = new Result();
        result.setTestId(currentCameraName);
        result.setException(e);
        result.setReasonCode(4);
        result.setTestResult(20002);
        new AddVivoResultTaskForVivo(this, result).execute();
    }

    private void reportOnce(Result result) {
        testState = 2;
        cancelCountdown();
        releaseCamera();
        testResult = result;
        resultReady = true;
        // While paused the result is kept; onResume reports it.
        if (!paused) {
            finish();
            reportResult(testResult);
        }
    }

    private void finishWithResultList(int testResultState) {
        if (testState == 2) {
            return;
        }
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(testResultState);
        result.setData(results);
        reportOnce(result);
    }

    private void finishWithResult(int testResultState, int cause) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, LOG_TAG, "setUpResult ", " testResultState " + testResultState + " Reason " + cause);
        if (testState == 2) {
            return;
        }
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(testResultState);
        result.setReasonCode(cause);
        Result camera = new Result();
        camera.setTestId("Back Camera_1");
        camera.setTestResult(mapErrorCode(testResultState));
        camera.setReasonCode(cause);
        ArrayList<Result> list = new ArrayList<Result>();
        list.add(camera);
        result.setData(list);
        reportOnce(result);
    }

    private void setError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, LOG_TAG, "setError ", " error message " + e.getMessage());
        if (testState == 2) {
            return;
        }
        Result result = new Result();
        result.setTestId(sessionId);
        result.setException(e);
        result.setReasonCode(4);
        result.setTestResult(20002);
        Result camera = new Result();
        camera.setTestId("Back Camera_1");
        camera.setTestResult(4);
        camera.setReasonCode(4);
        ArrayList<Result> list = new ArrayList<Result>();
        list.add(camera);
        result.setData(list);
        reportOnce(result);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (!previewSizeSet && testState == 1 && camera == null) {
                previewSizeSet = true;
                openCamera(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResult(20002, 2102);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onSavingComplete(String path) {
        outputFile = new File(path);
        previewSizeSet = false;
        if (timedCapture) {
            countdownTimer = new VivoCaptureCountdownTimer(this, 5200L, 1000L);
            countdownTimer.start();
        } else if (askUserMode == 0) {
            showRetryDialog();
        } else if (outputFile.length() > 0) {
            buildUnknownResult(1);
        } else {
            buildCaptureResult(0, 2103);
        }
    }

    @Override
    public void onSavingFailed(Exception e) {
        previewSizeSet = false;
        buildErrorResult(e);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        previewSizeSet = false;
        if (!capturing) {
            cancelCountdown();
            releaseCamera();
        }
        if (timerRunning && countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (paused) {
                paused = false;
                if (resultReady) {
                    finish();
                    reportResult(testResult);
                } else if (timerRunning) {
                    timerRunning = false;
                    countdownTimer = new VivoCaptureCountdownTimer(this, 5200L, 1000L);
                    countdownTimer.start();
                } else if (!dialogShowing && !capturing) {
                    // The current camera is still first in its map, so it starts again.
                    selectCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        focusRetryEnabled = hasFocus;
        // Focusing stopped while the window had no focus: the camera is opened again.
        if (hasFocus && focusDone && !capturing && testState == 1) {
            try {
                releaseCamera();
                openCamera(previewWidth, previewHeight);
            } catch (Exception e) {
                e.printStackTrace();
                finishWithResult(20002, 2102);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }
}
