/*
 * Periodic timer tick for the battery wear test, reading and writing fields of the shared
 * activity. Each tick checks in order: charging has reached 100 percent, discharging has run its
 * allotted ticks, the preferences ask to stop, or the level has dropped into 1–16 percent.
 * Otherwise it refreshes battery info, shows progress and vibrates. epochCounter increments after
 * every tick, even one whose branch threw.
 */
package com.pelritix.testlogic.ui;

import java.util.TimerTask;

class BatteryMonitorTask extends TimerTask {
    final BatteryWearActivity activity;

    BatteryMonitorTask(BatteryWearActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            if (this.activity.state.equals("charging") && this.activity.currentBatteryLevel == 100) {
                this.activity.updateProgress(0);
                // A resultState of 2 skips finishTest and the UI post. The progress reset above
                // still runs.
                boolean shouldFinalize = this.activity.resultState != 2;
                if (shouldFinalize) {
                    this.activity.finishTest();
                    this.activity.runOnUiThread(new ResultPostRunnable(this));
                }
            } else if (this.activity.state.equals("disCharging") && this.activity.epochCounter >= this.activity.timeoutMillis) {
                // Discharge run reached its time limit: record the final level and finish
                this.activity.uploadLogs();
                this.activity.endBatteryLevel = this.activity.currentBatteryLevel;
                this.activity.updateProgress(0);
                boolean shouldFinalize = this.activity.resultState != 2;
                if (shouldFinalize) {
                    this.activity.finishTest();
                    this.activity.runOnUiThread(new CameraPreviewRestartRunnable(this));
                }
            } else if (this.activity.prefs.shouldStopTest(this.activity) && this.activity.state.equals("disCharging")) {
                this.activity.stopTimer();
                if (!this.activity.dialogShown) {
                    this.activity.showFinishedUi();
                }
            } else if (this.activity.currentBatteryLevel > 0 && this.activity.currentBatteryLevel <= 16 && this.activity.state.equals("disCharging")) {
                this.activity.stopTimer();
                if (!this.activity.dialogShown) {
                    this.activity.resetUi();
                }
            } else {
                this.activity.fetchBatteryInfo();
                // Charging progress counts up with the tick number. Tick 0 shows no progress in
                // either mode.
                if (this.activity.state.equals("charging") && this.activity.epochCounter != 0) {
                    this.activity.updateProgress(this.activity.epochCounter);
                } else if (this.activity.epochCounter != 0) {
                    // Discharge progress counts down. With timeoutMillis 3600 and epochCounter
                    // 600, progress shows 3000, and zero or negative values are not shown.
                    int elapsedMillis = (int) this.activity.timeoutMillis - this.activity.epochCounter;
                    if (elapsedMillis > 0) {
                        this.activity.updateProgress(elapsedMillis);
                    }
                }
                this.activity.vibrate();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The increment sits outside the try, so a tick that throws still advances the count.
        this.activity.epochCounter++;
    }
}
