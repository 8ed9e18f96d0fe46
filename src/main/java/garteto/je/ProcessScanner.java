package garteto.je;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks the foreground app from kernel OOM scores in /proc. TopAppTracker uses it only when other
 * apps' processes are not visible.
 */
final class ProcessScanner {
    /**
     * The installed package with the lowest oom_score wins, since lower scores mark processes the
     * kernel is least willing to kill. Returns null when nothing scores 100 or less, or when no
     * process could be read.
     */
    public static String findForegroundPackage(Context context) {
        int bestScore = Integer.MAX_VALUE;
        String bestPackage = null;

        for (Map.Entry<Integer, String> entry : getRunningProcesses().entrySet()) {
            // The installed check drops process names that are not package names, such as native
            // binary paths.
            if (entry.getKey() < bestScore && isPackageInstalled(context, entry.getValue())) {
                bestScore = entry.getKey();
                bestPackage = entry.getValue();
            }
        }

        return bestScore <= 100 ? bestPackage : null;
    }

    /**
     * Keyed by score, so when two processes share a score only the one read last is kept.
     */
    private static Map<Integer, String> getRunningProcesses() {
        Map<Integer, String> processes = new HashMap<>();
        File procDir = new File("/proc");
        File[] entries = procDir.listFiles();

        if (entries != null) {
            for (File entry : entries) {
                try {
                    // Non-numeric entries such as "self" throw here and are skipped.
                    int pid = Integer.parseInt(entry.getName());
                    readProcessInfo(pid, processes);
                } catch (Exception ignored) {
                    // Not a process directory or inaccessible
                }
            }
        }

        return processes;
    }

    private static void readProcessInfo(int pid, Map<Integer, String> processes) {
        Process process = null;
        BufferedReader reader = null;

        try {
            // Check if process directory is accessible
            if (!new File("/proc/" + pid).canRead()) {
                return;
            }

            Runtime runtime = Runtime.getRuntime();
            // cat prints the score and a newline, then the cmdline, which has no trailing newline.
            // Each readable process therefore yields a score line followed by a name line. A
            // process with an empty cmdline yields only the score line and is not stored.
            String command = String.format("cat /proc/%d/oom_score /proc/%d/cmdline", pid, pid);
            process = runtime.exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            int lineCount = 0;
            int oomScore = Integer.MAX_VALUE;
            String line;

            while ((line = reader.readLine()) != null) {
                lineCount++;

                if (lineCount % 2 == 0) {
                    // Command line (even line)
                    processes.put(oomScore, line.trim());
                } else {
                    // OOM score (odd line)
                    try {
                        // An unparsable score leaves MAX_VALUE, and that value never passes the
                        // limit of 100.
                        oomScore = Integer.parseInt(line);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        } catch (SecurityException | IOException e) {
            // Skip processes that can't be read
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                try {
                    // Destroying the cat process frees it even when its output was not read to the
                    // end.
                    process.destroy();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            installed = (info != null);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return installed;
    }
}
