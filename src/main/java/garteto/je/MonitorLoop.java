package garteto.je;

import android.content.Context;

import java.util.Date;

/**
 * Body of the AppMonitor polling thread. Runs until stop() clears running, then removes the
 * observer.
 */
class MonitorLoop implements Runnable {
    final AppMonitor monitor;
    final Context context;

    MonitorLoop(AppMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public void run() {
        AppMonitor.logDebug("run");

        monitor.startLoadavgObserver();

        while (monitor.isRunning()) {
            AppMonitor.logDebug("monitor active");

            synchronized (monitor.lock) {
                try {
                    AppMonitor.logDebug("waiting...");

                    // A delay of 0 waits until wakeMonitor, resume or stop sends a notification.
                    monitor.lock.wait(monitor.getPollDelay(context));

                    // After a wake with no interactive callback, waits at least another 150 ms in
                    // 100 ms slices. A notification ends only the current slice, not the whole
                    // wait.
                    if (AppMonitor.wakeRequested && !monitor.hasActiveCallback(context)) {
                        long targetTime = new Date().getTime() + 150;

                        do {
                            monitor.lock.wait(100);
                        } while (new Date().getTime() < targetTime);
                    }
                } catch (InterruptedException ignored) {
                }

                AppMonitor.logDebug("awake");

                // Checked under the lock, so a stop during the wait exits before another
                // foreground check.
                if (!monitor.isRunning()) {
                    break;
                }
            }

            AppMonitor.logDebug("fire");
            monitor.checkForegroundChange(context);
        }

        monitor.stopLoadavgObserver();

        AppMonitor.logDebug("Stopped");
    }
}
