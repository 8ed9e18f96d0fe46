package com.obdator.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;

import com.obdator.engine.common.EnginePrefs;
import com.obdator.engine.common.LicenseInitializer;
import com.obdator.engine.common.LicenseOption;
import garteto.process.RunningProcesses;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a device scan as one live instance. run() holds a wake lock and submits installed apps to
 * ScanManager, plus files under the data partition and readable storage roots when the file-scan
 * license option is on; it then waits for background scans and reports totals. Progress fields
 * shared with AppScanCallback and StorageScanCallback add up to 100: a base of 4, an apps budget
 * split between submission and callbacks, and a storage budget. SCAN_LOCK guards the instance, the
 * cancel flag, and two static flags that gate scanPackageSet and scanAllInstalledApps. Callers get
 * the instance from create() and run it.
 */
final class ThreatScanner implements Runnable {

    /**
     * Walks the data partition, then each readable storage root, handing every visited file to
     * ScanManager as an asynchronous scan. The results of those scans drive filesProgress within
     * the given duration budget.
     */
    private void scanStorage(int duration) {
        ScanLog.log("Scanning Storage");

        // Both counters are reset so that a total from an earlier walk cannot leak in;
        // StorageScanCallback skips progress while totalFiles is 0.
        totalFiles = storageFilesDone = 0;

        ScanCallback storageCallback = new StorageScanCallback(this, duration);
        FileVisitor fv = new StorageFileVisitor(this, storageCallback);
        CancelCheck cc = new CancellationChecker(this);

        // walk the data partition
        String dataDir = Environment.getDataDirectory().getPath();
        // The storage roots are counted only after this walk, so during the data walk progress is
        // measured against the data count alone. Example: with 200 data files and 800 root files,
        // 100 results give 50*100/200 = 25 here, versus 5 against the full 1000.
        totalFiles += countFiles(dataDir, 1);
        ScanManager.walkPath(context, dataDir, fv, cc);

        // walk the readable storage roots
        List<File> rootDirs = StoragePaths.detectRootIndicators();
        // All roots are counted before any of them is walked, so the total is complete during the
        // root walks.
        for (File d : rootDirs) {
            totalFiles += countFiles(d.getAbsolutePath(), 1);
        }
        for (File d : rootDirs) {
            ScanManager.walkPath(context, d.getAbsolutePath(), fv, cc);
        }

        ScanLog.log("Finished Scanning Storage");
    }

    /**
     * Package-visible progress state, written directly by AppScanCallback, StorageScanCallback and
     * StorageFileVisitor without taking a lock.
     */
    int totalApps;
    private int appsScanned;
    private int filesScanned;
    int asyncAppsProgress = 0;
    int appsProgress = 0;
    private int threatsFound;
    long totalFiles;
    Context context;
    private ScanCompletionCallback callback;
    /**
     * Set to 4 in run(); the budgets passed to scanPackages and scanStorage fill the remaining 96.
     */
    int baseProgress;
    int filesProgress = 0;
    int asyncAppsDone = 0;
    long storageFilesDone = 0;
    /**
     * Read and written only under SCAN_LOCK, through markCancelled and isCancelled.
     */
    private boolean cancelled;

    /**
     * Private, so create() is the only way to obtain a scanner, which keeps at most one instance
     * registered.
     */
    private ThreatScanner(Context context, ScanCompletionCallback callback) {
        this.context = context;
        this.callback = callback;
        cancelled = false;
        threatsFound = appsScanned = filesScanned = 0;
    }

    /**
     * Set by create() and cleared in run()'s finally, so isActive() stays true from creation until
     * cleanup just before results are reported.
     */
    private static ThreatScanner instance = null;

    private static final Object SCAN_LOCK = new Object();

    /**
     * Returns a new scanner only when none is live, and null otherwise. It does not start the
     * scan, and the slot is released only at the end of run(). Until then the instance blocks
     * scanPackageSet and scanAllInstalledApps.
     */
    public static ThreatScanner create(Context context, ScanCompletionCallback callback) {
        synchronized (SCAN_LOCK) {
            if (instance == null) {
                instance = new ThreatScanner(context, callback);
                return instance;
            }
            return null;
        }
    }

    public static boolean isActive() {
        synchronized (SCAN_LOCK) {
            return instance != null;
        }
    }

    private void markCancelled() {
        synchronized (SCAN_LOCK) {
            cancelled = true;
        }
    }

    /**
     * Only sets the flag. The scan stops at its next isCancelled check: between packages, during
     * file counting, or through the CancelCheck passed to walkPath.
     */
    public static void cancelActiveScan() {
        synchronized (SCAN_LOCK) {
            if (instance != null) {
                instance.markCancelled();
            }
        }
    }

