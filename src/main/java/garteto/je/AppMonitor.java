package garteto.je;

import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import com.obdator.engine.accessibilitylib.AccessibilityEventDispatcher;
import com.obdator.engine.accessibilitylib.AccessibilityListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reports foreground app changes to a MonitorCallback, either from accessibility events or from a
 * background polling thread. The constructor chooses the mode once.
 */
public final class AppMonitor implements AccessibilityListener {
    /** Package to notify even if it doesn't have a launch intent (whitelist) */
    private static final List<String> allowedPackages = new ArrayList<>(Arrays.asList("com.sec.android.app.controlpanel"));

    /** Packages to ignore (blacklist) */
    static final List<String> systemPackages = Arrays.asList(
        "com.android.phone",
        "com.amazon.uhura",
        "com.android.incallui",
        "com.sec.imsservice",
        "com.google.android.inputmethod.latin",
        "com.sec.android.app.setupwizard");

    /**
     * Guarded by lock. Only stop() clears it.
     */
    private boolean running = false;
    private TopAppTracker topAppTracker;
    final Object lock = new Object();
    final MonitorCallback callback;
    final String packageName;
    /**
     * Static, so every monitor instance shares it. wakeMonitor sets it and the polling loop reads
     * it.
     */
    static boolean wakeRequested;
    private String lastPackage = null;
    private final Context appContext;
    private final boolean accessibilityMode;
    boolean suspended = false;
    private static final Object observerLock = new Object();
    private static FileObserver loadavgObserver;

    /**
     * In accessibility mode no polling thread or tracker is created, so topAppTracker stays null
     * and checkForegroundChange must not be called.
     */
    public AppMonitor(Context context, MonitorCallback callback, boolean useAccessibility) {
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();

        this.callback = callback;
        accessibilityMode = useAccessibility;
        // Set before the polling thread starts, which stops at once while running is false.
        running = true;

        if (useAccessibility) {
            AccessibilityEventDispatcher.register(this);
        } else {
            startMonitor(context);
        }
    }

    private void startMonitor(Context context) {
        topAppTracker = new TopAppTracker(context);
        new Thread(new MonitorLoop(this, context)).start();
    }

    private void checkPackageAsync(Context context, String packageName) {
        new Thread(new PackageCheckTask(this, context, packageName)).start();
    }

    static void logDebug(String message) {
        // debug logging is disabled
    }

    /**
     * Timeout for lock.wait in the polling loop, where 0 means wait until notified. A suspended
     * monitor waits for resume(). An interactive callback is polled every 400 ms. Once a wake has
     * been requested the loop waits for notifications only. Otherwise it polls every 2 s.
     */
    long getPollDelay(Context context) {
        if (suspended) {
            return 0L; // indefinite
        }
        if (hasActiveCallback(context)) {
            return 400L;
        }
        if (wakeRequested) {
            return 0L; // indefinite
        }
        return 2000L;
    }

    private boolean hasLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * An interactive callback gets onUnknownForeground for any top app outside the ignore list;
     * the tracker already reports this app as null. A non-interactive callback gets one
     * onPackageLaunched per package seen since the previous check.
     */
    final void checkForegroundChange(Context context) {
        if (callback != null) {
            if (callback.isInteractive(context)) {
                // interactive: check the top app
                String topPackage = topAppTracker.getTopPackage();
                if (null == topPackage) {
                    return;
                }
                for (String spackage: systemPackages) {
                    if (topPackage.equals(spackage)) {
                        return;
                    }
                }
                callback.onUnknownForeground();
            } else {
                // not interactive: check for newly launched applications
                if (callback.shouldNotifyLaunch(context)) {
                    for (String newPackage: topAppTracker.getRecentPackages(context)) {
                        callback.onPackageLaunched(context, newPackage);
                    }
                }
            }
        }
    }

    final boolean hasActiveCallback(Context context) {
        return callback != null && callback.isInteractive(context);
    }

    final void wakeMonitor() {
        synchronized (lock) {
            wakeRequested = true;
            lock.notifyAll();
        }
    }

    private FileObserver createLoadavgObserver() {
        // The loadavg observer is used only on API 16 to 20. Other levels get null and rely on the
        // poll timeout alone.
        if (Build.VERSION.SDK_INT < 16 || Build.VERSION.SDK_INT >= 21) {
            return null;
        }

        File loadavg = new File("/proc/loadavg");

        if (loadavg.exists()) {
            logDebug("starting file observer for /proc/loadavg");

            // Close events fire whenever any process finishes reading /proc/loadavg, and each
            // event wakes the polling loop.
            FileObserver observer = new LoadavgObserver(this, loadavg.getAbsolutePath(),
                    FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE);
            observer.startWatching();
            return observer;
        }

        return null;
    }

    /**
     * Replaces the shared static observer. observerLock serializes this with stopLoadavgObserver
     * across instances and threads.
     */
    final void startLoadavgObserver() {
        synchronized(observerLock) {
            loadavgObserver = createLoadavgObserver();
        }
    }

    final void stopLoadavgObserver() {
        synchronized(observerLock) {
            if(loadavgObserver != null) {
                loadavgObserver.stopWatching();
            }
            loadavgObserver = null;
        }
    }

    // AccessibilityListener overrides

    @Override
    public void onServiceConnected() {
        // nothing to do
    }

    @Override
    public void onAppChanged(String packageName, String className) {
        if (suspended) {
            lastPackage = packageName;
            return;
        }
        if (hasLaunchIntent(appContext, packageName) || allowedPackages.contains(packageName)) {
            // Cleared so a later resume does not replay a package that was already checked.
            lastPackage = null;
            checkPackageAsync(appContext, packageName);
        }
    }

    @Override
    public void onTextChanged(String packageName, String className, String text) {
        // nothing to do
    }

    @Override
    public void onServiceDestroyed() {
        // nothing to do
    }

    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Unregistering first stops new accessibility callbacks. notifyAll wakes the polling loop so
     * it sees running false and exits. Repeated calls only unregister.
     */
    public void stop() {
        AccessibilityEventDispatcher.unregister(this);
        synchronized (lock) {
            if (running) {
                running = false;
                lock.notifyAll();
            }
        }
    }

    public void handleLegacySdk() {
        // Below API 16 no loadavg observer exists, so the wake flag is raised directly.
        if (Build.VERSION.SDK_INT < 16) {
            // running on pre-Jelly Bean (API 15 or older)
            wakeMonitor();
        }
    }

    /**
     * In polling mode the observer is dropped so close events stop waking the loop, and
     * getPollDelay returns 0 until resume.
     */
    public void suspend() {
        logDebug("setting suspend flag");
        suspended = true;

        if (!accessibilityMode) {
            stopLoadavgObserver();
        }
    }

    public void resume() {
        if (suspended) {
            synchronized (lock) {
                logDebug("resuming");
                suspended = false;

                if (accessibilityMode) {
                    if (lastPackage != null && (hasLaunchIntent(appContext, lastPackage)
                            || allowedPackages.contains(lastPackage))) {
                        checkPackageAsync(appContext, lastPackage);
                    }
                } else {
                    // Notifying makes the waiting loop recompute its delay now that suspended is
                    // false.
                    startLoadavgObserver();
                    lock.notifyAll();
                }
            }
        }
    }
}
