package garteto.browsing;

import android.content.Context;

/**
 * Checks one URL off the calling thread. When the check answers "use_default" the browser is sent
 * to a blank page, away from the flagged one, and the listeners are told.
 */
public class UrlCheckTask implements Runnable {

    private final String url;
    private final Context context;
    private final BrowserCallback browser;
    private final UrlCheckHandler checkHandler;

    public UrlCheckTask(String url, Context context, BrowserCallback browser, UrlCheckHandler checkHandler) {
        this.url = url;
        this.context = context;
        this.browser = browser;
        this.checkHandler = checkHandler;
    }

    @Override
    public void run() {
        String verdict = checkHandler.checkUrl(context, url);
        if ("use_default".equals(verdict)) {
            browser.openUrl("about:blank");
            checkHandler.notifyResult(url);
        }
    }
}
