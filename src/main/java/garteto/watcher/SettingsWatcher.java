package garteto.watcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import garteto.browsing.BrowserCallback;
import garteto.browsing.BrowserLauncher;
import garteto.browsing.BrowserSettings;
import garteto.browsing.UrlCheckHandler;
import garteto.browsing.UrlCheckTask;

/**
 * Web-filter watcher: observes the history of the browsers that publish it, and sends each newly
 * visited URL through the URL check. A flagged page is replaced by a blank page in the browser.
 */
public class SettingsWatcher implements BrowserCallback {

    private static final String TAG = "SettingsWatcher";

    /** History providers of the stock, Chrome and Samsung browsers. */
    private static final Uri[] HISTORY_URIS = {
            Uri.parse("content://browser/bookmarks"),
            Uri.parse("content://com.android.chrome.browser/bookmarks"),
            Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks")
    };

    private final Context context;
    private final Handler handler;
    private final UrlCheckHandler checkHandler;
    private final ContentObserver observer;
    private boolean started = false;
    private String lastUrl = null;

    public SettingsWatcher(Context context, Handler handler, UrlCheckHandler checkHandler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.checkHandler = checkHandler;
        this.observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onHistoryChanged(uri);
            }
        };
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        for (Uri uri : HISTORY_URIS) {
            try {
                resolver.registerContentObserver(uri, true, observer);
            } catch (RuntimeException e) {
                Log.w(TAG, "Cannot watch " + uri, e);
            }
        }
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(observer);
        started = false;
    }

    private void onHistoryChanged(final Uri uri) {
        if (uri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = readLatestUrl(uri);
                if (url == null) {
                    return;
                }
                synchronized (SettingsWatcher.this) {
                    if (!started || url.equals(lastUrl)) {
                        return;
                    }
                    lastUrl = url;
                }
                new UrlCheckTask(url, context, SettingsWatcher.this, checkHandler).run();
            }
        }).start();
    }

    /**
     * The most recently visited URL in the history behind uri, or null.
     */
    private String readLatestUrl(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"url", "date"}, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot read history from " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getDefaultBrowserPackage() {
        return BrowserSettings.preferredBrowser;
    }

    @Override
    public void openUrl(String url) {
        BrowserLauncher.launch(context, handler, url);
    }

    @Override
    public void openUrlWithDefaultHandler(String url) {
        BrowserLauncher.launch(context, handler, url);
    }
}
