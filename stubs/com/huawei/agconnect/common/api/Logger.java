// Stand-in for Huawei AGConnect's logger: writes to the Android log.
package com.huawei.agconnect.common.api;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
