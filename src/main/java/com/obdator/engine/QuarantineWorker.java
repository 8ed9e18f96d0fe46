/*
 * Runs one quarantine pass on its own thread over a list of threat items, choosing a path for each
 * item by its type. When the license's restore option is on, each item is recorded as a quarantine
 * entry in the store before it is removed. When the option is off, apps go to the callback with no
 * entry and files are deleted outright. A partial wake lock and suspended threat-list saving cover
 * the whole run, and both are undone in finally blocks. At the end the store's worker field is
 * cleared and the failure count goes to the callback's onProgress.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import com.obdator.engine.common.LicenseInitializer;
import com.obdator.engine.common.LicenseOption;
import org.json.JSONException;

class QuarantineWorker extends Thread {
    private QuarantineStore store;
    private ScanListener2 callback;
    private Context context;
    private List<ThreatItem> targets;
    /**
     * Lets setCallback swap the callback from another thread without racing the notifications made
     * under this lock.
     */
    private Object lock = new Object();


    QuarantineWorker(QuarantineStore store, Context context, ScanListener2 callback, List<ThreatItem> targets) {
        this.store = store;
        this.callback = callback;
        this.context = context;
        this.targets = targets;
    }


    final ScanListener2 getCallback() {
        synchronized(lock) {
            return callback;
        }
    }


    /**
     * The entry is listed right away, before the quarantine is finished, and callers must either
     * finish it or delete it. If the constructor throws, nothing is added.
     */
    private QuarantineEntry storeTarget(ThreatItem target) throws IOException, JSONException {
        QuarantineEntry quarantineEntry = new QuarantineEntry(context, store.directory, target);
        store.addEntry(quarantineEntry);

        return quarantineEntry;
    }


    void setCallback(ScanListener2 callback) {
        synchronized(lock) {
            this.callback = callback;
        }
    }


    /**
     * Progress is taken from the index before the item is handled. With 4 targets, indexes 0..3
     * report 0, 25, 50 and 75, so 100 is never sent from here.
     */
    private void notifyProgress(ItemType type, String info, int index) {
        int progress = (int) Math.round((1.0 * index) / targets.size() * 100);

        synchronized(lock) {
            if (this.callback != null) {
                this.callback.onFileResult(type, info, progress);
            }
        }
    }


    /**
     * Stores the app, hands it and its entry to onItemResult, waits one second, and then counts
     * success only if the package is no longer installed. A successful entry is finished;
     * otherwise the entry and its quarantine data are deleted. With a null callback nothing is
     * stored and false is returned.
     */
    private boolean quarantineApp(InstalledAppItem app) throws IOException, JSONException {
        boolean qrtSuccess = false;

        if (callback == null) {
            AppLogger.warning("Called quarantineApp with delegate set to NULL");
        }
        else {
            QuarantineEntry entry = storeTarget(app);

            if (entry != null) {
                callback.onItemResult(app, entry);

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // do nothing
                }

                // The pause is fixed. If the package is still installed after it, the result is
                // false and the entry is removed.
                qrtSuccess = !ScanEngine.isPackageInstalled(context, app.getPackageName());

                if (qrtSuccess) {
                    entry.finishQuarantine();
                }
                else {
                    store.deleteEntry(entry);
                }
            }
        }

        return qrtSuccess;
    }


    @Override
    public void run() {
        // The partial wake lock keeps the CPU running for the whole loop; the innermost finally
        // releases it even if a callback throws.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebrootSecurity");
        wl.acquire();

        int failCount = 0;

        try
        {
            // Paired with resumeSave in the finally block, so the many removals below are saved
            // together.
            FileThreatList.suspendSave(context);
            InstalledAppList.suspendSave(context);

            synchronized(lock) {
                if (callback != null) {
                    callback.onScanCancelled();
                }
            }

            AppLogger.info("Quarantine process initiated");

            for(int i=0; i < targets.size(); ++i) {
                ThreatItem target = targets.get(i);

                if (target instanceof InstalledAppItem) {
                    InstalledAppItem app = (InstalledAppItem)target;
                    notifyProgress(ItemType.InstalledApp, app.getDisplayName(), i);
                    // The option is read again for each target, so a change during the run affects
                    // only the remaining items.
                    boolean restoreOption = LicenseInitializer.isOptionEnabled(context, LicenseOption.OPTION_QRESTORE);

                    if (restoreOption) {
                        try {
                            boolean uninstalled = quarantineApp(app);

                            if (uninstalled) {
                                InstalledAppList.removeApp(context, app.getPackageName());
                            }
                        } catch (Exception exc) {
                            // For an IOException the callback decides: if onScanError returns true
                            // and onItemResult with a null entry also returns true, the app is
                            // dropped from the installed list. Such cases are not counted as
                            // failures.
                            if (IOException.class.isInstance(exc)) {
                                if (callback != null) {
                                    boolean error = callback.onScanError(target, exc);

                                    try {
                                        if (error && callback.onItemResult(app, null)) {
                                            InstalledAppList.removeApp(context, app.getPackageName());
                                        }
                                    } catch (Exception exc2) {
                                        // ignored
                                    }
                                }
                            }
                            else {
                                // Only exceptions that are not IOExceptions add to the failure
                                // count on this path.
                                failCount++;
                            }
                        }
                    }
                    else {
                        try {
                            // With restore disabled no quarantine entry is made, and the callback
                            // alone decides whether the app leaves the installed list; a thrown
                            // exception counts as a failure.
                            if (callback != null && callback.onItemResult(app, null)) {
                                InstalledAppList.removeApp(context, app.getPackageName());
                            }
                        } catch (Exception exc2) {
                            failCount++;
                        }
                    }
                } else if (target instanceof FileQuarantineItem) {
                    FileQuarantineItem fileItem = (FileQuarantineItem)target;
                    notifyProgress(ItemType.File, fileItem.getFilePath(), i);

                    boolean restoreOption = LicenseInitializer.isOptionEnabled(context, LicenseOption.OPTION_QRESTORE);
                    boolean deleteQrt = false;

                    // The return value of the delete is not checked, and nothing is counted as a
                    // failure here.
                    if (!restoreOption) {
                        File tempFile = new File(fileItem.getFilePath());
                        if (tempFile.exists()) { tempFile.delete(); }
                        FileThreatList.removeFile(context, fileItem.getFilePath());
                    } else {
                        try {
                            QuarantineEntry entry = storeTarget(fileItem);
                            if (entry != null) {
                                // The threat list is updated before finishQuarantine; if finishing
                                // throws, the error goes to the general handler below.
                                FileThreatList.removeFile(context, fileItem.getFilePath());
                                entry.finishQuarantine();
                            }
                        } catch (FileNotFoundException exc2) {
                            //file does not exist
                            FileThreatList.removeFile(context, fileItem.getFilePath());  // Restore option is enabled
                        } catch (Exception exc) {
                            if (IOException.class.isInstance(exc)) {
                                if (callback != null) {
                                    boolean error = callback.onScanError(target, exc);

                                    // if the callback approved the file removal, set flag so the file info can be removed.
                                    if (error) { deleteQrt = true; }
                                }
                            }
                            else {
                                //Non-handled error, count it as a fail
                                failCount++;
                            }
                        }
                    }

                    // Reached only when the callback approved after an IOException; it handles the
                    // file the same way as the path with restore disabled.
                    if (deleteQrt) {
                        File tempFile = new File(fileItem.getFilePath());
                        if (tempFile.exists()) { tempFile.delete(); }
                        FileThreatList.removeFile(context, fileItem.getFilePath());
                    }
                }
            }

            AppLogger.info("Quarantine process finished");
        } finally {
            FileThreatList.resumeSave(context);
            InstalledAppList.resumeSave(context);

            try {
                // Cleared before the final callback, so isQuarantining is already false and
                // getQuarantineCallback returns null while onProgress runs.
                store.quarantineWorker = null;

                synchronized (lock) {
                    if (callback != null) {
                        // Here onProgress receives the final failure count, not a percentage.
                        callback.onProgress(failCount);
                    }

                    // Nulling the callback stops any later notification from this worker.
                    callback = null;
                }
            } finally {
                if (wl != null && wl.isHeld()) {
                    wl.release();
                }
            }
        }
    }

}
