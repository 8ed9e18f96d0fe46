/*
 * Reports changes to the unknown-sources and USB-debugging secure settings as protection events.
 * The constructor caches both values. Each onChange re-reads them and updates whichever changed.
 * When the matching shield is enabled, it sends the change through EngineEventIntents, with safe
 * meaning the setting is off.
 */
package com.obdator.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

final class SettingsObserver extends ContentObserver {

	private Context context = null;
	private ContentResolver resolver = null;
	private boolean adbEnabled = false;
	private boolean unknownSourcesEnabled = false;

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(final boolean selfChange) {
		super.onChange(selfChange);
		// Both reads share one try, so if install_non_market_apps is missing, neither setting is
		// compared.
		try {
			boolean inter2 = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps") != 0;
			boolean adb2 = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled") != 0;
			// The cache is updated even when the shield is off, so turning the shield on later
			// reports nothing until the setting changes again.
			if (unknownSourcesEnabled != inter2) {
				unknownSourcesEnabled = inter2;
				if (ActiveProtection.isUnknownSourcesShieldEnabled(context)) {
					AppLogger.log("Received unk src setting change");
					EngineEventIntents.sendUnknownSourcesDetection(context, !inter2);
				}
			}
			// Example: adb_enabled goes from 0 to 1, so adb2 is true against a cached false; the
			// cache becomes true and, with the shield on, safe=false is sent.
			if (adbEnabled != adb2) {
				adbEnabled = adb2;
				if (ActiveProtection.isUsbDebugShieldEnabled(context)) {
					AppLogger.log("Received usb dbg setting change");
					EngineEventIntents.sendUsbDebugDetection(context, !adb2);
				}
			}
		} catch (Settings.SettingNotFoundException e) {
		}
	}

	public SettingsObserver(final Context context, final Handler handler) {
		super(handler);
		this.context = context;
		resolver = context.getContentResolver();
		try {
			unknownSourcesEnabled = Settings.Secure.getInt(resolver, "install_non_market_apps") != 0;
			adbEnabled = Settings.Secure.getInt(resolver, "adb_enabled") != 0;
		} catch (Settings.SettingNotFoundException e) {
		}
	}

}
