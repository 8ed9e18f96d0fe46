package com.lanravio.mobilediagnostic.app;

/**
 * SettingProfile class used to hold the progress levels of a settings profile.
 *
 */
public class SettingsProfile
{
    /**
     * Every level starts at 1. The setters store any int without a range check, so callers must
     * keep values within the scale they use.
     */
    private int memoryProgress      = 1;
    private int dataProgress        = 1;
    private int batteryProgress     = 1;
    private int cpuProgress         = 1;
    private int extraProgress       = 1;

    /**
     * Returns the extra progress level
     *@return extraProgress
     */
    public int getExtraProgress() {
        return extraProgress;
    }

    /**
     * Same contract as the other setters: the value is stored as given.
     */
    public void setExtraProgress(int extraProgress) {
        this.extraProgress = extraProgress;
    }

    /**
     * Returns the memory status
     * @return memoryProgress
     */
    public int getMemoryProgress()
    {
        return memoryProgress;
    }
    /**
     * Change the Memory status to newly chosen one
     * @param memoryProgress  new memory status
     */
    public void setMemoryProgress(int memoryProgress)
    {
        this.memoryProgress = memoryProgress;
    }
    /**
     * Returns the Network status
     * @return dataProgress
     */
    public int getDataProgress()
    {
        return dataProgress;
    }
    /**
     * Change the network status to newly chosen one
     * @param dataProgress  new network status
     */
    public void setDataProgress(int dataProgress)
    {
        this.dataProgress = dataProgress;
    }
    /**
     * Returns the battery status
     *@return batteryProgress
     */
    public int getBatteryProgress()
    {
        return batteryProgress;
    }
    /**
     * Change the battery status to newly chosen one
     * @param batteryProgress  new battery status
     */
    public void setBatteryProgress(int batteryProgress)
    {
        this.batteryProgress = batteryProgress;
    }
    /**
     * Returns the CPU status
     * @return cpuProgress
     */
    public int getCpuProgress()
    {
        return cpuProgress;
    }
    /**
     * Change the CPU status to newly chosen one
     * @param cpuProgress  new CPU status
     */
    public void setCpuProgress(int cpuProgress)
    {
        this.cpuProgress = cpuProgress;
    }
    /**
     * extraProgress does not appear in this text; only the other four levels are listed.
     */
    @Override
    public String toString()
    {
        return "SettingsProfile [memoryProgress=" + memoryProgress
                + ", dataProgress=" + dataProgress + ", batteryProgress="
                + batteryProgress + ", CPUProgress=" + cpuProgress + "]";
    }
}
