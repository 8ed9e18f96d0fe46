/*
 * Answers PackageManager questions about packages and APK files. getArchivePackageName first reads
 * a file's first two bytes through readStreamWithTimeout, which opens the file in a FileStreamTask
 * on a fresh single-thread executor and gives up after 1000 ms. It parses the archive with
 * PackageManager only when those bytes match. The other helpers look up an installed package's
 * flags or source path and turn a missing package into false or an empty string.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class PackageUtils {
    // Checks for the "PK" zip signature at the start of the file.
    private static boolean isZipArchive(String path) {
        InputStream inputStream = null;
        try {
            inputStream = readStreamWithTimeout(path);
            if (inputStream == null) {
                return false;
            }
            // A short read of fewer than two bytes counts as not a zip.
            byte[] bArr = {0, 0};
            int i = inputStream.read(bArr, 0, 2);
            return i == 2 && bArr[0] == 80 && bArr[1] == 75;
        } catch (Exception unused) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused2) {
                }
            }
        }
    }

    /**
     * Returns null on timeout or any failure: a timed-out task is cancelled, so Future.get throws
     * and the exception is caught. The caller owns a returned stream and must close it.
     */
    static InputStream readStreamWithTimeout(String path) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            ArrayList<Callable<InputStream>> tasks = new ArrayList<>();
            tasks.add(new FileStreamTask(path));
            List<Future<InputStream>> futures = executor.invokeAll(tasks, 1000L, TimeUnit.MILLISECONDS);
            executor.shutdownNow();
            if (futures.size() > 0) {
                return futures.get(0).get();
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    static boolean isSystemPackage(Context context, String packageName) {
        try {
            // Tests the lowest bit of the application flags; an unknown package returns false.
            return (context.getPackageManager().getPackageInfo(packageName, 128).applicationInfo.flags & 1) != 0;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    static String getSourceDir(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException unused) {
            return "";
        }
    }

    public static String getArchivePackageName(Context context, String path) {
        try {
            // getPackageArchiveInfo returns null for a file it cannot parse, and dereferencing
            // that null is caught and yields null.
            return isZipArchive(path) ? context.getPackageManager().getPackageArchiveInfo(path, 0).packageName : null;
        } catch (Exception unused) {
            return null;
        }
    }

    public static boolean hasArchivePackage(Context context, String path) {
        return getArchivePackageName(context, path) != null;
    }
}
