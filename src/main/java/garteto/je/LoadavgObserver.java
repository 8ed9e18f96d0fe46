package garteto.je;

import android.os.FileObserver;

class LoadavgObserver extends FileObserver {
    final AppMonitor monitor;

    LoadavgObserver(AppMonitor monitor, String path, int mask) {
        super(path, mask);
        this.monitor = monitor;
    }

    /**
     * Every event wakes the polling loop. IN_IGNORED means the watch is gone, so a new observer is
     * started unless the monitor is suspended.
     */
    @Override
    public void onEvent(int event, String path) {
        AppMonitor.logDebug("Event: " + event + " for /proc/loadavg/" + path);
        // 32768 is inotify's IN_IGNORED: the watch was removed
        if(event == 32768) {
            AppMonitor.logDebug("Detected IN_IGNORED event");
            if(!monitor.suspended) {
                monitor.startLoadavgObserver();
            }
        }
        monitor.wakeMonitor();
    }
}
