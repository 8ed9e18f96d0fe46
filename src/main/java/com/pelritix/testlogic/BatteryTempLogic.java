/*
 * Decides whether the battery overheated during a stress run by watching a sliding window of
 * temperature readings for the "Stress Battery Heating" test. addTemperature appends positive
 * readings, and once the window holds consecutiveLimit of them, checkThreshold either marks the
 * run overheated or drops the oldest reading so the window slides by one. After overheating,
 * further readings are ignored, which leaves the window holding the readings that tripped it.
 * getResult turns the final state into a Result that describes the threshold and limit and, on
 * overheating, includes those readings.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.res.StringRes;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class BatteryTempLogic {
    private final String TAG = "StressTestBatteryTempLogic";
    Context context;
    /**
     * Window of at most consecutiveLimit readings, oldest first.
     */
    private LinkedList<Integer> temperatures = new LinkedList<>();
    /**
     * Defaults of 3 readings and 45 degrees apply unless the constructor receives Integer values.
     */
    private int consecutiveLimit = 3;
    private boolean overheated = false;
    private int tempThreshold = 45;

    public BatteryTempLogic() {

    }

    /**
     * Any setting that is null or not an Integer keeps its default, so callers may pass raw config
     * values.
     */
    public BatteryTempLogic(Context context, Object temp, Object consecutive) {
        this.context = context;

        if (temp != null && temp instanceof Integer)
            tempThreshold = (Integer) temp;
        if (consecutive != null && consecutive instanceof Integer)
            consecutiveLimit = (Integer) consecutive;
    }

    public Result resultForState(int testState, int errorCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getBatteryTempResult: ", "state:" + testState + " reasonCode:" + errorCode);
        Result result = new Result();
        result.setTestId("Stress Battery Heating");
        result.setTestResult(testState);
        result.setReasonCode(errorCode);
        result.setDataDescription(null);
        result.setData(null);
        return result;
    }

    /**
     * Runs only when the window is full, so a count equal to consecutiveLimit means every reading
     * in it is at or above the threshold. Example with 45 and 3: 44, 46, 47 counts 2, so 44 is
     * dropped; a following 48 gives 46, 47, 48, which counts 3 and sets overheated.
     */
    private void checkThreshold() {
        int limitCount = 0;
        for (int i = 0; i < temperatures.size(); i++) {
            int temp = temperatures.get(i);
            if (temp >= tempThreshold)
                limitCount++;
        }
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "batteryTemp tempThresholdCheck : ", "" + limitCount);
        if (limitCount == consecutiveLimit)
            overheated = true;
        else temperatures.removeFirst();
    }

    private Result buildHeatingResult(File fileReference) {
        Result result = new Result();
        result.setTestId("Stress Battery Heating");
        if (overheated) {
            result.setTestResult(0);
            result.setReasonCode(4501);

            result.setDataDescription(context.getString(StringRes.batteryTempExceeded) + " " + tempThreshold + " " + context.getString(StringRes.batteryTempThresholdUnit) + " " + context.getString(StringRes.consecutiveReadingsPrefix) +
                    " " + consecutiveLimit + " " + context.getString(StringRes.consecutiveReadingsSuffix));

            // Copies up to consecutiveLimit readings. The window stops changing once overheated,
            // so these are the readings that crossed the threshold.
            Object[] temps = new Object[consecutiveLimit];
            for (int i = 0; i < temperatures.size(); i++) {
                if (i < consecutiveLimit)
                    temps[i] = temperatures.get(i);
            }

            HashMap values = new HashMap<>();
            values.put("Battery Temperature data set", temps);
            values.put("File", fileReference);
            result.setData(values);
        } else {
            // Not overheated but with readings gives result 1 and reason 4552; no readings at all
            // gives result 0 and reason 4504.
            if (temperatures.size() > 0) {
                result.setTestResult(1);

                result.setDataDescription(context.getString(StringRes.batteryTempNormal) + " " + tempThreshold + " " + context.getString(StringRes.batteryTempThresholdUnit) + " " + context.getString(StringRes.consecutiveReadingsPrefix) +
                        " " + consecutiveLimit + " " + context.getString(StringRes.consecutiveReadingsSuffix));
                HashMap values = new HashMap<>();
                values.put("File", fileReference);
                result.setData(values);
                result.setReasonCode(4552);

            } else {
                result.setTestResult(0);

                result.setDataDescription(context.getString(StringRes.noDataAvailable));
                result.setReasonCode(4504);
                HashMap values = new HashMap<>();
                values.put("File", fileReference);
                result.setData(values);
            }
        }
        return result;
    }

    public Result getResult(File fileRef) {
        return buildHeatingResult(fileRef);
    }

    public Result resultForException(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getBatteryTempResult: ", "Exception:" + e.getMessage());
        Result result = new Result();
        result.setTestId("Stress Battery Heating");
        result.setTestResult(4);
        result.setReasonCode(4);
        result.setException(e);
        result.setDataDescription(null);
        result.setData(null);
        return result;
    }

    /**
     * Non-positive readings are skipped, and nothing is added after overheating, which freezes the
     * window for the result.
     */
    public void addTemperature(int temp) {
        if (temp > 0) {
            if (!overheated) {
                temperatures.add(temp);
                if (temperatures.size() == consecutiveLimit)
                    checkThreshold();
            }
        }
    }
}
