package com.pelritix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fallback of the fuel-gauge probe on devices whose BatteryManager gives no current: takes the
 * battery current that the battery broadcast carries ("current_now", else "current_avg") as the
 * manager's last reading.
 */
class BatteryCurrentReceiver extends BroadcastReceiver {
    final BatteryWearManager manager;

    BatteryCurrentReceiver(BatteryWearManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        if (intent.hasExtra("current_now")) {
            manager.lastReading = intent.getIntExtra("current_now", manager.lastReading);
        } else if (intent.hasExtra("current_avg")) {
            manager.lastReading = intent.getIntExtra("current_avg", manager.lastReading);
        }
    }
}
