/*
 * Runs a single camera capture or focus test as an activity and reports one result. onCreate reads
 * the input payload, checks camera permission and battery, then startTest checks the camera
 * hardware, recreates the output file and registers for surface callbacks. surfaceChanged, or a
 * later window-focus gain, opens and configures the camera in setUpCamera, starts the preview and
 * triggers autofocus. Separate callback objects drive the rest and report back through the static
 * bridge methods. Every result path goes through testState, so only the first result is stored; it
 * is reported at once, or on resume if the activity is paused.
 */
package com.pelritix.testlogic.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import com.pelritix.util.ResultListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import garteto.eventbus.EventBus;

/**
 * Acts as the camera's error callback, the preview surface's callback and a ResultListener whose
 * onSavingComplete and onSavingFailed receive the outcome of saving the picture.
 */
public class CameraCaptureSDKActivity extends SDKContainerActivity implements Camera.ErrorCallback, SurfaceHolder.Callback, ResultListener {
    protected static final int FACING_BACK = 0;
    protected static final int FACING_FRONT = 1;
    private static final String TAG = "CameraCaptureSDKActivity";
    /**
     * Recycled and cleared in onDestroy; it is not assigned anywhere in this class.
     */
    public Bitmap capturedBitmap;
    private ImageView imageView;
    private ResultPayload inputPayload;
    private Result result;
    private int surfaceWidth;
    private int surfaceHeight;
    private SurfaceView surfaceView;
    Handler handler;
    private SurfaceHolder surfaceHolder;
    Camera camera;
    File outputFile;
    boolean hasFrontCamera;
    boolean hasBackCamera;
    AppCompatTextView hintText;
    PermissionHelper permissionHelper;
    /**
     * 0 selects the back camera and 1 the front; startTest sets it from cameraSide before the
     * camera is opened.
     */
    private int cameraFacing = FACING_BACK;
    /**
     * When a result arrives while this is true, it is only stored, and onResume reports it later.
     */
    private boolean isPaused = false;
    private boolean isResultReady = false;
    /**
     * Only read in this class: while true, onPause keeps the camera open and neither surface
     * changes, focus changes nor onResume start a new setup.
     */
    boolean isCaptureInProgress = false;
    boolean windowFocused = true;
    /**
     * Set when setUpCamera runs without window focus, so onWindowFocusChanged can retry with the
     * stored surface size.
     */
    boolean setupPending = false;
    private boolean cameraErrorOccurred = false;
    /**
     * These defaults apply only when the activity has no intent; otherwise onCreate overwrites
     * them from the payload.
     */
    String cameraSide = "back";
    boolean useCountdown = false;
    String testMode = "capture";
    int attemptsLeft = 3;
    int focusAttempts = 0;
    private int totalAttempts = 0;
    /**
     * 0 before startTest, 1 once it runs, and 2 once a result is fixed; the four result methods
     * ignore every call after the first.
     */
    int testState = 0;
    Camera.PreviewCallback previewCallback = new PreviewFrameLogger(this);
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusHandler(this);
    Runnable timeoutRunnable = new AutoFocusRunnable(this);
    private Camera.PictureCallback pictureCallback = new SdkPictureCallback(this);

    /**
     * Passes only the JPEG callback, with no shutter or raw callback, and any failure becomes an
     * error result.
     */
    public void takePicture() {
        try {
            this.camera.takePicture(null, null, this.pictureCallback);
        } catch (Exception e) {
            setError(e);
        }
    }

    protected void findViews() {
        this.surfaceView = (SurfaceView) findViewById(R.id.camera_surface);
        this.hintText = (AppCompatTextView) findViewById(R.id.capture_hint);
        this.imageView = (ImageView) findViewById(R.id.capture_image);
        // In focus mode the capture hint is hidden.
        if (this.testMode.equalsIgnoreCase("focus")) {
            this.hintText.setVisibility(View.GONE);
        }
    }

