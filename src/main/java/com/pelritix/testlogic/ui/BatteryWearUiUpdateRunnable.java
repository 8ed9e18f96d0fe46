/*
 * Shows the formatted elapsed time for the second it was built with. It advances the progress bar
 * one step on every fifth second by counting in dischargeCount.
 */
package com.pelritix.testlogic.ui;

import android.util.Log;

import com.pelritix.res.StringRes;

class BatteryWearUiUpdateRunnable implements Runnable {
    final BatteryWearActivity activity;
    final int second;

    BatteryWearUiUpdateRunnable(BatteryWearActivity activity, int second) {
        this.activity = activity;
        this.second = second;
    }

    @Override
    public void run() {
        Log.d("BATTERY_WEAR_UI", "updateUIFromTimerTask second " + second);
        Log.d("BATTERY_WEAR_UI", "updateUIFromTimerTask second % 60 " + second % 60);

        activity.totalTimeView.setText(activity.formatTime(second) + " " + activity.getString(StringRes.timeUnitLabel) + " " + activity.getString(StringRes.elapsedLabel));

        // Second 0 also passes this check. Seconds 0, 5 and 10 each add one step, so
        // dischargeCount rises by three by second 10.
        if (second % 5 == 0) {
            Log.d("BATTERY_WEAR_UI", "updateUIFromTimerTask min reached");
            activity.dischargeCount++;

            activity.progressBar.setProgress(activity.dischargeCount);
        }
    }
}
