package com.pelritix.testlogic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelritix.common.LogLabels;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * Compares the device's OS version (Build.VERSION.RELEASE) with the latest version the suite says
 * is available. Up to date (equal or newer) gives 20001; older gives 20002 with reason 5401
 * (update available). Without an available version the test ends with 20003 and reason 1001. The
 * result data holds both versions under the LogLabels software version keys.
 */
public class SoftwareVersionCheckTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "SoftwareVersionCheck";
    private Context context;
    private int testState = 0;
    private String deviceVersion = Build.VERSION.RELEASE;
    private String availableVersion = "NA";

    public SoftwareVersionCheckTest(Context context) {
        this.context = context;
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers: "8.1.0"
     * equals "8.1", "10" is newer than "9.0", "7.1.2" is older than "8". Returns a negative
     * number, 0 or a positive number as device is older than, equal to or newer than available.
     */
    static int compareVersions(String device, String available) {
        String[] deviceParts = device.trim().split("[._\\-\\s]+");
        String[] availableParts = available.trim().split("[._\\-\\s]+");
        int length = Math.max(deviceParts.length, availableParts.length);
        for (int i = 0; i < length; i++) {
            String d = i < deviceParts.length ? deviceParts[i] : "0";
            String a = i < availableParts.length ? availableParts[i] : "0";
            int cmp;
            if (d.matches("\\d+") && a.matches("\\d+")) {
                cmp = Long.compare(Long.parseLong(d), Long.parseLong(a));
            } else {
                cmp = d.compareToIgnoreCase(a);
            }
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private void runCheck() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", " device " + deviceVersion + " available " + availableVersion);
        testState = 1;
        if (availableVersion == null || availableVersion.trim().isEmpty() || availableVersion.equalsIgnoreCase("NA")) {
            finishWithResult(20003, 1001);
        } else if (compareVersions(deviceVersion, availableVersion) >= 0) {
            finishWithResult(20001, 0);
        } else {
            finishWithResult(20002, 5401);
        }
    }

    /**
     * A reason of 0 is not set on the result.
     */
    private void finishWithResult(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            HashMap<String, Object> data = new HashMap<>();
            data.put(LogLabels.DeviceSoftwareVersionLabel, deviceVersion);
            data.put(LogLabels.ThresholdSoftwareVersionLabel, availableVersion);
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            if (reason != 0)
                result.setReasonCode(reason);
            result.setData(data);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    private void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        if (testState != 2) {
            testState = 2;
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
     * The payload is a Map whose "softwareversion" is the available version ("NA" when the suite
     * gave none).
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            if (resultPayload.getPayload() instanceof Map) {
                Object version = ((Map<?, ?>) resultPayload.getPayload()).get("softwareversion");
                if (version instanceof String) {
                    availableVersion = (String) version;
                }
            }
            runCheck();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }
}
