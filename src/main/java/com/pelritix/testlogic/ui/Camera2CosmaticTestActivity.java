package com.pelritix.testlogic.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Cosmetic photo (back panel or screen condition) with the camera2 API. The payload names the
 * camera side. The picture is taken automatically once the preview has run a few seconds, shown
 * with a countdown, and sent as 20001 with the file in the data.
 */
public class Camera2CosmaticTestActivity extends SDKContainerActivity {
    private static final String TAG = "Camera2CosmaticTestActivity";
    private static final int STAGE_WAITING_LOCK = 1;
    private static final int STAGE_WAITING_PRECAPTURE = 2;
    private static final int STAGE_PICTURE_TAKEN = 4;
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    AutoFitTextureView textureView;
    ImageView previewImage;
    AppCompatTextView statusText;
    CountdownTimer countdownTimer;
    Bitmap bitmap;
    File outputFile;

    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    CaptureRequest.Builder previewRequestBuilder;
    CaptureRequest previewRequest;
    Handler backgroundHandler;
    /**
     * One permit, taken while the camera opens and while it closes.
     */
    Semaphore cameraLock = new Semaphore(1);
    int captureStage = 0;
    CameraCaptureSession.CaptureCallback captureCallback = new Camera2CaptureCallback(this);

    private ResultPayload inputPayload;
    private Result result;
    private String cameraSide = "back";
    private String cameraId;
    private Size previewSize;
    private int sensorOrientation;
    private boolean flashSupported;
    private ImageReader imageReader;
    private HandlerThread backgroundThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 idle, 1 running, 2 once a result is recorded.
     */
    private int testState = 0;
    private boolean pictureSaved = false;
    private boolean isPaused = false;
    private boolean isResultReady = false;

