/*
 * Computes the values and comment strings for the security-score metrics and stores them on the
 * ThreatCategory2 constants. updateHealthMetrics is the entry point. It tallies detected threats
 * by category across installed apps and flagged files, then derives scan-recency and OS-version
 * scores. It then records the rooted, debuggable, emulator, unknown-sources and USB-debugging
 * states as 0 or 1. Every comment string is empty when its metric value is zero or less, and
 * several scores divide a ratio by 0.5, which doubles it.
 */
package com.obdator.engine;

import android.content.Context;
import android.text.TextUtils;

import com.obdator.engine.common.EnginePrefs;

/**
 * Updates the threat metrics used for the security score.
 */
class SecurityScoreReporter {

    // called by countThreats
    private String formatCount(String threatType, int threatsFound, String details) {
        // Wraps non-empty details in brackets and, for a positive count, prefixes the type and
        // count. ("trojan", 2, "a;b") gives "trojan=2 [a;b]", ("trojan", 1, "") gives "trojan=1 ",
        // and ("trojan", 0, "") gives "".
        String fullThreatType = TextUtils.isEmpty(details) ? details : "[" + details + "]";
        if (threatsFound > 0) {
            fullThreatType = threatType + "=" + threatsFound + " " + fullThreatType;
        }
        return fullThreatType;
    }

    // called by countThreats
    private String appendDescription(String threatDetails, DefinitionMetadata md) {
        // Adds the ';' separator only when both sides are non-empty: "a" with "b" gives "a;b", ""
        // with "b" gives "b", and "a" with "" gives "a".
        String added = md.getCustomType();
        return threatDetails + (!TextUtils.isEmpty(added) && !TextUtils.isEmpty(threatDetails) ? ";" : "") + added;
    }

    private void updateOsVersionMetric() {
        //
        // calculate OS version metric
        //
        double metricValue = 0;
        String metricComment = "";
        // API levels below 14 are yellow, scored (14 - level) / 6 / 0.5, so level 10 gives about
        // 1.33. Other levels are green, scored by their distance below maxLevel: level 18 gives
        // (23 - 18) / 9 / 0.5, about 1.11, and level 23 or higher gives 0.
        int level = android.os.Build.VERSION.SDK_INT;
        double greenLevel = 14;
        double maxLevel = 23;
        // Raising maxLevel to the device level keeps the green score at 0 rather than negative on
        // newer releases.
        if (level > (int) maxLevel) {
            maxLevel = (double) level;
        }
        if (level < (int) greenLevel) {
            metricValue = (greenLevel - (double) level) / 6 / 0.5;
            ThreatCategory2.OsVersionUpToDate.setBandFromLevel(RiskLevel.YELLOW);
            metricComment = "apiLevel=" + level + ";yellow;data=" + metricValue;
        } else {
            metricValue = ((double) (maxLevel - level)) / (maxLevel - greenLevel) / 0.5;
            ThreatCategory2.OsVersionUpToDate.setBandFromLevel(RiskLevel.GREEN);
            // A green score of 0 leaves the comment empty.
            if (metricValue > 0) {
                metricComment = "apiLevel=" + level + ";green;data=" + metricValue;
            }
        }
        ThreatCategory2.OsVersionUpToDate.setDataAndComment(metricValue, metricComment);
    }

