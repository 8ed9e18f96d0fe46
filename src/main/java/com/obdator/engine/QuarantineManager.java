/*
 * Keeps one shared QuarantineStore for the current quarantine directory and forwards every list
 * query, deletion and operation start to it through static methods. The store is created lazily on
 * first use, and creating it scans the directory. Changing the directory drops the store, so the
 * next call rebuilds and rescans it for the new path. The isQuarantining and isRestoring checks
 * never create a store, and the callback getters and setters use them, so callbacks can only be
 * read or replaced while a worker is running.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Environment;

import java.util.List;

/**
 * A singleton manager to handle quarantine activities.
 */
public class QuarantineManager {

    // default location for the quarantine files
    private static String quarantineDirectory = Environment.getExternalStorageDirectory().getPath() + "/webroot/quarantine/";
    /**
     * Created by getStore and reset to null by setQuarantineDirectory; each new instance reloads
     * its directory in its constructor.
     */
    private static QuarantineStore store = null;


    private QuarantineManager() {
        // empty constructor so we can make this a singleton class
    }


    /**
     * Because the store's constructor scans the directory, the first call to any forwarding method
     * can do file I/O.
     */
    private static QuarantineStore getStore() {
        if (store == null) {
            store = new QuarantineStore(QuarantineManager.quarantineDirectory);
        }

        return store;
    }


    /**
     * Gets the quarantine entry located at the given index in the list.
     *
     * @param index  The index of the entry to retrieve.
     * @return A QuarantineEntry.
     */
    public static QuarantineEntry getItemAt(int index) {
        // The store reads the list with ArrayList.get, so an index outside 0..getItemCount()-1
        // throws IndexOutOfBoundsException; indexes shift after a reload or a delete.
        return getStore().getEntry(index);
    }


    /**
     * Searches the list to find an entry based on the file path it was quarantined from.
     *
     * @param originalPath  The file's original path or a path part to match.
     * @return  The found entry or NULL.
     *
     */
    public static QuarantineEntry findItem(String originalPath) {
        // The store compares the whole original path case-insensitively and returns the first
        // entry in list order that matches, or null.
        return getStore().findEntry(originalPath);
    }


    /**
     * Gets the number of quarantine items in the list.
     */
    public static int getItemCount() {
        return getStore().getCount();
    }


    /**
     * Deletes the quarantine file and removes it from the list.
     */
    public static synchronized boolean deleteItem(QuarantineEntry entry) {
        return getStore().deleteEntry(entry);
    }


    /**
     * Sets the quarantine result callback.
     */
    public static void setQuarantineCallback(ScanListener2 callback) {
        // With no quarantine worker running, the callback is dropped and is not kept for a later
        // start; pass it to startQuarantine instead.
        if (isQuarantining()) {
            getStore().setQuarantineCallback(callback);
        }
    }


    /**
     * Gets the current reference to the quarantine result callback.
     */
    public static ScanListener2 getQuarantineCallback() {
        if (isQuarantining()) {
            return getStore().getQuarantineCallback();
        }

        return null;
    }


    /**
     * Sets the restore result callback.
     */
    public static void setRestoreCallback(RestoreCallback callback) {
        // As with the quarantine callback, this has no effect unless a restore worker exists at
        // the time of the call.
        if (isRestoring()) {
            getStore().setRestoreCallback(callback);
        }
    }


    /**
     * Gets the current reference to the restore result callback.
     */
    public static RestoreCallback getRestoreCallback() {
        if (isRestoring()) {
            return getStore().getRestoreCallback();
        }

        return null;
    }


    /**
     * Gets the current quarantine directory location.
     */
    public static String getQuarantineDirectory() {
        return quarantineDirectory;
    }


    /**
     * Sets a new path for quarantine directory.
     * @param directory An absolute path.
     */
    public static void setQuarantineDirectory(String directory) {
        // A worker that is still running keeps its own reference to the old store, but later state
        // queries go to the new store.
        store = null;
        quarantineDirectory = directory;

        // Makes the stored path end in a separator, so "/sdcard/q" becomes "/sdcard/q/". A null
        // argument throws NullPointerException here, after the store and path have already been
        // changed.
        if (!directory.endsWith("/")) {
            quarantineDirectory += "/";
        }
    }


    /**
     * Scans the quarantine directory and adds all found files to the quarantine list.
     */
    public static synchronized void reload() {
        // The store clears its list first and then re-adds each available ".wqf" file, so entries
        // from earlier calls are not kept.
        getStore().reload();
    }


    /**
     * Deletes all quarantine files and sets the list count to zero.
     * @return  True if all items were deleted.
     */
    public static synchronized boolean deleteAll() {
        return getStore().deleteAll();
    }


    /**
     * Performs the quarantine operation on a list of targets.
     * @return  True if the process is running.
     */
    public static boolean startQuarantine(Context context, ScanListener2 callback, List<ThreatItem> targets) {
        // Returns false, and uses neither the callback nor the targets, if a quarantine worker
        // already exists in the store.
        return getStore().startQuarantine(context, callback, targets);
    }


    /**
     * Attempts to restore a list of quarantine items.
     * @return  True if the process is running.
     */
    public static boolean startRestore(Context context, RestoreCallback callback, List<QuarantineEntry> items) {
        return getStore().startRestore(context, callback, items);
    }


    /**
     * True if the quarantine operation is in progress.
     */
    public static boolean isQuarantining() {
        // don't create an QuarantineStore just to check the state
        if (store == null) {
            // Without a store no worker can have been started, so the answer is false.
            return false;
        }

        return getStore().isQuarantining();
    }


    /**
     * True if the restore operation is in progress.
     */
    public static boolean isRestoring() {
        // don't create an QuarantineStore just to check the state
        if (store == null) {
            return false;
        }

        return getStore().isRestoring();
    }
}
