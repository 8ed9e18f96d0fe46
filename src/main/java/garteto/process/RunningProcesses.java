/*
 * Lists running app processes as ProcessInfo objects from one of two sources. hasOtherUidProcess
 * asks the activity manager once whether any listed process has a uid other than this app's, and
 * caches the answer in a static field. getRunningProcesses wraps the activity manager's list when
 * that answer is true. Otherwise it scans /proc, keeping only entries whose command line is an
 * installed package name. collectPackageNames merges every process's package list from
 * getRunningProcesses into one set, so duplicates across processes collapse.
 */
package garteto.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains methods to obtain all running processes and basic information about them.
 *
 */
public final class RunningProcesses {
    /**
     * Null until the first hasOtherUidProcess call, then fixed for the life of the process; later
     * changes in the running set are never re-read.
     */
    private static Boolean otherUidCache;

    /**
     * Fills the given list and returns it. Each /proc entry whose name parses as an integer pid is
     * read. Non-numeric entries such as "self" fail parseInt and are skipped by the catch-all, as
     * are unreadable cmdline files and names the package manager doesn't know.
     */
    private static List<ProcessInfo> addProcFsProcesses(Context context, List<ProcessInfo> list) {
        File[] files = new File("/proc/").listFiles();
        if (files != null) {
            for (File procDirectory : files) {
                BufferedReader r = null;
                try {
                    int pid = Integer.parseInt(procDirectory.getName());

                    r = new BufferedReader(new InputStreamReader(
                            new FileInputStream(procDirectory.getCanonicalPath() + "/cmdline")
                    ));

                    // Only the first line of cmdline is read. Its arguments are NUL-separated, and
                    // trim strips leading and trailing NUL characters because they are at or below
                    // U+0020. A name containing "/" is treated as a path-style command, not a
                    // package, and skipped.
                    String nonSystemProcessName = r.readLine();

                    if (nonSystemProcessName != null && !nonSystemProcessName.contains("/")) {
                        String trimmedProcessName = nonSystemProcessName.trim();
                        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(trimmedProcessName, 0);
                        list.add(new ProcFsProcessInfo(pid, applicationInfo.uid, applicationInfo.processName, trimmedProcessName));
                    }
                } catch (Exception ignore) {
                } finally {
                    if (r != null) {
                        try {
                            r.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Check if there are running processes created by other uid
     *
     * @return true when there is in list with process created by other uid
     */
    public static boolean hasOtherUidProcess(Context context) {
        if (otherUidCache == null) {
            // no process with other uid until we find another
            otherUidCache = false;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (context.getApplicationInfo().uid != info.uid) {
                        otherUidCache = true;
                        break;
                    }
                }
            }
        }
        return otherUidCache;
    }

    /**
     * Collect all package names from running processes.
     *
     * @return list of all package names
     */
    public static Set<String> collectPackageNames(Context context) {
        Set<String> set = new HashSet<>();

        List<ProcessInfo> processes = getRunningProcesses(context);
        for (ProcessInfo processInfo : processes) {
            Collections.addAll(set, processInfo.getPackageList());
        }

        return set;
    }

    /**
     * Get collection of running processes. If there is process created by other uid
     * list of processes is obtained from {@link ActivityManager} class otherwise
     * list of processes is obtained from ProcFs.
     */
    public static List<ProcessInfo> getRunningProcesses(Context context) {
        List<ProcessInfo> list = new ArrayList<>();
        if (hasOtherUidProcess(context)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                list.add(new ProcessInfoWrapper(process));
            }
        } else {
            addProcFsProcesses(context, list);
        }
        return list;
    }

}
