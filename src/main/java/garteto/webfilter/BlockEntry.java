/*
 * Models one rule of the URL block list: a lowercase URL or pattern, plus a flag saying whether
 * the whole domain is blocked. BlockListStore builds entries from user input through the
 * constructors. It writes and reads them through toJson and fromJson, using the keys "url" and
 * "blockDomain".
 */
package garteto.webfilter;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockEntry {
    private boolean blockDomain = false;
    private String url;

    protected BlockEntry(String new_url) {
        this.url = new_url.toLowerCase();
    }

    protected BlockEntry(String new_url, boolean new_blockDomain) {
        String mainUrl = new_url;
        // A domain rule without a wildcard is cut at the first slash, so "example.com/news" with
        // blockDomain true is stored as "example.com". A pattern containing "*" is kept whole.
        if (!mainUrl.contains("*") && new_blockDomain && mainUrl.contains("/")) {
            mainUrl = mainUrl.substring(0, mainUrl.indexOf("/"));
        }
        this.url = mainUrl.toLowerCase();
        this.blockDomain = new_blockDomain;
    }

    protected BlockEntry(JSONObject json) {
        fromJson(json);
    }

    public String getUrl() {
        return this.url;
    }

    protected synchronized void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // Without a "url" key the outer catch runs and the fields keep their prior values.
                // A missing or non-boolean "blockDomain" just reads as false.
                this.url = json.getString("url");
                try {
                    this.blockDomain = json.getBoolean("blockDomain");
                } catch (JSONException e) {
                    this.blockDomain = false;
                }
            } catch (JSONException e2) {
                Logger2.logException("fromJSON - JSONException: ", e2);
            }
        }
    }

    public boolean isBlockDomain() {
        return this.blockDomain;
    }

    protected synchronized JSONObject toJson() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("url", this.url);
            json.put("blockDomain", this.blockDomain);
        } catch (JSONException e) {
            Logger2.logException("toJSON - JSONException: ", e);
            json = null;
        }
        return json;
    }
}