    /**
     * Locks SCAN_LOCK rather than this, the monitor the counter methods use, so cancel checks and
     * counting never contend.
     */
    final boolean isCancelled() {
        synchronized (SCAN_LOCK) {
            return cancelled;
        }
    }

    // set while a static app scan or package set scan is running
    private static boolean appScanRunning = false;
    /**
     * Set while scanPackageSet owns scanning. Unlike appScanRunning, it blocks another
     * scanPackageSet but not scanAllInstalledApps.
     */
    private static boolean fileScanRunning = false;

    /**
     * Claims the file-scan slot only when no full scan, app scan or other file scan is running. It
     * returns true exactly when the caller now owns the slot and must release it with endFileScan.
     */
    private static boolean tryBeginFileScan() {
        synchronized (SCAN_LOCK) {
            if (!isActive() && !appScanRunning && !fileScanRunning) {
                return fileScanRunning = true;
            }
            return false;
        }
    }

    private static void endFileScan() {
        synchronized (SCAN_LOCK) {
            fileScanRunning = false;
        }
    }

    /**
     * Claims the app-scan slot unless a full scan or another app scan is running; a running
     * scanPackageSet does not prevent it.
     */
    private static boolean tryBeginAppScan() {
        synchronized (SCAN_LOCK) {
            if (!isActive() && !appScanRunning) {
                return appScanRunning = true;
            }
            return false;
        }
    }

    private static void endAppScan() {
        synchronized (SCAN_LOCK) {
            appScanRunning = false;
        }
    }

    /**
     * True while something scanPackageSet should wait for is running. The caller's own file flag
     * is ignored when thisScan is true, but an app scan or a full scan always counts. Example: an
     * owner with only its own flag set sees false and goes on to finishScan.
     */
    private static boolean isFileScanBusy(boolean thisScan) {
        synchronized (SCAN_LOCK) {
            return (fileScanRunning && !thisScan) || appScanRunning || isActive();
        }
    }

    /**
     * The same test for scanAllInstalledApps; file scans are not considered.
     */
    private static boolean isAppScanBusy(boolean thisScan) {
        synchronized (SCAN_LOCK) {
            return (appScanRunning && !thisScan) || isActive();
        }
    }

    /**
     * Scans the packages that RunningProcesses reports when the file-scan slot is free, and
     * otherwise waits for the running scan. It returns the package count either way, whether or
     * not this call scanned them.
     */
    public static int scanPackageSet(Context context) {
        Set<String> pkgs = RunningProcesses.collectPackageNames(context);

        // number of packages to scan
        int totalApps = pkgs.size();

        // Only the winner submits scans. A caller that loses still reaches the wait below, because
        // isFileScanBusy(false) is true while the winner holds its flag.
        final boolean scanner = tryBeginFileScan();
        try {
            if (scanner) {
                // if we have scanning priority, do the actual scanning, otherwise just wait
                for (String pkgName : pkgs) {
                    ScanManager.scanPackage(context, ScanType.APPINFO_SCAN, pkgName, null);
                }
            }

            // call ScanEngine to wait for any waiting sync scans to stop processing
            if (isFileScanBusy(scanner)) {
                // Polls every 500 ms for at most 1800 rounds, about 15 minutes, and an interrupt
                // ends the wait early. An owner that lands here because a full or app scan started
                // never reaches finishScan.
                int interrupts = 1800;
                try {
                    while (isFileScanBusy(scanner) && interrupts > 0) {
                        Thread.sleep(500);
                        interrupts--;
                    }
                } catch (InterruptedException e) {
                }
            } else if (scanner) {
                // Reached only by the owner when nothing else is running. run() uses finishScan
                // the same way, to wait for background scans.
                ScanManager.finishScan(context);
            }
        } finally {
            // Released in finally, so an exception during submission cannot leave the slot held.
            // last_scan is stamped on that path too.
            if (scanner) {
                endFileScan();
                EnginePrefs.putLong2(context, "last_scan", new Date().getTime());
            }
        }
        return totalApps;
    }

    /**
     * Called from run()'s finally after the instance slot is cleared, so it runs on completion,
     * cancellation and errors alike. Listeners get the totals before the completion callback fires
     * with true.
     */
    private void reportResults() {
        AppLogger.warning("Apps scanned: " + appsScanned + " Files scanned: " + filesScanned + " Threats found: "
                + threatsFound);
        ScanManager.clearPending();
        EngineEventIntents.sendSysScanComplete(context, threatsFound, isCancelled());
        ScanListenerRegistry.notifyTotals(threatsFound, appsScanned, filesScanned);
        notifyCallback(true);
    }

    /**
     * Swallowing callback exceptions keeps a failing callback at scan start from aborting the
     * scan.
     */
    private void notifyCallback(boolean complete) {
        try {
            if (callback != null) {
                callback.notifyComplete(context, complete);
            }
        } catch (Exception e) {
            // failures in the callback are ignored
        }
    }

