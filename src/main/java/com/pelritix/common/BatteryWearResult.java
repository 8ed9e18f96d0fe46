package com.pelritix.common;

/**
 * Plain holder with no validation. startBatteryWearService copies every field into preferences,
 * where a 0 replaces the defaults later readers would use (20, 3, 730).
 */
public class BatteryWearResult {

    int batteryDiff;
    int designedCapacity;
    int sessionCount;
    int batteryCount;
    int durationDiff;

    public int getBatteryDiff() {
        return batteryDiff;
    }

    public void setBatteryDiff(int batteryDiff) {
        this.batteryDiff = batteryDiff;
    }

    public int getDesignedCapacity() {
        return designedCapacity;
    }

    public void setDesignedCapacity(int designedCapacity) {
        this.designedCapacity = designedCapacity;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public int getBatteryCount() {
        return batteryCount;
    }

    public void setBatteryCount(int batteryCount) {
        this.batteryCount = batteryCount;
    }

    public int getDurationDiff() {
        return durationDiff;
    }

    public void setDurationDiff(int durationDiff) {
        this.durationDiff = durationDiff;
    }
}