    /**
     * Starts the focus lock for the picture once the preview session is up.
     */
    private final Runnable focusLockRunnable = new Runnable() {
        @Override
        public void run() {
            if (captureSession == null) {
                // The session is not configured yet; look again shortly.
                mainHandler.postDelayed(this, 500L);
            } else {
                lockFocus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_camera2);
        textureView = (AutoFitTextureView) findViewById(R.id.texture_view);
        previewImage = (ImageView) findViewById(R.id.captured_image);
        statusText = (AppCompatTextView) findViewById(R.id.status_text);
        previewImage.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.GONE);
        try {
            if (getIntent() != null) {
                // Payload: [side String], "back" for the back panel and "front" for the screen.
                inputPayload = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                Object[] params = (Object[]) inputPayload.getPayload();
                cameraSide = (String) params[0];
                sessionId = inputPayload.getLabel();
            }
            permissionHelper = new PermissionHelper();
            if (!permissionHelper.hasPermission(this, "android.permission.CAMERA")) {
                finishWithResultAndReason(20003, 1003);
            } else if (!new DeviceUtils(this).isBatteryAboveFifteen()) {
                finishWithResultAndReason(20003, 1005);
            } else {
                cameraId = findCameraId();
                if (cameraId == null) {
                    finishWithResultAndReason(20003, 2101);
                    return;
                }
                File file = new File(getExternalFilesDir(null).getParent(), cameraSide + "_cosmetic.jpg");
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                outputFile = file;
                testState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isPaused) {
                isPaused = false;
                if (isResultReady) {
                    finish();
                    reportResult(result);
                    return;
                }
            }
            if (testState == 1 && !pictureSaved) {
                startBackgroundThread();
                captureStage = 0;
                if (textureView.isAvailable()) {
                    openCamera(textureView.getWidth(), textureView.getHeight());
                } else {
                    textureView.setSurfaceTextureListener(new TextureListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResultAndReason(20002, 2102);
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        if (!pictureSaved) {
            mainHandler.removeCallbacks(focusLockRunnable);
            closeCamera();
            stopBackgroundThread();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mainHandler.removeCallbacks(focusLockRunnable);
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            closeCamera();
            stopBackgroundThread();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    }

    private String findCameraId() throws CameraAccessException {
        int facing = cameraSide.equalsIgnoreCase("front") ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraCharacteristics.LENS_FACING_BACK;
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        for (String id : manager.getCameraIdList()) {
            Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != null && lensFacing == facing) {
                return id;
            }
        }
        return null;
    }

    final void openCamera(int width, int height) throws CameraAccessException, InterruptedException {
        setUpCameraOutputs(width, height);
        configureTransform(width, height);
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
            throw new RuntimeException("Time out waiting to lock camera opening.");
        }
        try {
            manager.openCamera(cameraId, new Camera2StateCallback(this), backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            cameraLock.release();
            throw e;
        }
    }

    private void setUpCameraOutputs(int width, int height) throws CameraAccessException {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // 256 is ImageFormat.JPEG; the still reader uses the largest JPEG size.
        Size largest = Collections.max(Arrays.asList(map.getOutputSizes(256)), new AreaSizeComparator());
        imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), 256, 2);
        imageReader.setOnImageAvailableListener(new Camera2ImageListener(this), backgroundHandler);
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        sensorOrientation = orientation == null ? 0 : orientation;
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        boolean swappedDimensions = false;
        if (displayRotation == 0 || displayRotation == 2) {
            swappedDimensions = sensorOrientation == 90 || sensorOrientation == 270;
        } else if (displayRotation == 1 || displayRotation == 3) {
            swappedDimensions = sensorOrientation == 0 || sensorOrientation == 180;
        }
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        int rotatedWidth = swappedDimensions ? height : width;
        int rotatedHeight = swappedDimensions ? width : height;
        int maxWidth = Math.min(swappedDimensions ? displaySize.y : displaySize.x, 1920);
        int maxHeight = Math.min(swappedDimensions ? displaySize.x : displaySize.y, 1080);
        previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rotatedWidth, rotatedHeight,
                maxWidth, maxHeight, largest);
        if (getResources().getConfiguration().orientation == 2) {
            textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        } else {
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        }
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        flashSupported = available != null && available;
    }

    private static Size chooseOptimalSize(Size[] choices, int viewWidth, int viewHeight, int maxWidth,
                                          int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight
                    && option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= viewWidth && option.getHeight() >= viewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new AreaSizeComparator());
        }
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new AreaSizeComparator());
        }
        return choices[0];
    }

    final void configureTransform(int viewWidth, int viewHeight) {
        if (textureView == null || previewSize == null) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (rotation == 1 || rotation == 3) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (rotation == 2) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    final void createCaptureSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new PreviewSessionCallback(this), null);
            // The preview runs three seconds before the picture is taken.
            mainHandler.postDelayed(focusLockRunnable, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    private void lockFocus() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureStage = STAGE_WAITING_LOCK;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    final void runPrecapture() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureStage = STAGE_WAITING_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    final void takePicture() {
        try {
            if (cameraDevice == null) {
                return;
            }
            captureStage = STAGE_PICTURE_TAKEN;
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            setAutoFlash(builder);
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            builder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation));
            captureSession.stopRepeating();
            captureSession.abortCaptures();
            captureSession.capture(builder.build(), new EmptyCaptureCallback(this), null);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResultAndReason(20002, 2102);
        }
    }

    private int getJpegOrientation(int rotation) {
        int degrees = ORIENTATIONS.get(rotation);
        // The display turns against the device; front sensors turn the other way round.
        if (cameraSide.equalsIgnoreCase("front")) {
            return (sensorOrientation + degrees) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    final void setAutoFlash(CaptureRequest.Builder requestBuilder) {
        if (flashSupported) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    /**
     * Runs on the background thread once the picture is written: the camera is closed and the
     * picture is shown with a countdown that ends the test.
     */
    final void finishAndNotify() {
        pictureSaved = true;
        closeCamera();
        runOnUiThread(new ShowCountdownRunnable2(this));
    }

    private void closeCamera() {
        try {
            cameraLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cameraLock.release();
        }
    }

    private void startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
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
        mainHandler.removeCallbacks(focusLockRunnable);
        result = outcome;
        isResultReady = true;
        if (!isPaused) {
            finish();
            reportResult(result);
        }
    }

    final void finishWithResult(int testResult) {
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

    final void finishWithResultAndReason(int testResult, int reason) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", " testResultState " + testResult + " Reason " + reason);
        Result outcome = new Result();
        outcome.setTestId(sessionId);
        outcome.setTestResult(testResult);
        outcome.setReasonCode(reason);
        deliver(outcome);
    }

    final void setError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError ", "error message  " + e.getMessage());
        Result outcome = new Result();
        outcome.setTestId(sessionId);
        outcome.setException(e);
        outcome.setTestResult(20004);
        outcome.setReasonCode(4);
        deliver(outcome);
    }

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }
}
