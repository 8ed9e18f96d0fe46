/*
 * Runs a front-torch blink test on the camera2 API. start2 reads the label and repeat count, then
 * checks the API level, camera permission and a flash-capable front camera. openCamera marks the
 * test running and posts FrontFlashRunnable, which toggles the torch through loadCameraIds and
 * setTorch every 500 ms. FrontTorchCallback sets torchChanged when the camera service reports a
 * torch change, and the finish methods use that flag to switch the torch off. Each finish method
 * sets testState to 2 under a guard and cancels queued ticks, so only the first finish reports.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

import java.util.Timer;

public class FrontFlashTest extends TestBaseLogic implements TestStarter {

    private static final String logTag = "FrontFlashTest";
    /**
     * Advanced by FrontFlashRunnable after each toggle and compared with (repeatCount - 1) * 2 to
     * decide when to finish.
     */
    int toggleCount = 0;
    Context context;
    private PermissionHelper permissionChecker;
    private boolean torchListening = false;
    /**
     * Replaced by the Integer payload in start2; 3 holds only until then.
     */
    int repeatCount = 3;
    boolean frontFlashFound = false;
    // 0 = not started, 1 = running, 2 = finished
    int testState = 0;
    protected String[] cameraIds;
    protected CameraManager cameraManager;
    protected CameraManager.TorchCallback torchCallback;
    private boolean callbackRegistered = false;
    /**
     * Set by FrontTorchCallback on any reported torch change; the finish methods call stopTorch
     * only when it is true.
     */
    public boolean torchChanged = false;
    /**
     * Bound to the Looper of the thread that constructs the test, so toggle ticks run on that
     * thread.
     */
    Handler handler = new Handler();
    private Timer timer;
    private Runnable toggleRunnable = new FrontFlashRunnable(this);
    private String frontCameraId;
    private Camera legacyCamera;

    public FrontFlashTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    void finishWithResult(int resultCode) {
        {
            // The testState guard lets this and the other finish methods report at most once.
            // State becomes 2 before cancelling, so a tick that still runs cancels itself instead
            // of toggling.
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "testResultState " + resultCode);
            if (testState != 2) {
                testState = 2;
                cancelToggle();
                if (torchChanged) {
                    try {
                        // Errors while switching off are only printed, so the result still goes
                        // out. A failure inside setTorch reaches finishWithError, which only logs
                        // now that state is 2.
                        stopTorch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Result result = new Result();
                result.setTestId(testId);
                result.setTestResult(resultCode);
                reportResult(result);
            } else
                KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "isTestStarted " + testState);
        }
    }

    void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, logTag, "setTestError ", "Error " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            cancelToggle();
            if (torchChanged) {
                try {
                    stopTorch();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestError ", "isTestStarted " + testState);
    }

    private boolean hasFrontFlash() {
        boolean found = false;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            for (String id : ids) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // A null FLASH_INFO_AVAILABLE value fails unboxing here, and the generic catch
                // below then leaves found false.
                boolean flashAvailabel = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Camera id "1" is taken to be the front camera
                if (id.equals(Integer.toString(Camera.CameraInfo.CAMERA_FACING_FRONT)) && flashAvailabel) {
                    found = true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any camera failure yields false, which start2 reports as reason 1012.
        return found;
    }

    private void startTest() {
        {
            try {
                openCamera();
            } catch (Exception e) {
                e.printStackTrace();
                finishWithError(e);
            }
        }
    }

    private void openCamera() {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // State must be 1 before the post, because FrontFlashRunnable toggles only while it is 1
        // and otherwise cancels itself.
        testState = 1;
        handler.post(toggleRunnable);
    }

    private void stopTorch() {
        {
            // Switching off goes through setTorch, so it uses the same camera id and only logs
            // when fewer than two ids are known.
            setTorch(false);
            // start2 never starts the test below API 23, so the callback is unregistered only
            // where it could have been registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    final void cancelToggle() {
        if (handler != null && toggleRunnable != null)
            handler.removeCallbacks(toggleRunnable);
    }

    /**
     * Called on every tick, so each tick rereads the id list; the callback object is built only
     * once. A failure here ends the test.
     */
    public void loadCameraIds() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            cameraIds = cameraManager.getCameraIdList();
            createTorchCallback();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }

    public void finishWithReason(int testResult, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "testResultState " + testResult + " reason " + reasonCode);
        if (testState != 2) {
            testState = 2;
            cancelToggle();
            if (torchChanged) {
                try {
                    stopTorch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResult);
            result.setReasonCode(reasonCode);
            reportResult(result);
        } else
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestResult ", "isTestStarted " + testState);
    }

    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            // The payload must be an Integer; anything else throws, and the catch ends the test
            // through finishWithError.
            repeatCount = (Integer) resultPayload.getPayload();
            // Checks run in the order API level, camera permission, then front flash, so the first
            // one that fails decides the reason code: 1011, 1003 or 1012.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionChecker.hasPermission(context, Manifest.permission.CAMERA)) {
                    if (hasFrontFlash())
                        startTest();
                    else
                        finishWithReason(20003, 1012);
                } else
                    finishWithReason(20003, 1003);
            } else
                finishWithReason(20003, 1011);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }

    }

    public void setTorch(boolean torchMode) {
        {
            try {
                // Index 1 is used as the front camera, so with fewer than two ids there is nothing
                // to switch and only a log line is written. A null id list throws here and ends
                // the test through finishWithError.
                if (cameraManager == null || cameraIds.length <= 1) {
                    KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "changeTorchMode ", " No front camera on device");
                } else {
                    cameraManager.setTorchMode(cameraIds[1], torchMode);
                    // The torch callback is registered once, after the first successful
                    // setTorchMode, and its events arrive on the main thread.
                    if (!torchListening) {
                        torchListening = true;
                        cameraManager.registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishWithError(e);
            }
        }
    }

    public void createTorchCallback() {
        // Built lazily so that repeated loadCameraIds calls reuse one callback, the object that
        // setTorch registers and stopTorch unregisters.
        if (torchCallback == null)
            torchCallback = new FrontTorchCallback(this);
    }
}