    protected int getCameraId() {
        return this.cameraFacing == 0 ? FACING_BACK : FACING_FRONT;
    }

    /**
     * Combines the display rotation with the sensor orientation to get the rotation for saved
     * pictures. For example, a back camera with orientation 90 and display rotation 1 (90 degrees)
     * gives (90 + 90) % 360 = 180; a front camera with orientation 270 at rotation 0 gives (270 -
     * 0 + 360) % 360 = 270.
     */
    int getPictureRotation(Activity activity, Camera camera, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int displayDegrees = 0;
        if (rotation != 0) {
            if (rotation != 1) {
                if (rotation != 2) {
                    if (rotation == 3) {
                        displayDegrees = 270;
                    }
                } else {
                    displayDegrees = 180;
                }
            } else {
                displayDegrees = 90;
            }
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // Rounds to the nearest multiple of 90, which leaves the values 0, 90, 180 and 270 set
        // above unchanged.
        int roundedDegrees = ((displayDegrees + 45) / 90) * 90;
        return (cameraInfo.facing == 1 ? (cameraInfo.orientation - roundedDegrees) + 360 : cameraInfo.orientation + roundedDegrees) % 360;
    }

    // Static bridges used by the camera callback classes of this package.
    static int pictureRotationOf(CameraCaptureSDKActivity activity, Activity activity1, Camera camera, int cameraId) {
        return activity.getPictureRotation(activity1, camera, cameraId);
    }

    static void deliverError(CameraCaptureSDKActivity activity, Exception e) {
        activity.setError(e);
    }

    static void deliverCaptureResult(CameraCaptureSDKActivity activity, int testResult) {
        activity.setUpCaptureResult(testResult);
    }

    /**
     * Returns the supported preview size with the largest area that fits within both bounds, or
     * null if none fits. With bounds 1920x1080, the candidates 1920x1080 and 1280x720 both fit and
     * 1920x1080 wins; with portrait bounds 1080x1920, 1920x1080 is rejected because 1920 > 1080.
     */
    private Camera.Size getBestPreviewSize(int maxWidth, int maxHeight, Camera.Parameters parameters) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = null;
        for (Camera.Size next : supportedPreviewSizes) {
            if (next.width <= maxWidth && next.height <= maxHeight) {
                if (size == null) {
                    size = next;
                } else if (next.width * next.height > size.width * size.height) {
                    size = next;
                }
            }
        }
        return size;
    }

    /**
     * The first listed size is taken unconditionally. A later size replaces it only if it fits
     * within the preview size and has a larger area. So with a preview of 1280x720 and a list of
     * 4000x3000, 1280x720, 640x480, the result is 4000x3000, because no later entry has a larger
     * area.
     */
    private Camera.Size getBestPictureSize(Camera.Parameters parameters, Camera.Size previewSize) {
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size bestSize = null;
        for (Camera.Size next : supportedPictureSizes) {
            if (bestSize == null || (previewSize.width >= next.width && previewSize.height >= next.height && next.width * next.height > bestSize.width * bestSize.height)) {
                bestSize = next;
            }
        }
        return bestSize;
    }

    /**
     * Sets the preview rotation, with the front camera mirrored. A front camera with orientation
     * 270 at rotation 0 gives (360 - 270) % 360 = 90; a back camera with orientation 90 at
     * rotation 0 gives (90 - 0 + 360) % 360 = 90.
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean isFront = false;
        int displayDegrees = 0;
        if (rotation != 0) {
            if (rotation != 1) {
                if (rotation != 2) {
                    if (rotation == 3) {
                        displayDegrees = 270;
                    }
                } else {
                    displayDegrees = 180;
                }
            } else {
                displayDegrees = 90;
            }
        }
        if (cameraInfo.facing == 1) {
            isFront = true;
        }
        int displayOrientation = isFront ? (360 - ((cameraInfo.orientation + displayDegrees) % 360)) % 360 : ((cameraInfo.orientation - displayDegrees) + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * The picture size is chosen, and limited by the preview size, only when a preview size fits
     * the surface; otherwise both keep the camera's defaults.
     */
    private void applyBestSizes(Camera.Parameters parameters, int width, int height) {
        Camera.Size previewSize = getBestPreviewSize(width, height, parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            Camera.Size pictureSize = getBestPictureSize(parameters, previewSize);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
        }
    }

