/*
 * Keeps the internal .DataLogs folder at or below 15,728,640 bytes by deleting its files in the
 * order FileModifiedComparator sorts them. onStartCommand goes foreground and runs
 * checkFolderSize, which sets dataLogsDir, measures the folder recursively with sizeOf and calls
 * trimFolderToLimit only when over the limit. That method re-measures before each deletion and
 * stops as soon as the total fits.
 */
package com.lanravio.historicalTrends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.PermissionNotifier;

import java.io.File;
import java.util.Arrays;

public class DeleteOlderFile extends Service {
   /**
    * 15 × 1024 × 1024 bytes.
    */
   static long  MAX_FOLDER_BYTES = 15728640; // 15 MB
    /**
     * Set by checkFolderSize; the other methods dereference it, so they must run after that.
     */
    File dataLogsDir = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, PermissionNotifier.buildRunningNotification(this));
        checkFolderSize(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void checkFolderSize(Intent intent) {
        try {
            dataLogsDir = new File(getFilesDir(), ".DataLogs");
            Log.e("TAG", "DeleteOlderFile  : foldersize is " + getFolderSize() + "Byte");
            if (getFolderSize() > MAX_FOLDER_BYTES) {
                trimFolderToLimit();
            } else {
                Log.e("TAG", "DeleteOlderFile  : foldersize is less");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void trimFolderToLimit() {
        try {
            Log.e("TAG", "DeleteOlderFile  : " + listFilesOldestFirst());
            Log.e("TAG", "DeleteOlderFile  :  " + getFolderSize() + " folder size");
            long foldersizebefore;
            File[] files = listFilesOldestFirst();
            if (getFolderSize() > MAX_FOLDER_BYTES) {
                if (files != null) {
                    // One file is deleted per pass and the whole folder is re-measured, e.g. at 16
                    // MB with a 2 MB first file, one deletion leaves 14 MB and the next pass
                    // breaks.
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        Log.d("TAG", "folder limit :  " + MAX_FOLDER_BYTES);
                        foldersizebefore = getFolderSize();
                        Log.d("TAG", "foldersizebefore :  " + foldersizebefore);
                        if (getFolderSize() <= MAX_FOLDER_BYTES) {
                            break;
                        }
                        Log.d("TAG", "DeleteOlderFile :  " + file.getName() + " file  deleted");
                        file.delete();
                        Log.d("TAG", "DeleteOlderFile :  " + file.getName() + " file name");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    File[] listFilesOldestFirst() {
        // listFiles also returns subfolders, which join the sort and may be deleted only if empty.
        if (dataLogsDir.exists()) {

            File[] files = dataLogsDir.listFiles();
            Arrays.sort(files, new FileModifiedComparator(this));
            return files;
        }
        return null;
    }

    long getFolderSize() {

        if (dataLogsDir.exists()) {
            return sizeOf(dataLogsDir);
        }
        return 0;
    }

    public long sizeOf(File file) {
        // Sums file lengths recursively; directory entries themselves add nothing.
        long size = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File subdir : files) {
                size += sizeOf(subdir);
            }
        } else {
            size = file.length();
        }
        return size;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "DeleteOlderFile  : onDestroye()  " );

    }
}
