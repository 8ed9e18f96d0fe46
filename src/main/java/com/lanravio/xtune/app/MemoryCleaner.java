/*
 * Frees device memory in two steps: a reflectively looked-up package-manager method is asked to
 * free storage, which drops app caches, and then background processes not on a whitelist are
 * killed. The constructor snapshots available memory in megabytes and loads the whitelist from
 * PackageWhitelistStore. killBackgroundApps measures memory again and stores the gain in
 * freedMemory, and memoryAfterKill carries that level into a later clearCache as its baseline.
 * Failures in either step are logged through KinesisLogger and swallowed.
 */
package com.lanravio.xtune.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import garteto.diagnostics.KinesisLogger;
import garteto.whitelist.PackageWhitelistStore;

public class MemoryCleaner {

    /**
     * Both values are in megabytes; after killBackgroundApps, freedMemory is never negative.
     */
    protected long memoryBefore, freedMemory;
    private ActivityManager.MemoryInfo memoryInfo;
    private Context context;
    private CacheClearObserver cacheObserver = null;
    private List<String> whitelist = null;
    private List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
    protected ActivityManager activityManager = null;
    protected long memoryAfterKill= 0;
    


    public MemoryCleaner(Context context) {
        this.context = context;
        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        memoryBefore = memoryInfo.availMem / (1024 * 1024);
        PackageWhitelistStore whiteStore = new PackageWhitelistStore(context);
        whiteStore.open();
        whitelist = whiteStore.getPackages();
        whiteStore.close();
    }

    public void clearCache() {
    	// After an earlier kill pass, measure from the memory level that pass left rather than
    	// from the constructor's snapshot.
    	if(memoryAfterKill!=0)
    		memoryBefore = memoryAfterKill;
        try {
            // hidden PackageManager API; requesting Long.MAX_VALUE bytes clears all app caches
            Class[] paramTypes = {long.class, IPackageDataObserver.class};
            PackageManager pm = context.getPackageManager();
            Method mFreeStorage = pm.getClass().getMethod("freeStorageAndNotify", paramTypes);
            Long fileSize = Long.MAX_VALUE;

            // One observer is reused across calls; its callback does nothing.
            if (null == cacheObserver) {
                cacheObserver = new CacheClearObserver();
            }
            mFreeStorage.invoke(pm, fileSize, cacheObserver);

        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(
                    context,
                    Log.INFO,
                    "cleanDroidCache",
                    "writeTostorage",
                    "Exception -" + e.getMessage());
        }
    }

    public void killBackgroundApps() {
        try {
            runningProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
            	// A process name such as "com.app:remote" is cut at the colon, so the whitelist
            	// check and the kill both use the package name.
            	String pid[] = info.processName.split(":");
                // This app's own package and whitelisted packages are never killed.
                if (context.getPackageName().equals(pid[0]) || whitelist.contains(pid[0]))
                    continue;
                activityManager.killBackgroundProcesses(pid[0]);
            }
            activityManager.getMemoryInfo(memoryInfo);
            long memoryAfter = memoryInfo.availMem / (1024 * 1024);
            memoryAfterKill = memoryAfter;
            freedMemory = memoryAfter - memoryBefore;
            // If memory did not grow, for example 500 MB before and 480 after, report 0 and make
            // 480 the new baseline.
            if (freedMemory <= 0) {
                memoryBefore = memoryAfter;
                freedMemory = 0;
            }

        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(
                    context,
                    Log.INFO,
                    "cleanDroidCache",
                    "writeTostorage",
                    "Exception -" + e.getMessage());
        }
    }

    /**
     * The cache is cleared first, so the kill step's measurement against memoryBefore covers both
     * steps.
     */
    public void runCleaning() {
        clearCache();
        killBackgroundApps();
    }

    private class CacheClearObserver extends IPackageDataObserver.Stub {
        public void onRemoveCompleted(final String packageName, final boolean succeeded) {
        }

    }
}
