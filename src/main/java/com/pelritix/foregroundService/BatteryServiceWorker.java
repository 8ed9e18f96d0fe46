/*
 * Runs as a WorkManager job that writes a line to the text log when that file exists and restarts
 * the foreground service through DeviceUtils. Unlike the broadcast receivers, it takes no wake
 * lock, and an exception is only printed.
 */
package com.pelritix.foregroundService;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelritix.util.DeviceUtils;
import garteto.batterywear.BatteryWearLogger;

public class BatteryServiceWorker extends Worker {

    Context context;


    public BatteryServiceWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("BATTERY_FG_RUN", "BatteryServiceWorker do Work");
        Data output = new Data.Builder()
                .putString("work_result", "Jobs Finished")
                .build();
        try {
            {
                BatteryWearLogger logger = new BatteryWearLogger(context);
                if (logger.hasLogFile())
                    logger.appendLog("BatteryServiceWorker doWork ");
                DeviceUtils deviceUtils = new DeviceUtils(context);
                deviceUtils.restartForegroundService(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success is returned even when the restart threw, so WorkManager does not retry this run;
        // the output carries only the fixed work_result string.
        return ListenableWorker.Result.success(output);
    }
}
