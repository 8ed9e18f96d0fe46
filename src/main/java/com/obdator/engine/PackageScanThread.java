/*
 * Scans one package on its own thread and reports through EngineEventIntents. It sends a start
 * intent, then a detection intent when the synchronous scan returns a result and the package is
 * found in InstalledAppList. A complete intent follows, after which
 * ProtectionNotifier.startIfEnabled runs.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;

class PackageScanThread extends Thread
{

    String packageName;
    Context appContext;

    /**
     * Scans a package in its own thread
     * @param appContext
     * @param packageName
     */
    public PackageScanThread(Context appContext, String packageName)
    {
        // Holds the application context rather than the given one, so the thread keeps no
        // shorter-lived context alive.
        this.appContext = appContext.getApplicationContext();
        this.packageName = packageName;
    }

    /**
     * Run the scan
     */
    @Override
    public void run()
    {
        // Falls back to the package name when the package is not found or its label is not a
        // String.
        String appFriendlyName = packageName;

        try
        {
            final PackageManager pm = appContext.getPackageManager();
            appFriendlyName = (String) pm.getApplicationLabel(pm.getPackageInfo(packageName, 0).applicationInfo);
        } catch (final PackageManager.NameNotFoundException | ClassCastException e)
        {
        }

        EngineEventIntents.sendAppScanStart(appContext, packageName, appFriendlyName);

        try
        {
            // A non-null result marks a detection, but the stored app entry may be missing, and
            // then no detection intent is sent.
            if (ScanManager.scanPackage(appContext, ScanType.SYNC_IS, packageName, null) != null)
            {
                InstalledAppItem detectedApp = InstalledAppList.getAppByPackage(appContext, packageName);
                if (detectedApp != null)
                {
                    EngineEventIntents.sendAppDetection(appContext, packageName, appFriendlyName, detectedApp.refreshMetadata(appContext));
                }
            }

        } catch (Exception e)
        {
            AppLogger.error("PackageScannerReceiver: Background def update of empty defs failed - unable to scan with empty defs", e);
        } finally
        {
            // Runs after errors too, so every start intent sent above is followed by a complete
            // intent.
            EngineEventIntents.sendAppScanComplete(appContext, packageName, appFriendlyName);
            ProtectionNotifier.startIfEnabled(appContext);
        }
    }

}
