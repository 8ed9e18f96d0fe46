/*
 * Handles the BATTERY_WEAR_CUSTOM_ACTION broadcast that BatteryWearForegroundService sends from
 * onDestroy when the user did not stop it. It keeps the device awake with the shared wake lock,
 * writes a line to the text log if that file exists, and restarts the foreground service through
 * DeviceUtils.
 */
package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.util.DeviceUtils;
import garteto.batterywear.BatteryWearLogger;

public class BatteryWearServiceRestartBroadcastReceiver extends BroadcastReceiver {
    public BatteryWearServiceRestartBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, "SERVICE_DESTROY_CHECK", "onReceive ", " ");
        try {
            {
                // The wake lock is taken before the restart so the device cannot sleep partway
                // through. On failure, the catch below releases it.
                WakeLockHolder.acquireWakeLock(context);
                BatteryWearLogger logger = new BatteryWearLogger(context);
                if (logger.hasLogFile())
                    logger.appendLog("BatteryWearServiceRestartBroadcastReceiver on receive ");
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
