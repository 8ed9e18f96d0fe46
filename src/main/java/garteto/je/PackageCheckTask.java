package garteto.je;

import android.content.Context;

/**
 * Handles one accessibility app change off the event thread. An interactive callback hears about
 * any package other than this app and the ignore list. A non-interactive callback gets the package
 * as a launch when shouldNotifyLaunch allows.
 */
class PackageCheckTask implements Runnable {
    final AppMonitor monitor;
    final Context context;
    final String packageName;

    PackageCheckTask(AppMonitor monitor, Context context, String packageName) {
        this.monitor = monitor;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (monitor.callback != null) {
            if (monitor.callback.isInteractive(context)) {
                // interactive: check the changed app
                if (monitor.packageName.equals(packageName)) {
                    return;
                }
                for (String spackage : AppMonitor.systemPackages) {
                    if (packageName.equals(spackage)) {
                        return;
                    }
                }
                monitor.callback.onUnknownForeground();
            } else {
                // not interactive: report the launched application
                if (monitor.callback.shouldNotifyLaunch(context)) {
                    monitor.callback.onPackageLaunched(context, packageName);
                }
            }
        }
    }
}
