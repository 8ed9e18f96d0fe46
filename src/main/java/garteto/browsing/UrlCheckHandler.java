package garteto.browsing;

import android.content.Context;

/**
 * Decides about one URL. checkUrl returns "use_default" when the page must be taken off the
 * screen, otherwise null; notifyResult tells the listeners the outcome of the last check.
 */
public interface UrlCheckHandler {
    String checkUrl(Context context, String url);

    void notifyResult(String url);
}
