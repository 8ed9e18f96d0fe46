package garteto.browsing;

/**
 * Opens pages in the user's browser for the URL check.
 */
public interface BrowserCallback {
    /** Package of the browser pages are sent to; null or empty when none is preferred. */
    String getDefaultBrowserPackage();

    /** Opens the URL in the browser the user is using. */
    void openUrl(String url);

    /** Opens the URL through Android's default handling of a view intent. */
    void openUrlWithDefaultHandler(String url);
}
