/*
 * Mutable holder for one app's details: icon, category, package and display names, version, two
 * sizes and a pixel array, each with a plain getter and setter that does no checks.
 */
package com.lanravio.historicalTrends;

import android.graphics.drawable.Drawable;

public class AppInfo {
    Drawable icon;
    String category;
    /**
     * Boxed Doubles start as null, so unboxing an unset size throws NullPointerException.
     */
    Double size;
    String packageName;
    String appName;
    String version;
    Double dataSize;
    /**
     * setPixels keeps the caller's array itself, so later changes to that array show through
     * getPixels.
     */
    int[] pixels;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public Double getDataSize() {
        return dataSize;
    }

    public void setDataSize(Double dataSize) {
        this.dataSize = dataSize;
    }

    public int[] getPixels() {
        return pixels;
    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
