/*
 * Runs the activity's runInBackground off the main thread, using a tone frequency that the
 * constructor stores on the activity.
 */
package com.pelritix.testlogic.ui;

import android.os.AsyncTask;

public class BatteryUpdateTask extends AsyncTask<Void, Void, Boolean> {
    final BatteryWearActivity activity;

    BatteryUpdateTask(BatteryWearActivity batteryActivity, double freq) {
        this.activity = batteryActivity;
        // The frequency is written to the shared activity field at construction, so a later task's
        // constructor overwrites an earlier one's value.
        this.activity.toneFrequency = freq;
    }

    protected Boolean updateBattery(Void... voids) {
        try {
            this.activity.runInBackground(this.activity.toneFrequency);
            // The result is null on success and on failure alike; failures are only printed.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return updateBattery(voids);
    }
}
