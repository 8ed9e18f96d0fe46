/*
 * Builds text snapshots of an Android device's state for diagnostics: pipe-separated phone and
 * battery strings, a tilde-and-pipe storage string, and JSON strings for the second SIM and for
 * radio and Wi-Fi details. The constructor fetches the telephony and Wi-Fi system services once.
 * Each getter reads values at the moment of the call from those services, from Build, from the
 * battery broadcast and from values stored through PreferenceHelper. Failures in the app list,
 * second-SIM, Wi-Fi and address helpers are logged through KinesisLogger instead of thrown.
 */
package garteto.snapshot;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.google.gson.JsonObject;
import com.lanravio.mobilediagnostic.app.DeviceStatusReader;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import garteto.diagnostics.KinesisLogger;
import garteto.modules.StorageInfo;

public class DeviceSnapshot {

    private final String TAG = "DeviceSnapshot";
    /**
     * deviceId, phoneInfo, storageInfo and appList hold the last value built by their getters;
     * appList keeps its old value when a refresh fails.
     */
    String deviceId;
    String phoneInfo;
    String storageInfo;
    String appList;
    String batteryInfo;

    private Context context;
    private DeviceStatusReader deviceStatus;
    private StorageInfo storageLocator;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;

    /**
     * Marker for unavailable values; getPhoneInfo also compares the CPU reading against it
     * case-insensitively.
     */
    private static final String  NOT_AVAILABLE = "NA";

    /**
     * Service lookups happen only here, and later getters use telephonyManager and wifiManager
     * directly, so both must be non-null for those getters to work.
     */
    public DeviceSnapshot(Context context){
        this.context = context;
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        deviceStatus = new DeviceStatusReader();
        storageLocator = new StorageInfo(context);
    }


    /**
     * Never returns null: a null ID from the telephony service becomes an empty string, which is
     * also what gets cached in deviceId.
     */
    public String getDeviceId(){
        deviceId = telephonyManager.getDeviceId();
        if(deviceId == null){
            deviceId = "";
        }
        return deviceId;
    }

