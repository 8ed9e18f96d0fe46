package com.pelritix.common;

import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

/**
 * Counts down 10 seconds in 1 second ticks when started by BatteryWearManager. It reads and fills
 * the manager's fields directly, and onFinish hands the collected readings to cancelTimer.
 */
public class FuelGaugeTimer extends CountDownTimer {

    final BatteryWearManager batteryInfo;

    public FuelGaugeTimer(BatteryWearManager batteryInfo, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.batteryInfo = batteryInfo;
    }

    @Override
    public void onFinish() {
        Log.d("BATTERY_GUAGE"," onFinish   ");
        batteryInfo.cancelTimer();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("BATTERY_GUAGE","OnTick  ");
        if(batteryInfo.batteryManager != null){
            Log.d("BATTERY_GUAGE","OnTick battery manager not null ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Stored back on the manager, so the last polled value is shared with it.
                batteryInfo.currentNow = batteryInfo.batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

                Log.d("BATTERY_GUAGE"," OnTick  currentNow  "+batteryInfo.currentNow);
                if(batteryInfo.currentNow != 0 && batteryInfo.currentNow != Long.MAX_VALUE && batteryInfo.currentNow != Integer.MAX_VALUE
                        && batteryInfo.currentNow != Long.MIN_VALUE && batteryInfo.currentNow != Integer.MIN_VALUE) {
                    Log.d("BATTERY_GUAGE"," OnTick  currentNow  in loop");
                    if (batteryInfo.listener != null) {
                        batteryInfo.listener.onStatus((int) batteryInfo.currentNow);
                    }
                    // Readings are added while the size is at most 10, so a run keeps at most 11
                    // of them. The long is truncated to int.
                    if (batteryInfo.currentReadings.size() <= 10) {
                        batteryInfo.currentReadings.add((int)batteryInfo.currentNow);
                    }
                }
            } else {
                if (batteryInfo.listener != null) {
                    batteryInfo.listener.onStatus(batteryInfo.lastReading);
                }
                if(batteryInfo.fallbackReadings.size() <= 10)
                    batteryInfo.fallbackReadings.add(batteryInfo.lastReading);

            }
        }
        Log.d("BATTERY_GUAGE","OnTick  "+batteryInfo.currentNow);
    }
}
