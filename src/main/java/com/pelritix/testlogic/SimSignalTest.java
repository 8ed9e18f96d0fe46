package com.pelritix.testlogic;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelritix.common.LogLabels;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.TelephonyInfo2;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Carrier signal of one SIM slot (payload 0 or 1), from API 24: the slot's subscription gets its
 * own TelephonyManager, whose signal and service state updates are shown as 5244 {slot, carrier,
 * value, isGsm, unit}. A usable reading while in service passes with 20001; at the timeout the
 * test fails with the reason of the last state (out of service 4919, emergency only 4920, radio
 * off 4921, low signal 4923, no or invalid signal 4924). A SIM that is not ready ends it with
 * 20003 and the SIM state's reason. The result data maps the LogLabels SIM keys to the last
 * reading. testState is 0 before start, 1 while running and 2 once a result has been sent.
 */
public class SimSignalTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "SimSignalTest";
    protected static final int POLL_INTERVAL_MS = 1000;
    /**
     * dBm readings below this show no signal bar, which counts as a low signal.
     */
    static final int LOW_SIGNAL_DBM = -115;

    Context context;
    TelephonyInfo2 telephonyInfo;
    TelephonyManager telephonyManager;
    PhoneStateListener signalListener;
    int slotIndex = 0;
    int testState = 0;
    int elapsedSeconds = 0;
    int timeoutSeconds = 10;
    boolean paused = false;
    Handler handler = new Handler();
    private Runnable pollTask = new SignalPoll();
    private PermissionHelper permissionChecker = new PermissionHelper();

    String carrierName = "NA";
    boolean hasReading = false;
    int signalValue = Integer.MAX_VALUE;
    boolean isGsm = false;
    String unit = "NA";
    /**
     * -1 until the first service state arrives.
     */
    int serviceState = -1;

    public SimSignalTest(Context context) {
        this.context = context;
    }

    private class SignalPoll implements Runnable {
        @Override
        public void run() {
            try {
                if (hasUsableReading()) {
                    if (testState != 2)
                        finishWithResult(20001, 0);
                } else if (elapsedSeconds >= timeoutSeconds) {
                    if (testState != 2)
                        finishWithResult(20002, failReason());
                } else {
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishWithError(e);
            }
            elapsedSeconds++;
        }
    }

    /**
     * Receives the slot's signal and service state. Registered with
     * LISTEN_SIGNAL_STRENGTHS | LISTEN_SERVICE_STATE.
     */
    class SlotSignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (testState == 1 && signalStrength != null)
                readSignal(signalStrength);
        }

        @Override
        public void onServiceStateChanged(ServiceState state) {
            super.onServiceStateChanged(state);
            if (testState == 1 && state != null)
                serviceState = state.getState();
        }
    }

    /**
     * From API 29 the first cell's dBm is used. Before that a GSM-family reading is taken in the
     * SDK's asu scale (TelephonyInfo2.getSignalDbm, LTE as RSRP + 140) and a CDMA one in dBm.
     */
    final void readSignal(SignalStrength signalStrength) {
        boolean read = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<CellSignalStrength> cells = signalStrength.getCellSignalStrengths();
            if (cells != null && !cells.isEmpty()) {
                signalValue = cells.get(0).getDbm();
                isGsm = false;
                unit = "dBm";
                read = true;
            }
        }
        if (!read) {
            if (signalStrength.isGsm()) {
                signalValue = TelephonyInfo2.getSignalDbm(signalStrength);
                isGsm = true;
                unit = "asu";
            } else {
                signalValue = signalStrength.getCdmaDbm();
                isGsm = false;
                unit = "dBm";
            }
        }
        hasReading = true;
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "readSignal ", " slot " + slotIndex + " value " + signalValue + " " + unit);
        if (listener != null)
            listener.onStatus(new Object[]{5244, slotIndex, carrierName, signalValue, isGsm, unit});
    }

    final boolean isValidSignal() {
        if (!hasReading)
            return false;
        if (isGsm)
            return signalValue > 0 && signalValue != 99;
        return signalValue != Integer.MAX_VALUE && signalValue >= -140 && signalValue <= -44;
    }

    final boolean isLowSignal() {
        return !isGsm && signalValue < LOW_SIGNAL_DBM;
    }

    final boolean hasUsableReading() {
        boolean inService = serviceState == -1 || serviceState == ServiceState.STATE_IN_SERVICE;
        return inService && isValidSignal() && !isLowSignal();
    }

    final int failReason() {
        if (serviceState == ServiceState.STATE_OUT_OF_SERVICE)
            return 4919;
        if (serviceState == ServiceState.STATE_EMERGENCY_ONLY)
            return 4920;
        if (serviceState == ServiceState.STATE_POWER_OFF)
            return 4921;
        if (isValidSignal() && isLowSignal())
            return 4923;
        return 4924;
    }

    /**
     * Reason for a SIM that is not ready, by TelephonyManager SIM state.
     */
    static int simStateReason(int simState) {
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return 4903;
            case TelephonyManager.SIM_STATE_ABSENT:
                return 4904;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return 4905;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return 4906;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return 4907;
            case 6: // SIM_STATE_NOT_READY
                return 4908;
            case 7: // SIM_STATE_PERM_DISABLED
                return 4911;
            case 8: // SIM_STATE_CARD_IO_ERROR
                return 4912;
            case 9: // SIM_STATE_CARD_RESTRICTED
                return 4914;
            default:
                return 4910;
        }
    }

    /**
     * Whether this class can read the slot on this platform.
     */
    boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Finds the slot's subscription, takes its carrier name and registers the listener on a
     * TelephonyManager for that subscription. Returns 0, or the reason that stops the test.
     */
    int startListening() {
        TelephonyManager baseManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (baseManager == null)
            return 4916;
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (subscriptionManager == null)
            return 4918;
        SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
        if (info == null)
            return 4917;
        if (info.getCarrierName() != null && info.getCarrierName().length() > 0)
            carrierName = info.getCarrierName().toString();
        telephonyManager = baseManager.createForSubscriptionId(info.getSubscriptionId());
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
        return 0;
    }

    void stopListening() {
        if (telephonyManager != null && signalListener != null)
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    private void cancelPoll() {
        if (handler != null && pollTask != null)
            handler.removeCallbacks(pollTask);
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", " slot " + slotIndex);
        testState = 1;
        if (new DeviceUtils(context).isAirplaneModeOn(context)) {
            finishWithResult(20003, 4902);
            return;
        }
        telephonyInfo = new TelephonyInfo2(context);
        int simState = telephonyInfo.getSimState(slotIndex);
        if (!TelephonyInfo2.isSimReadyState(simState)) {
            finishWithResult(20003, simStateReason(simState));
            return;
        }
        signalListener = new SlotSignalListener();
        int reason = startListening();
        if (reason != 0) {
            finishWithResult(20003, reason);
            return;
        }
        if (listener != null) {
            listener.onStatus(new Object[]{5242, 1, slotIndex});
            listener.onStatus(new Object[]{5243, slotIndex, carrierName});
        }
        EventBus.getInstance().register(this, "onresume", "onpause");
        handler.post(pollTask);
    }

    /**
     * Keeps elapsedSeconds and the last reading, so a resume continues the countdown.
     */
    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        paused = true;
        if (testState == 1) {
            cancelPoll();
            stopListening();
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        if (paused) {
            paused = false;
            if (testState == 1 && elapsedSeconds != 0) {
                cancelPoll();
                signalListener = new SlotSignalListener();
                if (startListening() == 0) {
                    handler.post(pollTask);
                } else {
                    finishWithResult(20002, failReason());
                }
            }
        }
    }

    private HashMap<String, Object> readingData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(LogLabels.SimSlot, slotIndex);
        data.put(LogLabels.CarrierName, carrierName);
        data.put(LogLabels.SignalStrength, signalValue);
        data.put(LogLabels.IsGsm, isGsm);
        data.put(LogLabels.SignalStrengthUnit, unit);
        return data;
    }

    private void stopTest() {
        cancelPoll();
        stopListening();
        EventBus.getInstance().unregister(this, "onresume", "onpause");
    }

    /**
     * A reason of 0 is not set on the result. A result with a reading carries the reading data.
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
            if (hasReading)
                result.setData(readingData());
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
     * The payload is the slot index, 0 for SIM 1 and 1 for SIM 2. Reading the subscription needs
     * READ_PHONE_STATE; without it the test ends with 20003 and reason 1003. Below API 24 it ends
     * with 20003 and reason 1011.
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            if (resultPayload.getPayload() instanceof Integer)
                slotIndex = (Integer) resultPayload.getPayload();
            String suiteKey = slotIndex == 0 ? "[\"Carrier Signal Sim 1\"].run.timeout" : "[\"Carrier Signal Sim 2\"].run.timeout";
            timeoutSeconds = loadSuiteValue(new DeviceUtils(context), context, timeoutSeconds, suiteKey);
            if (!isSupported()) {
                finishWithResult(20003, 1011);
            } else if (!permissionChecker.hasAllPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"})) {
                finishWithResult(20003, 1003);
            } else {
                startTest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }
}
