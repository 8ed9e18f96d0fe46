/*
 * Entry points that start threads for package, file and directory-tree scans, plus a synchronous
 * check of a package being launched. runExecutionShield wraps its work in external scan start and
 * complete events, scans the package inline with the SYNC_ES type, and on a detection sends a
 * detection event carrying the app label and the InstalledAppList entry. The other three methods
 * only create and start a thread.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

class ExecutionShield {

	protected static void startFileSystemScan(Context context, String startPath) {
		final Context appContext = context.getApplicationContext();
		Thread scanThread = new Thread(new FileSystemScanTask(appContext, startPath));
		scanThread.start();
	}

	/**
	 * A null package name returns before any event is sent, so no start and complete pair is
	 * emitted.
	 */
	protected static void runExecutionShield(Context context, String packageName) {

		if (packageName == null)
			return;

		EngineEventIntents.sendExternalAppStarted(context, packageName);

		AppLogger.debug("Execution shield scanning: " + packageName);

		try {
			String appName = null;

			EngineEventIntents.sendExternalScanStart(context, packageName);

			// Returning here still runs the finally block, so a complete event always follows the
			// start event.
			if (TemporaryIgnoreList.isIgnored(context, packageName)) {
				AppLogger.debug("Execution shield ignored: " + packageName);
				return;
			}

			DefinitionMetadata malwareInfo = ScanManager.scanPackage(context, ScanType.SYNC_ES, packageName, null	);

			if (malwareInfo != null) {

				try {
					PackageManager pm = context.getPackageManager();
					ApplicationInfo appInfo = pm.getPackageInfo(packageName, 0).applicationInfo;

					// getApplicationLabel returns a CharSequence; a label that is not a String
					// lands in the ClassCastException branch and the package name is used instead.
					appName = (String) pm.getApplicationLabel(appInfo);
				} catch (PackageManager.NameNotFoundException e) {
					appName = packageName;
				} catch( ClassCastException e) {
					appName = packageName;
				}

				// processEntry stores a detected app in InstalledAppList unless it is on the
				// ignore list, and ignored apps give null from scanPackage, so they never reach
				// this lookup.
				InstalledAppItem dlItem = InstalledAppList.getAppByPackage(context,	packageName);
				if (dlItem != null)
					EngineEventIntents.sendExternalDetection(context, packageName, appName, dlItem.refreshMetadata(context));
			}
		}
		finally {
			EngineEventIntents.sendExternalScanComplete(context, packageName);

			AppLogger.debug("Execution shield scanning complete: " + packageName);
		}
	}

	protected static void startPackageScan(Context context, String packageName) {
		PackageScanThread pkgThread = new PackageScanThread(context, packageName);
		pkgThread.start();
	}

	protected static void startInstallScan(Context context, String filePath) {
		ScanFileThread scanFileThread = new ScanFileThread(context, filePath);
		scanFileThread.start();
	}
}
