// Stand-in for Crashlytics (Fabric; not served here): keeps the custom keys that would be
// attached to crash reports and writes each to the Android log.
package com.crashlytics.android;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {

    private static final ConcurrentHashMap<String, String> KEYS = new ConcurrentHashMap<>();

    public static void setString(String key, String value) {
        KEYS.put(key, value == null ? "" : value);
        Log.d("Crashlytics", "key " + key + " set");
    }
}
