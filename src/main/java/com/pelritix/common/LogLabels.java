/*
 * Holds the text labels and keys, as public String constants, that other code attaches to logged
 * values and data sets. Several constants share the same text, so output alone cannot tell which
 * constant produced it. Changing one constant's text leaves its twin unchanged. Like all
 * compile-time String constants, these are interned and inlined into the classes that use them.
 */
package com.pelritix.common;

/**
 * Names of labels
 */

public class LogLabels {

    /**
     * SensorChangeStatus and SensorChangeFlag both hold "Is sensor change". They compare equal
     * with equals and, as interned literals, with == too.
     */
    public static final String SensorChangeStatus = "Is sensor change";
    /**
     * Same three strings as XAxisName, YAxisName and ZAxisName at the end of the class.
     */
    public static final String XAxisLabel = "X-axis";
    public static final String YAxisLabel = "Y-axis";
    public static final String ZAxisLabel = "Z-axis";
    public static final String SensorChangeFlag = "Is sensor change";
    public static final String CompassValueLabel = "Compass sensor value";
    public static final String BarometerValueLabel = "Barometer sensor value";
    public static final String FilePathLabel = "File path";
    public static final String FileLabel = "File";
    public static final String DistanceLabel = "Distance";
    public static final String SensorValueLabel = "Sensor Value";
    public static final String LocationLabel = "Location";
    public static final String SatelliteCountLabel = "Satellite count";
    public static final String ThresholdCountLabel = "Threshold count";
    public static final String RamValueLabel = "Ram value";
    public static final String CpuValueLabel = "Cpu value";
    public static final String DiskValueLabel = "Disk value";
    public static final String RamThresholdLabel = "Ram threshold value";
    public static final String CpuThresholdLabel = "Cpu threshold value";
    public static final String DiskThresholdLabel = "Disk threshold value";
    public static final String ConfiguredCountLabel = "Configured count";
    public static final String ExecutedCountLabel = "Executed count";
    public static final String FrequenciesPlayedLabel = "Frequencies played";
    public static final String MinBatteryLevelLabel = "Min battery level";
    public static final String MaxBatteryLevelLabel = "Max battery level";
    public static final String BatteryDrainThresholdLabel = "Battery drain threshold";
    public static final String RemainingBlocksLabel = "Remaining blocks";
    public static final String BatteryTemperatureDataSet = "Battery Temperature data set";
    public static final String CpuDataSet = "Cpu data set";
    public static final String RamDataSet = "Ram data set";
    public static final String BatteryWearData = "Battery wear data";
    public static final String FileIdLabel = "File id";
    /**
     * These four values are single camel-case words with no spaces, unlike the spaced,
     * human-readable labels around them. Their exact spelling is the whole key, so any change
     * alters every string built from them.
     */
    public static final String SamsungBatteryCycleKey = "SamsungBatteryCycle";
    public static final String LgBatteryAgeLevelKey = "LGBatteryAgeLevel";
    public static final String SamsungFgCapacityKey = "SamsungFgCapacity";
    public static final String TestDurationKey = "TestDuration";
    public static final String FingerprintAuthLabel = "Fingerprint Authentication";
    public static final String DeviceSoftwareVersionLabel = "Device software version";
    public static final String ThresholdSoftwareVersionLabel = "Threshold software version";
    public static final String MalwareAppListLabel = "Malware app list";
    /**
     * NoNCFile and NCFile differ only by the No prefix, so a test such as contains("NCFile")
     * matches both, while equals tells them apart.
     */
    public static final String NoNcFileLabel = "NoNCFile";
    public static final String NcFileLabel = "NCFile";
    /**
     * InputLabel and InputTypeLabel are both "Input", and OutputLabel and OutputTypeLabel are both
     * "Output". Each pair is indistinguishable once written out.
     */
    public static final String InputLabel = "Input";
    public static final String OutputLabel = "Output";
    public static final String InputTypeLabel = "Input";
    public static final String OutputTypeLabel = "Output";
    public static final String WhiteScreenStatus = "White Screen Status";
    public static final String BlackScreenStatus = "Black Screen Status";
    public static final String TotalTouchPoints = "Total touch points";
    /**
     * The four corner labels are single words with no space, unlike most labels in this class.
     */
    public static final String LeftTopLabel = "LeftTop";
    public static final String LeftBottomLabel = "LeftBottom";
    public static final String RightTopLabel = "RightTop";
    public static final String RightBottomLabel = "RightBottom";
    public static final String DiscoveredSsid = "Discovered SSID";
    public static final String DiscoveredBluetoothDevices = "Discovered Bluetooth devices";
    public static final String CurrentBatteryTemperature = "Current Battery Temperature";
    public static final String ThresholdBatteryTemperature = "Threshold Battery Temperature";
    public static final String BatteryChargingState = "Battery Charging State";
    public static final String WriteState = "Write state";
    public static final String ReadState = "Read state";
    public static final String IsTagReadOnly = "Is TAG read only";
    public static final String SimSlot = "Sim Slot";
    public static final String CarrierName = "Carrier Name";
    public static final String SignalStrength = "Signal Strength";
    public static final String IsGsm = "Is Gsm";
    public static final String SignalStrengthUnit = "Signal Strength Unit";
    public static final String AvailableRamBefore = "Available RAM before";
    public static final String AvailableRamAfter = "Available RAM after";
    /**
     * These repeat the X-, Y- and Z-axis strings of XAxisLabel, YAxisLabel and ZAxisLabel exactly.
     */
    public static final String XAxisName = "X-axis";
    public static final String YAxisName = "Y-axis";
    public static final String ZAxisName = "Z-axis";
}
