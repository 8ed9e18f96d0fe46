/*
 * Reacts to battery broadcasts. Each ACTION_BATTERY_CHANGED stores the reported level in this
 * instance. When that level equals an alarm level kept in SharedPreferences, it also posts a
 * "Charge battery." notification. ACTION_BATTERY_LOW and ACTION_BATTERY_OKAY set and clear a
 * low-battery flag. After any of these it starts DataService when all of the following hold: a
 * setup flag is on, data collection isn't "Off", the stored level is 10, 30, 60 or 90, DataService
 * isn't already running, and the stored data-point count differs from the configured duration.
 */
package com.lanravio.mobilediagnostic.battery;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lanravio.historicalTrends.DataService;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.NotificationHelper;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BatteryChangeReceiver extends BroadcastReceiver {

	boolean active = false;
	private boolean lowBattery = false;
	/**
	 * Last EXTRA_LEVEL seen by this instance; it is -1 when a broadcast lacks the extra, and 0
	 * before any level broadcast has arrived.
	 */
	private int batteryLevel = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
			int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,	-1);
			this.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,	-1);
			Log.d("Battery level", "" + this.batteryLevel);

			int alarmLevel = getAlarmLevel(context);
			// Exact match only: with an alarm of 20 the notification appears for a reported level
			// of 20 and again for each later broadcast at 20, but a drop from 21 straight to 19
			// shows nothing; -1 means no alarm is set.
			if ((alarmLevel != -1) && (alarmLevel == batteryLevel)) {
				long time = System.currentTimeMillis();
				NotificationHelper.showNotification(context, "Charge battery.", 100);
			}
		}

		if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)) {
			setLowBattery(true);

		}

		if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {
			setLowBattery(false);
		}

		boolean enabled = PreferenceHelper.getBoolean(context.getApplicationContext(),
				"SetupPage", false);
		if (enabled) {
			String dataCollectionEnabled = PreferenceHelper.getString(
					context.getApplicationContext(),
					"dataCollection",
					"Off");
			// This reads the field, not the local above, so LOW and OKAY broadcasts are also
			// checked against the level last stored by this instance.
			if ((batteryLevel == 10) || (batteryLevel == 30)
					|| (batteryLevel == 60) || (batteryLevel == 90)) {

				// Matches DataService by class name among running services, so no second start is
				// issued while one is live.
				if (!isServiceRunning(DataService.class, context)) {

					if ((!dataCollectionEnabled.equalsIgnoreCase("Off")))
					{
						// start collecting only while the stored data points differ from the configured duration
						if(PreferenceHelper.getInt(context.getApplicationContext(),DiagnosticConstants.totalDataPointsKey, DiagnosticConstants.totalDataPointsDefault)!=PreferenceHelper.getInt(context,"dataCollectionDuration", 360)){

							Intent dataServiceIntent = new Intent(context,	DataService.class);
							// From API 26 a service started from the background must go through
							// startForegroundService.
							if (Build.VERSION.SDK_INT < 26) {
								context.startService(dataServiceIntent);
							} else {
								context.startForegroundService(dataServiceIntent);
							}
						}
					}

				}
			}
		}

	}

	/**
	 * The timestamp is day:hour:minute:second without padding, so the 5th at 09:03:07 becomes
	 * 5:9:3:7. A failure creating the folder or file ends the call silently, and write errors are
	 * swallowed.
	 */
	public void writeLog(String stringToLog) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		 String	currentTime=cal.get(Calendar.DAY_OF_MONTH)+":"+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);

		String currentDateandTime = "\n----------------------\n"+"time :"+currentTime+"  "+stringToLog  ;

		File root, myFile = null;

		try {

			root = new File(Environment.getExternalStorageDirectory(),".DataLogs");
			if (!root.exists()) {
				root.mkdir();
			}
			try {
				myFile = new File(root, ".log_" + "dataService" + ".txt");
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
			} catch (Exception ex) {
				System.out.println("ex: " + ex);
				return;
			}
		} catch (Exception e) {
			System.out.println("e: " + e);
			return;
		}
		try {
			long currentPosition = myFile.length(); // position of cursor at
													// the end of file
			RandomAccessFile raf = new RandomAccessFile(myFile, "rw"); // open
																		// or
																		// create
																		// the
																		// file
			raf.seek(currentPosition); // move the cursor to the end of file
			// writeBytes keeps only the low byte of each char, so text outside Latin-1 is altered
			// in the file.
			raf.writeBytes(currentDateandTime); // write the new string
			raf.close(); // close the file
		} catch (Exception e1) {
		}

	}

	private boolean isServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context	.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : services) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the battery_alarm key from the battery_alarm preference file; the result is -1 when
	 * nothing was ever stored.
	 */
	private int getAlarmLevel(Context context) {
		SharedPreferences alarmPrefs = context.getSharedPreferences("battery_alarm", 0);
		int level = alarmPrefs.getInt("battery_alarm", -1);
		return level;
	}

	public boolean getLowBattery() {
		return lowBattery;
	}

	public void setLowBattery(boolean lowBattery) {
		this.lowBattery = lowBattery;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

}