    private void countThreats(Context context) {
        int keyLoggerCount = 0, adwareCount = 0, puaCount = 0, rootkitCount = 0, spywareCount = 0, systemMonitorCount = 0, trojanCount = 0, unclassifiedCount = 0, wormCount = 0;
        String keyLoggerThreatDetails = "", adwareThreatDetails = "", puaThreatDetails = "", rootkitThreatDetails = "", spywareThreatDetails = "",
                systemMonitorThreatDetails = "", trojanThreatDetails = "", unclassifiedThreatDetails = "", wormThreatDetails = "";
        //
        // read all threats from installed apps
        //
        for (int i = 0; i < InstalledAppList.getCount(context); i++) {
            DefinitionMetadata md = InstalledAppList.getApp(context, i).refreshMetadata(context);
            // Installed apps and file threats go through the same category switch. Categories not
            // listed here are ignored.
            switch (md.getCategory()) {
                case Trojan:
                    trojanCount++;
                    trojanThreatDetails = appendDescription(trojanThreatDetails, md);
                    break;
                case Adware:
                    adwareCount++;
                    adwareThreatDetails = appendDescription(adwareThreatDetails, md);
                    break;
                case SystemMonitor:
                    systemMonitorCount++;
                    systemMonitorThreatDetails = appendDescription(systemMonitorThreatDetails, md);
                    break;
                case PUA:
                    puaCount++;
                    puaThreatDetails = appendDescription(puaThreatDetails, md);
                    break;
                case Worm:
                    wormCount++;
                    wormThreatDetails = appendDescription(wormThreatDetails, md);
                    break;
                case Rootkit:
                    rootkitCount++;
                    rootkitThreatDetails = appendDescription(rootkitThreatDetails, md);
                    break;
                case Spyware:
                    spywareCount++;
                    spywareThreatDetails = appendDescription(spywareThreatDetails, md);
                    break;
                case Unclassified:
                    unclassifiedCount++;
                    unclassifiedThreatDetails = appendDescription(unclassifiedThreatDetails, md);
                    break;
                // PUAAdSDK is counted and described together with PUA.
                case PUAAdSDK:
                    puaCount++;
                    puaThreatDetails = appendDescription(puaThreatDetails, md);
                    break;

            }
        }
        //
        // read all threats from the file threat list
        //
        for (int i = 0; i < FileThreatList.getCount(context); i++) {
            // File threats feed the same counters as installed apps, so each metric reports the
            // combined total from both sources.
            DefinitionMetadata md = FileThreatList.getFile(context, i).refreshMetadata(context);
            switch (md.getCategory()) {
                case Trojan:
                    trojanCount++;
                    trojanThreatDetails = appendDescription(trojanThreatDetails, md);
                    break;
                case Adware:
                    adwareCount++;
                    adwareThreatDetails = appendDescription(adwareThreatDetails, md);
                    break;
                case SystemMonitor:
                    systemMonitorCount++;
                    systemMonitorThreatDetails = appendDescription(systemMonitorThreatDetails, md);
                    break;
                case PUA:
                    puaCount++;
                    puaThreatDetails = appendDescription(puaThreatDetails, md);
                    break;
                case Worm:
                    wormCount++;
                    wormThreatDetails = appendDescription(wormThreatDetails, md);
                    break;
                case Rootkit:
                    rootkitCount++;
                    rootkitThreatDetails = appendDescription(rootkitThreatDetails, md);
                    break;
                case Spyware:
                    spywareCount++;
                    spywareThreatDetails = appendDescription(spywareThreatDetails, md);
                    break;
                case Unclassified:
                    unclassifiedCount++;
                    unclassifiedThreatDetails = appendDescription(unclassifiedThreatDetails, md);
                    break;
                case PUAAdSDK:
                    puaCount++;
                    puaThreatDetails = appendDescription(puaThreatDetails, md);
                    break;

            }
        }
        //
        // set data and comment string for metrics in the enum
        //
        ThreatCategory2.MalwareKeyLogger.setDataAndComment(keyLoggerCount, formatCount("keylogger", keyLoggerCount, keyLoggerThreatDetails));
        // Each category stores its count as the metric value and its formatted summary as the
        // comment. A zero count gives an empty comment, because no details were appended for it.
        ThreatCategory2.MalwareAdware.setDataAndComment(adwareCount, formatCount("adware", adwareCount, adwareThreatDetails));
        ThreatCategory2.MalwarePUA.setDataAndComment(puaCount, formatCount("pua", puaCount, puaThreatDetails));
        ThreatCategory2.MalwareRootkit.setDataAndComment(rootkitCount, formatCount("rootkit", rootkitCount, rootkitThreatDetails));
        ThreatCategory2.MalwareSpyware.setDataAndComment(spywareCount, formatCount("spyware", spywareCount, spywareThreatDetails));
        ThreatCategory2.MalwareSystemMonitor.setDataAndComment(systemMonitorCount, formatCount("sysmon", systemMonitorCount, systemMonitorThreatDetails));
        ThreatCategory2.MalwareTrojan.setDataAndComment(trojanCount, formatCount("trojan", trojanCount, trojanThreatDetails));
        ThreatCategory2.MalwareUnclassified.setDataAndComment(unclassifiedCount, formatCount("unclassified", unclassifiedCount, unclassifiedThreatDetails));
        ThreatCategory2.MalwareWorm.setDataAndComment(wormCount, formatCount("worm", wormCount, wormThreatDetails));
    }

