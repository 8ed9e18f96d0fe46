package com.obdator.engine;

import android.content.Context;

import com.obdator.engine.common.EnginePrefs;

import garteto.je.AppMonitor;
import garteto.je.MonitorCallback;

/**
 * Drives the execution shield: an AppMonitor reports apps being launched, and each one is scanned
 * by ExecutionShield. While the "ild" setting is on, any app reaching the foreground is reported
 * to the lockdown listeners instead.
 */
final class ProtectionController implements MonitorCallback {

    private final Context context;
    private AppMonitor monitor = null;

    ProtectionController(Context context) {
        this.context = context;
    }

    /**
     * Starts the monitor when it is not running.
     */
    synchronized void check() {
        if (monitor == null || !monitor.isRunning()) {
            monitor = new AppMonitor(context, this, false);
        }
    }

    /**
     * Starts the monitor, or resumes a suspended one (screen on).
     */
    synchronized void startOrResume() {
        if (monitor == null || !monitor.isRunning()) {
            monitor = new AppMonitor(context, this, false);
        } else {
            monitor.resume();
        }
    }

    /**
     * ProtectionNotifier.pauseController's step (screen off): the monitor stops polling until
     * startOrResume.
     */
    synchronized void suspend() {
        if (monitor != null) {
            monitor.suspend();
        }
    }

    synchronized void release() {
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
    }

    @Override
    public void onPackageLaunched(Context context, String packageName) {
        ExecutionShield.runExecutionShield(context, packageName);
    }

    @Override
    public void onUnknownForeground() {
        LockdownListeners.notifyLockdown();
    }

    @Override
    public boolean isInteractive(Context context) {
        return EnginePrefs.getBoolean(context, "ild");
    }

    @Override
    public boolean shouldNotifyLaunch(Context context) {
        return ActiveProtection.isExecutionShieldEnabled(context);
    }
}
