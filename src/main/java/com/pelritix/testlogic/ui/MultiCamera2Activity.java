/*
 * Runs a test over the cameras it finds, one camera at a time, and reports one result per camera
 * and one final session result. onCreate reads the input payload and checks the camera permission
 * and battery level. startCameraTest then sorts camera ids into four insertion-ordered maps by
 * lens facing. initCameraTest opens the first camera still listed, creating a fresh JPEG file for
 * it and setting up a preview, focus, precapture and still-capture sequence that helper callback
 * classes drive through the shared captureState field. finishTest then retries, asks the user or
 * reports, and resetTestState drops the finished camera and opens the next one. Camera opening and
 * closing are serialized by cameraOpenLock, and the background handler thread follows onResume and
 * onPause.
 */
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
import android.media.ExifInterface;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MultiCamera2Activity extends SDKContainerActivity {
    private static final String LOG_TAG = "MultiCamera2Activity";
    private ResultPayload inputParams;
    AutoFitTextureView textureView;
    AppCompatTextView statusTextView;
    ImageView capturedImageView;
    boolean frontCameraFound, backCameraFound;
    PhotoCountdownTimer countdownTimer;
    Bitmap previewBitmap;
    private String defaultCameraId = "0";
    /**
     * Values for captureState. lockFocus sets STATE_WAITING_NON_PRECAPTURE, triggerPrecapture sets
     * STATE_WAITING_PRECAPTURE and unlockFocus sets STATE_PREVIEW. The field is package-visible to
     * the capture callback, which is built with this activity.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;
    boolean runAutomatically = false;
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;
    /**
     * Maps a display rotation index to degrees, filled in the static block at the end of the class
     * and read by getJpegOrientation.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Starts at 0, becomes 1 in startCameraTest and 2 once a final session result has gone out.
     * The three finish methods test for 2, so only the first final report is sent.
     */
    int testState = 0;
    /**
     * wasPaused and resultSubmitted pick the onResume branch. A pause after the final result was
     * built makes the next resume finish and report again.
     */
    private boolean wasPaused = false;
    private boolean resultSubmitted = false;
    CameraCaptureSession captureSession;
    CameraDevice cameraDevice;
    private String cameraId;
    private Size previewSize;
    private HandlerThread backgroundThread;
    Handler backgroundHandler;
    private ImageReader imageReader;
    File outputFile;
    CaptureRequest.Builder previewRequestBuilder;
    CaptureRequest  previewRequest;
    /**
     * These are declared as HashMap but hold LinkedHashMap instances, so iteration follows
     * insertion order. openFirstCamera relies on that order to take the earliest registered
     * camera. Keys are labels such as "Back Camera_1" and values are camera ids.
     */
    HashMap<String,String> backCameraIds = new LinkedHashMap<>();
    HashMap<String,String> frontCameraIds= new LinkedHashMap<>();
    HashMap<String,String> externalCameraIds= new LinkedHashMap<>();
    HashMap<String,String> otherCameraIds= new LinkedHashMap<>();
    /**
     * Label of the camera under test, "NA" until openFirstCamera sets it. It is the test id on
     * per-camera results and the key resetTestState removes.
     */
    String testId = "NA";
    /**
     * 0 when the mode string equals "askuser" in any letter case, otherwise 1. finishTest shows
     * the dialog only for 0.
     */
    int askUserMode = 0;
    ArrayList<Result> results = new ArrayList<>();
    /**
     * Set by finishTest in automatic mode, so that a resume after a pause restarts the countdown
     * instead of reopening the camera directly.
     */
    private boolean retryPending = false;
    /**
     * Assigned by initCameraTest after it opens a camera. getJpegOrientation and rotateBitmap
     * compare it with "front".
     */
    private String lensFacing = "back";
    private boolean flashSupported;
    private int sensorOrientation;
    CameraManager cameraManager;
    boolean testStarted = false;
    private Result result;

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new MultiCamera2TextureListener(this);
    private final CameraDevice.StateCallback cameraStateCallback = new MultiCamera2DeviceStateCallback(this);
    private final ImageReader.OnImageAvailableListener imageAvailableListener = new MultiCamera2ImageAvailableListener(this);
    int captureState = STATE_PREVIEW;
    /**
     * Single permit. openCamera takes it with a 2.5 s timeout and keeps it when the open call
     * succeeds. closeCamera waits for it without a timeout and gives it back in its finally block.
     */
    Semaphore cameraOpenLock = new Semaphore(1);
    CameraCaptureSession.CaptureCallback captureCallback = new MultiCamera2CaptureCallback(this);

    /**
     * Sets the AE precapture trigger on the shared preview builder and sends a single capture.
     * captureState is changed before the capture is submitted, so results delivered on
     * backgroundHandler are read against STATE_WAITING_PRECAPTURE. Any exception, including a null
     * session, becomes a per-camera failure through reportFailure.
     */
    final void triggerPrecapture() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureState = STATE_WAITING_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback,
                    backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure(e);
        }
    }

    /**
     * Builds a still-capture request whose only target is the ImageReader surface, so the image
     * reaches imageAvailableListener on backgroundHandler. The method returns without a result if
     * the device is already closed. Any other failure sends result 0 with reason 2102 for the
     * current camera.
     */
    final void captureStillPicture() {
        try {
            if (cameraDevice == null) {
                return;
            }
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyAfMode(captureBuilder);
            // The JPEG orientation depends on the current display rotation and on the sensor
            // orientation and lensFacing values stored earlier; see getJpegOrientation.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, Integer.valueOf(getJpegOrientation(rotation)));
            CameraSessionCallback captureU2FCallback = new CameraSessionCallback(this);
            // On API 24 and lower, the repeating preview is stopped and in-flight captures are
            // aborted before the still is submitted. With a null handler, the callback runs on the
            // calling thread's looper.
            if (Build.VERSION.SDK_INT <= 24) {
                captureSession.stopRepeating();
                captureSession.abortCaptures();
            }
            captureSession.capture(captureBuilder.build(), captureU2FCallback, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendTestResult(0, 2102);
        }
    }

    /**
     * unlockFocus runs before closeCamera because it needs captureSession, which closeCamera sets
     * to null. Automatic mode queues a countdown on the UI thread. Ask mode shows the dialog. Any
     * other mode reports from the file size alone.
     */
    final void finishTest() {
        unlockFocus();
        closeCamera();
        if (runAutomatically) {
            retryPending = true;
            runOnUiThread(new ShowCountdownRunnable(this));
        } else if (askUserMode == 0) {
            showAskUserDialog();
        } else if (outputFile.length() > 0) {
            sendSavedFileResult(1);
        } else {
            sendTestResult(0, 2103);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of the two buttons. Below API 23
     * the message is shown through an inflated custom view instead of setMessage. An exception
     * here is only printed, which leaves no dialog and no result for this camera.
     */
    final void showAskUserDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(getString(R.string.ask_user_title));
            if (Build.VERSION.SDK_INT < 23) {
                View customTitle = getLayoutInflater().inflate(R.layout.dialog_message, null);
                AppCompatTextView title = (AppCompatTextView) customTitle.findViewById(R.id.dialog_message_text);
                title.setText(getString(R.string.ask_user_message));
                alertDialogBuilder.setView(customTitle);
            } else {
                alertDialogBuilder.setMessage(getString(R.string.ask_user_message));
            }
            alertDialogBuilder.setPositiveButton(getString(R.string.ask_user_positive), new RetryDialogListener(this));
            alertDialogBuilder.setNegativeButton(getString(R.string.ask_user_negative), new MultiCamera2RetryListener(this));
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the finished camera's label from all four maps and moves on to the next camera. The
     * label prefixes differ per map, so at most one map holds it. Example: with back {Back
     * Camera_1, Back Camera_2} and front {Front Camera_1}, repeated calls test Back Camera_2, then
     * Front Camera_1, then send the collected session result.
     */
    final void resetTestState() {
        testStarted = false;
        backCameraIds.remove(testId);
        frontCameraIds.remove(testId);
        externalCameraIds.remove(testId);
        otherCameraIds.remove(testId);
        initCameraTest();
    }

    /**
     * Sends one capture that cancels the AF trigger, then restarts the repeating previewRequest
     * with captureState already back at STATE_PREVIEW. Exceptions such as a null session are only
     * printed.
     */
    private void unlockFocus() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            applyAfMode(previewRequestBuilder);
            captureSession.capture(previewRequestBuilder.build(), captureCallback,
                    backgroundHandler);
            captureState = STATE_PREVIEW;
            captureSession.setRepeatingRequest(previewRequest, captureCallback,
                    backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the device and session while the handler thread their callbacks use is still running,
     * then stops that thread.
     */
    private void releaseCameraAndThread() {
        try {
            closeCamera();
            stopBackgroundThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation tag of outputFile and returns a rotated copy. Tag 6 rotates by
     * 90°, 8 by 270° and 3 by 180°, following the EXIF orientation meanings. Every other value
     * yields an unrotated copy for either lens. If the file cannot be read, the bitmap comes back
     * as it was passed in.
     */
    private Bitmap rotateBitmap(Bitmap source) {
        try {
            ExifInterface exif = new ExifInterface(outputFile.getAbsolutePath());
            int orientation = exif.getAttributeInt("Orientation", 1);
            if (orientation == 6) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } else if (orientation == 8) {
                Matrix matrix = new Matrix();
                matrix.postRotate(270.0f);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } else if (orientation == 3) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180.0f);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } else {
                Matrix matrix = new Matrix();
                if (lensFacing.equalsIgnoreCase("front")) {
                    matrix.postRotate(0.0f);
                } else {
                    matrix.postRotate(0.0f);
                }
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Keeps only the sizes that fit inside maxWidth × maxHeight and match the aspect ratio in
     * integer math. It returns the minimum of the sizes at least as large as the view, else the
     * maximum of the rest, both ordered by AreaSizeComparator, else choices[0]. Example: aspect
     * 4000×3000, view 2000×1080, limits 1920×1080. Then 1440×1080 matches because 1440·3000/4000 =
     * 1080, but no match is 2000 wide, so the maximum of 1440×1080, 1280×960 and 640×480 is taken.
     * An empty array makes choices[0] throw.
     */
    private static Size chooseOptimalSize(Size[] choices, int textureViewWidth, int textureViewHeight,
                                          int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList();
        List<Size> notBigEnough = new ArrayList();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == (option.getWidth() * h) / w) {
                if (option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return (Size) Collections.min(bigEnough, new AreaSizeComparator());
        }
        if (notBigEnough.size() > 0) {
            return (Size) Collections.max(notBigEnough, new AreaSizeComparator());
        }
        return choices[0];
    }

    /**
     * The body is empty and super is not called, so Back is ignored. The activity only ends
     * through the finish calls in the result methods.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Expects "extra_input" to hold a ResultPayload whose payload is an Object[]: index 0 is the
     * boolean automatic flag and index 1 is the mode string. If the extra is missing, the null
     * payload throws, and handleSetupError sends the failure result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_camera2);
        textureView = (AutoFitTextureView) findViewById(R.id.texture_view);
        statusTextView = (AppCompatTextView) findViewById(R.id.status_text);
        capturedImageView = (ImageView) findViewById(R.id.captured_image);
        try {
            if (getIntent() != null) {
                inputParams = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                Object[] inParams = (Object[]) inputParams.getPayload();
                runAutomatically = (boolean) inParams[0];
                askUserMode = ((String) inParams[1]).toLowerCase().equalsIgnoreCase("askuser") ? 0 : 1;
                sessionId = inputParams.getLabel();
            }
            permissionHelper = new PermissionHelper();
            // The test only starts on API 23 and above, with the camera permission granted and the
            // battery check passing. Each other case sends a fixed status and reason pair through
            // finishWithStatus.
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionHelper.hasPermission(this, "android.permission.CAMERA")) {
                    DeviceUtils device = new DeviceUtils(this);
                    boolean isBatteryOK = device.isBatteryAboveFifteen();
                    if (isBatteryOK) {
                        startCameraTest();
                        return;
                    } else {
                        finishWithStatus(20003, 1005);
                        return;
                    }
                }
                finishWithStatus(20003, 1003);
                return;
            }
            finishWithStatus(20003, 1011);
        } catch (Exception e) {
            e.printStackTrace();
            handleSetupError(e);
        }
    }

    /**
     * Releases the camera and stops the handler thread after super.onDestroy. Both steps only
     * print their exceptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseCameraAndThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the camera and stops the handler thread before super.onPause. The countdown is
     * cancelled so it cannot fire while no camera is open. wasPaused tells onResume that the
     * camera must be reopened.
     */
    @Override
    public void onPause() {
        try {
            closeCamera();
            stopBackgroundThread();
            wasPaused = true;
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            testStarted = false;
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first resume only starts the handler thread. A resume after a pause either re-sends the
     * already built final result, restarts a pending countdown, or reopens the current camera from
     * STATE_PREVIEW. Each of the last two starts a fresh thread because onPause stopped the old
     * one.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (wasPaused) {
                wasPaused = false;
                if (resultSubmitted) {
                    finish();
                    reportResult(result);
                } else if (retryPending) {
                    retryPending = false;
                    startBackgroundThread();
                    // A countdown of 5200 ms that ticks every 1000 ms.
                    countdownTimer = new PhotoCountdownTimer(this, 5200L, 1000L);
                    countdownTimer.start();
                } else {
                    captureState = STATE_PREVIEW;
                    startBackgroundThread();
                    initCameraTest();
                }
            } else {
                startBackgroundThread();
            }
        } catch (Exception e) {
            handleSetupError(e);
        }
    }

    /**
     * Logs the exception and, unless a final result was already sent, reports a session-level
     * failure. The failure carries the exception and an inner result list holding one entry with
     * the fixed label "Back Camera_1". resultSubmitted makes a later resume finish and re-send the
     * same result.
     */
    private void handleSetupError(Exception e) {
        KinesisLogger.getInstance()
                .logRecord(this, Log.ERROR, LOG_TAG, "setError  ", " error message " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setReasonCode(4);
            result.setTestResult(20002);
            Result internalResult = new Result();
            internalResult.setTestId("Back Camera_1");
            internalResult.setTestResult(4);
            internalResult.setReasonCode(4);
            ArrayList<Result> resultList = new ArrayList();
            resultList.add(internalResult);
            result.setData(resultList);
            resultSubmitted = true;
            finish();
            reportResult(result);
        } else {
            KinesisLogger.getInstance()
                    .logRecord(this, Log.INFO, LOG_TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * setUpCameraOutputs must run first because configureTransform and the later preview session
     * read previewSize and imageReader. If the permit is not free within 2500 ms, a
     * RuntimeException is thrown. If openCamera itself throws, the permit is returned before the
     * exception is rethrown.
     */
    final void openCamera(int width, int height) throws CameraAccessException, InterruptedException {
        setUpCameraOutputs(width, height);
        configureTransform(width, height);
        CameraManager manager = (CameraManager) getSystemService("camera");
        if (cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
            try {
                manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            } catch (RuntimeException | CameraAccessException e) {
                cameraOpenLock.release();
                throw e;
            }
            return;
        }
        throw new RuntimeException("Time out waiting to lock camera opening.");
    }

    /**
     * Sorts one camera id into a map by its LENS_FACING value: 0 is front, 1 is back, 2 is
     * external and anything else is other. Labels are numbered by the map's size plus one, so the
     * first front camera is "Front Camera_1". The returned "NA" is ignored by the caller. A failed
     * lookup is only printed.
     */
    private String checkFacing(String cameraId) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                CameraCharacteristics characteristics = ((CameraManager) getSystemService("camera")).getCameraCharacteristics(cameraId);
                if (characteristics != null) {
                    int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (cOrientation == 0) {
                        frontCameraIds.put("Front Camera_" + (frontCameraIds.size() + 1), cameraId);
                    } else if (cOrientation == 1) {
                        backCameraIds.put("Back Camera_" + (backCameraIds.size() + 1), cameraId);
                    } else if (cOrientation == 2) {
                        externalCameraIds.put("External Camera_" + (externalCameraIds.size() + 1), cameraId);
                    } else {
                        otherCameraIds.put("Camera_" + (otherCameraIds.size() + 1), cameraId);
                    }
                } else {
                    KinesisLogger.getInstance()
                            .logRecord(this, Log.INFO, LOG_TAG, "checkFacing  ", " characteristics is null " + "  for " + cameraId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NA";
    }

    /**
     * Only rotations 1 and 3 need a scale as well as a rotation. The view rectangle is mapped onto
     * the buffer rectangle, whose width and height are swapped, then scaled to cover the view and
     * rotated by (rotation − 2)·90°. Example: rotation 1, view 1920×1080, preview 1440×1080 gives
     * scale max(1080/1080, 1920/1440) = 1.33 and a −90° turn. Rotation 2 only turns by 180°.
     * Rotation 0, or a null previewSize, leaves the transform as it was.
     */
    final void configureTransform(int viewWidth, int viewHeight) {
        if (textureView != null && previewSize != null) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0.0f, 0.0f, (float) viewWidth, (float) viewHeight);
            RectF bufferRect = new RectF(0.0f, 0.0f, (float) previewSize.getHeight(), (float) previewSize.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            if (1 == rotation || 3 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                float scale = Math.max(((float) viewHeight) / ((float) previewSize.getHeight()), ((float) viewWidth) / ((float) previewSize.getWidth()));
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate((float) ((rotation - 2) * 90), centerX, centerY);
            } else if (2 == rotation) {
                matrix.postRotate(180.0f, centerX, centerY);
            }
            textureView.setTransform(matrix);
        }
    }

    /**
     * Builds a per-camera result carrying the output file path and File object and hands it to
     * AddCamera2ResultTask. outputFile must already be set by openFirstCamera, or the path lookup
     * throws.
     */
    final void sendTestResult(int testResult, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this,
                Log.INFO,
                LOG_TAG,
                "buildResult  ",
                " testResult " + testResult + " Reason " + reasonCode + " testName " + testId);
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResult);
        result.setDataDescription(getString(R.string.file_path_label) + " " + outputFile.getAbsolutePath());
        HashMap<String, Object> data = new HashMap();
        data.put("File path", this.outputFile.getAbsolutePath());
        data.put("File", outputFile);
        result.setData(data);
        result.setReasonCode(reasonCode);
        new AddCamera2ResultTask(this, result).execute();
    }

    /**
     * Same guard and shape as handleSetupError, but without an exception. The inner entry's result
     * comes from mapErrorCode, and the reason is used for both the outer and inner results.
     */
    private void finishWithStatus(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(this,
                Log.INFO,
                LOG_TAG,
                "setUpResult  ",
                " testResultState " + testResultState + " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            int internalResultValue = mapErrorCode(testResultState);
            Result internalResult = new Result();
            internalResult.setTestId("Back Camera_1");
            internalResult.setTestResult(internalResultValue);
            internalResult.setReasonCode(reason);
            ArrayList<Result> resultList = new ArrayList();
            resultList.add(internalResult);
            result.setData(resultList);
            resultSubmitted = true;
            finish();
            reportResult(result);
        } else {
            KinesisLogger.getInstance()
                    .logRecord(this, Log.INFO, LOG_TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Per-camera result with the output file attached and the fixed reason 2151. finishTest uses
     * it when not in ask mode and the file is non-empty.
     */
    private void sendSavedFileResult(int testResult) {
        KinesisLogger.getInstance()
                .logRecord(this, Log.INFO, LOG_TAG, "buildResult  ", " testResult " + testResult);
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResult);
        result.setReasonCode(2151);
        result.setDataDescription(getString(R.string.file_path_label) + " " + outputFile.getAbsolutePath());
        HashMap<String, Object> data = new HashMap();
        data.put("File path", this.outputFile.getAbsolutePath());
        data.put("File", outputFile);
        result.setData(data);
        new AddCamera2ResultTask(MultiCamera2Activity.this, result).execute();
    }

    /**
     * Same as sendSavedFileResult except for the fixed reason code 1051.
     */
    final void sendFileResult(int testResult) {
        KinesisLogger.getInstance()
                .logRecord(this, Log.INFO, LOG_TAG, "buildResult  ", " testResult " + testResult);
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResult);
        result.setReasonCode(1051);
        result.setDataDescription(getString(R.string.file_path_label) + " " + outputFile.getAbsolutePath());
        HashMap<String, Object> data = new HashMap();
        data.put("File path", this.outputFile.getAbsolutePath());
        data.put("File", outputFile);
        result.setData(data);
        new AddCamera2ResultTask(MultiCamera2Activity.this, result).execute();
    }

    /**
     * Computes (table degrees + sensor orientation + 270) mod 360. Example: rotation 0 with sensor
     * 90 gives (90 + 90 + 270) mod 360 = 90. For a front lens the sum is replaced by 90 for four
     * listed model strings and by 270 for all other models.
     */
    private int getJpegOrientation(int deviceOrientation) {
        int jpegOrientation = (ORIENTATIONS.get(deviceOrientation) + sensorOrientation + 270) % 360;
        if (lensFacing.equals("front")) {
            DeviceUtils deviceUtils = new DeviceUtils(this);
            if (deviceUtils.getModel().equalsIgnoreCase("Nexus 6P") ||
                    deviceUtils.getModel().equalsIgnoreCase("Nexus 5X") ||
                    deviceUtils.getModel().equalsIgnoreCase("HUAWEI Y560-U02") ||
                    deviceUtils.getModel().equalsIgnoreCase("Nexus 6")) {
                jpegOrientation = 90;
            } else {
                jpegOrientation = 270;
            }
        }
        return jpegOrientation;
    }

    /**
     * Final session result whose data is the results list of per-camera entries. With the same
     * single-report guard as the other finish methods, it ends the activity.
     */
    private void finishWithCollectedResults(int testResultState) {
        KinesisLogger.getInstance().logRecord(this,
                Log.INFO,
                LOG_TAG,
                "setUpResult  ",
                " testResultState " + testResultState);
        if (testState != 2) {
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setData(results);
            resultSubmitted = true;
            finish();
            reportResult(result);
        } else {
            KinesisLogger.getInstance()
                    .logRecord(this, Log.INFO, LOG_TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Cameras must be enumerated before initCameraTest, which reads the maps they fill.
     */
    private void startCameraTest() {
        testState = 1;
        checkAvailableCameras();
        initCameraTest();
    }

    /**
     * For two hard-coded model strings, fixed id lists go through registerCameraById and no lens
     * data is queried. All other devices classify each id from getCameraIdList by its lens facing.
     * If enumeration throws, the maps stay empty and initCameraTest sends the collected-results
     * status 20001.
     */
    private void checkAvailableCameras() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                cameraManager = (CameraManager) getApplicationContext().getSystemService("camera");
                if (cameraManager != null) {
                    DeviceUtils deviceUtils = new DeviceUtils(MultiCamera2Activity.this);
                    if (deviceUtils.getModel().equals("LM-V405")) {
                        String[] cameraIdArray = {"0", "1", "2", "3", "4"};
                        for (String cameraId : cameraIdArray) {
                            registerCameraById(cameraId);
                        }
                    } else if (deviceUtils.getModel().equals("SAMSUNG-SM-G891A")) {
                        String[] cameraIdArray = {"0", "1"};
                        for (String cameraId : cameraIdArray) {
                            registerCameraById(cameraId);
                        }
                    } else {
                        String[] cameraIdArray = cameraManager.getCameraIdList();
                        if (cameraIdArray != null) {
                            for (String cameraId : cameraIdArray) {
                                checkFacing(cameraId);
                            }
                        } else {
                            finishWithStatus(20003, 2111);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance()
                    .logRecord(this,
                            Log.INFO,
                            LOG_TAG,
                            "checkAvailableCameras  ",
                            " catch" + e.getMessage());
        }
    }

    /**
     * Fixed mapping used for the listed models: ids "0", "2" and "3" become back cameras and "1"
     * and "4" front cameras. Other ids are skipped, and the return value is always "NA".
     */
    private String registerCameraById(String cameraId) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (cameraId.equals("0")) {
                    backCameraIds.put("Back Camera_" + (backCameraIds.size() + 1), cameraId);
                } else if (cameraId.equals("1")) {
                    frontCameraIds.put("Front Camera_" + (frontCameraIds.size() + 1), cameraId);
                } else if (cameraId.equals("2")) {
                    backCameraIds.put("Back Camera_" + (backCameraIds.size() + 1), cameraId);
                } else if (cameraId.equals("3")) {
                    backCameraIds.put("Back Camera_" + (backCameraIds.size() + 1), cameraId);
                } else if (cameraId.equals("4")) {
                    frontCameraIds.put("Front Camera_" + (frontCameraIds.size() + 1), cameraId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NA";
    }

    /**
     * Picks the next map in priority order: back, then front, then external, then other.
     * Exceptions are only printed, which leaves the test waiting with no camera opened.
     */
    private void initCameraTest() {
        try {
            KinesisLogger.getInstance()
                    .logRecord(this, Log.INFO, LOG_TAG, "initCameraTest  ", " ");
            if (backCameraIds.size() > 0) {
                openFirstCamera(backCameraIds);
                lensFacing = "back";
            } else if (frontCameraIds.size() > 0) {
                openFirstCamera(frontCameraIds);
                lensFacing = "front";
            } else if (externalCameraIds.size() > 0) {
                openFirstCamera(externalCameraIds);
                lensFacing = "external";
            } else if (otherCameraIds.size() > 0) {
                openFirstCamera(otherCameraIds);
                lensFacing = "unknown";
            } else {
                finishWithCollectedResults(20001);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first entry in insertion order as the camera under test. Its label names a file in
     * the parent of the app's external files directory. Any existing file is deleted and recreated
     * empty, so finishTest's size check reflects only this camera. If the texture is not available
     * yet, the registered listener is left to react when the surface appears.
     */
    private void openFirstCamera(HashMap<String, String> map) {
        try {
            Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
            String cameraName = entry.getKey().toString();
            String cameraID = entry.getValue().toString();
            testId = cameraName;
            cameraId = cameraID;
            String fileName = cameraName + ".jpg";
            File mFile = new File(getExternalFilesDir(null).getParent(), fileName);
            if (mFile.exists()) {
                mFile.delete();
            }
            mFile.createNewFile();
            outputFile = mFile;
            textureView.setVisibility(View.VISIBLE);
            capturedImageView.setVisibility(View.INVISIBLE);
            cameraId = cameraID;
            if (textureView.isAvailable()) {
                openCamera(textureView.getWidth(), textureView.getHeight());
            } else {
                textureView.setSurfaceTextureListener(surfaceTextureListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendTestResult(0, 2102);
        }
    }

    /**
     * Waits for the open lock so closing cannot overlap an open in progress. It closes the
     * session, then the device, then the reader, and sets each field to null so repeated calls
     * skip work.
     */
    private void closeCamera() {
        try {
            if (cameraOpenLock != null) {
                this.cameraOpenLock.acquire();
            }
            if (this.captureSession != null) {
                this.captureSession.close();
                this.captureSession = null;
            }
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.cameraOpenLock != null) {
                this.cameraOpenLock.release();
            }
        }
    }

    /**
     * Creates a new thread and handler on each call. onPause stops the previous thread, so resumes
     * do not stack threads.
     */
    private void startBackgroundThread() {
        this.backgroundThread = new HandlerThread("CameraBackground");
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }

    /**
     * quitSafely lets messages already due run before the thread ends, and join waits for that.
     * The fields are cleared only if join returns normally.
     */
    private void stopBackgroundThread() {
        if (this.backgroundThread != null) {
            this.backgroundThread.quitSafely();
            try {
                this.backgroundThread.join();
                this.backgroundThread = null;
                this.backgroundHandler = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs previewSize, cameraDevice and imageReader to be set. Template 1 is TEMPLATE_PREVIEW.
     * Both the preview surface and the reader surface are declared as session outputs because
     * Camera2 only accepts request targets that belong to the session, and captureStillPicture
     * later targets the reader.
     */
    final void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            assert texture != null;
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(1);
            previewRequestBuilder.addTarget(previewSurface);
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, this.imageReader.getSurface()), new MultiCamera2SessionCallback(this), null);
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure(e);
        }
    }

    private void setUpCameraOutputs(int width, int height) throws CameraAccessException {
        CameraManager manager = (CameraManager) this.getSystemService("camera");
        // Uses the camera being tested, if it has a stream configuration map. Its
        // JPEG sizes, sensor orientation and flash flag are what the rest of this method and
        // getJpegOrientation use.
        for (String cameraId2 : new String[]{cameraId}) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId2);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null) {
                // The largest JPEG size sets the ImageReader dimensions and also the aspect ratio
                // that the preview size must match. The reader holds at most 2 images.
                Size largest = Collections.max(Arrays.asList(map.getOutputSizes(256)), new AreaSizeComparator());
                this.imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), 256, /*maxImages*/2);
                this.imageReader.setOnImageAvailableListener(this.imageAvailableListener, this.backgroundHandler);
                int displayRotation = this.getWindowManager().getDefaultDisplay().getRotation();
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                boolean swappedDimensions = false;
                // Display and sensor are swapped when one of them is at 90° or 270° and the other
                // is not. Example: a portrait display (rotation 0) with a 90° sensor compares the
                // view's height against preview width.
                switch (displayRotation) {
                    case 0:
                    case 2:
                        if (this.sensorOrientation == 90 || this.sensorOrientation == 270) {
                            swappedDimensions = true;
                        }
                        break;
                    case 1:
                    case 3:
                        if (this.sensorOrientation == 0 || this.sensorOrientation == 180) {
                            swappedDimensions = true;
                        }
                        break;
                    default:
                        Log.e("MultiCamera2Activity", "Display rotation is invalid: " + displayRotation);
                }
                Point displaySize = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(displaySize);
                int rotatedPreviewWidth = width;
                int rotatedPreviewHeight = height;
                int maxPreviewWidth = displaySize.x;
                int maxPreviewHeight = displaySize.y;
                if (swappedDimensions) {
                    rotatedPreviewWidth = height;
                    rotatedPreviewHeight = width;
                    maxPreviewWidth = displaySize.y;
                    maxPreviewHeight = displaySize.x;
                }
                // Caps the size limit at 1920×1080, the values of MAX_PREVIEW_WIDTH and
                // MAX_PREVIEW_HEIGHT.
                if (maxPreviewWidth > 1920) {
                    maxPreviewWidth = 1920;
                }
                if (maxPreviewHeight > 1080) {
                    maxPreviewHeight = 1080;
                }
                this.previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
                // Configuration orientation 2 is landscape, so the view keeps the sensor's
                // width:height order there and uses the inverse in portrait.
                if (this.getResources().getConfiguration().orientation == 2) {
                    this.textureView.setAspectRatio(this.previewSize.getWidth(), this.previewSize.getHeight());
                } else {
                    this.textureView.setAspectRatio(this.previewSize.getHeight(), this.previewSize.getWidth());
                }
                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                this.flashSupported = available != null && available.booleanValue();
                break;
            }
        }
    }

    /**
     * Called by captureStillPicture and unlockFocus, so any change here affects both the still
     * request and the preview builder.
     */
    void applyAfMode(CaptureRequest.Builder builder) {
        // Intentionally leaves the request unchanged.
    }

    /**
     * new Handler() binds to the calling thread's looper, so the caller needs a looper. The
     * runnable runs 3000 ms later.
     */
    final void startDelayedCapture() {
        new Handler().postDelayed(new MultiCamera2ResumeRunnable(this), 3000L);
    }

    /**
     * Starts an AF scan on the shared preview builder. captureState is set to
     * STATE_WAITING_NON_PRECAPTURE before submission so the capture callback reads the new state.
     */
    final void lockFocus() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureState = STATE_WAITING_NON_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback,
                    backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure(e);
        }
    }

    /**
     * Per-camera failure for the current testId, carrying the exception with reason 4 and result
     * 20002. Unlike handleSetupError, it has no final-report guard and does not finish the
     * activity.
     */
    void reportFailure(Exception e) {
        KinesisLogger.getInstance()
                .logRecord(this, Log.ERROR, LOG_TAG, "buildResult  ", " error message " + e.getMessage());
        Result result = new Result();
        result.setTestId(testId);
        result.setException(e);
        result.setReasonCode(4);
        result.setTestResult(20002);
        new AddCamera2ResultTask(MultiCamera2Activity.this, result).execute();
    }

    static {
        // Indexes 0 to 3 are the display rotation values that getRotation returns.
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }
}
