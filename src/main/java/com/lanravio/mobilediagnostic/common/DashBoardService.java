package com.lanravio.mobilediagnostic.common;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.CPUdisplayActivity;
import com.lanravio.mobilediagnostic.app.DashboardActivity;

import java.lang.ref.WeakReference;

import garteto.process.RunningProcesses;

/**
 * Refreshes the live gauges of the screen registered with setActivity while the service runs
 * (the screens start it in onResume and stop it in onPause). Every REFRESH_MS it reads the
 * running-process count into DiagnosticConstants.runningProcessCount and asks the dashboard for its CPU,
 * memory, battery and app values, or the CPU screen for its CPU reading.
 */
public class DashBoardService extends Service {

    private static final String TAG = "DashBoardService";
    private static final long REFRESH_MS = 2000;
    private static WeakReference<Activity> screen = new WeakReference<Activity>(null);

    private volatile boolean running;
    private Thread worker;

    public static void setActivity(Activity activity) {
        screen = new WeakReference<Activity>(activity);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (worker == null) {
            running = true;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        refresh();
                        try {
                            Thread.sleep(REFRESH_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, TAG);
            worker.start();
        }
        return START_NOT_STICKY;
    }

    void refresh() {
        Activity activity = screen.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (activity instanceof DashboardActivity) {
                DashboardActivity dashboard = (DashboardActivity) activity;
                DiagnosticConstants.runningProcessCount = RunningProcesses.getRunningProcesses(this).size();
                dashboard.updateCpuUsage();
                dashboard.updateMemoryUsage();
                dashboard.updateBatteryLevel();
                dashboard.updateAppUsage();
            } else if (activity instanceof CPUdisplayActivity) {
                ((CPUdisplayActivity) activity).refreshCpuUsage();
            }
        } catch (Exception e) {
            Log.w(TAG, "refresh failed: " + e);
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