    /*
    *   Phone Information :-  (Format - KEY_NAME|)
    *   1. CPU Usage
    *   2. Phone Manufacturer
    *   3. Model
    *   4. Android version
    *   5. Phone Number (left empty)
    *   6. Network Type
    *   7. Phone Type
    *   8. Sim Country Iso
    *   9. Sim Operator
    *   10. Sim Operator Name
    *   11. Sim ICCID
    *   12. Sim State
    *   13. Subscriber ID
    *   14. Voicemail Number
    *   15. Signal Strength
    *   16. Bit Error Rate
    *   17. SNR (SignalNoiseRatio)
    *   18. EC/IO
    *   19. Wi-Fi Status
    *   20. Wi-Fi Adapter Mac Address
    *   21. Wi-Fi Link Speed
    *   22. Bluetooth Status
    *   23. Bluetooth Device Address
    *   24. Empty
    *   25. Empty
    *   26. Wi-Fi SSID
    * */
    public String getPhoneInfo(){
        // Rebuilt from scratch on each call. Every field is followed by one '|', and each branch
        // below appends the same number of separators whichever way it goes, so the string always
        // has 26 separators and each value keeps its listed position.
        phoneInfo = "";

        //1.
        String cpuUsage = deviceStatus.cpuUsage();
        // An 'NA' reading is written bare; any other reading gets a percent sign, e.g. '12'
        // becomes '12%|'.
        if(cpuUsage.equalsIgnoreCase(NOT_AVAILABLE)){
            phoneInfo += cpuUsage + "|";
        }
        else{
            phoneInfo += cpuUsage + "%|";
        }

        //2.
        phoneInfo += Build.MANUFACTURER + "|";

        //3.
        phoneInfo += Build.MODEL + "|";

        //4.
        phoneInfo += Build.VERSION.RELEASE + "|";

        //5.
        if(telephonyManager.getLine1Number() != null){
            // Both branches write only the separator, so field 5 is always empty whatever
            // getLine1Number returns.
            phoneInfo += "|";
        }
        else{
            phoneInfo += "|";
        }

        //6.
        phoneInfo += TelephonyInfo.getNetworkTypeName(telephonyManager.getNetworkType()) + "|";

        //7
        phoneInfo += TelephonyInfo.getPhoneTypeName(telephonyManager.getPhoneType()) + "|";

        //8
        phoneInfo += telephonyManager.getSimCountryIso() + "|";

        //9
        phoneInfo += telephonyManager.getSimOperator() + "|";

        //10
        String simOperatorName = PreferenceHelper.getString(context, "sim_net_operator", "Unknown");
        // The operator name comes from a stored preference rather than the telephony service, and
        // is 'Unknown' when nothing was stored.
        phoneInfo += simOperatorName + "|";

        //11
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        // A null serial leaves field 11 empty instead of writing the text 'null'; fields 13 and 14
        // below follow the same pattern.
        if(simSerialNumber != null){
            phoneInfo += simSerialNumber + "|";
        }
        else{
            phoneInfo += "|";
        }

        //12
        int simState = telephonyManager.getSimState();
        // Maps the SIM state constant to a label; any state not listed here leaves field 12 empty
        // but still separated.
        switch (simState){
            case TelephonyManager.SIM_STATE_ABSENT:{
                phoneInfo += "ABSENT|";
            }
            break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:{
                phoneInfo += "NETWORK LOCKED|";
            }
            break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:{
                phoneInfo += "PIN REQUIRED|";
            }
            break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:{
                phoneInfo += "PUK REQUIRED|";
            }
            break;
            case TelephonyManager.SIM_STATE_READY:{
                phoneInfo += "READY|";
            }
            break;
            case TelephonyManager.SIM_STATE_UNKNOWN:{
                phoneInfo += "UNKNOWN|";
            }
            break;
            default:
                phoneInfo += "|";
                break;
        }

        //13
        String subscriberId = telephonyManager.getSubscriberId();
        if(subscriberId != null){
            phoneInfo += subscriberId + "|";
        }
        else{
            phoneInfo += "|";
        }

        //14
        String voiceMail  = telephonyManager.getVoiceMailNumber();
        if(voiceMail != null){
            phoneInfo += voiceMail + "|";
        } else{
            phoneInfo += "|";
        }

        // Defaults used when no usable SIM is present: 99 for signal and bit error rate, -1 for
        // SNR and Ec/Io. With a SIM, a missing stored bit error rate falls back to -1 instead of
        // 99.
        int signalPower = 99;
        int bitErrorRate = 99;
        int signalNoiseRatio = -1;
        int ecIo= -1;
        // isSimReady counts PIN- and PUK-locked SIMs as available, so stored signal readings are
        // reported for locked SIMs too.
        boolean isSimAvailable = isSimReady();
        if(isSimAvailable){
            //Signal pw
            signalPower = PreferenceHelper.getInt(context, "signal_strength", 99);
            //BER
            bitErrorRate = PreferenceHelper.getInt(context, "bit_error_rate", -1);
            //SNR
            signalNoiseRatio = PreferenceHelper.getInt(context, "signal_noise_ratio", -1);
            //Ec_Io
            ecIo = PreferenceHelper.getInt(context, "ec_io", -1);

        }

        //15,16,17 and 18
        phoneInfo +=  signalPower + "dBm|" +
                bitErrorRate + "bps|" +
                signalNoiseRatio + "dB|" +
                ecIo + "dB|";

        //19
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        // Field 19 is written as 'true' or 'false'.
        phoneInfo += isWifiEnabled + "|";
        // The SSID starts empty so field 26 is blank when Wi-Fi is off; it is only filled inside
        // the enabled branch.
        String ssid = "";
        if(isWifiEnabled){
            //20
            WifiInfo info = wifiManager.getConnectionInfo();
            // The MAC and link speed are read only while Wi-Fi is enabled; otherwise the '||' in
            // the else branch keeps fields 20 and 21 in place.
            phoneInfo += info.getMacAddress() + "|";

            //21
            phoneInfo += wifiManager.getConnectionInfo().getLinkSpeed() + "Mbps"
            + "|";

            // SSID, written as the last field
            ssid = info.getSSID();
            // A null SSID becomes empty so field 26 never holds the text 'null'.
            if(ssid == null){
                ssid = "";
            }
        }
        else{
            phoneInfo += "||";
        }

        //22
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth; the '||' then keeps fields
        // 22 and 23 in place.
        if(bluetoothAdapter != null){
            boolean isBluetoothEnabled = bluetoothAdapter.isEnabled();
            phoneInfo += isBluetoothEnabled + "|";

            //23
            if(isBluetoothEnabled){
                phoneInfo += bluetoothAdapter.getAddress() + "|";
            }
            else{
                phoneInfo += "|";
            }
        }
        else{
            phoneInfo += "||";
        }

        //24 and 25 (empty)
        phoneInfo += "||";

        //26 (SSID)
        phoneInfo += ssid + "|";


        return phoneInfo;
    }


