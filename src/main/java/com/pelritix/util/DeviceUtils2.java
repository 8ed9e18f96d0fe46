package com.pelritix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device load figures for the performance, stress and battery-wear tests: CPU, memory and
 * disk use in percent, the device's RAM category and a few hardware facts.
 */
public class DeviceUtils2 {

    /** RAM from which a device counts as high end (category "H"), in bytes. */
    private static final long HIGH_RAM_BYTES = 6L * 1024 * 1024 * 1024;
    /** RAM from which a device counts as mid range (category "M"), in bytes. */
    private static final long MID_RAM_BYTES = 3L * 1024 * 1024 * 1024;

    private Context context;
    private long totalRam;

    /** Previous CPU sample: busy and total ticks from /proc/stat, or own CPU ms and uptime ms. */
    private long lastBusy = -1;
    private long lastTotal = -1;
    private boolean procStatReadable = true;

    public DeviceUtils2() {
    }

    public DeviceUtils2(Context context) {
        this.context = context;
    }

    /** Reads the total RAM and takes the first CPU sample. */
    public void initStats() {
        if (context != null) {
            totalRam = memoryInfo(context).totalMem;
        }
        sampleCpu();
    }

    /** "H", "M" or "L" by the device's total RAM. */
    public String getDeviceCategoryByRam(Context ctx) {
        long ram = totalRam > 0 ? totalRam : memoryInfo(ctx).totalMem;
        if (ram >= HIGH_RAM_BYTES) {
            return "H";
        } else if (ram >= MID_RAM_BYTES) {
            return "M";
        }
        return "L";
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context ctx) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    // ---------------------------------------------------------------- memory

    /** Used RAM in percent. */
    public int usedMemoryPercent(Context ctx) {
        ActivityManager.MemoryInfo info = memoryInfo(ctx);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public float getMemoryUsagePercent(Context ctx) {
        return usedMemoryPercent(ctx);
    }

    // ---------------------------------------------------------------- disk

    /** Used space of the data partition in percent. */
    public float diskUsagePercent(Context ctx) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        if (total <= 0) {
            return 0;
        }
        return (total - stat.getAvailableBytes()) * 100f / total;
    }

    public float diskUsagePercentOf(Context ctx) {
        return diskUsagePercent(ctx);
    }

    // ---------------------------------------------------------------- CPU

    /**
     * CPU use since the previous call (or initStats), as a fraction from 0 to 1. It comes from
     * /proc/stat; where the system does not let the app read it, from this process's own CPU
     * time over all cores.
     */
    public float cpuUsage() {
        long prevBusy = lastBusy;
        long prevTotal = lastTotal;
        sampleCpu();
        if (prevBusy < 0 || lastTotal <= prevTotal) {
            return 0f;
        }
        float usage = (float) (lastBusy - prevBusy) / (lastTotal - prevTotal);
        return Math.max(0f, Math.min(1f, usage));
    }

    public float cpuUsagePercent(Context ctx) {
        return cpuUsage() * 100;
    }

    private void sampleCpu() {
        if (procStatReadable) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
                try {
                    String line = reader.readLine();
                    if (line != null && line.startsWith("cpu ")) {
                        String[] parts = line.trim().split("\\s+");
                        long total = 0;
                        for (int i = 1; i < parts.length; i++) {
                            total += Long.parseLong(parts[i]);
                        }
                        long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
                        lastBusy = total - idle;
                        lastTotal = total;
                        return;
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException | RuntimeException e) {
                // not readable for apps on newer systems; use the process's own CPU time
            }
            procStatReadable = false;
            lastBusy = -1;
        }
        long cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        long busy = Process.getElapsedCpuTime();
        long total = SystemClock.elapsedRealtime() * cores;
        if (lastBusy < 0) {
            lastBusy = busy;
            lastTotal = total;
            return;
        }
        lastBusy = busy;
        lastTotal = total;
    }

    // ---------------------------------------------------------------- hardware

    /** True when a front-facing camera has a flash unit. */
    public boolean hasFrontFlash() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                return false;
            }
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT && Boolean.TRUE.equals(flash)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * The battery's designed capacity in mAh: the stored "device_designed_capacity", else the
     * platform power profile; 0 when unknown.
     */
    public double getDesignedCapacity() {
        if (context == null) {
            return 0;
        }
        DeviceUtils deviceUtils = new DeviceUtils(context);
        int stored = deviceUtils.getIntPref("device_designed_capacity", 0);
        return stored > 0 ? stored : deviceUtils.getBatteryCapacity();
    }
}
