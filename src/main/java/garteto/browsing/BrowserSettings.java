package garteto.browsing;

/**
 * Browser choice of the URL check. When preferredBrowser is empty the browser in use is detected.
 */
public final class BrowserSettings {
    /** Package name of the browser blocked pages are handled in; null or empty to detect it. */
    public static String preferredBrowser = null;

    private BrowserSettings() {
    }
}
