/*
 * Answers ordered broadcasts from outside this class: one action returns the app's version name as
 * the result data, the other returns the process id of the process whose name equals the build's
 * application id. setResultData only has an effect when the broadcast was sent ordered, and any
 * exception, such as a package lookup failure, is printed and no result is set.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.List;

public class MobileDiagnosticBroadcast extends BroadcastReceiver {
	/**
	 * The build's application id, compared against process names; the version lookup uses
	 * context.getPackageName() instead.
	 */
	private final String ownPackage = BuildConfig.APPLICATION_ID;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if(intent.getAction().equalsIgnoreCase("android.app.action.GET_VERSION")) {
				// get the version name from the manifest.
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String version = pInfo.versionName;
				setResultData(version);
			}
			else if (intent.getAction().equalsIgnoreCase("android.app.action.GET_PID")) {
				// "0" is returned when no process with that name is running.
				int pid = findPid(ownPackage, context);
				Log.e("PID", pid + "");
				setResultData(pid + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int findPid(String ownPackage, Context context) {
		int pid=0;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
		// A null process list leaves pid at 0, the same as no match.
		if (procInfos != null) {
			for (RunningAppProcessInfo processInfo : procInfos) {
				// Only the first process whose name matches exactly counts; processes named with a
				// suffix after the package name do not match.
				if (ownPackage.equals(processInfo.processName)) {
					Log.e("processName", processInfo.processName);
					pid = processInfo.pid;
					Log.e("PID", pid + "");
					break;
				}
			}
		}
		return pid;
	}
}
