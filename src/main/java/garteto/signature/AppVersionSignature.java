/*
 * Makes a Glide cache Key from the app's version code, cached per package name so that every
 * lookup after the first is a map read. On a miss, getSignature builds a key through
 * findPackageInfo, getVersionString and ObjectKey, then keeps whichever key putIfAbsent stored
 * first. If the package info cannot be found, a random UUID string is used instead, so that key
 * equals no key built earlier.
 */
package garteto.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Util to generate signatures to invalidate disk caches when it's possible.
 */
public final class AppVersionSignature {
    private static final String TAG = "AppVersionSignature";
    private static final ConcurrentMap<String,Key> signatureCache = new ConcurrentHashMap<>();

    private AppVersionSignature() {
    }

    public static Key getSignature(Context context) {
        Key result;
        String packageName = context.getPackageName();
        result = signatureCache.get(packageName);
        if (result == null) {
            result = AppVersionSignature.buildSignature(context);
            // If two threads miss at the same time, putIfAbsent lets only one key into the map,
            // and both threads return that key.
            Key currentResult = signatureCache.putIfAbsent(packageName, result);
            if (currentResult != null) {
                result = currentResult;
                return result;
            }
        }
        return result;
    }

    /**
     * Empties the map, so the next getSignature call builds its key again.
     */
    static void clearCache() {
        signatureCache.clear();
    }

    private static Key buildSignature(Context context) {
        String sig = AppVersionSignature.getVersionString(AppVersionSignature.findPackageInfo(context));
        return new ObjectKey(sig);
    }

    private static String getVersionString(PackageInfo packageInfo) {
        // The version code becomes text, so version code 12 gives the key string "12".
        String versionString = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return versionString;
    }

    private static PackageInfo findPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return packageInfo;
        }
    }
}
