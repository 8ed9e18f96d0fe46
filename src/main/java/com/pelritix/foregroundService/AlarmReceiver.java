/*
 * Handles an alarm broadcast by taking the shared wake lock, adding a line to the text log when
 * that log file already exists, and asking DeviceUtils to restart the foreground service.
 */
package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelritix.util.DeviceUtils;
import garteto.batterywear.BatteryWearLogger;

public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("BATTERY_FG_RUN", "AlarmReceiver on Receive");
        try {

            {
                // The wake lock is taken before any other step so the device stays awake while the
                // restart runs; an exception from any later step in this block reaches the catch
                // below.
                WakeLockHolder.acquireWakeLock(context);
                BatteryWearLogger logger = new BatteryWearLogger(context);
                if (logger.hasLogFile())
                    logger.appendLog("Alarm receiver on receive ");
                DeviceUtils deviceUtils = new DeviceUtils(context);
                deviceUtils.restartForegroundService(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The service did not start, so nothing else would let the device sleep again.
            WakeLockHolder.releaseWakeLock();
        }
    }

}