    /**
     * Synchronized on this, not SCAN_LOCK. The three counters feed only the final log line and the
     * totals.
     */
    private synchronized void addThreats(int threats) {
        threatsFound += threats;
        AppLogger.debug("ThreatsFound: " + threatsFound);
    }

    private synchronized void onAppScanned() {
        appsScanned += 1;
        AppLogger.info("Scanning App " + appsScanned + " of " + totalApps);
    }

    /**
     * Counts a file when it is handed to ScanManager, not when its asynchronous result arrives, so
     * filesScanned can run ahead of storageFilesDone.
     */
    synchronized void onFileScanned(String path) {
        filesScanned += 1;
        AppLogger.info("Scanned file [" + filesScanned + "/" + totalFiles + "]: " + path);
    }

    /**
     * Recursively counts regular files under path, where a walk root is depth 1. Network paths,
     * symbolic links, unlistable directories and depths beyond 99 add 0, and cancellation returns
     * the count reached so far.
     */
    private long countFiles(String path, int depth) {
        if ((path == null) || StoragePaths.isNetworkPath(path) || isCancelled() || (depth > 99)) {
            return 0;
        }

        long count = 0;
        try {
            File target = new File(path);
            try {
                // Skipping links keeps a link to a folder counted elsewhere from being counted
                // twice; an IOException while resolving also counts as 0.
                if (StoragePaths.isSymbolicLink(target)) {
                    return 0;
                }
            } catch (IOException e) {
                return count;
            }

            File[] files;
            try {
                // listFiles returns null for a non-directory or on an I/O error. An
                // OutOfMemoryError on a huge directory is caught as well, and either way that
                // directory adds nothing.
                files = target.listFiles();
                if (files == null) {
                    return count;
                }
            } catch (SecurityException e) {
                return count;
            } catch (OutOfMemoryError e) {
                return count;
            }

            for (File file : files) {
                if (isCancelled()) {
                    return count;
                }

                // Entries that are neither a directory nor a regular file are not counted.
                if (file.isDirectory()) {
                    count += countFiles(file.getPath(), depth + 1);
                } else if (file.isFile()) {
                    count++;
                }
            }

            return count;
        } catch (StackOverflowError e) {
            AppLogger.trace("StackOverflowError exception while scanning: " + path);
            throw new RuntimeException("StackOverflowError exception while scanning: " + path);
        }
    }

    // scans installed packages
    private void scanPackages(int duration) {
        if (isCancelled()) {
            return;
        }
        ScanLog.log("Scanning Installed Apps");
        String pkgName;
        try {

            String appLabel;

            PackageManager pm = context.getPackageManager();
            // get a list of installed apps
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            // Maps package name to label, and AppScanCallback looks labels up here by the path its
            // results carry. HashMap iteration has no set order, so apps are not scanned in label
            // order.
            HashMap<String, String> pkgs = new HashMap<>();
            int result = 0;
            ApplicationInfo app;
            for (int i = 0; i < packages.size(); i++) {
                app = packages.get(i);
                pkgs.put(app.packageName, pm.getApplicationLabel(app).toString());
            }

            AppLogger.debug("PackageManager reports that there are " + pkgs.size() + " installed applications");

            // Reset before submitting, because asynchronous results may arrive while the loop
            // below is still running.
            asyncAppsDone = 0;
            totalApps = pkgs.size();

            ScanCallback pkgCallback = new AppScanCallback(this, duration, pkgs);

            /*
             * Scan each package and update the scan progress.
             */
            for (Map.Entry<String, String> pkg : pkgs.entrySet()) {
                if (isCancelled()) {
                    return;
                }
                pkgName = pkg.getKey();
                appLabel = pkg.getValue();

                // Submitted with ASYNC_SCAN and pkgCallback, whose onResult supplies the other
                // half of the apps budget.
                ScanManager.scanPackage(context, ScanType.ASYNC_SCAN, pkgName, pkgCallback);

                onAppScanned();

                // The submission half of the apps budget, using the count from before this
                // package. Example: duration 46, 100 apps and 50 submitted give 46*50/100/2 = 11.
                // Each half approaches but stays below 23.
                appsProgress = Math.round(duration * result / totalApps / 2);
                ScanListenerRegistry.notifyProgress(ScanStage.ScanningInstalledApps,
                        baseProgress + appsProgress + asyncAppsProgress + filesProgress, appLabel);
                result++;
            }
        } catch (NullPointerException npe) {
            // Reports which of the two objects was null, and otherwise rethrows the original
            // exception.
            if (context == null) {
                throw new NullPointerException("!!! m_context is NULL " + npe.getMessage());
            }
            if (context.getPackageManager() == null) {
                throw new NullPointerException("!!! m_context.getPackageManager() is NULL " + npe.getMessage());
            }
            throw npe;
        }
        ScanLog.log("Finished Scanning Installed Apps");
    }

