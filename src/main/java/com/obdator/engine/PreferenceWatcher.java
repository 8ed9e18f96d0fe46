/*
 * Listens to the default shared preferences. When one of four protection keys changes, it
 * refreshes the file notifier, then the controller, then the owning SettingsMonitor's web filter
 * watcher.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class PreferenceWatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Context context = null;
	private SettingsMonitor monitor = null;
	public PreferenceWatcher(final Context context, final SettingsMonitor monitor) {
		this.context = context;
		this.monitor = monitor;
	}
        /**
         * Returns this so the constructor call can be chained; SharedPreferences keeps listeners
         * only weakly, so the caller must hold the returned reference.
         */
        public PreferenceWatcher register() {
                PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
                return this;
        }
        public void unregister() {
                PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
        }
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs, final String key) {
		// Keys match case-insensitively; a change to any other key does nothing.
		if ((key.compareToIgnoreCase("PREF_ACTIVE_PROTECTION_MASTER_SWITCH") == 0) ||
			(key.compareToIgnoreCase("PREF_SHIELDS_FILE_SYSTEM") == 0) ||
			(key.compareToIgnoreCase("PREF_SHIELDS_EXECUTION") == 0) ||
			(key.compareToIgnoreCase("ild") == 0)) {
			ProtectionNotifier.refreshNotifier(context);
			ProtectionNotifier.updateController(context);
			monitor.updateWatcher(context);
		}
	}

}
