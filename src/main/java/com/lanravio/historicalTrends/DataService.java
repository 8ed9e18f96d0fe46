package com.lanravio.historicalTrends;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.PermissionNotifier;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.foregroundService.WakeLockHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes one data point per start (AlarmReceiver starts it every "dataCollectionFreq" minutes):
 * appends a row to files/.DataLogs/<"File" preference>.csv and counts "Iteration" and
 * "totaldatapoints". DataServiceRunnable collects the running apps on a worker thread.
 */
public class DataService extends Service {

	static final String HEADER = "timestamp,iteration,battery_level,charging,free_memory_mb,call_state,running_apps";

	List<AppInfo> runningApps = new ArrayList<>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(1, PermissionNotifier.buildRunningNotification(this));
		}
		new Thread(new DataServiceRunnable(this)).start();
		return START_NOT_STICKY;
	}

	/**
	 * Lists the running apps that have a launcher entry, then writes the data point.
	 */
	void collectRunningApps() {
		List<AppInfo> apps = new ArrayList<>();
		PackageManager pm = getPackageManager();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
				for (String packageName : packages) {
					if (packageName.equals(getPackageName()) || pm.getLaunchIntentForPackage(packageName) == null) {
						continue;
					}
					try {
						PackageInfo info = pm.getPackageInfo(packageName, 0);
						ApplicationInfo ai = info.applicationInfo;
						AppInfo app = new AppInfo();
						app.packageName = packageName;
						app.appName = String.valueOf(pm.getApplicationLabel(ai));
						app.version = info.versionName;
						if (ai.sourceDir != null) {
							app.size = new File(ai.sourceDir).length() / (1024.0 * 1024.0);
						}
						apps.add(app);
					} catch (PackageManager.NameNotFoundException e) {
						Log.w("POC_ALARM", "not installed: " + packageName);
					}
				}
			}
		}
		runningApps = apps;
		writeDataPoint();
		WakeLockHolder.releaseWakeLock();
		stopSelf();
	}

	void writeDataPoint() {
		Context context = getApplicationContext();
		int iteration = PreferenceHelper.getInt(context, "Iteration", 0) + 1;
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		StringBuilder apps = new StringBuilder();
		for (AppInfo app : runningApps) {
			if (apps.length() > 0) {
				apps.append(';');
			}
			apps.append(app.getPackageName());
		}
		File root = new File(getFilesDir(), ".DataLogs");
		root.mkdirs();
		File csv = new File(root, PreferenceHelper.getString(context, "File", "File") + ".csv");
		try {
			FileWriter writer = new FileWriter(csv, true);
			try {
				if (csv.length() == 0) {
					writer.write(HEADER + "\n");
				}
				writer.write(System.currentTimeMillis() + "," + iteration + "," + level + "," + (plugged != 0 ? 1 : 0) + ","
						+ memory.availMem / (1024 * 1024) + "," + PreferenceHelper.getString(context, "callState", "0") + ","
						+ apps + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e("POC_ALARM", "writeDataPoint: " + e.getMessage());
			return;
		}
		PreferenceHelper.setInt(context, "Iteration", iteration);
		PreferenceHelper.setInt(context, DiagnosticConstants.totalDataPointsKey,
				PreferenceHelper.getInt(context, DiagnosticConstants.totalDataPointsKey, DiagnosticConstants.totalDataPointsDefault) + 1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
