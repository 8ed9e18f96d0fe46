package com.obdator.engine;

import android.content.Context;
import android.provider.Settings;

import com.obdator.engine.common.EnginePrefs;

/**
 * Which parts of real-time protection are switched on, from the engine settings, and the state of
 * the two device settings the protection watches. Every shield needs the master switch.
 */
public final class ActiveProtection {

    public static final String PREF_MASTER_SWITCH = "PREF_ACTIVE_PROTECTION_MASTER_SWITCH";
    public static final String PREF_FILE_SYSTEM = "PREF_SHIELDS_FILE_SYSTEM";
    public static final String PREF_EXECUTION = "PREF_SHIELDS_EXECUTION";
    public static final String PREF_UNKNOWN_SOURCES = "PREF_SHIELDS_UNKNOWN_SOURCES";
    public static final String PREF_USB_DEBUG = "PREF_SHIELDS_USB_DEBUG";

    private ActiveProtection() {
    }

    public static boolean isActive(Context context) {
        return EnginePrefs.getBoolean(context, PREF_MASTER_SWITCH);
    }

    public static boolean isExecutionShieldEnabled(Context context) {
        return isActive(context) && EnginePrefs.getBoolean(context, PREF_EXECUTION);
    }

    public static boolean isFileSystemShieldEnabled(Context context) {
        return isActive(context) && EnginePrefs.getBoolean(context, PREF_FILE_SYSTEM);
    }

    /**
     * URL checking follows the master switch, as the log scanner's URL checks do.
     */
    public static boolean isWebFilterEnabled(Context context) {
        return isActive(context);
    }

    public static boolean isUnknownSourcesShieldEnabled(Context context) {
        return isActive(context) && EnginePrefs.getBoolean(context, PREF_UNKNOWN_SOURCES);
    }

    public static boolean isUsbDebugShieldEnabled(Context context) {
        return isActive(context) && EnginePrefs.getBoolean(context, PREF_USB_DEBUG);
    }

    /**
     * True when installing apps from unknown sources is switched off on the device.
     */
    @SuppressWarnings("deprecation")
    public static boolean isUnknownSourcesBlocked(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0;
    }

    /**
     * True when USB debugging is switched off on the device.
     */
    public static boolean isUsbDebugSecured(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 0;
    }
}
