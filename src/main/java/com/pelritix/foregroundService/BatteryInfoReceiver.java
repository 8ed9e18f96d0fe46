/*
 * Handles ACTION_BATTERY_CHANGED broadcasts for BatteryWearForegroundService by writing the level,
 * temperature, average current and plug state straight into the service's package-private fields.
 * A change in plug state closes the current session through calculateDataOnStatusChange and starts
 * a new one. A change in level triggers an extra sample in addition to the timer's samples.
 */
package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

class BatteryInfoReceiver extends BroadcastReceiver {


    final BatteryWearForegroundService service;

    BatteryInfoReceiver(BatteryWearForegroundService inService) {
        service = inService;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // An initialLevel of 0 marks the first broadcast, which seeds the last level and the
            // session's start level. A real level of 0 would seed these values again on every
            // broadcast.
            if (service.initialLevel == 0) {
                service.initialLevel = level;
                service.lastLevel = level;
                service.levelAtSessionStart = level;
            }
            service.batteryLevel = level;
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            Bundle bundle = intent.getExtras();
            if (present && bundle != null) {
                int rawTemperature = bundle.getInt("temperature");
                if (rawTemperature != 0) {
                    // The extra is read as tenths of a degree, and integer division drops the
                    // fraction, so 357 becomes 35. A reading of 0 keeps the previous temperature.
                    service.temperature = rawTemperature / 10;
                }
                service.currentAvg = bundle.getInt("current_avg");
            }
            service.journeyState = service.parsePlugState(intent);
            // previousJourney starts at -1, so the first broadcast always counts as a change.
            // calculateDataOnStatusChange reads the old previousJourney and sessionStartTime,
            // which is why both are updated only after that call.
            if (service.previousJourney != service.journeyState) {
                KinesisLogger.getInstance().logRecord(service.appContext, Log.INFO, "JOURNEY_EPOCH", "onReceive", "  Jorney changed ");
                service.calculateDataOnStatusChange();
                service.previousJourney = service.journeyState;
                service.sessionStartTime = System.currentTimeMillis() / 1000;
            }

            // Comparing against lastLevel means each level step produces one forced sample and
            // sets a timestamp in seconds.
            if (service.batteryLevel != service.lastLevel) {
                KinesisLogger.getInstance().logRecord(service.appContext, Log.INFO, "BatteryInfoReceiver", "onReceive : discharging: ", "currentLevel " + service.lastLevel + " updated batteryLevel " + service.batteryLevel);

                service.lastUpdateTime = System.currentTimeMillis() / 1000;
                service.lastLevel = service.batteryLevel;
                service.sampleBattery(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(service.getApplicationContext(), Log.ERROR, BatteryWearForegroundService.TAG, "BatteryInfoReceiver ", "error " + e.getMessage());
        }
    }
}
