/*
 * Runs one stress test tick on a java.util.Timer thread, with sampleCounter as the tick count.
 * Each run checks three conditions in order: timeout passed, device ready, battery level from 1 to
 * 16. The first match stops or ends the test. Otherwise the tick shows the time left and runs the
 * periodic sampling, data fetch, web call, camera and vibration steps. sampleCounter rises after
 * every run, even when an exception was caught and logged.
 */
package com.pelritix.testlogic.ui;

import garteto.diagnostics.KinesisLogger;

import java.util.TimerTask;

class StressTestTimerTask extends TimerTask {
    final StressTestActivity activity;

    StressTestTimerTask(StressTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The check uses greater-than, so the test ends one tick past the limit. With
            // timeoutSeconds 60, counter 61 ends it.
            if (activity.sampleCounter > activity.timeoutSeconds) {
                activity.showToast("00:00");

                if (activity.testState != 2) {
                    activity.finishTest();
                    activity.finishWithState(20001);
                }
            } else if (activity.deviceUtils.isReady(activity)) {
                activity.stopTimer();

                if (!activity.dialogShown) {
                    activity.showTestViews();
                }
            } else if (activity.batteryLevel > 0 && activity.batteryLevel <= 16) {
                activity.stopTimer();

                if (!activity.dialogShown) {
                    activity.hideTestViews();
                }
            } else {
                // With timeoutSeconds 60 and counter 45 this gives 15. At counter 60 the result is
                // 0 and no time is shown.
                int remaining = (int) activity.timeoutSeconds - activity.sampleCounter;

                if (remaining > 0) {
                    activity.showToast(activity.formatDuration(remaining));
                }

                // No sample is recorded on the first tick, when the counter is 0.
                if (activity.sampleCounter > 0) {
                    activity.recordSample();
                }

                // Counter 0 passes both modulo checks, so data is fetched and a web call starts
                // on the first tick.
                if (activity.sampleCounter % 20 == 0) {
                    activity.getData();
                }

                // startWebCall runs on counters 0, 5, 10 and so on; at 20 and 40 it runs together
                // with getData.
                if (activity.sampleCounter % 5 == 0) {
                    activity.startWebCall();
                }

                if (activity.maxDurationReached) {
                    activity.setUpRecordingCamera();
                }

                if (activity.vibrationEnabled) {
                    activity.startVibrate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(activity, 6, "StressTestActivity", "StressTestTask ", "error " + e.getMessage());
        }

        activity.sampleCounter++;
    }
}
