/*
 * Reads the current battery temperature from the sticky battery-changed broadcast, converts it to
 * whole degrees, sends it with the limits to the shared listener, then reports a single Result.
 * start2 is the entry point: it takes the test id and lower limit from the payload, and
 * runBatteryTest then reads, notifies and calls reportPassOrFail to pick a code. Every reporting
 * method checks and sets testState to 2 first, so only the first result or error of a run reaches
 * reportResult.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

public class BatteryTemperatureTest extends TestBaseLogic
        implements  TestStarter {
    /**
     * Upper bound sent to the listener with the reading; start2 leaves it unchanged.
     */
    private int upperLimit = 53;
    /**
     * Replaced by the payload in start2 before it is sent to the listener.
     */
    private int lowerLimit = 45;
    /**
     * Whole degrees; keeps its previous value (0 on a new instance) when no reading is available.
     */
    private int temperature;
    private Result result;
    /**
     * 0 before start, 1 while reading, 2 once a result has been reported; 2 blocks any further
     * report.
     */
    private int testState = 0;
    private Context context;
    private static final String TAG = "BatteryTempTest";
    boolean isActive = false;

    public BatteryTemperatureTest(Context context) {
        this.context = context;
    }

    private void runBatteryTest() {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "startBatteryTempTest ", "");
        testState = 1;
        // A null receiver only returns the last sticky battery intent and registers nothing, so
        // nothing needs unregistering later.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            Bundle bundle = batteryStatus.getExtras();
            if (bundle != null) {
                int temp = bundle.getInt(BatteryManager.EXTRA_TEMPERATURE);
                // getInt returns 0 when the extra is absent, so a zero leaves temperature
                // unchanged; integer division then truncates, e.g. 367 becomes 36.
                if (temp != 0) {
                    // the extra is reported in tenths of a degree
                    temperature = temp / 10;
                }
            }
        }
        // Status array: code 5071, the reading, then the lower and upper limit.
        if (listener != null) {
            listener.onStatus(new Object[]{5071, temperature, lowerLimit, upperLimit});
        }
        reportPassOrFail();
    }

    /**
     * Builds a Result with the code and the temperature as data; the else branch only logs because
     * a result was already sent.
     */
    private void reportResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setResult ", "");
        if (testState != 2) {
            testState = 2;
            result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(temperature);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Like reportResult(int), but also records the given reason code on the Result.
     */
    private void reportResultWithReason(int testResultState, int testManagerCode) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "testResultState " + testResultState + " reason " + testManagerCode);
        if (testState != 2) {
            testState = 2;
            result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(testManagerCode);
            result.setData(temperature);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "isTestStarted " + testState);
        }
    }

    /**
     * The choice rests only on the temperature being positive, not on the limits: 31 gives 20001,
     * while 0 or below gives 20002.
     */
    private void reportPassOrFail() {
        if (temperature > 0) {
            reportResult(20001);
        } else {
            reportResult(20002);
        }
    }

    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            // The payload must be an Integer; another type throws ClassCastException and null
            // throws NullPointerException on unboxing, and the catch turns either into an error
            // result.
            lowerLimit = (Integer) resultPayload.getPayload();
            runBatteryTest();

        } catch (Exception e) {
            e.printStackTrace();
            this.reportError(e);
        }
    }

    /**
     * Error path: a Result with the exception, code 20004 and reason 4, unless testState is
     * already 2.
     */
    public void reportError(Exception e) {
        KinesisLogger.getInstance().logRecord(context,  Log.ERROR, TAG, "setTestError ", "Error " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestError ", "isTestStarted " + testState);
        }
    }

}
