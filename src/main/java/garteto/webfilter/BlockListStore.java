/*
 * Keeps the URL block list in memory and in the app's private file "UrlBlockList", loading it on
 * first use. Each public method first calls initialize, which records the given Context and loads
 * the file if the list is not yet in memory. Methods that change the list then call save, which
 * rewrites the whole file as one JSON object whose "array" holds each entry's toJson. Patterns
 * containing "*" are held both in entries and in wildcardEntries. addUrl and removeUrl use
 * indexOfUrl for lookup: wildcard queries are compared against entries directly, other queries go
 * through findMatchIndex.
 */
package garteto.webfilter;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockListStore {
    /**
     * Replaced on each initialize call; save and load reach the file through whichever Context was
     * passed last.
     */
    private static Context appContext = null;
    /**
     * Null means not loaded yet; initialize uses this to decide whether to read the file.
     */
    private static ArrayList<BlockEntry> entries = null;
    /**
     * The entries whose URL contains "*"; load and addUrl fill it, and removeUrl takes from it.
     */
    private static ArrayList<BlockEntry> wildcardEntries;

    private BlockListStore() {
    }

    public static synchronized int getCount(Context context) {
        int size;
        synchronized (BlockListStore.class) {
            initialize(context);
            size = entries.size();
        }
        return size;
    }

    public static synchronized BlockEntry getEntry(Context context, int index) {
        BlockEntry blockEntry;
        synchronized (BlockListStore.class) {
            initialize(context);
            blockEntry = entries.get(index);
        }
        return blockEntry;
    }

    /**
     * Callers must have run initialize first, since this reads entries and appContext without
     * loading them.
     */
    protected static synchronized void save() {
        synchronized (BlockListStore.class) {
            JSONArray items = new JSONArray();
            for (int i = 0; i < entries.size(); i++) {
                items.put(entries.get(i).toJson());
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("array", items);
            } catch (JSONException e) {
            }
            try {
                // Mode 0 is the private mode, which truncates the file, so each save replaces the
                // previous list completely.
                FileOutputStream fos = appContext.openFileOutput("UrlBlockList", 0);
                fos.write(obj.toString().getBytes());
                fos.close();
            } catch (FileNotFoundException e2) {
                Logger2.logException("FileNotFoundException writing UrlBlockList", e2);
            } catch (IOException e3) {
                Logger2.logException("IOException writing UrlBlockList", e3);
            }
        }
    }

    public static synchronized void removeUrl(Context context, String url) {
        synchronized (BlockListStore.class) {
            initialize(context);
            // First tries the URL as given, then the form produced by UrlFilter.normalizeUrl, so a
            // rule stored in normalized form can still be found from the raw text.
            int index = indexOfUrl(context, url);
            if (index < 0) {
                index = indexOfUrl(context, UrlFilter.normalizeUrl(url));
            }
            if (index >= 0) {
                // indexOfUrl matches domain rules by suffix, so a broader rule can be the one
                // removed. Removing "a.example.com" drops a domain rule "example.com" if that rule
                // comes first.
                entries.remove(index);
                for (int i = 0; i < wildcardEntries.size(); i++) {
                    if (wildcardEntries.get(i).getUrl().equalsIgnoreCase(url)) {
                        wildcardEntries.remove(i);
                        break;
                    }
                }
                save();
            }
        }
    }

    public static synchronized boolean addUrl(Context context, String new_url, boolean blockDomain) {
        boolean added;
        synchronized (BlockListStore.class) {
            added = false;
            initialize(context);
            if (new_url != null) {
                if (new_url.length() > 0) {
                    String newUrl = new_url;
                    // A wildcard pattern is stored without normalization. Other URLs are
                    // normalized and then lose one trailing slash, so "example.com/" and
                    // "example.com" become the same rule.
                    if (newUrl.contains("*")) {
                        wildcardEntries.add(new BlockEntry(newUrl, blockDomain));
                    } else {
                        newUrl = UrlFilter.normalizeUrl(newUrl);
                        if (newUrl.charAt(newUrl.length() - 1) == '/') {
                            newUrl = newUrl.substring(0, newUrl.length() - 1);
                        }
                        Logger2.logError("adding " + newUrl + " to block list - block domain: " + blockDomain);
                    }
                    // Duplicates are rejected through indexOfUrl, which also counts subdomains of
                    // a domain rule. With domain rule "example.com" stored, adding "a.example.com"
                    // returns false and saves nothing.
                    if (indexOfUrl(context, newUrl) < 0) {
                        entries.add(new BlockEntry(newUrl, blockDomain));
                        save();
                        added = true;
                    }
                }
            }
        }
        return added;
    }

    public static synchronized int indexOfUrl(Context context, String url) {
        String urlHostname;
        synchronized (BlockListStore.class) {
            initialize(context);
            if (url.contains("*")) {
                for (int i = 0; i < entries.size(); i++) {
                    BlockEntry entry = entries.get(i);
                    String matchURL = new String(url);
                    if (entry.isBlockDomain()) {
                        String domain = matchURL;
                        int index = domain.indexOf("://");
                        if (index != -1) {
                            domain = domain.substring(index + 3);
                        }
                        int index2 = domain.indexOf('/');
                        if (index2 != -1) {
                            domain = domain.substring(0, index2);
                        }
                        if (domain.startsWith("www.")) {
                            matchURL = domain.substring(4);
                        } else {
                            matchURL = domain;
                        }
                    }
                    if (entry.getUrl().equalsIgnoreCase(matchURL)) {
                        return i;
                    }
                }
                return -1;
            }
            int cacheLookup = lookupCached(context, url);
            if (cacheLookup != -1) {
                return cacheLookup;
            }
            String normalizedUrl = url;
            if (normalizedUrl.contains("http") && normalizedUrl.contains("://")) {
                normalizedUrl = normalizedUrl.substring(normalizedUrl.indexOf("://") + 3);
            }
            if (normalizedUrl.contains("/")) {
                urlHostname = normalizedUrl.substring(0, normalizedUrl.indexOf("/"));
            } else {
                urlHostname = normalizedUrl;
            }
            return findMatchIndex(context, urlHostname, normalizedUrl);
        }
    }

    private static synchronized void load() {
        synchronized (BlockListStore.class) {
            // Both lists are created before reading, so a missing or corrupt file still leaves
            // non-null lists, and initialize does not try to load again.
            if (entries == null) {
                entries = new ArrayList<>();
                wildcardEntries = new ArrayList<>();
            }
            try {
                // A missing file, as before the first save, is not treated as an error: the catch
                // below leaves the list empty without logging.
                FileInputStream fis = appContext.openFileInput("UrlBlockList");
                byte[] inputBuffer = new byte[fis.available()];
                fis.read(inputBuffer);
                fis.close();
                String jsonString = new String(inputBuffer);
                try {
                    JSONArray arr = new JSONObject(jsonString).getJSONArray("array");
                    for (int i = 0; i < arr.length(); i++) {
                        // Each item is parsed on its own, so one bad item is logged and skipped
                        // while the rest still load.
                        try {
                            JSONObject rule = arr.getJSONObject(i);
                            BlockEntry newEntry = new BlockEntry(rule);
                            entries.add(newEntry);
                            if (newEntry.getUrl().contains("*")) {
                                wildcardEntries.add(newEntry);
                            }
                        } catch (JSONException e3) {
                            Logger2.logException("Corrupt item found in UrlBlockList array", e3);
                        }
                    }
                } catch (JSONException e4) {
                    Logger2.logException("Corrupt Block list found, try old style", e4);
                }
            } catch (FileNotFoundException e5) {
            } catch (IOException e6) {
                Logger2.logException("IOException loading Block list", e6);
            }
        }
    }

    public static synchronized void clear(Context context) {
        synchronized (BlockListStore.class) {
            initialize(context);
            // The file is rewritten at once, so the emptied list also holds across restarts.
            entries.clear();
            save();
        }
    }

    private static int lookupCached(Context context, String url) {
        synchronized (BlockListStore.class) {
        }
        return -1;
    }

    /**
     * Wildcard entries are skipped here, and the first match in list order wins. A page rule
     * matches the path form exactly, or the path form with one trailing slash. A domain rule
     * matches when the host equals it or ends with a dot followed by it, so rule "example.com"
     * matches host "a.example.com".
     */
    private static synchronized int findMatchIndex(Context context, String urlHostname, String normalizedUrl) {
        int index = -1;
        for (int i = 0; i < entries.size(); i++) {
            BlockEntry entry = entries.get(i);
            if (!entry.getUrl().contains("*")) {
                if (!entry.isBlockDomain()) {
                    if (entry.getUrl().compareToIgnoreCase(normalizedUrl) == 0 || normalizedUrl.compareToIgnoreCase(entry.getUrl() + "/") == 0) {
                        index = i;
                        break;
                    }
                } else if (urlHostname.equals(entry.getUrl()) || urlHostname.endsWith("." + entry.getUrl())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private static void initialize(Context context) {
        // Not synchronized itself; each caller already holds the class lock when it runs this.
        appContext = context;
        if (entries == null) {
            load();
        }
    }
}
