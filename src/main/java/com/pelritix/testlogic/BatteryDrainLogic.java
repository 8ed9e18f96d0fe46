/*
 * Turns battery-level readings from a stress run into a Result for the "Stress Battery Draining"
 * test. Readings arrive one at a time through addLevel. buildResult later compares the spread
 * between the highest and lowest kept reading against 75% of the level given at construction.
 * resultForState and resultForException build data-free results for outcomes decided elsewhere,
 * logging the state or the exception message first. The two-argument constructor supplies the
 * Context used for string lookup and logging, and the starting level that sets the threshold.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.res.StringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BatteryDrainLogic {
    private final String TAG = "StressTestBatteryDrainLogic";
    /**
     * Fraction of the starting level that the max-min spread may reach; a start of 80 allows a
     * spread of 60.0.
     */
    private static final double DRAIN_THRESHOLD = 0.75;
    Context context;
    private int initialBatteryLevel;
    /**
     * Holds only positive readings, in arrival order; only their maximum and minimum are used.
     */
    private List<Integer> levels = new ArrayList<>();

    public BatteryDrainLogic() {

    }

    public BatteryDrainLogic(Context context, int battery) {
        initialBatteryLevel = battery;
        this.context = context;
    }

    /**
     * Wraps a state and reason chosen by the caller, after logging both; description and data stay
     * empty.
     */
    public Result resultForState(int testState, int errorCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getBatteryDrainResult: ", "state:" + testState + " reasonCode:" + errorCode);
        Result result = new Result();
        result.setTestId("Stress Battery Draining");
        result.setTestResult(testState);
        result.setReasonCode(errorCode);
        result.setDataDescription(null);
        result.setData(null);
        return result;
    }



    private Result buildDrainResult(int max, int min, File fileReference) {
        Result result = new Result();
        result.setTestId("Stress Battery Draining");

        // Worked example: a start of 80 gives 60.0; readings peaking at 90 and bottoming at 25
        // give a spread of 65, which exceeds it and yields reason 4502 with both extremes, the
        // threshold and the file in the data map.
        double thresholdFinal = initialBatteryLevel * DRAIN_THRESHOLD;
        // The comparison is strictly greater, so a spread exactly equal to the threshold still
        // counts as within limits.
        if (max - min > thresholdFinal) {
            // Threshold crossed
            result.setTestResult(0);
            result.setReasonCode(4502);
            result.setDataDescription(context.getString(StringRes.batteryDrainExceeded) + " " + thresholdFinal + " " + context.getString(StringRes.batteryDrainThresholdUnit));

            HashMap values = new HashMap<>();
            values.put("Min battery level", min);
            values.put("Max battery level", max);
            values.put("Battery drain threshold", thresholdFinal);
            values.put("File", fileReference);
            result.setData(values);

        } else {
            // Within Limits
            if (levels.size() > 0) {
                // Within limits with readings present: result 1, reason 4551, and only the file in
                // the data map.
                result.setTestResult(1);
                result.setDataDescription(context.getString(StringRes.batteryDrainNormal) + " " + thresholdFinal + " " + context.getString(StringRes.batteryDrainThresholdUnit));
                result.setReasonCode(4551);
                HashMap values = new HashMap<>();
                values.put("File", fileReference);
                result.setData(values);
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

    /**
     * Only method that reads the collected levels. With none collected it reports result 0, reason
     * 4504 and the no-data text instead of computing a spread, because Collections.max and min
     * throw on an empty list.
     */
    public Result buildResult(File fileReference) {
        Result result;
        if (levels != null && levels.size() > 0) {
            int max = Collections.max(levels);
            int min = Collections.min(levels);
            result = buildDrainResult(max, min, fileReference);
        } else {
            result = new Result();
            result.setTestId("Stress Battery Draining");
            result.setTestResult(0);

            result.setDataDescription(context.getString(StringRes.noDataAvailable));
            result.setReasonCode(4504);
            HashMap values = new HashMap<>();
            values.put("File", fileReference);
            result.setData(values);
        }
        return result;
    }

    /**
     * Result and reason are both 4. The exception itself is attached for the receiver, and its
     * message goes only to the log.
     */
    public Result resultForException(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getBatteryDrainResult: ", "Exception:" + e.getMessage());
        Result result = new Result();
        result.setTestId("Stress Battery Draining");
        result.setTestResult(4);
        result.setReasonCode(4);
        result.setException(e);
        result.setDataDescription(null);
        result.setData(null);
        return result;
    }

    /**
     * Zero and negative readings are dropped, so they can neither lower the minimum nor make an
     * otherwise empty run look as if it has data.
     */
    public void addLevel(int level) {
        if (level > 0)
            levels.add(level);
    }
}
