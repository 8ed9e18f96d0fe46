/*
 * Battery broadcast receiver for the stress test. It records the first nonzero level as
 * startBatteryLevel, keeps batteryLevel current, and stores the temperature in whole degrees in
 * currentLoad. Exceptions are logged through KinesisLogger instead of thrown.
 */
package com.pelritix.testlogic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import garteto.diagnostics.KinesisLogger;

/** Battery receiver that tracks the battery level and temperature. */
class StressTestBatteryReceiver extends BroadcastReceiver {
  final StressTestActivity activity;

  StressTestBatteryReceiver(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      int level = intent.getIntExtra("level", 0);
      StressTestActivity activity = this.activity;
      // Zero stands for "not yet set", so a first reading of 0 leaves startBatteryLevel to be
      // taken from a later broadcast.
      if (activity.startBatteryLevel == 0) {
        activity.startBatteryLevel = level;
      }
      this.activity.batteryLevel = level;
      boolean isPresent = intent.getBooleanExtra("present", false);
      Bundle extras = intent.getExtras();
      // With no battery present or no extras, it logs and returns before reading the temperature.
      if (!isPresent || extras == null) {
        KinesisLogger.getInstance().logRecord(this.activity, 4, "StressTestActivity", "Battery receiver ", "isPresent " + isPresent);
        return;
      }
      int temperature = extras.getInt("temperature");
      // The extra is in tenths of a degree, so 352 becomes 35 by integer division. A zero reading
      // leaves currentLoad unchanged.
      if (temperature != 0) {
        this.activity.currentLoad = temperature / 10;
      }
    } catch (Exception e) {
      e.printStackTrace();
      KinesisLogger.getInstance().logRecord(this.activity, 6, "StressTestActivity", "BatteryInfoReceiver ", "error " + e.getMessage());
    }
  }
}
