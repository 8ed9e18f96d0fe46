package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelritix.util.DeviceUtils;
import garteto.batterywear.BatteryWearLogger;

/**
 * Power connected and power disconnected trigger the same restart, and other actions are ignored.
 * The service also registers an instance for these two actions.
 */
public class PlugInControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        {
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                Log.d("BATTERY_FG_RUN", "PlugInControlReceiver onreceive powerconnected ");
                // ACTION_POWER_CONNECTED

                this.recordPlugEvent(context);
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // ACTION_POWER_DISCONNECTED
                Log.d("BATTERY_FG_RUN", "PlugInControlReceiver onreceive powerdisconnected ");

                this.recordPlugEvent(context);

            }
        }


    }


    /**
     * Takes the wake lock first, then writes an optional log line, then restarts. Any exception is
     * printed and releases the wake lock.
     */
    private void recordPlugEvent(Context context) {

        try {
            {
                WakeLockHolder.acquireWakeLock(context);
                BatteryWearLogger logger = new BatteryWearLogger(context);
                if (logger.hasLogFile())
                    logger.appendLog("PlugInControlReceiver on receive ");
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
