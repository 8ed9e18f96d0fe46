/*
 * Holds memory figures in kilobytes, where available is free plus cached.
 */
package com.obdator.engine.info;

class MemoryInfo {

    int totalKb = 0;
    int freeKb = 0;
    int cachedKb = 0;

    public int getAvailableKb() {
        return freeKb + cachedKb;
    }

    public int getTotalKb() {
        return totalKb;
    }
}
