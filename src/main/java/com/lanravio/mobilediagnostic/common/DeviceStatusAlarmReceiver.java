package com.lanravio.mobilediagnostic.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanravio.mobilediagnostic.app.network.UploadDeviceStatusAsyncTask;

/**
 * Sends the device status to the server: at once (trigger), and every interval minutes once
 * scheduleAlarm has run (the interval is the profile's dev_stat_upld_thrshld).
 */
public class DeviceStatusAlarmReceiver extends BroadcastReceiver {

    static final String ACTION = "com.lanravio.mobilediagnostic.DEVICE_STATUS_UPLOAD";
    private static final int REQUEST_CODE = 4711;

    @Override
    public void onReceive(Context context, Intent intent) {
        trigger(context);
    }

    public void scheduleAlarm(Context context, int intervalMinutes) {
        Intent intent = new Intent(context, DeviceStatusAlarmReceiver.class).setAction(ACTION);
        PendingIntent pending = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = intervalMinutes * 60L * 1000L;
        alarmManager.cancel(pending);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, pending);
    }

    public void trigger(Context context) {
        new UploadDeviceStatusAsyncTask(context.getApplicationContext()).execute();
    }
}
