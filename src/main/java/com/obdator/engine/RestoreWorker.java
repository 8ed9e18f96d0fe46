/*
 * Restores selected quarantine entries on a background thread. File entries are written back to
 * their original path, added to the ignore list and removed from the store. App entries are
 * written to a random temporary folder under Downloads, and the callback is asked to install them.
 * Preferences record the pending restore. After a short pause, the installation is checked and the
 * temporary file is cleaned up. Failures are counted, sent to onFinish, and the store's
 * restoreWorker field is cleared in a finally block.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import com.obdator.engine.common.EnginePrefs;

class RestoreWorker extends Thread  {
    private QuarantineStore store;
    private RestoreCallback callback;
    private Context context;
    private List<QuarantineEntry> entries;
    private Object lock = new Object();


    RestoreWorker(QuarantineStore store, Context context, RestoreCallback callback, List<QuarantineEntry> entries) {
        this.store = store;
        this.callback = callback;
        this.context = context;
        this.entries = entries;
    }


    final RestoreCallback getCallback() {
        synchronized(lock) {
            return callback;
        }
    }


    /**
     * Returns the last path segment with a leading separator: "/sdcard/a/b.apk" gives "/b.apk",
     * and "b.apk" also gives "/b.apk".
     */
    private static String getFileNameSuffix(QuarantineEntry entry) {
        String filePath = entry.getOriginalFile();
        String fileName;

        if (filePath.indexOf(File.separator) >= 0) {
            fileName = filePath.substring(filePath.lastIndexOf(File.separator));
        } else {
            fileName = File.separator + filePath;
        }

        return fileName;
    }


    /**
     * Uses the same formula as the quarantine worker: with 2 entries, indexes 0 and 1 report 0 and
     * 50.
     */
    private void notifyProgress(ItemType type, String filePath, int index) {
        int progress = (int) Math.round((1.0 * index) / entries.size() * 100);

        synchronized(lock) {
            if (this.callback != null) {
                this.callback.onProgress(type, filePath, progress);
            }
        }
    }


    void setCallback(RestoreCallback callback) {
        synchronized(lock) {
            this.callback = callback;
        }
    }


    /**
     * Returns true only if the package is installed after staging. Only then is the quarantine
     * entry deleted; otherwise it is kept for another try.
     */
    private boolean restoreEntry(QuarantineEntry entry) throws IOException {
        String tempPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // The folder name is "q" plus a random non-negative int, for example ".../Download/q123",
        // and the file goes inside it as ".../Download/q123/b.apk".
        tempPath += File.separator + "q" + new Random().nextInt(Integer.MAX_VALUE);
        String tempFilePath = tempPath + getFileNameSuffix(entry);
        entry.restore(tempFilePath);

        // add the restored app to the ignore list if it isn't there yet
        boolean addedToIgnore = false;
        // The app is added to the ignore list only if it is not already on it. addedToIgnore
        // records this, so a failed restore undoes only this method's own addition.
        if (IgnoreListManager.findAppIndex(context, entry.getPackageName()) == -1) {
            addedToIgnore = true;
            IgnoreListManager.ignoreQuarantineEntry(context, entry);
        }

        if (callback == null) {
            AppLogger.warning("Called restoreApp with delegate set to NULL");
        }
        else {
            boolean appExisted = ScanEngine.isPackageInstalled(context, entry.getPackageName());

            // An app that is already installed is not staged again. Otherwise the three
            // preferences record the package, the quarantine path and the temporary file before
            // the callback is told.
            if (!appExisted) {
                EnginePrefs.putString2(context, "PREF_RESTORE_PACKAGE_NAME", entry.getPackageName());
                EnginePrefs.putString2(context, "PREF_RESTORE_QRT_FILEPATH", entry.getQuarantinePath());
                EnginePrefs.putString2(context, "PREF_RESTORE_QRT_TEMPNAME", tempFilePath);
                callback.onRestoreStaged(tempFilePath, entry);
            }

            // The installation check follows only 500 ms later, so an install that takes longer is
            // counted as a failure.
            try { Thread.sleep(500); } catch (Exception e) { }
        }

        boolean isInstalled = ScanEngine.isPackageInstalled(context, entry.getPackageName());

        // remove the temporary file and its folder
        File f0 = new File(tempFilePath);
        // The results of both deletes are ignored; the folder delete succeeds only if the folder
        // is empty.
        f0.delete();
        f0 = new File(tempPath);
        f0.delete();

        // On success all three preferences are cleared and the entry is removed. On failure, only
        // the package and quarantine-path preferences are cleared, so the temporary-name
        // preference keeps its value.
        if (isInstalled) {
            EnginePrefs.putString2(context, "PREF_RESTORE_PACKAGE_NAME", "");
            EnginePrefs.putString2(context, "PREF_RESTORE_QRT_FILEPATH", "");
            EnginePrefs.putString2(context, "PREF_RESTORE_QRT_TEMPNAME", "");
            store.deleteEntry(entry);
        }
        else {
            AppLogger.info("Package was not installed");
            EnginePrefs.putString2(context, "PREF_RESTORE_PACKAGE_NAME", "");
            EnginePrefs.putString2(context, "PREF_RESTORE_QRT_FILEPATH", "");

            if (addedToIgnore) {
                IgnoreListManager.removeAppByPackage(context, entry.getPackageName());
            }
        }

        return isInstalled;
    }


    /**
     * Any exception from restore or from ignoring happens before deleteEntry, so the entry stays
     * in the store; a false result from deleteEntry is ignored.
     */
    private void restoreFileEntry(QuarantineEntry entry) throws IOException {
        entry.restore(entry.getOriginalFile());
        IgnoreListManager.ignoreQuarantineEntry(context, entry);
        store.deleteEntry(entry);
    }


    @Override
    public void run() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebrootSecurity");
        wl.acquire();

        int failCount = 0;

        try
        {
            synchronized(lock) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            AppLogger.info("Restore process initiated");

            for(int i=0; i < entries.size(); ++i) {
                QuarantineEntry entry = entries.get(i);

                // Any type other than InstalledApp is restored as a file.
                if (entry.getType() == ItemType.InstalledApp) {
                    notifyProgress(ItemType.InstalledApp, entry.getPackageDisplayName(), i);

                    try {
                        if (!restoreEntry(entry)) {
                            failCount += 1;
                        }
                    }
                    catch (Exception exc) {
                        failCount += 1;
                    }
                }
                else {
                    notifyProgress(ItemType.File, entry.getOriginalFile(), i);

                    try {
                        restoreFileEntry(entry);
                    }
                    catch (Exception exc) {
                        failCount += 1;
                    }
                }
            }

            AppLogger.info("Restore process finished");
        } finally {
            try {
                synchronized(lock) {
                    if (callback != null) {
                        callback.onFinish(failCount);
                    }

                    callback = null;
                }
            } finally {
                // This runs in the inner finally, so a new restore can start even if onFinish
                // throws. Unlike the quarantine worker, isRestoring is still true while onFinish
                // runs.
                store.restoreWorker = null;

                if (wl != null && wl.isHeld()) {
                    wl.release();
                }
            }
        }
    }


}
