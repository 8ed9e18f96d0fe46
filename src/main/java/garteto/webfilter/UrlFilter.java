/*
 * Gives the web filter's public static entry points, each passing straight through to a helper.
 * NetworkHelper handles the device id, normalization and cache refresh, and UrlChecker runs a
 * single check. UrlLookup holds temporary ignore entries, CheckListeners holds callbacks and
 * BrowserRedirector opens URLs. The running flag changes only through setRunning.
 */
package garteto.webfilter;

import android.content.Context;
import android.os.Handler;

import java.net.MalformedURLException;
import java.net.URL;

import garteto.network.NetworkHelper;

public final class UrlFilter {
    private static boolean running = false;

    private UrlFilter() {
    }

    public static String getDeviceId(Context context) {
        return NetworkHelper.getDeviceId(context);
    }

    public static String normalizeUrl(String url) {
        return NetworkHelper.normalizeUrl(url);
    }

    public static UrlStatus checkUrl(Context applicationContext, String url, int internetTimeout) throws MalformedURLException {
        return UrlChecker.resultToThreat(applicationContext, new URL(url).toString(), internetTimeout);
    }

    public static void refreshCache(Context applicationContext, String kc) {
        NetworkHelper.refreshCache(applicationContext, kc);
    }

    public static void cacheUrl(Context context, String url, long expires) {
        String cacheUrl = normalizeUrl(url);
        UrlLookup.addTemporaryIgnore(cacheUrl, Long.valueOf(expires));
        if (cacheUrl.startsWith("www.")) {
            UrlLookup.addTemporaryIgnore(cacheUrl.substring(4), Long.valueOf(expires));
        } else {
            UrlLookup.addTemporaryIgnore("www." + cacheUrl, Long.valueOf(expires));
        }
    }

    public static void addCallback(UrlLookupCallback callback) {
        CheckListeners.addListener(callback);
    }

    protected static void setRunning(boolean state) {
        running = state;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context applicationContext, String kc) {
        BrowserRedirector.openUrlInBrowser(applicationContext, getDeviceId(applicationContext));
        setRunning(false);
        // new Handler() binds to the calling thread's Looper, so start and lookupAsync must run on
        // a thread that has one, such as the main thread.
        BrowserRedirector.openUrlWithHandler(applicationContext, new Handler(), kc);
    }

    public static void removeCallback(UrlLookupCallback callback) {
        CheckListeners.removeListener(callback);
    }

    public static void cacheTemporarily(Context context, String kc) {
        String cacheUrl = normalizeUrl(kc);
        // Same www and bare pairing as cacheUrl, but with a fixed 30000L as the expiry, before kc
        // is opened in the browser.
        UrlLookup.addTemporaryIgnore(cacheUrl, 30000L);
        if (cacheUrl.startsWith("www.")) {
            UrlLookup.addTemporaryIgnore(cacheUrl.substring(4), 30000L);
        } else {
            UrlLookup.addTemporaryIgnore("www." + cacheUrl, 30000L);
        }
        BrowserRedirector.openUrlInBrowser(context, kc);
    }

    public static void lookupAsync(Context context, String url) {
        UrlCheckLauncher.startUrlCheckIgnoringDomain(context, new Handler(), url);
    }
}
