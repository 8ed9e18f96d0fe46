/*
 * Measures per-app CPU share and memory by sampling twice around a 360 ms pause.
 * collectAppWiseDetails reads the aggregate counters from the first line of /proc/stat, snapshots
 * every installed app through listInstalledApps (which reads pid and tick counters from
 * /proc/<pid>/stat for apps with a running service or process), sleeps, then reads /proc/stat and
 * snapshots again. computeCpuUsage fills each entry's PSS memory and turns the per-pid tick change
 * into a percentage of the interval, and the entries are joined into one '~'- and '|'-separated
 * string. The instance keeps state between calls: fillMemoryInfo relies on the activityManager set
 * by an earlier listInstalledApps or collectAppWiseDetails, and cpuPercent, entries and
 * totalMemoryKb reflect the last collection.
 */
package garteto.snapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ProcessStatsCollector {
    private ArrayList<ProcessEntry> processes;
    /**
     * The app snapshot taken before the pause; its entries are matched to currentSnapshot by pid.
     */
    private ArrayList<ProcessEntry> previousSnapshot;
    private ArrayList<ProcessEntry> currentSnapshot;
    private ActivityManager activityManager;
    /**
     * Kept across calls, so a call that fails with an IOException returns the builder from the
     * previous successful call, or null on the first.
     */
    private StringBuilder builder;
    private final String tag = "DataCollector";
    /**
     * Not scaled by 100: the change in used time divided by the combined change, e.g. 90 over 360
     * gives 0.25.
     */
    public float cpuPercent = 0;
    public String label = "";
    public String summary = "";
    /**
     * Entries and totalMemoryKb are reset at the start of each collectAppWiseDetails call.
     */
    public ArrayList<String> entries = new ArrayList<String>();
    /**
     * Sum of PSS kilobytes over all entries of the last collection.
     */
    int totalMemoryKb = 0;
    int pidCount = 0;
    int errorCount = 0;
    int warningCount = 0;
    int skippedCount = 0;
    int processedCount = 0;
    /**
     * Last getProcessMemoryInfo result, index-aligned with the pid array passed in.
     */
    private Debug.MemoryInfo[] memoryInfos;

    private Context context;

    public ProcessStatsCollector() {

    }

    /**
     * Only IOException is caught; a parse error in the /proc/stat counters propagates to the
     * caller.
     */
    public StringBuilder collectAppWiseDetails(Context context) {

        this.context = context;
        RandomAccessFile reader;
        entries = new ArrayList<String>();
        totalMemoryKb = 0;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // /proc/stat is read twice, 360 ms apart, to measure the CPU time spent in between
            reader = new RandomAccessFile("/proc/stat", "r");
            // Only the aggregate cpu line is read; after splitting, index 0 is its label and
            // indices 1 to 7 are the seven counters passed to MemoryUsage.
            String load = reader.readLine();
            String[] processInfoSplit = load.trim().split("\\s+");

            MemoryUsage usage1 = new MemoryUsage(
                    Long.parseLong(processInfoSplit[1]),
                    Long.parseLong(processInfoSplit[2]),
                    Long.parseLong(processInfoSplit[3]),
                    Long.parseLong(processInfoSplit[4]),
                    Long.parseLong(processInfoSplit[5]),
                    Long.parseLong(processInfoSplit[6]),
                    Long.parseLong(processInfoSplit[7]));

            long total1 = usage1.getTotal();
            long usedTotal1 = usage1.getUsedTotal();
            // Each app snapshot follows its /proc/stat read, so the per-app ticks and the system
            // counters cover roughly the same interval.
            previousSnapshot = listInstalledApps(context);
            try {
                Thread.sleep(360);
            } catch (Exception e) {
                KinesisLogger.getInstance().logRecord(context, Log.ERROR, "DataCollector", "method - getAppWiseDetails", "Exception - " + e.getMessage());
            }
            // Rewinds the open handle to read the counters again after the pause.
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            String[] processInfoSplit2 = load.split("\\s+");

            MemoryUsage usage2 = new MemoryUsage(
                    Long.parseLong(processInfoSplit2[1]),
                    Long.parseLong(processInfoSplit2[2]),
                    Long.parseLong(processInfoSplit2[3]),
                    Long.parseLong(processInfoSplit2[4]),
                    Long.parseLong(processInfoSplit2[5]),
                    Long.parseLong(processInfoSplit2[6]),
                    Long.parseLong(processInfoSplit2[7]));

            long total2 = usage2.getTotal();
            long usedTotal2 = usage2.getUsedTotal();

            // Example: if total1 + usedTotal1 is 10000 and total2 + usedTotal2 is 10360, total is
            // 360, the divisor for every app's CPU value and for cpuPercent.
            long total = (total2 + usedTotal2) - (total1 + usedTotal1);
            currentSnapshot = listInstalledApps(context);
            processes = computeCpuUsage(total, previousSnapshot,
                    currentSnapshot);
            cpuPercent = (float) (usedTotal2 - usedTotal1) / (float) total;

            for (ProcessEntry e : processes) {
                totalMemoryKb = totalMemoryKb + e.getMemoryKb();

                // Each line is name~threads~cpu~MB~status~package|, e.g.
                // "Clock~0~1.94~45MB~R~com.example.clock|" for 46080 KB, with MB from integer
                // division.
                entries.add(e.getName() + "~" + e.getThreadCount() + "~" + e.getCpuUsage()
                        + "~" + e.getMemoryKb() / 1024 + "MB" + "~" + e.getStatus() + "~" + e.getPackageName() + "|");
            }

            // Drop the separator after the last entry
            String s = entries.get(entries.size() - 1);
            // The get above throws IndexOutOfBoundsException when entries is empty, which the
            // IOException handler does not catch.
            s = s.substring(0, s.length() - 1);
            entries.set(entries.size()-1, s);

            builder = new StringBuilder();
            for (String entry : entries) {
                builder.append(entry);
            }

        } catch (IOException ex) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, "DataCollector", "method - getAppWiseDetails", "Exception - " + ex.getMessage());
        }

        return builder;
    }

    /**
     * Mutates and returns currentSnapshot: every entry gets a PSS figure, and entries whose pid
     * also appears in previousSnapshot get totalTime and cpuUsage. Entries never seen running keep
     * pid 0, so they all match one another, their counters give 0 ticks and 0 usage, and each
     * receives the memory figure returned for pid 0.
     */
    private ArrayList<ProcessEntry> computeCpuUsage(long total,
                                                    ArrayList<ProcessEntry> previousSnapshot,
                                                    ArrayList<ProcessEntry> currentSnapshot) {

        int size = currentSnapshot.size();

        int[] pids = new int[size];

        int i = 0;
        for (ProcessEntry entry : currentSnapshot) {
            pids[i] = entry.getPid();
            i++;
        }

        // One MemoryInfo per pid, in the same order, so memoryInfos[i] pairs with pids[i].
        memoryInfos = activityManager.getProcessMemoryInfo(pids);

        i = 0;
        for (i = 0; i < size; i++) {

            int memoryKb = memoryInfos[i].getTotalPss();

            for (ProcessEntry processEntry : currentSnapshot) {
                if (pids[i] == processEntry.getPid()) {
                    processEntry.setMemoryKb(memoryKb);
                }

            }

        }

        for (ProcessEntry oldEntry : previousSnapshot) {
            for (ProcessEntry newEntry : currentSnapshot) {
                if (oldEntry.getPid() == newEntry.getPid()) {

                    // Example: system 50 to 53 and user 100 to 104 give totalTime 7, which the
                    // next line turns into a percentage.
                    newEntry.setTotalTime((newEntry.getSystemTime() - oldEntry
                            .getSystemTime())
                            + (newEntry.getUserTime() - oldEntry.getUserTime()));
                    // Floating-point division keeps fractions, for example 7 ticks * 100 / 360
                    // gives about 1.94. A total of zero gives an infinite or NaN value.
                    newEntry.setCpuUsage((float) (newEntry.getTotalTime() * (long) 100) / (float) total);
                }
            }
        }

        return currentSnapshot;
    }

    /**
     * Returns one entry per installed app, running or not. Pid, times and 'R' are set only when a
     * running service's or app process's name equals the package name or starts with it and ':'.
     */
    public ArrayList<ProcessEntry> listInstalledApps(Context context) {
        ArrayList<ProcessEntry> processes = new ArrayList<ProcessEntry>();

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        ApplicationInfo applition;
        ProcessEntry process;
        String processName;

        // Also sets the activityManager field, which computeCpuUsage and fillMemoryInfo use.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // Integer.MAX_VALUE asks for all running services without a cap.
        List<ActivityManager.RunningServiceInfo> runningProcesses = activityManager.getRunningServices(Integer.MAX_VALUE);

        if(installedApps != null){
            for (int i=0; i<installedApps.size(); i++) {
                process = new ProcessEntry();
                applition = null;

                try {
                    // Looked up again with GET_META_DATA to read the label and system flag; on
                    // NameNotFoundException the package name becomes the display name and
                    // isSystemApp stays false.
                    applition = pm.getApplicationInfo(
                            installedApps.get(i).packageName,
                            PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    KinesisLogger.getInstance().logRecord(context, Log.ERROR, "DataCollector", "method - getPidWiseSnapshot", "Exception - " + e.getMessage());
                }
                if (applition != null) {
                    processName = pm.getApplicationLabel(applition).toString();
                    process.isSystemApp = (applition.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } else {
                    processName = installedApps.get(i).packageName;
                }

                if(processName == null){
                    processName = "";
                }
                process.setName(processName);
                String name2 = installedApps.get(i).packageName;
                Log.d("AppList", "Installed Apps: "+name2);

                if(name2 == null){
                    name2 = "";
                }
                process.setPackageName(name2);
                // Services are checked first, then app processes; a match in both lets the
                // app-process pid and times overwrite the service ones.
                if(runningProcesses != null){
                    for (int k=0; k<runningProcesses.size(); k++) {
                        // Matches the package's own process or one named "package:suffix".
                        if (runningProcesses.get(k).process.equals(installedApps.get(i).packageName)
                                || runningProcesses.get(k).process.startsWith(installedApps.get(i).packageName + ":")) {
                            readProcStat(runningProcesses.get(k).pid, process);
                            // Set even if readProcStat failed, leaving a running entry whose pid
                            // is still 0.
                            process.setStatus('R');
                            break;
                        }
                    }
                }

                if(procInfos != null){
                    for (int k=0; k<procInfos.size(); k++) {
                        if (procInfos.get(k).processName.equals(installedApps.get(i).packageName)
                                || procInfos.get(k).processName.startsWith(installedApps.get(i).packageName + ":")) {
                            readProcStat(procInfos.get(k).pid, process);
                            process.setStatus('R');
                            break;
                        }
                    }
                }

                processes.add(process);

            }
        }

        return processes;
    }


    /**
     * Sets pid, utime and stime for one process; pid is stored only after the line is read, so any
     * read failure is logged and leaves the entry's previous values.
     */
    private void readProcStat(int pid, ProcessEntry process) {
        String processPid = String.valueOf(pid);
        RandomAccessFile reader = null;

        try {

            reader = new RandomAccessFile("/proc/" + processPid + "/stat", "r");

            String load = reader.readLine();
            // Fields after the ")" closing the process name are split, so index 0 is the state.
            String[] processInfoSplit = load.substring(load.lastIndexOf(')') + 1).trim().split(" ");

            process.setPid(pid);
            // After the cut, indices 11 and 12 are utime and stime, fields 14 and 15 of the stat
            // line, in clock ticks.
            process.setSystemTime(Long.parseLong(processInfoSplit[12]));
            process.setUserTime(Long.parseLong(processInfoSplit[11]));

        } catch (FileNotFoundException ex) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, "DataCollector", "method - getClipboardData", "Exception - " + ex.getMessage());
        } catch (IOException e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, "DataCollector", "method - getClipboardData", "Exception - " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                KinesisLogger.getInstance().logRecord(context, Log.ERROR, "DataCollector", "method - getClipboardData", "Exception - " + e.getMessage());
            }
        }

    }


    /**
     * Collects the pids of 'R' entries at the front of an array sized for all entries, so the tail
     * stays 0; e.g. three entries with one running as pid 1234 give {1234, 0, 0}. Each index's PSS
     * then goes to every entry with that pid, so idle entries get the pid-0 figure.
     */
    public ArrayList<ProcessEntry> fillMemoryInfo(ArrayList<ProcessEntry> processList) {
        int size = processList.size();

        int[] pids = new int[size];
        int i = 0;

        for (ProcessEntry entry : processList) {
            if(entry.status == 'R') {
                pids[i] = entry.getPid();
                i++;
            }
        }

        memoryInfos = activityManager.getProcessMemoryInfo(pids);

        i = 0;
        int memoryKb;
        for (i = 0; i < size; i++) {
            memoryKb = memoryInfos[i].getTotalPss();
            for (ProcessEntry processEntry : processList) {
                if (pids[i] == processEntry.getPid()) {
                    processEntry.setMemoryKb(memoryKb);
                }
            }
        }

        return processList;
    }
}
