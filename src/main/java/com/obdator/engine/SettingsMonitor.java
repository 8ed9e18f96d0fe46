/*
 * Watches the device's unknown-sources and USB-debugging settings, and the engine's protection
 * preferences, for as long as an instance lives. The constructor registers a PreferenceWatcher and
 * content observers for the two secure settings. When asked, it also creates a SettingsWatcher
 * whose running state follows the web filter preference. release undoes each registration. The
 * newest live instance is kept in a static field, so checkSettingsScreen can make its observer
 * re-read the settings on demand.
 */
package com.obdator.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import garteto.watcher.SettingsWatcher;
import garteto.webfilter.UrlChecker;

class SettingsMonitor {

	private Context context = null;
	private Handler handler = null;
	private ContentResolver resolver = null;
	private PreferenceWatcher prefListener = null;
	private ContentObserver adbObserver = null;
	private ContentObserver nonMarketObserver = null;
	private SettingsWatcher activeWatcher = null;
	/** The monitor registered last and not yet released; checkSettingsScreen reads its observers. */
	private static SettingsMonitor current = null;

	public SettingsMonitor(final Context context, final Handler handler, final boolean monitorAlarm) {
		this.context = context;
		this.handler = handler;
		this.resolver = context.getContentResolver();
		activeWatcher = monitorAlarm ? new SettingsWatcher(context, handler, new UrlChecker(false)) : null;
		nonMarketObserver = null;
		adbObserver = null;
		// The watcher calls back updateWatcher on this monitor, and the field keeps the listener
		// referenced while it is registered.
		prefListener = (new PreferenceWatcher(this.context, this)).register();

		final Uri secure1 = Settings.Secure.getUriFor("install_non_market_apps");
		if (secure1 != null) {
			nonMarketObserver = new SettingsObserver(this.context, this.handler);
			resolver.registerContentObserver(secure1, false, nonMarketObserver);
		}
		final Uri secure2 = Settings.Secure.getUriFor("adb_enabled");
		if (secure2 != null) {
			// When both URIs resolve, one SettingsObserver serves both, since its onChange reads
			// both settings anyway.
			adbObserver = nonMarketObserver != null ? nonMarketObserver : new SettingsObserver(this.context, this.handler);
			resolver.registerContentObserver(secure2, false, adbObserver);
		}
		// Applies the current web filter preference at once instead of waiting for the first
		// preference change.
		updateWatcher(this.context);
		current = this;
	}

	/**
	 * Reads the two watched settings now and reports a change the observers have not seen yet,
	 * for devices that send no change notification for them.
	 */
	static void checkSettingsScreen(final Context context) {
		final SettingsMonitor monitor = current;
		if (monitor != null) {
			// The two fields hold the same object when both URIs resolved, so either choice
			// triggers one read of both settings.
			final ContentObserver observer = monitor.adbObserver != null ? monitor.adbObserver : monitor.nonMarketObserver;
			if (observer != null)
				observer.onChange(false);
		}
	}

	public void release() {
		// Cleared only while this instance is still current, so releasing an older monitor does
		// not drop a newer one.
		if (current == this)
			current = null;
		if (prefListener != null) {
			prefListener.unregister();
			prefListener = null;
		}
		if (nonMarketObserver != null) {
			resolver.unregisterContentObserver(nonMarketObserver);
			nonMarketObserver = null;
		}
		if (adbObserver != null) {
			resolver.unregisterContentObserver(adbObserver);
			adbObserver = null;
		}
		if (activeWatcher != null) {
			activeWatcher.stop();
			activeWatcher = null;
		}
	}

	protected void updateWatcher(final Context context) {
		if (activeWatcher != null) {
			if (ActiveProtection.isWebFilterEnabled(context))
				activeWatcher.start();
			else
				activeWatcher.stop();
		}
	}

}
