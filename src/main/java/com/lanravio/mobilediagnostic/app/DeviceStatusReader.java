/*
 * Reads device health figures: CPU load from two samples of /proc/stat, memory from /proc/meminfo
 * and ActivityManager, storage use through StorageInfo, and battery temperature from the sticky
 * battery broadcast. It also resolves storage paths from the EXTERNAL_STORAGE and
 * SECONDARY_STORAGE environment variables and probes whether they can be written or appear in df
 * output. The percentage helpers combine totalMemory with availableMemory, and the threshold
 * checks take values the caller has already read.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Locale;

import garteto.modules.StorageInfo;

public class DeviceStatusReader {
	public int value;
	private String tag = "DeviceStatus";
	/**
	 * Samples the aggregate cpu line twice, 360 ms apart, and returns busy ticks over all ticks in
	 * that window as a percentage with two decimals, or "NA" on any exception.
	 */
	public String cpuUsage()  {
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String line = reader.readLine();

			String[] toks = line.split(" ");	  

			// The aggregate line's "cpu" label is followed by two spaces, so toks[1] is empty and
			// toks[5] is the idle count; toks[2..4] and toks[6..8] are summed as busy time.
			long idle1 = Long.parseLong(toks[5]);
			long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
					+ Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			try {
				Thread.sleep(360);
			} catch (Exception e) {	}

			reader.seek(0);	 	   
			line = reader.readLine();	   	  	 
			reader.close();

			toks = line.split(" ");	  

			long idle2 = Long.parseLong(toks[5]);
			long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
					+ Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);	  

			// Example: busy 1000 to 1036 and idle 5000 to 5054 gives 36 / 90 = 0.4, which becomes
			// "40.00".
			float percentage = (cpu2 - cpu1) / (float)((cpu2 + idle2) - (cpu1 + idle1));

			if (percentage < 0.0f) {
				percentage = (float) 0.00;
			}
			else if (percentage > 1.0f) {
				percentage = 1;
			}

			percentage = percentage * 100;

			return String.format(Locale.US, "%.2f", percentage);


		} catch (Exception ex) {
			Log.d(tag, "exception is "+ex);
			return "NA";
		}
	}
	/**
	 * Takes the number before " kB" on the first line of /proc/meminfo and integer-divides it by
	 * 1024, so "MemTotal: 2048000 kB" yields 2000; returns 0 on an IOException.
	 */
	public int totalMemory() {
		int mem = 0;
		RandomAccessFile reader;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			String load = reader.readLine();
			String[] RM = load.split(" kB")[0].split(" ");
			reader.close();
			mem = Integer.parseInt(RM[RM.length - 1]);
			mem = Math.round(mem / 1024);	
		} catch (IOException e) {
		}
		return mem;
	}

	public int availableMemory (Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);   	
		// availMem is in bytes; two divisions by 1024 give whole megabytes, the same unit
		// totalMemory returns.
		return  (int)(mi.availMem / 1024 / 1024);   	      	   
	}

	public int freeMemoryPercent (Context context) {    	 
		// Integer arithmetic truncates, so 500 of 2000 gives 25; a totalMemory of 0 makes this
		// throw ArithmeticException.
		return (availableMemory(context) * 100 / totalMemory()); 	 
	}

	/**
	 * Uses the primary directory, falling back to the external one, and returns used over total as
	 * a percentage, e.g. 30 of 120 gives 25.0; returns 0 when neither exists.
	 */
	public float storageUsage(Context context) {
		
		StorageInfo storage = new StorageInfo(context);
		File primary = storage.getPrimaryDir();
		if(primary == null){
			primary = storage.getExternalDir();
		}
		if(primary != null){
			long total = (primary.getTotalSpace() / 1024);
			double used = total - (primary.getFreeSpace() / 1024);
			return (float)(used/total*100);
		}
		return 0;
	}


	public float batteryTemperature(Context context) {

		// Registering a null receiver returns the last sticky battery broadcast without
		// subscribing; a missing extra gives -1, reported as -0.1.
		Intent intent = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

		// the temperature is reported in tenths of a degree
		return ((float) temp / 10f);
	}


	public boolean isStorageMounted(String storage) {
		if (storage.equals("sd_card_default")) {
			// The "sd_card_default" alias is replaced by the path resolved from the environment
			// before the check.
			storage = getExternalStoragePath();
		}
		boolean isMounted =  isPathWritable(storage);
		if (isMounted) {
			return true;
		} else {
			return false;
		}
	}
	public String getExternalStoragePath() {
		String sExternalStorage_path = null;
		String sExternalStorage = System.getenv("EXTERNAL_STORAGE");
		String sSecondaryStorage = System.getenv("SECONDARY_STORAGE");

		if (sSecondaryStorage != null)
			sExternalStorage_path = sSecondaryStorage.trim().split(":")[0];	// keep only the first path of the ':' separated list
		else
			sExternalStorage_path = sExternalStorage.trim();

		return sExternalStorage_path;
	}


	public boolean isPathWritable(String sExternalStoragePath) { // check is path writable
		// Below API 19 a test.txt file is created and deleted in the path, and false comes back
		// only when that throws.
		if (Build.VERSION.SDK_INT < 19) {
			try {
				File f = new File(sExternalStoragePath + "/test.txt");

				if (f.exists()) {
					f.delete();
				}

				f.createNewFile();

				if (f.exists()) {
					f.delete();
				}
				return true;

			} catch (Exception e) {
				return false;
			}
		}
		else {
			Process process = null;
			try {
				process = Runtime.getRuntime().exec("df");
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// A plain substring match, so a df line holding the path inside a longer path
					// also counts as true.
					if (line.contains(sExternalStoragePath)) {
						return true;
					}
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		}
	}

	public boolean hasSecondaryStorage() {
		String sSecondaryStorage = System.getenv("SECONDARY_STORAGE");
		if(sSecondaryStorage != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public String getWritableSecondaryStorage() {
		String writable_path = null;
		String sSecondaryStorage = System.getenv("SECONDARY_STORAGE");

		if(sSecondaryStorage != null) {
			// Only the first ':'-separated entry is probed; null comes back when the variable is
			// unset or creating the file throws.
			writable_path = sSecondaryStorage.trim().split(":")[0];
			try {
				File f = new File(writable_path + "/test.txt");
				f.createNewFile();

				if (f.exists()) {
					f.delete();
				}
			}
			catch (IOException e) {
				return null;
			}
		}

		return writable_path;
	}

	public String getWritableExternalStorage() {
		String writable_path = null;
		String sExternalStorage = System.getenv("EXTERNAL_STORAGE");

		if(sExternalStorage != null) {
			// The path is returned whenever createNewFile does not throw, and null when the
			// variable is unset or it throws.
			writable_path = sExternalStorage.trim();
			try {
				File f = new File(writable_path + "/test.txt");
				f.createNewFile();

				if (f.exists()) {
					f.delete();
				}
			}
			catch (IOException e) {
				return null;
			}
		}

		return writable_path;
	}

	public int usedMemoryPercent (Context context) {
		int memAvail = availableMemory(context);
		int memTotal = totalMemory();
		// Example: total 2000 MB with 500 MB available gives 1500 * 100 / 2000 = 75.
		int memUsedPercent = (memTotal - memAvail)*100/memTotal;
		return memUsedPercent;
	}

	// Returns true if the task load value is high (>= 90 %)
	public boolean isHighUsage(float cpuUsage) {
		// cpuUsage is treated as a fraction here, so 0.95 scales to 95 and counts as high.
		if (cpuUsage * 100 >= 90) {
			return true;
		}
		return false;
	}

	public boolean isHighLoad(float cpuUsage, int temp) {
		if (cpuUsage*100 >= 90 || temp > 113) {
			return true;
		}
		return false;
	}

	public boolean isHighLevel(float cpuUsage, int battery) {
		// Both values are compared with 90 as given, without the scaling isHighUsage and
		// isHighLoad apply.
		if (cpuUsage >= 90 || battery >= 90) {
			return true;
		} else {
			return false;
		}
	}

}