    /*
    *  Storage Info:- (Format - KEY_NAME~KEY_NAME~...~)
    * 1. Memory Size
    * 2. Memory Used
    * 3. Memory Free
    * 4-7. Unused (always 0MB)
    * 8. Storage type (PM/ISD/ESD)
    * The PM, ISD and ESD entries are separated by '|'
    * */

    public String getStorageInfo() {
        // DeviceStatusReader's figures are written with an MB label as they come; used is derived
        // as total minus free.
        long internalTotal = deviceStatus.totalMemory();
        long internalFree = deviceStatus.availableMemory(context);
        long internalUsed = internalTotal - internalFree;
        // Each entry is seven '~'-terminated values (three real, four fixed '0MB') followed by its
        // type label.
        storageInfo = internalTotal + "MB~"
                + internalUsed + "MB~"
                + internalFree + "MB~"
                + "0MB~0MB~0MB~0MB~"
                + "PM";
        // The '|' after the PM and ISD slots is written even when the ISD directory is missing, so
        // the result is always PM entry, '|', ISD entry or nothing, '|', ESD entry or nothing, and
        // readers can split on '|' by position.
        storageInfo += "|";

        File isdDir = storageLocator.getPrimaryDir();
        if(isdDir != null) {
            // File sizes are in bytes; dividing by 1024*1024 truncates to whole MB, e.g.
            // 1,610,612,736 bytes gives 1536MB.
            long total = isdDir.getTotalSpace() / (1024 * 1024);
            long free = isdDir.getFreeSpace() / (1024 * 1024);
            long used = total - free;
            storageInfo += total + "MB~"
                    + used + "MB~"
                    + free + "MB~"
                    + "0MB~0MB~0MB~0MB~"
                    + "ISD";
            storageInfo+= "|";
        } else {

            storageInfo+= "|";
        }

        // No '|' follows the ESD entry, so the string ends with 'ESD' when it is present and with
        // the second '|' when it is not.
        File esdDir = storageLocator.getExternalDir();
        if(esdDir != null) {
            long total = esdDir.getTotalSpace() / (1024 * 1024);
            long free = esdDir.getFreeSpace() / (1024 * 1024);
            long used = total - free;
            storageInfo += total + "MB~"
                    + used + "MB~"
                    + free + "MB~"
                    + "0MB~0MB~0MB~0MB~"
                    + "ESD";
        }

        return storageInfo;
    }



    /*
    *   App list as collected by ProcessStatsCollector.
    *   On failure the previously collected list is returned.
    * */
    public String getDeviceAppList(){

        // A new collector is built on each call; if collecting or toString throws, appList keeps
        // its previous value, which is null if no collection has succeeded yet.
        try {
            ProcessStatsCollector collector = new ProcessStatsCollector();
            appList = collector.collectAppWiseDetails(context).toString();
        }catch (Exception e){
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "method - getDeviceAppList", "Exception - "+ e.getMessage());
        }

