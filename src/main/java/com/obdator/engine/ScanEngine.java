package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obdator.engine.common.LicenseInitializer;

/**
 * Static entry point for the scan engine. Every scan method runs the license check before it
 * starts any scan work.
 */
public final class ScanEngine {
	private ScanEngine() {
	}
	public static final String ACTION_SCAN_STATE_CHANGED = "com.obdator.security.action.SCAN_STATE_CHANGED";
	/**
	 * Sets the callback used for receiving scanning updates
 	*/
	public static void setCallback(ScanCallback2 callback) {
		ScanListenerRegistry.addListener(callback);
	}
	/**
	 * Checks to see if the scan engine is ready and usable.
 	*/
	public static boolean isReady() {
		return StoragePaths.isReady();
	}
	/**
	 * Starts a batch scan
	 */
	public static boolean startScan(Context context) {
		return startScan(context, (ScanCallback2)null);
	}
	/**
	 * Starts a batch scan, optionally providing a callback.
	 */
	public static boolean startScan(Context context, ScanCallback2 callback) {
		LicenseInitializer.checkLicense(context);
		Runnable scanner = ThreatScanner.create(context, new BroadcastStateListener());
		// A null scanner means nothing was started. The callback is registered only when a scan
		// thread actually launches.
		if (scanner != null) {
			ScanEngine.setCallback(callback);
			(new Thread(scanner)).start();
			return true;
		}
		else
			return false;
	}
	/**
	 * Scans a single file by path.
	 * @param context
	 * @param filePath
	 * @return True if the scan returned a result, false otherwise.
	 */
	public static boolean scanFile(Context context, String filePath) {
		LicenseInitializer.checkLicense(context);
		// True means only that some result came back from the synchronous scan. It says nothing
		// about whether a threat was found.
		return ScanManager.scanByPath(context, ScanType.SYNC_SCAN, filePath, null) != null;
	}
	/**
	 * Scans the specified package.
	 * @param context
	 * @param packageName
	 * @return True if the scan returned a result, false otherwise.
	 */
	public static boolean scanPackage(Context context, String packageName) {
		LicenseInitializer.checkLicense(context);
		return ScanManager.scanPackage(context, ScanType.SYNC_SCAN, packageName, null) != null;
	}
	/**
	 * Stops any current scan.
 	*/
	public static void stop() {
		ThreatScanner.cancelActiveScan();
	}
	/**
	 * Checks the status of the current scan, if any.
	 * @param context
	 */
	public static int getStatus(Context context) {
		return ThreatScanner.scanAllInstalledApps(context);
	}
	/**
	 * Unsets the callback previously set with setCallback()
	 * @param callback The callback to unset.
 	 */
	public static void removeCallback(ScanCallback2 callback) {
		ScanListenerRegistry.removeListener(callback);
	}
	/**
	 * Gets the status of the engine.
 	*/
	public static boolean isBusy() {
		return ThreatScanner.isActive();
	}
	/**
	 * Determines if a given package is installed
	 * @param context
	 * @param packageName
	 * @return True if installed, false if not or if the package could not be found.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags of 0 request basic package info only. A package that is not installed throws
			// NameNotFoundException, which maps to false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Gets the number of packages to scan.
	 * @param context
	 */
	public static int getCount(Context context) {
		return ThreatScanner.scanPackageSet(context);
	}

}
