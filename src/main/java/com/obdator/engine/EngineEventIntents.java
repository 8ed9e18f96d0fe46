/*
 * Builds and decodes the intents that carry scan and protection events to the monitor service.
 * Where a send method has a matching ProtectionListeners notify call, it makes that call first.
 * Then, only when MonitorIntent.isMonitorAvailable is true, it creates a MonitorIntent tagged with
 * a ScanEventType, attaches extras through the private put helpers and starts the service with it.
 * The public get methods are the receiving side. They read the same extra keys back and return
 * null, 0 or false for a null intent or a missing extra. Object extras travel as JSON strings
 * written and parsed by one shared Gson instance, so each put and get pair must agree on key and
 * type.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

/**
 * Contains methods for retrieving information from Intents as well as sending them.
 */
final class EngineEventIntents {

	static Class<?> targetClass = null;
	/**
	 * Shared by putMatchedDef, putFileDetections and their getters, so JSON written on one side is
	 * parsed with the same settings on the other.
	 */
	private static Gson gson = new Gson();

	/**
	 * Has no listener notification, so only the service hears of the start; a null package name
	 * just leaves the extra out.
	 */
	public static void sendExternalAppStarted(final Context context, final String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent openIntent = new MonitorIntent(context, ScanEventType.ES_APP_STARTED);
			putPackageName(openIntent, packageName);
			context.startService(openIntent);
		}
	}

	/**
	 * Listeners are told even when no monitor is available; the service intent then carries
	 * package, display name and the definition as JSON, each omitted when null.
	 */
	public static void sendExternalDetection(final Context context, final String packageName, final String displayName, final DefinitionMetadata matchedDef) {
		ProtectionListeners.notifyExternalDetected(packageName, displayName, matchedDef);
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent detIntent = new MonitorIntent(context, ScanEventType.ES_DETECTION);
			putPackageName(detIntent, packageName);
			putDisplayName(detIntent, displayName);
			putMatchedDef(detIntent, matchedDef);
			context.startService(detIntent);
		}
	}

	/**
	 * Reads the extra written by putDisplayName; null when the intent is null or the name was null
	 * when sent.
	 */
	public static final String getDisplayName(final Intent intent) {
		return intent == null ? null : intent.getStringExtra("displayName");
	}

	/**
	 * Skipping null keeps the extra absent, which getDisplayName also reports as null.
	 */
	private static final void putDisplayName(final Intent intent, final String displayName) {
		if (displayName != null)
			intent.putExtra("displayName", displayName);
	}

	/**
	 * Carries no extras; the event type alone tells the service what happened.
	 */
	public static void sendSysScanStarted(final Context context) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent startIntent = new MonitorIntent(context, ScanEventType.ASYNC_SYSSCAN_STARTED);
			context.startService(startIntent);
		}
	}

	/**
	 * The default of 0 covers both a null intent and an intent that never had threatsFound put on
	 * it.
	 */
	public static final int getThreatCount(final Intent intent) {
        	return intent != null ? intent.getIntExtra("threatsFound", 0) : 0;
	}

	public static void sendFileDownloaded(final Context context, final String filePath) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			Intent dlIntent = new MonitorIntent(context, ScanEventType.FSS_FILE_DOWNLOADED);
			putFilePath(dlIntent, filePath);
			context.startService(dlIntent);
		}
	}

	public static void sendSysScanCanceled(final Context context) {
        	if (MonitorIntent.isMonitorAvailable(context)) {
        		final Intent cancelIntent = new MonitorIntent(context, ScanEventType.ASYNC_SYSSCAN_CANCELED);
        		context.startService(cancelIntent);
        	}
	}
	public static final String getPackageName(final Intent intent) {
		return intent == null ? null : intent.getStringExtra("packageName");
	}

	/**
	 * Stored unconditionally, unlike the string helpers; wasCanceled reads it back with false as
	 * default.
	 */
	private static final void putCanceled(final Intent intent, final boolean canceled) {
		intent.putExtra("canceled", canceled);
	}

	public static final String getFilePath(final Intent intent) {
		return intent == null ? null : intent.getStringExtra("filePath");
	}

	public static void sendAppScanStart(final Context context, final String packageName, final String displayName) {
		ProtectionListeners.notifyAppScanStarted(packageName, displayName);
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent startIntent = new MonitorIntent(context, ScanEventType.IS_SCAN_START);
			putPackageName(startIntent, packageName);
			putDisplayName(startIntent, displayName);
			context.startService(startIntent);
		}
	}
	/**
	 * Parses the JSON written by putFileDetections and returns null when the extra is absent,
	 * which also happens when the sender passed null or an empty array.
	 */
	public static final FileQuarantineItem[] getFileDetections(final Intent intent) {
		if (intent != null && intent.hasExtra("fileDetections"))
			return gson.fromJson(intent.getStringExtra("fileDetections"), FileQuarantineItem[].class);
		else
			return null;
	}

	public static void sendAppDetection(final Context context, final String packageName, final String displayName, final DefinitionMetadata matchedDef) {
		ProtectionListeners.notifyAppDetected(packageName, displayName, matchedDef);
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent detIntent = new MonitorIntent(context, ScanEventType.IS_DETECTION);
			putPackageName(detIntent, packageName);
			putDisplayName(detIntent, displayName);
			putMatchedDef(detIntent, matchedDef);
			context.startService(detIntent);
		}
	}

	/**
	 * A missing extra or null intent reads as false.
	 */
	public static final boolean isSafe(final Intent intent) {
        	return intent != null ? intent.getBooleanExtra("safe", false) : false;
	}

	/**
	 * Listeners get the array exactly as given, even null or empty, while the service intent gets
	 * the extra only for a non-empty array.
	 */
	public static void sendFileDetection(final Context context, final FileQuarantineItem[] fileDetections) {
		ProtectionListeners.notifyFileDetected(fileDetections);
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent detIntent = new MonitorIntent(context, ScanEventType.FSS_DETECTION);
			putFileDetections(detIntent, fileDetections);
			context.startService(detIntent);
		}
	}

	/**
	 * Gson builds a new object from the JSON, so the result is never the instance that was passed
	 * to a send method.
	 */
	public static final DefinitionMetadata getMatchedDef(final Intent intent) {
		if (intent != null && intent.hasExtra("matchedDef"))
			return gson.fromJson(intent.getStringExtra("matchedDef"), DefinitionMetadata.class);
		else
			return null;
	}

	public static void sendExternalScanStart(final Context context, final String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent startIntent = new MonitorIntent(context, ScanEventType.ES_SCAN_START);
			putPackageName(startIntent, packageName);
			context.startService(startIntent);
		}
	}

	public static void sendExternalScanComplete(final Context context, final String packageName) {
        	if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent completeIntent = new MonitorIntent(context, ScanEventType.ES_SCAN_COMPLETE);
			putPackageName(completeIntent, packageName);
			context.startService(completeIntent);
		}
	}

	public static void sendAppScanComplete(final Context context, final String packageName, final String displayName) {
        	ProtectionListeners.notifyAppScanCompleted(packageName, displayName);
        	if (MonitorIntent.isMonitorAvailable(context)) {
                	Intent stopIntent = new MonitorIntent(context, ScanEventType.IS_SCAN_COMPLETE);
                	putPackageName(stopIntent, packageName);
                	putDisplayName(stopIntent, displayName);
                	context.startService(stopIntent);
                }
	}

	public static void sendFileScanComplete(final Context context, final String filePath) {
        	ProtectionListeners.notifyFileScanCompleted(filePath);
        	if (MonitorIntent.isMonitorAvailable(context)) {
        		final Intent completeIntent = new MonitorIntent(context, ScanEventType.FSS_SCAN_COMPLETE);
        		putFilePath(completeIntent, filePath);
        		context.startService(completeIntent);
        	}
	}

	/**
	 * Listeners are notified even with a null number, but the service intent is sent only for a
	 * non-null one, so every DIALER_DETECTION intent built here carries numberDialed.
	 */
	public static void sendDialerDetection(final Context context, final String numberDialed) {
		ProtectionListeners.notifyDialedNumber(numberDialed);
		if (numberDialed != null) {
			if (MonitorIntent.isMonitorAvailable(context)) {
				final Intent detIntent = new MonitorIntent(context, ScanEventType.DIALER_DETECTION);
				putDialedNumber(detIntent, numberDialed);
				context.startService(detIntent);
			}
		}
	}

	/**
	 * safe goes unchanged to listeners and to the "safe" extra; SettingsObserver passes the
	 * inverse of the setting, so turning unknown sources on sends false.
	 */
	public static void sendUnknownSourcesDetection(final Context context, final boolean safe) {
        	ProtectionListeners.notifyUnknownSourcesChanged(safe);
        	if (MonitorIntent.isMonitorAvailable(context)) {
        		final Intent detIntent = new MonitorIntent(context, ScanEventType.UNKSRC_DETECTION);
        		putSafe(detIntent, safe);
        		context.startService(detIntent);
			}
	}

	/**
	 * Same flow as sendUnknownSourcesDetection, with USBDBG_DETECTION as the event type.
	 */
	public static void sendUsbDebugDetection(final Context context, final boolean safe) {
        	ProtectionListeners.notifyUsbDebugChanged(safe);
        	if (MonitorIntent.isMonitorAvailable(context)) {
        		final Intent detIntent = new MonitorIntent(context, ScanEventType.USBDBG_DETECTION);
        		putSafe(detIntent, safe);
        		context.startService(detIntent);
			}
	}

	public static void sendFileScanStart(final Context context, final String filePath) {
        	ProtectionListeners.notifyFileScanStarted(filePath);
        	if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent startIntent = new MonitorIntent(context, ScanEventType.FSS_SCAN_START);
			putFilePath(startIntent, filePath);
			context.startService(startIntent);
		}
	}

	private static final void putFilePath(final Intent intent, final String filePath) {
		if (filePath != null)
			intent.putExtra("filePath", filePath);
	}

	private static final void putSafe(final Intent intent, final boolean safe) {
		intent.putExtra("safe", safe);
	}

	/**
	 * The three package-event senders only reach the service; ProtectionListeners is not called
	 * for them.
	 */
	protected static void sendPackageAdded(final Context context, final String packageName) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent pkgIntent = new MonitorIntent(context, ScanEventType.PACKAGE_ADDED);
			putPackageName(pkgIntent, packageName);
			context.startService(pkgIntent);
		}
	}

	private static final void putPackageName(final Intent intent, final String packageName) {
		if (packageName != null)
			intent.putExtra("packageName", packageName);
	}

	protected static void sendPackageReplaced(final Context context, final String packageName) {
        	if (MonitorIntent.isMonitorAvailable(context)) {
        		final Intent repIntent = new MonitorIntent(context, ScanEventType.PACKAGE_REPLACED);
        		putPackageName(repIntent, packageName);
        		context.startService(repIntent);
        	}
	}
	protected static void sendPackageUninstalled(final Context context, final String packageName) {
        	if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent delIntent = new MonitorIntent(context, ScanEventType.PACKAGE_UNINSTALLED);
        		putPackageName(delIntent, packageName);
        		context.startService(delIntent);
			}
	}

        /**
         * Example: an array of length 0 writes nothing, so getFileDetections returns null rather
         * than an empty array.
         */
        private static final void putFileDetections(final Intent intent, final FileQuarantineItem[] fileDetections) {
                if (fileDetections != null && fileDetections.length > 0)
                	intent.putExtra("fileDetections", gson.toJson(fileDetections));
        }

	private static final void putMatchedDef(final Intent intent, final DefinitionMetadata matchedDef) {
		if (matchedDef != null)
			intent.putExtra("matchedDef", gson.toJson(matchedDef));
	}

        public static final boolean wasCanceled(Intent intent) {
        	return intent != null ? intent.getBooleanExtra("canceled", false) : false;
        }

	public static final String getDialedNumber(final Intent intent) {
		return intent == null ? null : intent.getStringExtra("numberDialed");
	}

