/*
 * Holds the in-memory list of quarantine entries for one directory and runs at most one quarantine
 * worker and one restore worker at a time. The entry list is guarded by a private lock. Workers
 * add and delete entries through this class. Each worker clears its own package-visible field here
 * when its run ends, and that is what allows the next start. Operation state is judged only by
 * whether those fields are non-null.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class QuarantineStore {

    String directory;
    /**
     * Set by the first start call that succeeds in getting an application context. Entries built
     * during the constructor's reload receive it as null, because no start has set it yet.
     */
    private Context context = null;
    private final ArrayList<QuarantineEntry> entries = new ArrayList<QuarantineEntry>();
    /**
     * Guards only the entries list; the worker fields are read and written without it.
     */
    private final Object lock = new Object();
    QuarantineWorker quarantineWorker = null;
    RestoreWorker restoreWorker = null;


    protected QuarantineStore(String directory) {
        AppLogger.info("Creating a QuarantineSingleton for: " + directory);
        this.directory = directory;
        reload();
    }


    /**
     * Only the first non-null application context is kept, so the long-lived store does not hold
     * the caller's context. Any exception, including one from a null argument, leaves the field
     * unchanged.
     */
    private void initContext(Context context) {
        try {
            if (this.context == null) {
                this.context = context.getApplicationContext();
            }
        } catch(Exception exc) {
            // do nothing
        }
    }


    /**
     * Package-visible so QuarantineWorker can list each new entry as soon as it is created.
     */
    final void addEntry(QuarantineEntry entry) {
        synchronized(lock) {
            entries.add(entry);
        }
    }


    private void removeEntry(QuarantineEntry entry) {
        synchronized(lock) {
            entries.remove(entry);
        }
    }


    private void clearEntries() {
        synchronized(lock) {
            entries.clear();
        }
    }


    protected int getCount() {
        synchronized(lock) {
            return entries.size();
        }
    }


    protected QuarantineEntry getEntry(int index) {
        synchronized(lock) {
            return entries.get(index);
        }
    }


    /**
     * Compares the whole path, ignoring case, and returns the earliest match in list order. A null
     * originalPath throws once the list has an entry.
     */
    protected QuarantineEntry findEntry(String originalPath) {
        synchronized(lock) {
            for (int i=0; i < entries.size(); i++) {
                if (entries.get(i).getOriginalFile().compareToIgnoreCase(originalPath) == 0) {
                    return entries.get(i);
                }
            }
        }

        return null;
    }


    /**
     * The callback is forwarded only while a worker exists; otherwise it is discarded.
     */
    protected void setQuarantineCallback(ScanListener2 callback) {
        if (isQuarantining()) {
            quarantineWorker.setCallback(callback);
        }
    }


    protected void setRestoreCallback(RestoreCallback callback) {
        if (isRestoring()) {
            restoreWorker.setCallback(callback);
        }
    }


    /**
     * The worker gets the caller's context, not the application context saved by initContext. A
     * second request made while a worker exists returns false until that worker's run clears
     * quarantineWorker.
     */
    protected boolean startQuarantine(Context context, ScanListener2 callback, List<ThreatItem> targets) {
        initContext(context);

        if (quarantineWorker == null) {
            quarantineWorker = new QuarantineWorker(this, context, callback, targets);
            quarantineWorker.start();
            return true;
        }

        return false;
    }


    protected boolean startRestore(Context context, RestoreCallback callback, List<QuarantineEntry> items) {
        initContext(context);

        if (restoreWorker == null) {
            restoreWorker = new RestoreWorker(this, context, callback, items);
            restoreWorker.start();
            return true;
        }

        return false;
    }


    /**
     * The entry is removed from the list only when its own deleteQuarantine reports success; on
     * failure it stays listed and false is returned.
     */
    protected boolean deleteEntry(QuarantineEntry entry) {
        if (entry.deleteQuarantine()) {
            removeEntry(entry);
            return true;
        }

        return false;
    }


    /**
     * The list is cleared before scanning. A missing or unreadable directory makes listFiles
     * return null and leaves the list empty. A SecurityException is swallowed, leaving whatever
     * was added before it.
     */
    protected void reload() {
        AppLogger.info("Loading quarantine");
        clearEntries();

        try {
            File dir = new File(directory);
            File[] files = dir.listFiles();

            if (files != null) {
                for (File file : files) {
                    // The suffix test is case-sensitive, and only entries that report isAvailable
                    // are kept.
                    if (file.isFile() && file.getName().endsWith(".wqf")) {
                        QuarantineEntry entry = new QuarantineEntry(context, directory, file.getAbsolutePath());

                        if (entry.isAvailable()) {
                            addEntry(entry);
                        }
                    }
                }
            }

            AppLogger.info(String.format("Quarantine loaded, %d entries found", this.getCount()));
        } catch (SecurityException exc) {
            // do nothing
        }
    }


    /**
     * The lock is held throughout, so no worker can add an entry between the deletes and the
     * clear. Individual deleteQuarantine results are not checked; the result only reflects that
     * the list is empty after clearing.
     */
    protected boolean deleteAll() {
        boolean ok = false;

        synchronized(lock) {
            for (int i=0; i < entries.size(); i++) {
                entries.get(i).deleteQuarantine();
            }

            entries.clear();
            if (entries.size() == 0) {
                ok = true;
            }
        }

        return ok;
    }


    /**
     * True from a successful startQuarantine until the worker's finally block resets the field.
     */
    protected boolean isQuarantining() {
        return quarantineWorker != null;
    }


    protected ScanListener2 getQuarantineCallback() {
        if (isQuarantining()) {
            return quarantineWorker.getCallback();
        }

        return null;
    }


    protected boolean isRestoring() {
        return restoreWorker != null;
    }


    protected RestoreCallback getRestoreCallback() {
        if (isRestoring()) {
            return restoreWorker.getCallback();
        }

        return null;
    }


}