    /**
     * Builds an error result carrying the exception, with reason code 4 and test result 20004,
     * then releases the camera and cancels the timeout before finishing.
     */
    final void setError(Exception exc) {
        KinesisLogger.getInstance().logRecord(this, 6, TAG, "setError ", "error message  " + exc.getMessage());
        if (this.testState != 2) {
            this.testState = 2;
            Result result = new Result();
            this.result = result;
            result.setTestId(this.sessionId);
            this.result.setException(exc);
            this.result.setReasonCode(4);
            this.result.setTestResult(20004);
            this.isResultReady = true;
            releaseCamera();
            removeTimeout();
            // While paused, the activity is not finished here; onResume sees isResultReady and
            // reports the stored result.
            if (!this.isPaused) {
                finish();
                reportResult(this.result);
                return;
            }
            return;
        }
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setError ", "isTestStarted is " + this.testState);
    }

    /**
     * Used for setup failures such as a missing permission, low battery, missing hardware or a
     * camera that cannot be opened; the result data is explicitly null.
     */
    final void setUpResult(int testResult, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", "testResultState  " + testResult + " Reason " + reasonCode);
        if (this.testState != 2) {
            this.testState = 2;
            Result result = new Result();
            this.result = result;
            result.setTestId(this.sessionId);
            this.result.setTestResult(testResult);
            this.result.setReasonCode(reasonCode);
            this.result.setData(null);
            this.isResultReady = true;
            releaseCamera();
            removeTimeout();
            if (!this.isPaused) {
                finish();
                reportResult(this.result);
                return;
            }
            return;
        }
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", "isTestStarted is " + this.testState);
    }

    /**
     * The output file is attached as data only for result 20001; any other code is reported
     * without data.
     */
    final void setUpCaptureResult(int testResult) {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", " testResultState " + testResult);
        if (this.testState != 2) {
            this.testState = 2;
            Result result = new Result();
            this.result = result;
            result.setTestId(this.sessionId);
            this.result.setTestResult(testResult);
            if (testResult == 20001) {
                this.result.setData(this.outputFile);
            }
            this.isResultReady = true;
            releaseCamera();
            removeTimeout();
            if (!this.isPaused) {
                finish();
                reportResult(this.result);
                return;
            }
            return;
        }
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", "isTestStarted is " + this.testState);
    }

    /**
     * Attaches an array holding totalAttempts and focusAttempts, in that order, as the result
     * data.
     */
    final void setUpFocusResult(int testResult) {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpFocusResult ", "testResultState  " + testResult);
        if (this.testState != 2) {
            this.testState = 2;
            Object[] objArr = {Integer.valueOf(this.totalAttempts), Integer.valueOf(this.focusAttempts)};
            Result result = new Result();
            this.result = result;
            result.setTestId(this.sessionId);
            this.result.setTestResult(testResult);
            this.result.setData(objArr);
            this.isResultReady = true;
            releaseCamera();
            removeTimeout();
            if (!this.isPaused) {
                finish();
                reportResult(this.result);
                return;
            }
            return;
        }
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpFocusResult ", "isTestStarted is " + this.testState);
    }