//
// Event forwarding methods
//
	public static ScanEventType getEventType(final Intent intent) {
                // The extra is cast straight to ScanEventType, so it must have been stored as that
                // type; a null intent or one without the extra reads as UNCLASSIFIED.
                return (intent != null && intent.hasExtra("monitorEventType")) ? (ScanEventType)intent.getExtras().get("monitorEventType") : ScanEventType.UNCLASSIFIED;
        }
        /**
         * Unlike the other senders, this hands the caller's own Intent object to
         * MonitorIntent.setMonitorEvent with UNCLASSIFIED and then to startService, instead of
         * building a new MonitorIntent.
         */
        public static void forwardIntent(final Context context, final Intent intent) {
                if (MonitorIntent.isMonitorAvailable(context)) {
			MonitorIntent.setMonitorEvent(context, ScanEventType.UNCLASSIFIED, intent);
			context.startService(intent);
		}
        }
        /**
         * Both extras are written unconditionally, so the receiver gets threatsFound and canceled
         * even for zero threats or a normal finish.
         */
        public static void sendSysScanComplete(final Context context, final int numThreats, final boolean canceled) {
		if (MonitorIntent.isMonitorAvailable(context)) {
			final Intent detCompleteIntent = new MonitorIntent(context, ScanEventType.ASYNC_SYSSCAN_COMPLETE);
       			putThreatCount(detCompleteIntent, numThreats);
			putCanceled(detCompleteIntent, canceled);
        		context.startService(detCompleteIntent);
		}
	}
        private static final void putThreatCount(final Intent intent, final int threatCount) {
        	intent.putExtra("threatsFound", threatCount);
        }
        private static final void putDialedNumber(Intent intent, String numberDialed) {
                if (numberDialed != null)
                        intent.putExtra("numberDialed", numberDialed);
        }

}