        return appList;

    }

    /*
    *   Battery Information:- (Format - KEY_NAME|)
    *   1. Battery Health
    *   2. Battery Level
    *   3. Battery Voltage
    *   4. Battery Current
    *   5. Battery Temperature
    *   6. Battery Technology
    * */
    public String getBatteryInfo(){
        String batteryInfo = "";
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and only returns the current sticky battery
        // broadcast, so the extras below are a one-off reading.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        //1.
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // Health codes not listed here leave field 1 empty but keep its separator.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN: {
                batteryInfo += "UNKNOWN|";
            }
            break;
            case BatteryManager.BATTERY_HEALTH_GOOD: {
                batteryInfo += "GOOD|";
            }
            break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: {
                batteryInfo += "OVERHEAT|";
            }
            break;
            case BatteryManager.BATTERY_HEALTH_DEAD: {
                batteryInfo += "DEAD|";
            }
            break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: {
                batteryInfo += "OVER VOLTAGE|";
            }
            break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: {
                batteryInfo += "UNSPECIFIED FAILURE|";
            }
            break;
            default:
                batteryInfo += "|";
                break;
        }

        //2.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The raw EXTRA_LEVEL value is written with a percent sign; a missing extra gives 0.
        batteryInfo += level + " %|";

        //3.
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0); //in mVolts
        // Converts millivolts to volts with float division, e.g. 3850 becomes '3.85 Volts'.
        batteryInfo += (float)voltage/1000 + " Volts|";

        //4.
        batteryInfo += getBatteryCurrent() + " mA|";

        //5.
        batteryInfo += deviceStatus.batteryTemperature(context) + " \u00b0C|";

        //6.
        String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // The technology is the last field and has no trailing '|', unlike the phone string.
        batteryInfo += technology;

        return batteryInfo;
    }

    /**
     * Returns the battery current, or 0 when no source exists. From Android M the framework
     * property, reported in microamperes, is divided by 1000, e.g. 1,500,000 becomes 1500 mA.
     * Older versions read the first of the kernel power-supply files below that exists, in the
     * order listed, and return its value without division.
     */
    private long getBatteryCurrent() {
        BatteryManager mBatteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
        }
        else if(new File("/sys/class/power_supply/battery/current_now").exists()) {
            final File fCurrent = new File("/sys/class/power_supply/battery/current_now");
            return SysFileReader.readLongFromFile(fCurrent, false);
        }
        else if(new File("/sys/class/power_supply/battery/batt_current").exists()) {
            final File fCurrent = new File("/sys/class/power_supply/battery/batt_current");
            return SysFileReader.readLongFromFile(fCurrent, false);
        }
        else if(new File("/sys/class/power_supply/battery/batt_current_now").exists()) {
            final File fCurrent = new File("/sys/class/power_supply/battery/batt_current_now");
            return SysFileReader.readLongFromFile(fCurrent, false);
        }
        else if(new File("/sys/class/power_supply/battery/batt_chg_current").exists()) {
            final File fCurrent = new File("/sys/class/power_supply/battery/batt_chg_current");
            return SysFileReader.readLongFromFile(fCurrent, false);
        }
        else if(new File("/sys/class/power_supply/battery/charger_current").exists()) {
            final File fCurrent = new File("/sys/class/power_supply/battery/charger_current");
            return SysFileReader.readLongFromFile(fCurrent, false);
        }
        else if(new File("/sys/class/power_supply/battery/BatteryAverageCurrent").exists()) {
            final File fCurrent = new File("/sys/class/power_supply/battery/BatteryAverageCurrent");
            return SysFileReader.readLongFromFile(fCurrent, false);
        }
        else return 0;
    }

    /**
     * Returns false without a telephony service; otherwise PIN-required and PUK-required count as
     * ready alongside READY, while absent, network-locked and unknown do not.
     */
    private boolean isSimReady(){
        if (telephonyManager == null)
            return false;
        int simState = telephonyManager.getSimState();
        return (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) ||
                (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) ||
                (simState == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Builds JSON for the second SIM from stored preferences whose keys end in '2'; only the phone
     * type comes from the live telephony service. Returns an empty string if anything throws.
     */
    public String getSim2Details(){
        try{
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("net_type", TelephonyInfo.getNetworkTypeName(PreferenceHelper.getInt(context, "sim2_net_type", TelephonyManager.NETWORK_TYPE_UNKNOWN)));
            jsonObject.addProperty("ph_type",TelephonyInfo.getPhoneTypeName(telephonyManager.getPhoneType()));
            jsonObject.addProperty("sim_optr_nm", PreferenceHelper.getString(context, "sim2_net_operator", "NA"));
            // An unset stored state defaults to ABSENT; TelephonyInfo.isSimStateReady then decides
            // whether the stored signal values are read.
            int simState = PreferenceHelper.getInt(context, "sim_state2", TelephonyManager.SIM_STATE_ABSENT);
            jsonObject.addProperty("sim_state", TelephonyInfo.getSimStateName(simState));

            int signalPower = 99;
            int bitErrorRate = 99;
            int signalNoiseRatio = -1;
            int ecIo = -1;
            boolean isSimReady = TelephonyInfo.isSimStateReady(simState);
            if(isSimReady){
                //Signal pw
                signalPower = PreferenceHelper.getInt(context, "signal_strength2", 99);
                //BER
                bitErrorRate = PreferenceHelper.getInt(context, "bit_error_rate2", -1);
                //SNR
                signalNoiseRatio = PreferenceHelper.getInt(context, "signal_noise_ratio2", -1);
                //Ec_Io
                ecIo = PreferenceHelper.getInt(context, "ec_io2", -1);
            }

            // Values are stored as strings with their units attached, e.g. 99 becomes '99 dBm'.
            jsonObject.addProperty("signal_strgth", signalPower+" dBm");
            jsonObject.addProperty("bit_rate", bitErrorRate+" bps");
            jsonObject.addProperty("signalnoise_ratio", signalNoiseRatio+" dB");
            jsonObject.addProperty("EC_IO", ecIo+" dB");
            return jsonObject.toString();

        }catch (Exception ex){
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "method - getSim2Details", "Exception - "+ ex.getMessage());
        }
        return "";
    }

    /**
     * Returns JSON with a 'signal' object and, when the Wi-Fi block completes, a 'wifi' object; an
     * exception in that block is logged and the 'wifi' object is left out.
     */
    public String getRfMatrix(){
        JsonObject jsonObject = new JsonObject();

        JsonObject jsonRfSignal = new JsonObject();
        jsonRfSignal.addProperty("Network Operator", valueOrNa(telephonyManager.getNetworkOperatorName()));
        jsonRfSignal.addProperty("Data State", getDataState());
        jsonRfSignal.addProperty("Cell", getCellLocation());
        jsonRfSignal.addProperty("MNC", getMnc());
        jsonRfSignal.addProperty("MCC", getMcc());

        // The signal object is built outside the try, so exceptions from its helpers reach the
        // caller instead of being logged.
        jsonObject.add("signal", jsonRfSignal);


        //WIFI
        try{
            JsonObject jsonObject1 = new JsonObject();

            // Scan results are searched for the one whose BSSID matches the current connection;
            // only that access point's frequency and encryption are added, and neither is added
            // when no result matches.
            List<ScanResult> results = wifiManager.getScanResults();
            WifiInfo info = wifiManager.getConnectionInfo();

            for(int i=0; i < results.size(); i++){
                ScanResult result = results.get(i);
                if(info != null
                        && info.getBSSID() != null
                        && info.getBSSID().equals(result.BSSID)){

                    // Frequency is written with its unit, e.g. '2437 MHz'.
                    jsonObject1.addProperty("Frequency", result.frequency + " MHz");
                    jsonObject1.addProperty("Encryption", getWifiEncryption(result));

                    break;

                }

            }

            // These entries are added whether or not a matching scan result was found.
            jsonObject1.addProperty("BSSID", info.getBSSID());
            // Each DHCP address is an int turned into dotted form by formatIpAddress; getDhcpInfo
            // is queried again for each entry.
            jsonObject1.addProperty("DNS1", formatIpAddress(wifiManager.getDhcpInfo().dns1));
            jsonObject1.addProperty("DNS2", formatIpAddress(wifiManager.getDhcpInfo().dns2));
            jsonObject1.addProperty("Gateway", formatIpAddress(wifiManager.getDhcpInfo().gateway));
            jsonObject1.addProperty("Netmask", formatIpAddress(wifiManager.getDhcpInfo().netmask));
            jsonObject1.addProperty("DHCP-Server", formatIpAddress(wifiManager.getDhcpInfo().serverAddress));

            jsonObject.add("wifi", jsonObject1);
        }catch (Exception ex){
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "method - getRFMatrix", "Exception - "+ ex.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * The network operator string is the MCC followed by the MNC, so '310260' gives '260'. Non-GSM
     * phones and strings shorter than four characters give 'NA'.
     */
    private String getMnc() {
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() >= 4) {
                return networkOperator.substring(3);
            }
        }
        return NOT_AVAILABLE;
    }

    /**
     * Takes the first three characters, e.g. '310' from '310260', under the same GSM and length
     * checks as getMnc.
     */
    private String getMcc() {
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() >= 4) {
                return networkOperator.substring(0, 3);
            }
        }
        return NOT_AVAILABLE;
    }

    private String formatIpAddress(Integer address){
        try {
            // DHCP addresses are stored little-endian
            byte[] quads = new byte[4];
            quads[0] = (byte) (address & 0xFF);
            quads[1] = (byte) ((address >> 8) & 0xFF);
            quads[2] = (byte) ((address >> 16) & 0xFF);
            quads[3] = (byte) ((address >> 24) & 0xFF);

            InetAddress inetAddress = InetAddress.getByAddress(quads);
            if (inetAddress != null) {
                return inetAddress.toString().replaceAll("/", "");
            }
        }catch (Exception ex){
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "method - getIpAddressFromDhcpInfo", "Exception - "+ ex.getMessage());
        }
        return NOT_AVAILABLE;
    }

    /**
     * Checks the capabilities text in a fixed order and returns the first match, so text
     * containing both 'WPA2' and 'PSK' yields 'PSK'; text with none of the tokens gives 'NA'.
     */
    private static String getWifiEncryption(ScanResult scanResult)
    {
        if (scanResult.capabilities.contains("WEP"))
            return "WEP";
        if (scanResult.capabilities.contains("PSK"))
            return "PSK";
        if (scanResult.capabilities.contains("EAP"))
            return "EAP";
        if (scanResult.capabilities.contains("WPA/WPA2"))
            return "WPA/WPA2";

        return NOT_AVAILABLE;
    }

    /**
     * Casts the cell location according to phone type; other phone types, or a null location,
     * leave 'NA'.
     */
    private String getCellLocation() {
        String cellLocation = NOT_AVAILABLE;
        switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                if (gsmCellLocation != null) {
                    cellLocation = "Cell ID : " + gsmCellLocation.getCid() + ", LAC(Local Area Code): " + gsmCellLocation.getLac() + ", PSC(Primary Scambling Code): " + gsmCellLocation.getPsc();
                }
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                if (cdmaCellLocation != null) {
                    cellLocation = "Base Station ID: " + cdmaCellLocation.getBaseStationId() + ", Latitude: " + cdmaCellLocation.getBaseStationLatitude() + ", Longitude: " + cdmaCellLocation.getBaseStationLongitude();
                }
                break;

        }

        return cellLocation;
    }

    /**
     * Maps the data connection state to a word; any other value stays 'NA'.
     */
    private String getDataState(){
        String state = NOT_AVAILABLE;
        switch (telephonyManager.getDataState()) {
            case TelephonyManager.DATA_CONNECTED:
                state = "Connected";
                break;
            case TelephonyManager.DATA_CONNECTING:
                state = "Connecting";
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                state = "Disconnected";
                break;
            case TelephonyManager.DATA_SUSPENDED:
                state = "Suspended";
                break;
        }

        return state;
    }

    /**
     * Treats both null and empty text as unavailable and returns 'NA'; any other text, including
     * whitespace only, is passed through.
     */
    private String valueOrNa(String text){
        if(text == null)
            return NOT_AVAILABLE;
        else if(text.equalsIgnoreCase(""))
            return NOT_AVAILABLE;
        else return text;
    }

}
