package garteto.webfilter;

import android.content.Context;

import garteto.network.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * Network lookup of UrlLookup.host. The answer {"code", "flags", "categories":[{"id",
 * "priority"}]} becomes the result; without an answer the code is -1. Every result goes into the
 * lookup's one-hour cache.
 */
final class SurfaceTextureListener implements CameraStateCallback {

    private final UrlLookup owner;

    SurfaceTextureListener(UrlLookup owner) {
        this.owner = owner;
    }

    @Override
    public ImageAvailableListener lookup(Context context, int timeoutMillis) {
        String host = owner.host;
        ImageAvailableListener result = new ImageAvailableListener(owner);
        try {
            JSONObject answer = NetworkHelper.lookupUrl(context, host, false, timeoutMillis);
            result.code = answer.optInt("code", 4);
            result.flags = answer.optInt("flags", 0);
            JSONArray categories = answer.optJSONArray("categories");
            if (categories != null) {
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    result.categories.add(new CategoryInfo(category.getInt("id"), category.optInt("priority", 0)));
                }
            }
        } catch (Exception e) {
            Logger2.logException("URL lookup failed for " + host, e);
            result.code = -1;
            result.categories.clear();
        }
        synchronized (UrlLookup.resultCache) {
            UrlLookup.resultCache.put(host, result);
            UrlLookup.resultCacheTimes.put(host, new Date().getTime());
        }
        return result;
    }
}
