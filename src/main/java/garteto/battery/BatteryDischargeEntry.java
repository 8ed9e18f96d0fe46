/*
 * Holds one discharge reading as read by BatteryDatabase.getDischargeRecords: the current value
 * and an int filled from the start-time column.
 */
package garteto.battery;

public class BatteryDischargeEntry {
    int health;
    double discharge;

    public int getHealth() {
        return health;
    }

    public void setDischarge(double discharge) {
        this.discharge = discharge;
    }

    public void setHealth(int health) {
        this.health = health;
    }



    public double getDischarge() {
        return discharge;
    }
}
