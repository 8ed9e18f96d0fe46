/*
 * On each broadcast, logs the time, calls WakeLockHolder.acquireWakeLock and starts
 * DataUploadService unless a service of that class is already running; any exception is printed so
 * the receiver never throws.
 */
package com.lanravio.historicalTrends;

import com.pelritix.foregroundService.WakeLockHolder;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;

public class UploadAlarmReceiver extends BroadcastReceiver {

    private boolean serviceFlag = false;

    @Override
    public void onReceive(Context context, Intent arg1) {
        try {

            Log.e("TAG", "UploadAlarmReceiver I am running "
                    + DateFormat.getDateTimeInstance().format(
                    Calendar.getInstance().getTime()));

            WakeLockHolder.acquireWakeLock(context);
            if (!isServiceRunning(DataUploadService.class, context)) {
                Intent i = new Intent(context, DataUploadService.class);

                if (Build.VERSION.SDK_INT < 26) {
                    context.startService(i);
                } else {
                    context.startForegroundService(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares fully qualified class names with each entry of getRunningServices, where
     * Integer.MAX_VALUE asks for every entry; from API 26 that list covers only the caller's own
     * services, which is enough because DataUploadService is in this app's package.
     */
    private boolean isServiceRunning(Class<?> serviceClass, Context context1) {
        ActivityManager manager = (ActivityManager) context1
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
