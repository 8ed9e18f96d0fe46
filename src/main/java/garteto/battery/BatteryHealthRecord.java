/*
 * Plain holder for the single health row: a health value, the current capacity, a reason code and
 * a date stored as a long. BatteryDatabase copies these fields to and from the health table's
 * columns, and any field never set reads as zero.
 */
package garteto.battery;

public class BatteryHealthRecord {
    int health;
    int currentCapacity;
    int reason;
    long date;


    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setDate(long date) {
        this.date = date;
    }


    public int getCurrentCapacity() {
        return currentCapacity;
    }

    public void setCurrentCapacity(int currentCapacity) {
        this.currentCapacity = currentCapacity;
    }


    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getDate() {
        return date;
    }
}
