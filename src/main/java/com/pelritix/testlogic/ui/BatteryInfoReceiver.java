/*
 * Receives battery broadcasts and copies the level, temperature, a current_avg extra and the plug
 * state into fields of the battery wear activity. The first non-zero reading seeds the start and
 * last levels. After that, lastEpoch records in whole seconds when the level last changed.
 * Exceptions are printed and logged instead of leaving onReceive.
 */
package com.pelritix.testlogic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

class BatteryInfoReceiver extends BroadcastReceiver {
    final BatteryWearActivity activity;

    BatteryInfoReceiver(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int batteryLevel = intent.getIntExtra("level", 0);
            // A start level of 0 means not yet seeded. A broadcast without a level extra also
            // yields 0, so seeding waits for a non-zero level.
            if (this.activity.startBatteryLevel == 0) {
                this.activity.startBatteryLevel = batteryLevel;
                this.activity.lastBatteryLevel = batteryLevel;
            }

            this.activity.currentBatteryLevel = batteryLevel;
            boolean present = intent.getBooleanExtra("present", false);
            int temperature = 0;
            Bundle extras = intent.getExtras();
            if (present && extras != null) {
                temperature = extras.getInt("temperature");
                // The temperature extra is in tenths of a degree Celsius, and integer division
                // truncates, so 315 becomes 31. A reading of 0 keeps the previous value.
                if (temperature != 0) {
                    this.activity.currentLevel = temperature / 10;
                }

                this.activity.chargeCounterFallback = extras.getInt("current_avg");
            }
            this.activity.recordIndex = this.activity.getPlugState(intent);

            Log.e("BATTERY_RECEIVER", "battery level " + this.activity.currentBatteryLevel);
            Log.e("BATTERY_RECEIVER", "current battery level " + this.activity.lastBatteryLevel);

            // For levels 80, 80, 79, lastEpoch updates only on the third broadcast.
            if (this.activity.currentBatteryLevel != this.activity.lastBatteryLevel) {
                this.activity.lastBatteryLevel = this.activity.currentBatteryLevel;
                this.activity.lastEpoch = System.currentTimeMillis() / 1000;
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this.activity, 6, "BatteryWearActivity", "BatteryInfoReceiver ", "Exception " + e.getMessage());
        }
    }
}
