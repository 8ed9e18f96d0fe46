/*
 * Defines the listener that UrlFilter.addCallback and removeCallback register with and remove from
 * CheckListeners.
 */
package garteto.webfilter;

public interface UrlLookupCallback {
    boolean blockUrl(String str, UrlStatus urlStatus);

    boolean blockUrlWithCategories(String str, UrlStatus urlStatus, CategoryInfo[] categoryInfoArr, int i);

    void onLookupResult(String str, UrlStatus urlStatus);
}
