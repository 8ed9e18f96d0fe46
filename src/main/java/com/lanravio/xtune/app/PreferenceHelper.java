/*
 * Static shorthands for reading and writing one SharedPreferences file, named after the app's
 * package name and opened in private mode on each call. Setters call commit, so each write
 * finishes before the method returns. When a key is absent, getters return the caller's default,
 * or 0 for the key-only int and long forms.
 */
package com.lanravio.xtune.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceHelper {

    /**
     * Returns 0 for a missing key; a value stored under this key with another type makes getInt
     * throw ClassCastException.
     */
    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(key, 0);
    }
    
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
    
    /**
     * commit returns whether the write succeeded, and that result is dropped here.
     */
    public static void setInt(Context context, String key, int value) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
    
    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getLong(key, 0);
    }
    
    public static void setLong(Context context, String key, long value) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * defaultValue may be null, and a missing key then returns null.
     */
    public static String getString(Context context, String key,
            String defaultValue) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString(key, defaultValue);
    }
    
    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
    
    /**
     * Unlike the other methods, key here names the preferences file itself, and every entry in
     * that file is removed; apply writes to disk in the background.
     */
    public static void clearPreferences(Context context, String key) {
    	SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		preferencesEditor.clear();
		preferencesEditor.apply();
    }

    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
    
    public static void setBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
    
    public static float getFloat(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }
    
    /**
     * Deletes one entry from the package-named file; a missing key leaves the file unchanged.
     */
    public static void remove(Context context, String key) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().remove(key).commit();
    }
    
    /**
     * SharedPreferences requires the returned set to be treated as read-only, so copy it before
     * changing it.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defaultSet) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getStringSet(key, defaultSet);
    }
    
    public static void setFloat(Context context, String key, float value) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }
    
    /**
     * The raw Set goes straight to putStringSet, so only String elements can be read back later by
     * getStringSet.
     */
    public static void setStringSet(Context context, String key, Set values) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putStringSet(key, values).commit();
    }
}
