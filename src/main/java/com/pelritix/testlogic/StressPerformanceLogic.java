/*
 * Collects paired CPU and RAM readings in a sliding window and decides whether either metric
 * stayed at or above its threshold for a whole window, then packages the outcome as a Result.
 * Callers feed readings through addSample. Once the window holds requiredSampleCount pairs,
 * evaluateSamples either latches thresholdReached or drops the oldest pair so the window slides.
 * getResult later turns the latched flag and the remaining samples into a fail, pass or no-sample
 * result. createStateResult and createExceptionResult build results directly, without looking at
 * the samples.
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

public class StressPerformanceLogic {

    private final String stressLogTag = "StressTestPerformanceLogic";

    Context context;

    /**
     * Parallel windows: entry n of each list comes from the same addSample call, so both lists
     * always have the same length.
     */
    private LinkedList<Float> cpuSamples = new LinkedList<>();
    private LinkedList<Float> ramSamples = new LinkedList<>();

    /**
     * These defaults apply whenever the matching constructor argument is absent or is not an
     * Integer.
     */
    private int requiredSampleCount = 5;
    private int cpuThreshold = 80;
    private int ramThreshold = 80;
    /**
     * Once true, addSample ignores all further readings, so the window buildResult reports is the
     * one that triggered the latch.
     */
    private boolean thresholdReached = false;

    public StressPerformanceLogic() {
    }

    /**
     * Each Object argument overrides its default only when it is an Integer; a Long, a String or
     * null leaves the default in place.
     */
    public StressPerformanceLogic(Context context, Object cpuThres, Object ramThres, Object count) {
        this.context = context;
        if (cpuThres != null && cpuThres instanceof Integer) {
            cpuThreshold = (int) cpuThres;
        }
        if (ramThres != null && ramThres instanceof Integer) {
            ramThreshold = (int) ramThres;
        }
        if (count != null && count instanceof Integer) {
            requiredSampleCount = (int) count;
        }
    }

    /**
     * Builds a result with the given state and reason, and with no data; the values are logged
     * first.
     */
    public Result createStateResult(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, stressLogTag, "getDevicePerformanceResult: ",
                "state:" + testResultState + " reasonCode:" + reasonCode);
        Result result = new Result();
        result.setTestId("Stress Performance");
        result.setTestResult(testResultState);
        result.setReasonCode(reasonCode);
        result.setDataDescription(null);
        result.setData(null);
        return result;
    }

    public Result getResult(File f) {
        return buildResult(f);
    }

    /**
     * Always uses test result 4 and reason 4, and carries the exception itself.
     */
    public Result createExceptionResult(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, stressLogTag, "getDevicePerformanceResult: ",
                "Exception:" + e.getMessage());
        Result result = new Result();
        result.setTestId("Stress Performance");
        result.setTestResult(4);
        result.setReasonCode(4);
        result.setException(e);
        result.setDataDescription(null);
        result.setData(null);
        return result;
    }

    /**
     * Example with a count of 5: the fifth call triggers evaluation; if nothing latches, the
     * oldest pair is removed, leaving 4, and the next call brings the window back to 5, so every
     * later call evaluates the latest five pairs.
     */
    public void addSample(float cpuData, float ramData) {
        if (thresholdReached) return;
        cpuSamples.add(cpuData);
        ramSamples.add(ramData);
        if (cpuSamples.size() == requiredSampleCount &&
                ramSamples.size() == requiredSampleCount) {
            evaluateSamples();
        }
    }

    /**
     * Counts CPU and RAM readings separately and latches when either count fills the whole window.
     * Example with threshold 80: CPU readings 85, 90, 80, 95, 81 give a count of 5, which latches
     * even if RAM is low; if one reading were 79, the count would be 4 and the window would slide.
     */
    private void evaluateSamples() {
        int cpuThresholdCheck = 0, ramThresholdCheck = 0;
        for (int i = 0; i < cpuSamples.size(); i++) {
            if (cpuSamples.get(i) >= cpuThreshold) {
                cpuThresholdCheck++;
            }
        }
        KinesisLogger.getInstance().logRecord(context, Log.INFO, stressLogTag, "cpuThresholdCheck : ", "" + cpuThresholdCheck);
        for (int i = 0; i < ramSamples.size(); i++) {
            if (ramSamples.get(i) >= ramThreshold) {
                ramThresholdCheck++;
            }
        }
        KinesisLogger.getInstance().logRecord(context, Log.INFO, stressLogTag, "ramThresholdCheck : ", "" + ramThresholdCheck);
        // Because the comparison above is >=, a reading exactly equal to the threshold counts
        // toward the latch.
        if ((cpuThresholdCheck == requiredSampleCount) || (ramThresholdCheck == requiredSampleCount)) {
            thresholdReached = true;
        } else {
            cpuSamples.removeFirst();
            ramSamples.removeFirst();
        }
    }

    private Result buildResult(File file) {
        Result result = new Result();
        result.setTestId("Stress Performance");
        // Latched case: result 0 with reason 4503, a description built from string resources plus
        // the CPU threshold and sample count, and a data map with both windows as Object arrays
        // and the file.
        if (thresholdReached) {
            result.setTestResult(0);
            result.setReasonCode(4503);
            result.setDataDescription(context.getString(StringRes.failThresholdPrefix) + " " +
                    cpuThreshold + " " + context.getString(StringRes.thresholdSuffix) + " " + context.getString(StringRes.sampleCountPrefix) +
                    " " + requiredSampleCount + " " + context.getString(StringRes.sampleCountSuffix));
            Object[] ramArray = new Object[cpuSamples.size()];
            Object[] cpuArray = new Object[ramSamples.size()];
            for (int i = 0; i < ramSamples.size(); i++) {
                ramArray[i] = ramSamples.get(i);
            }
            for (int j = 0; j < cpuSamples.size(); j++) {
                cpuArray[j] = cpuSamples.get(j);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("Ram data set", ramArray);
            map.put("Cpu data set", cpuArray);
            map.put("File", file);
            result.setData(map);
        } else if (cpuSamples.size() > 0 || ramSamples.size() > 0) {
            result.setTestResult(1);
            result.setDataDescription(context.getString(StringRes.passThresholdPrefix) + " " +
                    ramThreshold + " " + context.getString(StringRes.thresholdSuffix) + " " + context.getString(StringRes.sampleCountPrefix) +
                    " " + requiredSampleCount + " " + context.getString(StringRes.sampleCountSuffix));
            HashMap<String, Object> map = new HashMap<>();
            map.put("File", file);
            result.setData(map);
            result.setReasonCode(4553);
        } else {
            result.setTestResult(0);
            result.setDataDescription(context.getString(StringRes.noSamplesMessage));
            result.setReasonCode(4504);
            HashMap<String, Object> map = new HashMap<>();
            map.put("File", file);
            result.setData(map);
        }

        return result;
    }
}
