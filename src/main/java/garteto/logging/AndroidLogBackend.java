/*
 * Sends each log call straight to android.util.Log, with the tag and message unchanged. Each level
 * maps to the matching Log method: error to Log.e, warn to Log.w, info to Log.i, debug to Log.d,
 * verbose to Log.v and wtf to Log.wtf. One shared instance is created when the class loads and
 * returned by getInstance. Callers such as TaggedLogger.setBackend can pass it in as their
 * LogBackend.
 */
package garteto.logging;

import android.util.Log;

/**
 * Holds no state of its own, so the single instance can be shared by any number of loggers.
 */
public class AndroidLogBackend implements LogBackend {
    private static AndroidLogBackend INSTANCE = new AndroidLogBackend();

    public static final AndroidLogBackend getInstance() {
        return INSTANCE;
    }

    @Override // garteto.logging.LogBackend
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }

    /**
     * The Throwable overloads hand the exception to Log, which appends its stack trace after the
     * message.
     */
    @Override // garteto.logging.LogBackend
    public void wtf(String tag, String message, Throwable thr) {
        Log.wtf(tag, message, thr);
    }

    @Override // garteto.logging.LogBackend
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override // garteto.logging.LogBackend
    public void error(String tag, String message, Throwable thr) {
        Log.e(tag, message, thr);
    }

    @Override // garteto.logging.LogBackend
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override // garteto.logging.LogBackend
    public void warn(String tag, String message, Throwable thr) {
        Log.w(tag, message, thr);
    }

    @Override // garteto.logging.LogBackend
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override // garteto.logging.LogBackend
    public void info(String tag, String message, Throwable thr) {
        Log.i(tag, message, thr);
    }

    @Override // garteto.logging.LogBackend
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override // garteto.logging.LogBackend
    public void debug(String tag, String message, Throwable thr) {
        Log.d(tag, message, thr);
    }

    @Override // garteto.logging.LogBackend
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    @Override // garteto.logging.LogBackend
    public void verbose(String tag, String message, Throwable thr) {
        Log.v(tag, message, thr);
    }
}
