/*
 * Responds to any broadcast it receives by writing a line to the text log when that file exists
 * and restarting the foreground service through DeviceUtils. Unlike the alarm and restart
 * receivers, it takes no wake lock, and a failure is only printed.
 */
package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelritix.util.DeviceUtils;
import garteto.batterywear.BatteryWearLogger;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            {

                BatteryWearLogger logger = new BatteryWearLogger(context);
                if (logger.hasLogFile())
                    logger.appendLog("BootReceiver on receive ");
                DeviceUtils deviceUtils = new DeviceUtils(context);
                deviceUtils.restartForegroundService(context);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
