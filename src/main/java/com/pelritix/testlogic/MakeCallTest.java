package com.pelritix.testlogic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.util.Map;

/**
 * Places a call to the suite's phone number and follows the call state. The test passes (20001)
 * when the call went off hook, either when it ends or at the timeout; the confirm stage then asks
 * the user whether the call worked. A call that never goes off hook fails at the timeout with
 * 20002 and reason 4915. Progress: 5291 dialling, 5292 call connected, 5293 call done, 5294
 * failed, 10001 seconds left. testState is 0 before start, 1 while running and 2 once a result
 * has been sent.
 */
public class MakeCallTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "MakeCallTest";
    protected static final int POLL_INTERVAL_MS = 1000;
    private Context context;
    private PermissionHelper permissionChecker = new PermissionHelper();
    private TelephonyManager telephonyManager;
    private PhoneStateListener callStateListener;
    String phoneNumber = "NA";
    int testState = 0;
    int elapsedSeconds = 0;
    /**
     * The payload timeout, replaced by the suite value "MakeCall.run.timeout" when there is one.
     */
    int timeoutSeconds = 30;
    boolean paused = false;
    boolean offHookSeen = false;
    boolean callEnded = false;
    Handler handler = new Handler();
    private Runnable pollTask = new CallPoll();

    public MakeCallTest(Context context) {
        this.context = context;
    }

    private class CallPoll implements Runnable {
        @Override
        public void run() {
            try {
                if (callEnded || (elapsedSeconds >= timeoutSeconds && offHookSeen)) {
                    if (testState != 2) {
                        if (listener != null)
                            listener.onStatus(new Object[]{5293});
                        finishWithResult(20001, 0);
                    }
                } else if (elapsedSeconds >= timeoutSeconds) {
                    if (testState != 2) {
                        if (listener != null)
                            listener.onUpdate(new Object[]{5294});
                        finishWithResult(20002, 4915);
                    }
                } else {
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                    if (listener != null)
                        listener.onStatus(new Object[]{10001, timeoutSeconds - elapsedSeconds});
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishWithError(e);
            }
            elapsedSeconds++;
        }
    }

    /**
     * Off hook marks the call as placed; idle after that marks it ended.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (testState != 1)
                return;
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onCallStateChanged ", " state " + state);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (!offHookSeen && listener != null)
                    listener.onStatus(new Object[]{5292});
                offHookSeen = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && offHookSeen) {
                callEnded = true;
            }
        }
    }

    private void placeCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }

    private void cancelPoll() {
        if (handler != null && pollTask != null)
            handler.removeCallbacks(pollTask);
    }

    /**
     * The checks run in order; the first that fails ends the test with 20003 and its reason.
     */
    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        testState = 1;
        if (phoneNumber == null || phoneNumber.trim().isEmpty() || phoneNumber.equalsIgnoreCase("NA")) {
            finishWithResult(20003, 4901);
            return;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            finishWithResult(20003, 1012);
            return;
        }
        if (!permissionChecker.hasAllPermissions(context, new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"})) {
            finishWithResult(20003, 1003);
            return;
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            finishWithResult(20003, 4916);
            return;
        }
        if (new DeviceUtils(context).isAirplaneModeOn(context)) {
            finishWithResult(20003, 4902);
            return;
        }
        int simState = telephonyManager.getSimState();
        if (simState != TelephonyManager.SIM_STATE_READY) {
            finishWithResult(20003, SimSignalTest.simStateReason(simState));
            return;
        }
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        EventBus.getInstance().register(this, "onresume", "onpause");
        try {
            placeCall();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onUpdate(new Object[]{5294});
            finishWithResult(20002, 4915);
            return;
        }
        if (listener != null)
            listener.onStatus(new Object[]{5291});
        handler.post(pollTask);
    }

    /**
     * The call screen covers the app while the call runs, so pausing does not stop the test.
     */
    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        paused = true;
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        paused = false;
    }

    private void stopTest() {
        cancelPoll();
        if (telephonyManager != null && callStateListener != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        EventBus.getInstance().unregister(this, "onresume", "onpause");
    }

    /**
     * A reason of 0 is not set on the result.
     */
    void finishWithResult(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            if (reason != 0)
                result.setReasonCode(reason);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * The payload is a Map with "phoneNumber" ("NA" when the suite gave none) and, when positive,
     * "timeout" in seconds.
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            if (resultPayload.getPayload() instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) resultPayload.getPayload();
                if (map.get("phoneNumber") instanceof String)
                    phoneNumber = (String) map.get("phoneNumber");
                if (map.get("timeout") instanceof Integer && (Integer) map.get("timeout") > 0)
                    timeoutSeconds = (Integer) map.get("timeout");
            }
            timeoutSeconds = loadSuiteValue(new DeviceUtils(context), context, timeoutSeconds, "MakeCall.run.timeout");
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }
}
