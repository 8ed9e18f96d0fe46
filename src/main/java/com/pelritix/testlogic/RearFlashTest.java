/*
 * Runs a rear-torch blink test. start2 reads the label and repeat count and checks camera
 * permission. startCamera then takes the first camera2 id on API 23 and above, or opens the legacy
 * Camera below that. It sets state 1 and posts RearFlashRunnable, which calls turnTorchOn and
 * turnTorchOff every 500 ms. torchOn tracks whether the torch may be lit. Each finish method
 * switches the torch off, releases any legacy camera, cancels queued ticks and reports, all
 * guarded by testState so only the first finish reports.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

import java.util.List;
import java.util.Timer;

public class RearFlashTest extends TestBaseLogic implements TestStarter {

    private static final String logTag = "FlashTest";
    int toggleCount = 0;
    Context context;
    private PermissionHelper permissionChecker;
    /**
     * Set at the start of each turnTorchOn attempt and cleared only after turnTorchOff succeeds,
     * so the finish methods try to switch off even after a failed switch-on.
     */
    private boolean torchOn = false;
    int repeatCount = 3;
    boolean stopRequested = false;
    Handler handler = new Handler();
    // 0 = not started, 1 = running, 2 = finished
    int testState = 0;
    private java.util.Timer timer;
    private Runnable toggleRunnable = new RearFlashRunnable(this);
    private String cameraId;
    private CameraManager cameraManager;
    private Camera camera;

    public RearFlashTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, android.util.Log.INFO, logTag, "startFlashTest ", "");
        try {
            // Any failure in camera setup, such as an empty id list, ends the test through
            // finishWithError.
            startCamera();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }

    void finishWithResult(int resultCode) {
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "testResultState " + resultCode);
            // State becomes 2 before cancelling, so a tick that still runs cancels itself instead
            // of toggling. Errors while switching off are only printed, so the result still goes
            // out.
            if (testState != 2) {
                testState = 2;
                cancelToggle();
                if (torchOn) {
                    try {
                        turnTorchOff();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                releaseCamera();
                Result result = new Result();
                result.setTestId(testId);
                result.setTestResult(20001);
                reportResult(result);
            } else
                KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "isTestStarted " + testState);
        }
    }

    private void startCamera() throws CameraAccessException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The first listed id, index 0, is used as the rear camera.
            this.cameraId = this.cameraManager.getCameraIdList()[0];
        } else {
            this.camera = Camera.open();
        }
        // State must be 1 before the post, because RearFlashRunnable toggles only while it is 1.
        testState = 1;
        handler.post(toggleRunnable);
    }

    void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, logTag, "setTestError ", "Error " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            cancelToggle();
            if (torchOn) {
                try {
                    turnTorchOff();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            releaseCamera();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestError ", "isTestStarted " + testState);
    }

    final void turnTorchOn() {
        torchOn = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.cameraManager.setTorchMode(this.cameraId, true);
            } else {
                // The legacy path prefers torch mode, falls back to flash-on mode, and applies
                // flash-on when the device lists no modes. If neither mode is listed, the mode is
                // left unchanged.
                Camera.Parameters parameters = camera.getParameters();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null) {
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
                camera.setParameters(parameters);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A switch-on failure ends the test with 20002 and reason 2102. Since torchOn is
            // already true, that finish tries to switch the torch off.
            finishWithReason(20002, 2102);
        }
    }

    /**
     * Exceptions reach the caller: the runnable ends the test through finishWithError, while the
     * finish methods only print them.
     */
    final void turnTorchOff() throws CameraAccessException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.cameraManager.setTorchMode(this.cameraId, false);
        } else {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        torchOn = false;
    }

    final void cancelToggle() {
        if (handler != null && toggleRunnable != null)
            handler.removeCallbacks(toggleRunnable);
    }

    private void releaseCamera() {
        // Only the legacy path holds a camera object, and nulling it makes a second call a no-op.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void finishWithReason(int testResult, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "testResultState " + testResult + " reason " + reasonCode);
        if (testState != 2) {
            testState = 2;
            cancelToggle();
            if (torchOn) {
                try {
                    turnTorchOff();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            releaseCamera();
            reportState(testResult, reasonCode);
        } else
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "isTestStarted " + testState);
    }

    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            repeatCount = (Integer) resultPayload.getPayload();
            // Without camera permission the test ends with 20003 and reason 1003. A non-Integer
            // payload throws before this and ends the test through finishWithError.
            if (permissionChecker.hasPermission(context, Manifest.permission.CAMERA))
                startTest();
            else
                finishWithReason(20003, 1003);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }

    }
}
