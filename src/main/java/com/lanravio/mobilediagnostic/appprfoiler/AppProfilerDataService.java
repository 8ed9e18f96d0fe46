/*
 * A background worker builds the shared list of running apps for the profiler screen.
 * collectProcesses keeps only processes whose first package has a launcher activity, and it skips
 * this app. Each entry gets a memory percent from the process memory info, a CPU percent parsed
 * from one run of top, a label, an icon, and a storage size requested through a hidden
 * PackageManager call. That size arrives in StatsObserver, which writes the shared appSize field.
 * The loop reads appSize after a pause. The finished list is sorted by memory, the ready flag is
 * set, and a local broadcast tells the screen to refresh.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanravio.mobilediagnostic.app.DeviceStatusReader;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppProfilerDataService extends Worker {
    private final static String TAG = AppProfilerDataService.class.getSimpleName();

    /**
     * A new list replaces this one at the start of each collection. The activity, receiver and
     * adapter all read it, and it stays null until the first collection starts.
     */
    private static ArrayList<ProcessInfo> processes;

    /**
     * StatsObserver writes this field, and the collection loop reads it for the package it has
     * just requested.
     */
    private long appSize;
    private double cpuUsage;
    private String currentPackage;
    private ProcessInfo currentProcess;

    public AppProfilerDataService(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public class StatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
            long cacheSize = stats.cacheSize;
            long dataSize = stats.dataSize;
            long javaSize = stats.codeSize;
            // The size is the sum of cache, data and code bytes for the requested package. For
            // example, 1,000 + 4,000 + 20,000 gives 25,000.
            appSize = cacheSize + dataSize + javaSize;
        }
    }

    public static List<ProcessInfo> getProcesses() {
        return processes;
    }


    protected void collectProcesses() {
        processes = new ArrayList<>();
        List<String> packageNames = new ArrayList<>();
        List<garteto.process.ProcessInfo> pConfigs = garteto.process.RunningProcesses.getRunningProcesses(getApplicationContext());
        PackageManager pm = getApplicationContext().getPackageManager();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pmQ = getApplicationContext().getPackageManager();
        List<ResolveInfo> appList = pmQ.queryIntentActivities(intent, 0);

        // pids and memoryInfos follow the order of pConfigs, so memoryInfos[j] below belongs to
        // pConfigs.get(j).
        int[] pids = new int[pConfigs.size()];
        int i = 0;
        for (garteto.process.ProcessInfo process : pConfigs) {
            pids[i] = process.getPid();
            i++;
        }
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);

        List<String> topLines = CommandRunner.run(("/system/bin/top -n 1").split(" "));
        // without a readable top (CommandRunner gives null) the apps are still listed, at 0 % CPU
        if (topLines == null) topLines = new ArrayList<>();
        for (int j = 0; j < pConfigs.size(); j++) {
            ProcessInfo processInfo = new ProcessInfo();
            try {
                // Only the first package of a process is used. If a lookup throws, the outer catch
                // skips that process.
                currentPackage = pConfigs.get(j).getPackageList()[0];
                if (currentPackage.equalsIgnoreCase(com.lanravio.mobilediagnostic.app.BuildConfig.APPLICATION_ID))
                    continue;
                processInfo.setPackageName(currentPackage);
                ApplicationInfo ai = pm.getApplicationInfo(currentPackage, PackageManager.GET_META_DATA);

                String label = String.valueOf(pm.getApplicationLabel(ai));

                // A package with several launcher activities matches more than once, and the label
                // check lets only the first match add an entry. The check also drops any later
                // package that has the same label.
                for (int n = 0; n < appList.size(); n++) {
                    if (appList.get(n).activityInfo.packageName.equals(currentPackage) && !packageNames.contains(label)) {
                        DiagnosticConstants.runningProcessCount = processes.size();
                        requestPackageSize(currentPackage);
                        // The pause gives the asynchronous size callback time to set appSize
                        // before formatSize reads it.
                        Thread.sleep(500);

                        Double cpuUsage = 0.0;
                        for (String line : topLines) {
                            if (line.contains(currentPackage)) {
                                line = line.trim();
                                try {
                                    String[] parts = line.split("\\s+");
                                    // The last character of the third whitespace-separated field
                                    // is cut off before parsing, so a field of "12%" gives 12.0. A
                                    // field that cannot be parsed is printed and skipped. If
                                    // several lines contain the package, the last value parsed
                                    // wins.
                                    String cpu = parts[2];
                                    cpu = parts[2].substring(0, cpu.length() - 1);
                                    cpuUsage = Double.valueOf(cpu);
                                    processInfo.setCpuPercent(cpuUsage);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                        processInfo.setPids(pids);
                        processInfo.setMemoryPercent(percentOfTotalMemory(memoryInfos[j].getTotalPrivateDirty() + memoryInfos[j].getTotalPss() + memoryInfos[j].getTotalSharedDirty()));
                        String name = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(currentPackage, PackageManager.GET_META_DATA)));
                        Drawable icon = getApplicationContext().getPackageManager().getApplicationIcon(currentPackage);
                        processInfo.setName(name);
                        processInfo.setIcon(icon);
                        processInfo.setFormattedSize(formatSize(appSize));
                        packageNames.add(label);
                        processes.add(processInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(processes, new ProcessComparator(this));
        DiagnosticConstants.flagFalseC = true;
        broadcastUpdate();
    }

    /**
     * The value is multiplied by 100 and divided by totalMemory() times 1024. For example, a value
     * of 20,480 with totalMemory() of 1,000 gives 2,048,000 / 1,024,000 = 2.0.
     */
    private double percentOfTotalMemory(double value) {
        DeviceStatusReader reader = new DeviceStatusReader();
        double result = value * 100;
        result /= reader.totalMemory() * 1024;
        return result;
    }

    private void broadcastUpdate() {
        Intent intent = new Intent("Sending Event");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(getApplicationContext(), size);
    }

    public void requestPackageSize(String packageName) throws Exception {
        if (packageName != null) {
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                Method getPackageSizeInfoMethod = pm.getClass().getDeclaredMethod(
                        "getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                // The second argument is the user id, taken as the uid divided by 100,000. So uid
                // 10,123 gives user 0, and uid 1,010,123 gives user 10.
                getPackageSizeInfoMethod.invoke(pm, packageName, android.os.Process.myUid() / 100000, new StatsObserver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Result doWork() {
        try {
            collectProcesses();
            Log.e(TAG, "started AppProfilerDataService");
            return Result.success();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "Error AppProfilerDataService", throwable);
            return Result.failure();
        }
    }
}