    private void updateScanRecency(Context context) {
        //
        // calculate hours since last scan/update
        //
        double metricValue;
        String metricComment;
        // Times are in milliseconds, and integer division truncates the difference to whole hours,
        // so 150 minutes gives 2 hours.
        long lastScan = EnginePrefs.getLongOrDefault(context, "last_scan");
        java.util.Date now = new java.util.Date();
        long ts = now.getTime();
        long diffTs = ts - lastScan;
        long diffMinutes = diffTs / 1000 / 60;
        long diffHours = diffMinutes / 60;
        long hoursSinceScan = diffHours;
        // Under 8 hours is green, scored hours / 8 / 0.5, so 4 hours gives 1.0. Under a week (168
        // hours) is yellow, scored hours / 168 / 0.5, so 48 hours gives about 0.57. A week or more
        // is red with a fixed 1.0.
        long greenCutoff = 8;
        long redCutoff = 24 * 7;
        RiskLevel metricLevel = RiskLevel.RED;
        if (hoursSinceScan < greenCutoff) {
            metricLevel = RiskLevel.GREEN;
            metricValue = (double) hoursSinceScan / (double) greenCutoff / 0.5;
        } else if (hoursSinceScan < redCutoff) {
            metricLevel = RiskLevel.YELLOW;
            metricValue = (double) hoursSinceScan / (double) 24 / (double) 7 / 0.5;
        } else {
            metricValue = 1.0;
        }

        metricComment = "hrsSinceScan=" + hoursSinceScan + ";" + metricLevel.name().toLowerCase() + ";data=" + metricValue;
        // A score of zero or less, as for a scan under an hour ago or a last_scan later than now,
        // clears the comment.
        if (metricValue <= 0.0) {
            metricComment = "";
        }
        ThreatCategory2.ScanUpToDate.setDataAndComment(metricValue, metricComment);
        ThreatCategory2.ScanUpToDate.setBandFromLevel(metricLevel);
    }

    /**
     * Recomputes all health metrics: threat counts, scan recency, OS version
     * and device state.
     *
     * @param context
     */
    public void updateHealthMetrics(Context context) {
        countThreats(context);
        updateScanRecency(context);
        updateOsVersionMetric();
        //
        // get root metric separately
        //
        double rootedState = StoragePaths.isRooted() ? 1 : 0;
        ThreatCategory2.DeviceRooted.setDataAndComment(rootedState, rootedState > 0 ? "rooted=1" : "");
        //
        // get debuggable status
        //
        double isDebuggableState = StoragePaths.isDebuggable(context) ? 1 : 0;
        ThreatCategory2.HostDebuggable.setDataAndComment(isDebuggableState, isDebuggableState > 0 ? "debuggable=1" : "");
        //
        // get emulator status
        //
        double isEmulatorState = StoragePaths.isEmulator() ? 1 : 0;
        ThreatCategory2.HostInEmulator.setDataAndComment(isEmulatorState, isEmulatorState > 0 ? "emulator=1" : "");
        // These two helpers return true for the protected state, so the mapping is inverted: the
        // metric is 1 only when the setting is unprotected.
        double unksrc = ActiveProtection.isUnknownSourcesBlocked(context) ? 0 : 1;
        ThreatCategory2.UnknownSources.setDataAndComment(unksrc, unksrc > 0 ? "unksrc=1" : "");
        double usbDebug = ActiveProtection.isUsbDebugSecured(context) ? 0 : 1;
        ThreatCategory2.UsbDebugging.setDataAndComment(usbDebug, usbDebug > 0 ? "usbdbg=1" : "");
    }
}
