package garteto.je;

import android.content.Context;

/**
 * AppMonitor calls these methods from background threads. isInteractive chooses foreground reports
 * over launch reports.
 */
public interface MonitorCallback {
    /** App launched or brought to foreground */
    void onPackageLaunched(Context context, String packageName);

    /** Interactive application brought to foreground */
    void onUnknownForeground();

    boolean isInteractive(Context context);

    boolean shouldNotifyLaunch(Context context);
}
