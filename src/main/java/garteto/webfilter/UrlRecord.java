/*
 * Models one saved URL verdict: a lowercase URL or pattern, the UrlStatus found for it, and
 * whether the rule covers the whole domain. Like BlockEntry, it cuts domain rules at the first
 * slash. It serializes to JSON with the keys "url", "type" (the status code) and "ignoreDomain".
 */
package garteto.webfilter;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRecord {
    private boolean ignoreDomain = false;
    /**
     * Default status when a record is built from a URL alone or from JSON that lacks "type".
     */
    private UrlStatus status = UrlStatus.KnownBadPage;
    private String url;

    protected UrlRecord(String new_url) {
        this.url = new_url.toLowerCase();
    }

    protected UrlRecord(String new_url, UrlStatus new_status, boolean new_ignoreDomain) {
        String mainUrl = new_url;
        if (!mainUrl.contains("*") && new_ignoreDomain && mainUrl.contains("/")) {
            mainUrl = mainUrl.substring(0, mainUrl.indexOf("/"));
        }
        this.url = mainUrl.toLowerCase();
        this.status = new_status;
        this.ignoreDomain = new_ignoreDomain;
    }

    protected UrlRecord(JSONObject json) {
        fromJson(json);
    }

    public String getUrl() {
        return this.url;
    }

    protected synchronized void fromJson(JSONObject json) {
        if (json != null) {
            try {
                this.url = json.getString("url");
                // An unknown code such as 7 gives a null status. A missing "type" key jumps to the
                // outer catch after url is already set, leaving status and ignoreDomain at their
                // defaults.
                this.status = UrlStatus.getByCode(json.getInt("type"));
                try {
                    this.ignoreDomain = json.getBoolean("ignoreDomain");
                } catch (JSONException e) {
                    this.ignoreDomain = false;
                }
            } catch (JSONException e2) {
                Logger2.logException("fromJSON - JSONException: ", e2);
            }
        }
    }

    public UrlStatus getStatus() {
        return this.status;
    }

    public boolean isIgnoreDomain() {
        return this.ignoreDomain;
    }

    protected synchronized JSONObject toJson() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("url", this.url);
            json.put("type", this.status.getCode());
            json.put("ignoreDomain", this.ignoreDomain);
        } catch (JSONException e) {
            Logger2.logException("toJSON - JSONException: ", e);
            json = null;
        }
        return json;
    }
}
