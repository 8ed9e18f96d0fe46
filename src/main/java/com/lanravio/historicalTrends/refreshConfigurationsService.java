package com.lanravio.historicalTrends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanravio.mobilediagnostic.app.network.ConfigurationBackground;
import com.lanravio.mobilediagnostic.common.PermissionNotifier;
import com.pelritix.foregroundService.WakeLockHolder;

/**
 * Started by RefreshConfigReceiver: fetches the configuration again with ConfigurationBackground,
 * which restarts or stops data collection when the settings changed. The receiver's wake lock and
 * the service are kept until the fetch has ended.
 */
public class refreshConfigurationsService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		startForeground(1, PermissionNotifier.buildRunningNotification(this));
		new ConfigurationBackground(getApplicationContext()) {
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				WakeLockHolder.releaseWakeLock();
				stopForeground(true);
				stopSelf(startId);
			}
		}.execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
