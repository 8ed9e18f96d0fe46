/*
 * Holds the data for one row of the profiler list. The fields are package-private, so the
 * comparator reads memoryPercent directly.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import android.graphics.drawable.Drawable;

public class ProcessInfo {
    String name;
    Drawable icon;
    String formattedSize;
    int[] pids;
    /**
     * Stays null when no top line matched the package, and the adapter then shows 0.0%.
     */
    Double cpuPercent;
    /**
     * collectProcesses always sets this before adding an entry, and both the adapter and the
     * comparator unbox it.
     */
    Double memoryPercent;
    String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Double getMemoryPercent() {
        return memoryPercent;
    }

    public void setMemoryPercent(Double memoryPercent) {
        this.memoryPercent = memoryPercent;
    }

    public Double getCpuPercent() {
        return cpuPercent;
    }

    public void setCpuPercent(Double cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    public int[] getPids() {
        return pids;
    }

    public void setPids(int[] pids) {
        this.pids = pids;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
