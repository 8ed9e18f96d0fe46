package garteto.je;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garteto.process.RunningProcesses;

/**
 * Finds the top app and newly started apps, using whichever source the API level and visibility of
 * other processes allow.
 */
class TopAppTracker {
    /** Application context */
    private final Context appContext;

    /** Own package name */
    private String ownPackage;

    /** Activity manager for device */
    private ActivityManager activityManager;

    /** Top activity when we last checked */
    private String lastTopPackage;

    /** Last applications we saw in the background from the "running applications" list */
    private Set<String> previousPackages = new HashSet<>();

    /**
     * Constructor.
     *
     * @param context The application context
     */
    TopAppTracker(Context context) {
        lastTopPackage = null;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        appContext = context.getApplicationContext();
        ownPackage = context.getPackageName();
    }

    /**
     * Helper method that gets the package of the top running task
     *
     * @return The top package or null if there is an error
     */
    protected String getTopPackage() {
        // Uses one of three sources: the running task list below API 20, foreground process
        // importance when other apps' processes are visible, and otherwise OOM scores from /proc.
        // Any exception yields null.
        String topPackage;

        try {
            if (Build.VERSION.SDK_INT < 20) {
                topPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } else if (RunningProcesses.hasOtherUidProcess(appContext)) {
                List<ActivityManager.RunningAppProcessInfo> runningApps =
                        activityManager.getRunningAppProcesses();

                topPackage = null;

                // Loop through processes in importance order and find the
                // first with foreground importance. Overall, can't pick the
                // first entry since we need to ignore services and processes
                // with empty package lists.
                if (null != runningApps) {
                    for (int i = 0; i < runningApps.size(); i++) {
                        ActivityManager.RunningAppProcessInfo process = runningApps.get(i);

                        // The first package of the process is taken. Processes with empty package
                        // lists are skipped.
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                process.pkgList.length > 0) {
                            topPackage = process.pkgList[0];
                            break;
                        }
                    }
                }
            } else {
                // Read OOM scores from proc filesystem
                topPackage = ProcessScanner.findForegroundPackage(appContext);
            }
        } catch (Exception ignored) {
            topPackage = null;
        }

        // This app's own package is reported as null, so callers never react to it.
        if (ownPackage.equals(topPackage)) {
            topPackage = null;
        }

        AppMonitor.logDebug("TOP=" + topPackage);

        return topPackage;
    }

    /**
     * Finds application(s) launched in the background since the last call to this method.
     * 
     * @param context The application context
     *
     * @return Collection of packages identified as newly launched
     */
    protected Set<String> getRecentPackages(Context context) {
        // Below API 22, a launch is a change of top package since the previous call. The same top
        // twice yields nothing, and a null top still replaces lastTopPackage. From API 22 the
        // result is the set difference against the previous snapshot: previous {a, b} and now {b,
        // c} gives {c}. The first call reports every running package except this app.
        Set<String> recentPackages = new HashSet<>();

        if (Build.VERSION.SDK_INT < 22) {
            String topPackage = getTopPackage();

            if (topPackage != null && !topPackage.equals(lastTopPackage)) {
                recentPackages.add(topPackage);
            }

            lastTopPackage = topPackage;
        } else {
            // We are running on Android 5.1 (API 22) or higher.
            Set<String> runningPackages = RunningProcesses.collectPackageNames(context);

            // The snapshot swap is synchronized, so concurrent callers compare against a
            // consistent previous set.
            synchronized(this) {
                for (String runningPackage: runningPackages) {
                    if (!ownPackage.equals(runningPackage) && !previousPackages.contains(runningPackage)) {
                        recentPackages.add(runningPackage);
                    }
                }
                previousPackages = runningPackages;
            }
        }

        return recentPackages;
    }
}
