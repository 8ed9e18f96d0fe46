/*
 * Holds one installed app's sample: display name, package, pid, raw user and system tick counters,
 * their change between snapshots in totalTime, derived CPU share, memory in KB, thread count and a
 * one-letter status. The no-argument constructor gives an idle entry ('I') with zero figures that
 * a collector fills through setters. Equality and hashing use only the trimmed package name, so
 * entries for the same package match whatever their pid or figures.
 */
package garteto.snapshot;

public class ProcessEntry {

    String name;
    /**
     * Public and set directly; false unless assigned.
     */
    public boolean isSystemApp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    int pid, threadCount;
    String packageName;
    float cpuUsage;
    long userTime, systemTime, totalTime;
    int memoryKb;
    char status;

    public ProcessEntry() {
        pid = 0;
        packageName = "";
        cpuUsage = 0;
        userTime = 0;
        systemTime = 0;
        totalTime = 0;
        memoryKb = 0;
        status = 'I';
        threadCount = 0;
    }

    /**
     * Leaves name null and threadCount 0, and stores status exactly as passed.
     */
    public ProcessEntry(int pid, String packageName, float cpuUsage,
                        long userTime, long systemTime, long totalTime, int memoryKb,
                        char status) {
        this.pid = pid;
        this.packageName = packageName;
        this.cpuUsage = cpuUsage;
        this.userTime = userTime;
        this.systemTime = systemTime;
        this.totalTime = totalTime;
        this.memoryKb = memoryKb;
        this.status = status;
    }

    public long getUserTime() {
        return userTime;
    }

    public void setUserTime(long userTime) {
        this.userTime = userTime;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public int getMemoryKb() {
        return memoryKb;
    }

    public void setMemoryKb(int memoryKb) {
        this.memoryKb = memoryKb;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    @Override
    public String toString() {
        // Memory is shown in whole MB by integer division, e.g. 3000 KB prints as 2 MB.
        return "Name = " + name + " CPU  = " + this.cpuUsage + " % Memory = " + this.memoryKb / 1024 + " MB Status = " + status + "Package Name=" + packageName;
    }

    @Override
    public boolean equals(Object o) {
        // Compares trimmed package names, so "com.example.app " equals "com.example.app"; a null
        // packageName on either side throws NullPointerException.
        if (o instanceof ProcessEntry) {
            ProcessEntry p = (ProcessEntry) o;
            if (this.packageName.trim().equals(p.packageName.trim())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Hashes the same trimmed name that equals compares, keeping the two consistent; a null name
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.trim().hashCode();
    }
}