    /**
     * Needs an instance from create(). Every path, including an early cancel, runs the nested
     * finally blocks in order: saves resume and the log closes, the instance slot is released,
     * results are reported, and the wake lock is released last even if reporting throws.
     */
    @Override
    public void run() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ScanEngineSecurity");
        wakeLock.acquire();

        // Saving of both threat lists is suspended for the whole scan and resumed in the finally
        // below on every path.
        FileThreatList.suspendSave(context);
        InstalledAppList.suspendSave(context);

        long startTime = 0;
        try {
            // A scan cancelled between create() and run() ends here, before the lists are cleared,
            // yet it still reports zero totals through reportResults.
            if (isCancelled()) {
                return;
            }

            // Earlier results are dropped only once the scan is actually going to run.
            FileThreatList.clearFiles(context);
            InstalledAppList.clearApps(context);

            EngineEventIntents.sendSysScanStarted(context);

            ScanListenerRegistry.notifyScanStarted();

            // The callback hears false here at the start, and true from reportResults at the end.
            notifyCallback(false);
            startTime = System.currentTimeMillis();
            ScanLog.open(context);

            appsProgress = 0;
            asyncAppsProgress = 0;
            filesProgress = 0;
            // Budgets add up as 4 + 46 + 50 = 100 with file scanning, and 4 + 96 = 100 without it.
            baseProgress = 4;

            ScanListenerRegistry.notifyProgress(ScanStage.ScanningInstalledApps, baseProgress, "");

            if (LicenseInitializer.isOptionEnabled(context, LicenseOption.OPTION_FILE_SCAN)) {

                scanPackages(46);
                scanStorage(50);

            } else {
                scanPackages(96);
            }

            // A cancelled scan drops pending work with clearPending but still collects threats
            // from scans already submitted. last_scan is stamped only when the scan runs to the
            // end.
            if (isCancelled()) {
                ScanManager.clearPending();
                addThreats(ScanManager.finishScan(context));

                ScanListenerRegistry.notifyScanCancelled();
                EngineEventIntents.sendSysScanCanceled(context);
            } else {
                AppLogger.warning("Waiting for background scans to finish...");
                int addThreats = ScanManager.finishScan(context);
                AppLogger.warning("Finished background scans");
                addThreats(addThreats);
                EnginePrefs.putLong2(context, "last_scan", new Date().getTime());
            }

        } finally {
            try {
                FileThreatList.resumeSave(context);
                InstalledAppList.resumeSave(context);
                // Elapsed time in whole seconds; for example, 83500 ms prints 83.
                AppLogger.warning(String.format("TIMER: scan: %d",
                        (long) ((System.currentTimeMillis() - startTime) / 1000.)));
                ScanLog.close();
            } finally {
                // Released before reportResults, so listeners and the completion callback can
                // start a new scan through create().
                synchronized (SCAN_LOCK) {
                    instance = null;
                }
                try {
                    reportResults();
                } finally {
                    // Checked first because releasing a wake lock that is not held throws.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            }
        }
    }

    /**
     * Submits an APPINFO_SCAN for each installed package when the app-scan slot is free, and
     * otherwise waits up to about 15 minutes for the scan in progress. It returns the installed
     * count either way.
     */
    public static int scanAllInstalledApps(Context context) {
        final PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        // assign the number of installed apps
        int totalApps = packages.size();

        ApplicationInfo app;

        // Follows the same ownership protocol as scanPackageSet, but uses the app-scan slot, which
        // a running file scan does not block.
        final boolean scanner = tryBeginAppScan();
        try {
            if (scanner) {
                // if we have scanning priority, do the actual scanning, otherwise just wait
                for (int i = 0; i < packages.size(); i++) {
                    app = packages.get(i);
                    ScanManager.scanPackage(context, ScanType.APPINFO_SCAN, app.packageName, null);
                }
            }

            // call ScanEngine to wait for any waiting sync scans to stop processing
            if (isAppScanBusy(scanner)) {
                int interrupts = 1800;
                try {
                    while (isAppScanBusy(scanner) && interrupts > 0) {
                        Thread.sleep(500);
                        interrupts--;
                    }
                } catch (InterruptedException e) {
                }
            } else if (scanner) {
                ScanManager.finishScan(context);
            }
        } finally {
            // Released in finally, so a failure during submission cannot keep later app scans
            // waiting.
            if (scanner) {
                endAppScan();
                EnginePrefs.putLong2(context, "last_scan", new Date().getTime());
            }
        }
        return totalApps;
    }
}
