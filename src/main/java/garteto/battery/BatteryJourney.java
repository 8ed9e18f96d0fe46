/*
 * Mutable holder for one journey row: data point count, start and end battery levels, a capacity,
 * a status flag, and start and end times. BatteryDatabase fills every field from a cursor and
 * writes every field back through ContentValues. It holds no row id, so the id returned by
 * insertJourney is what updateJourney and deleteJourney take.
 */
package garteto.battery;

public class BatteryJourney {
    int dataPointCount;
    int startLevel;
    int endLevel;
    double capacity;
    /**
     * getValidJourneys keeps only journeys whose status is 1.
     */
    int status;
    /**
     * getValidJourneys and getJourneysShorterThan divide endTime minus startTime by 3,600,000, so
     * these times are read there as milliseconds.
     */
    long startTime;
    long endTime;


    public int getDataPointCount() {
        return dataPointCount;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public void setDataPointCount(int dataPointCount) {
        this.dataPointCount = dataPointCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }



    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(int endLevel) {
        this.endLevel = endLevel;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