    /**
     * Setting camera to null after release makes repeated calls, from onPause, surfaceDestroyed,
     * onDestroy and each result method, do nothing. Exceptions are only printed.
     */
    final void releaseCamera() {
        try {
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                parameters.setFlashMode("off");
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Sets attemptsLeft to 1 and removes any pending timeoutRunnable; the handler is null until
     * startTest creates it, so the null check covers results that arrive before then.
     */
    final void removeTimeout() {
        try {
            this.attemptsLeft = 1;
            Handler handler2 = this.handler;
            if (handler2 != null) {
                handler2.removeCallbacks(this.timeoutRunnable);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Any cameraSide other than "back" (ignoring case) selects the front camera. If the required
     * camera feature is missing, the test ends with result 20003 and reason 2101. The handler is
     * created on the thread that calls this method, which here is the UI thread through onCreate
     * or onResume.
     */
    private void startTest() throws IOException {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "startTest", "");
        this.hasFrontCamera = getPackageManager().hasSystemFeature("android.hardware.camera.front");
        this.hasBackCamera = getPackageManager().hasSystemFeature("android.hardware.camera");
        this.testState = 1;
        this.handler = new Handler();
        if (this.cameraSide.equalsIgnoreCase("back")) {
            this.cameraFacing = 0;
            if (this.hasBackCamera) {
                prepareSurface();
                return;
            }
        } else {
            this.cameraFacing = 1;
            if (this.hasFrontCamera) {
                prepareSurface();
                return;
            }
        }
        setUpResult(20003, 2101);
    }

    /**
     * Deletes and recreates an empty file named after the camera side in the parent of the
     * external files directory. The camera itself is opened only later, when the surface callback
     * registered here fires.
     */
    private void prepareSurface() throws IOException {
        File file = new File(getExternalFilesDir(null).getParent(), this.cameraSide + "_camera.jpg");
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        this.outputFile = file;
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setType(3);
        this.surfaceHolder.addCallback(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_camera_capture);
        EventBus.getInstance().register(this, new String[]{"run"});
        try {
            if (getIntent() != null) {
                // Payload layout: [0] camera side as String, [1] countdown flag as Boolean, [2]
                // test mode as String, [3] attempt count as Integer. A wrong type or a short array
                // throws and ends in setError.
                this.inputPayload = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                Object[] objArr = (Object[]) this.inputPayload.getPayload();
                this.cameraSide = (String) objArr[0];
                this.useCountdown = ((Boolean) objArr[1]).booleanValue();
                this.testMode = (String) objArr[2];
                // Both counters start at the payload count; totalAttempts is the value later
                // reported in focus results.
                this.totalAttempts = this.attemptsLeft = ((Integer) objArr[3]).intValue();
                this.sessionId = this.inputPayload.getLabel();
            }
            this.permissionHelper = new PermissionHelper();
            // The permission check runs before the battery check, so a device failing both reports
            // reason 1003.
            if (!this.permissionHelper.hasPermission(this, "android.permission.CAMERA")) {
                setUpResult(20003, 1003);
            } else if (!new DeviceUtils(this).isBatteryAboveFifteen()) {
                setUpResult(20003, 1005);
            } else {
                findViews();
                startTest();
            }
        } catch (Exception e2) {
            // Any exception during start-up, including file creation in prepareSurface, ends the
            // test through setError.
            e2.printStackTrace();
            setError(e2);
        }
    }

    @Override
    public void onSavingFailed(Exception exc) {
        setError(exc);
    }

    @Override
    public void onError(int errorCode, Camera camera) {
        this.cameraErrorOccurred = true;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(this.windowFocused);
        this.windowFocused = hasFocus;
        // Retries a setup deferred by setUpCamera once focus returns, using the surface size
        // stored at that time.
        if (hasFocus && this.setupPending && !this.isCaptureInProgress) {
            try {
                setUpCamera(this.surfaceWidth, this.surfaceHeight);
            } catch (Exception e2) {
                e2.printStackTrace();
                setUpResult(20002, 2102);
            }
        }
    }

    /**
     * Stores the size so a deferred setup can reuse it. Without window focus it only marks the
     * setup as pending. A null camera ends the test with result 20002 and reason 2102.
     */
    private void setUpCamera(int width, int height) throws IOException {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (this.windowFocused) {
            this.setupPending = false;
            if (Build.VERSION.SDK_INT < 9) {
                this.camera = Camera.open();
            } else {
                this.camera = Camera.open(getCameraId());
            }
            Camera camera = this.camera;
            if (camera != null) {
                camera.setPreviewDisplay(this.surfaceHolder);
                Camera.Parameters parameters = this.camera.getParameters();
                setCameraDisplayOrientation(this, getCameraId(), this.camera);
                parameters.setRotation(getPictureRotation(this, this.camera, getCameraId()));
                // These models need a fixed display orientation instead of the computed preview sizes.
                if (!Build.MODEL.equalsIgnoreCase("HUAWEI Y560-U02") && !Build.MODEL.equalsIgnoreCase("Aqua Life II") && !Build.MODEL.equalsIgnoreCase("X1 atom")) {
                    // Among these models, only the ASUS model's back camera gets a fixed 90-degree
                    // orientation and skips size selection; the three models above keep default
                    // sizes and force 90 degrees only for the front camera.
                    if (!Build.MODEL.equalsIgnoreCase("ASUS_T00K") || getCameraId() != 0) {
                        applyBestSizes(parameters, width, height);
                    } else {
                        this.camera.setDisplayOrientation(90);
                    }
                } else if (getCameraId() == 1) {
                    this.camera.setDisplayOrientation(90);
                }
                // Auto focus mode is requested only for the back camera, and only when the camera
                // supports it.
                if (getCameraId() != 1 && parameters.getSupportedFocusModes().contains("auto")) {
                    parameters.setFocusMode("auto");
                }
                // Parameters must be applied before startPreview. Autofocus starts last, after the
                // error callback is set, and its callback object continues the test from there.
                this.camera.setParameters(parameters);
                this.camera.startPreview();
                this.camera.setErrorCallback(this);
                this.camera.autoFocus(this.autoFocusCallback);
                return;
            }
            setUpResult(20002, 2102);
            return;
        }
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpCamera", "has focus false");
        this.setupPending = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        try {
            if (!this.isCaptureInProgress) {
                setUpCamera(width, height);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            setUpResult(20002, 2102);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            releaseCamera();
        } catch (Exception e2) {
            setError(e2);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseCamera();
            if (this.capturedBitmap != null) {
                this.capturedBitmap.recycle();
                this.capturedBitmap = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
        if (!this.isCaptureInProgress) {
            releaseCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.isPaused) {
                this.isPaused = false;
                if (this.isResultReady) {
                    finish();
                    reportResult(this.result);
                } else if (!this.isCaptureInProgress) {
                    try {
                        startTest();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            setError(e3);
        }
    }

    @Override
    public void onSavingComplete(String str) {
        // Replaces the pre-created output file with the path that was actually saved, which
        // becomes the data of a 20001 result.
        this.outputFile = new File(str);
        // On API 26 and above, decodes only the image bounds to log whether the saved file can be
        // read as an image; BitmapFactory leaves outWidth and outHeight at -1 when it cannot
        // decode the file.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.outputFile.getPath(), options);
                if (options.outWidth != -1 && options.outHeight != -1) {
                    KinesisLogger.getInstance().logRecord(this, 4, TAG, "onSavingComplete", " file is image");
                } else {
                    KinesisLogger.getInstance().logRecord(this, 4, TAG, "onSavingComplete", "file is not image");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (this.useCountdown) {
            // With the countdown enabled, a timer of 5200 ms with 1000 ms ticks is started instead
            // of reporting immediately; otherwise result 20001 is reported at once.
            new CaptureCountdownTimer2(this, 5200L, 1000L).start();
        } else {
            setUpCaptureResult(20001);
        }
    }
}
