package com.lanravio.historicalTrends;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.foregroundService.WakeLockHolder;

/**
 * The data-collection alarm (request code 0): starts DataService for one data point and sets the
 * next alarm "dataCollectionFreq" minutes ahead, until "totaldatapoints" reaches
 * "dataCollectionDuration".
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int points = PreferenceHelper.getInt(context, DiagnosticConstants.totalDataPointsKey, DiagnosticConstants.totalDataPointsDefault);
		if (points >= PreferenceHelper.getInt(context, "dataCollectionDuration", 360)) {
			return;
		}
		WakeLockHolder.acquireWakeLock(context);
		context.startService(new Intent(context, DataService.class));
		PendingIntent next = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		long when = System.currentTimeMillis() + PreferenceHelper.getInt(context, "dataCollectionFreq", 1) * 60 * 1000L;
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, when, next);
	}
}
