package com.obdator.engine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The engine's settings, kept in the default SharedPreferences (the file PreferenceWatcher and
 * DeviceIds read too). The "2" writers commit at once; the others apply in the background.
 */
public final class EnginePrefs {

    /**
     * Base address of the cloud server (licence, hash lookups, URL checks), e.g.
     * "http://127.0.0.1:8080". Nothing is sent while it is unset.
     */
    public static final String SERVER_URL = "PREF_CLOUD_SERVER_URL";

    private EnginePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getStringOrDefault(Context context, String key) {
        return getString(context, key, "");
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getIntOrDefault(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static long getLongOrDefault(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void putLong2(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void putString2(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
