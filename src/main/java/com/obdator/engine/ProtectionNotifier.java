/*
 * Owns two lazily created, process-wide helpers. A FileObserverManager is kept while the file
 * system shield is on, and a ProtectionController while the execution shield or the "ild"
 * preference is on. The refresh and update methods create or release them to match current
 * settings, and PreferenceWatcher calls those methods when the settings change. It also stores
 * notification details in EnginePrefs through saveNotificationPrefs, then reads them back to build
 * the notification passed to ActiveProtectionService when protection is persistent.
 */
package com.obdator.engine;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.obdator.engine.common.EnginePrefs;
import com.obdator.engine.common.LicenseInitializer;
import com.obdator.engine.common.LicenseOption;

class ProtectionNotifier {
	private static FileObserverManager notifier = null;

	/**
	 * A second call finds null and does nothing.
	 */
	protected static void stopNotifier() {
		if (notifier != null) {
			notifier.release();
			notifier = null;
		}
	}

	protected static void refreshNotifier(final Context context) {
		if (ActiveProtection.isFileSystemShieldEnabled(context)) {
			ensureNotifier(context);
		} else {
			stopNotifier();
		}
	}

	/**
	 * An existing manager is reused; if its refresh returns false the reference is dropped, so the
	 * next refresh builds a new one.
	 */
	private static void ensureNotifier(final Context context) {
		if (notifier == null)
			notifier = new FileObserverManager(context);
		if (notifier.refresh() == false)
			notifier = null;
	}
	protected static void saveNotificationPrefs(final Context context, final int id, final int icon, final String title, final String contentText, final String tickerText, final Class<?> target) {
		// An id of 0 becomes a fixed default, and only ids above 1 are stored. Example: 0 stores
		// the default, 1 or -5 stores nothing and keeps any earlier value, 7 stores 7.
		final int savedId = id == 0 ? 23546 : id;
		if (savedId > 1)
			EnginePrefs.putInt2(context, "PREF_SAVEDON_ID", savedId);
		if (icon > 1)
                	EnginePrefs.putInt2(context, "PREF_SAVEDON_ICON", icon);
		// Each value is written only when given, so null leaves the earlier saved value in place.
		if (title != null)
			EnginePrefs.putString2(context, "PREF_SAVEDON_TITLE", title);
		if (contentText != null)
			EnginePrefs.putString2(context, "PREF_SAVEDON_TEXT", contentText);
		if (tickerText != null)
			EnginePrefs.putString2(context, "PREF_SAVEDON_TICKER", tickerText);
		// Only the class name is saved; showNotification turns it back into a class with
		// Class.forName.
		if (target != null)
			EnginePrefs.putString2(context, "PREF_SAVEDON_TARGET", target.getName());
	}
	protected static void checkController(final Context context, final String packageName) {
		// Creates the controller on demand; it may still be null when updateController found both
		// conditions off, hence the second check.
		if (controller == null)
			updateController(context);
		if (controller != null)
			controller.check();
	}
	/**
	 * Returns true without starting anything when the service is already running; otherwise starts
	 * it only when the persistent license option is on.
	 */
	protected static boolean startIfPersistent(final Context context, final boolean allowFocus) {
		if (ActiveProtectionService.isRunning())
			return true;
		else if (LicenseInitializer.isOptionEnabled(context, LicenseOption.OPTION_PERSISTENT)) {
			showNotification(context, allowFocus);
			return true;
		} else
			return false;
	}
	protected static void clearSavedId(final Context context) {
        	EnginePrefs.removeKey(context, "PREF_SAVEDON_ID");
	}
	protected static boolean startIfEnabled(final Context context) {
		// Passing false means the service gets a null notification and id 0.
		return startIfPersistent(context, false);
	}
	protected static void resumeController(final Context context) {
		if (controller == null)
			updateController(context);
		if (controller != null)
			controller.startOrResume();
	}
	protected static void pauseController(final Context context) {
		if (controller != null)
			controller.suspend();
	}
	private static void showNotification(final Context context, final boolean allowFocus) {
		Notification n = null;
		if (allowFocus) {
			// -1 is the default when no id was saved, for example after clearSavedId.
			int id = EnginePrefs.getInt(context, "PREF_SAVEDON_ID", -1);
			int icon = EnginePrefs.getIntOrDefault(context, "PREF_SAVEDON_ICON");
			String title = EnginePrefs.getStringOrDefault(context, "PREF_SAVEDON_TITLE");
			String contentText = EnginePrefs.getStringOrDefault(context, "PREF_SAVEDON_TEXT");
			String tickerText = EnginePrefs.getStringOrDefault(context, "PREF_SAVEDON_TICKER");
			String tgt = EnginePrefs.getStringOrDefault(context, "PREF_SAVEDON_TARGET");
			ApplicationInfo app = context.getApplicationInfo();
			if (app != null) {
				// A saved icon below 1 falls back to the app icon, and an empty title falls back
				// to the app label.
				if (icon < 1)
					icon = app.icon;
				if (title.length() < 1)
					title = context.getString(app.labelRes);
			}
                        PendingIntent pIntent = null;
                        // If the saved target is missing or cannot be loaded, the exception is
                        // ignored and the notification has no content intent.
                        try {
                        	pIntent = PendingIntent.getActivity(context, 0, new Intent(context, Class.forName(tgt)), 0);
                        } catch (Exception e) {
                        }
			n = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(System.currentTimeMillis())
					.setContentTitle(title).setContentText(contentText).setContentIntent(pIntent).build();
			ActiveProtectionService.start(context, null, n, id);
		} else
			ActiveProtectionService.start(context, null, n, 0);
	}
        private static ProtectionController controller = null;
        protected static void updateController(final Context context) {
		// "ild" is the same key PreferenceWatcher reacts to, so a change to it re-runs this
		// choice.
		final boolean ild = EnginePrefs.getBoolean(context, "ild");
		if (ActiveProtection.isExecutionShieldEnabled(context) || ild)
			ensureController(context);
                else
		        stopController();
	}
        protected static void stopController() {
                if (controller != null) {
                        controller.release();
                        controller = null;
                }
        }
	/**
	 * The controller lives in a static field, so it gets the application context; startOrResume
	 * also runs on an existing controller, so calling again resumes a suspended one.
	 */
	private static void ensureController(final Context context) {
                if (controller == null)
                	controller = new ProtectionController(context.getApplicationContext());
                controller.startOrResume();
	}

}
