/*
 * Gathers device, battery, telephony, network, location and storage readings for display,
 * returning most of them as strings or as AboutPhoneItem title/information pairs. The constructor
 * loads the DeviceConfig JSON, takes one snapshot of the sticky battery broadcast and fetches the
 * TelephonyManager. Every battery getter reads that single snapshot, so battery values are as of
 * construction and do not change afterwards. IMEIs, signal strengths, SIM state and operator are
 * read from PreferenceHelper keys rather than queried from live APIs. Operator, network class and
 * network type stay null until loadSimCarrier or one of their setters fills them.
 */
package com.lanravio.mobilediagnostic.app;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import androidx.core.app.ActivityCompat;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.RootChecker;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.modules.DeviceConfig;
import garteto.modules.StorageInfo;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String title;
    private String information;
    private String networkType;
    private String operator;
    private String networkClass;
    private String extraInfo;
    /**
     * Sticky ACTION_BATTERY_CHANGED intent captured once in the constructor; getBatteryHealth,
     * getBatteryLevel, getBatteryHealthInfo and getBatteryTemperatureInfo all read extras from
     * this one snapshot.
     */
    private Intent batteryIntent;
    /**
     * Context passed to the constructor; used for resource strings in getRootStatus and for the
     * IMEI lookup in getDeviceId, while most other methods use the Context they are given.
     */
    Context appContext;
    /**
     * Carrier block last selected by loadSimCarrier; null until then, or when the config has no
     * block for that slot.
     */
    private JSONObject carrierSignal = null;
    /**
     * Parsed config JSON from the constructor; when it is null, loadSimCarrier does nothing.
     */
    private JSONObject deviceConfig = null;
    /**
     * Fetched once and shared by getImei, getImeiInfo, getImeiType, getPhoneTypeName and
     * getRoamingStatus for phone type and roaming state.
     */
    private TelephonyManager telephonyManager;
    private TelephonyInfo telephonyInfo;

    public DeviceInfo(Context appContext) {

        this.appContext = appContext;

        // The config is loaded before it is read, so this.deviceConfig reflects the stored file at
        // construction time.
        DeviceConfig deviceConfig = new DeviceConfig(appContext);
        deviceConfig.load();
        this.deviceConfig = deviceConfig.getConfig();

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver subscribes to nothing and just returns the last sticky
        // battery broadcast, which gives a one-time snapshot.
        batteryIntent = appContext.getApplicationContext().registerReceiver(null, ifilter);

        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        telephonyInfo = new TelephonyInfo(appContext);
    }

    /**
     * Slot "1" reads carrier_signal and slot "2" reads sim2_carrier_signal; any other slot leaves
     * all fields unchanged. slotId must be non-null because equals is called on it.
     */
    public void loadSimCarrier(String slotId) {

        if (this.deviceConfig != null) {
            if(slotId.equals("1")){
                this.carrierSignal = deviceConfig.optJSONObject("carrier_signal");
                if (this.carrierSignal != null) {
                    // get throws on a missing key, unlike opt, so the copies stop at the first
                    // absent key: with Operator present but Network Class missing, only the
                    // operator is updated and network type keeps its old value.
                    try {
                        setOperator(this.carrierSignal.get("Operator").toString());
                        setNetworkClass(this.carrierSignal.get("Network Class").toString());
                        setNetworkType(this.carrierSignal.get("Network Type").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(slotId.equals("2")){
                this.carrierSignal = deviceConfig.optJSONObject("sim2_carrier_signal");
                if (this.carrierSignal != null) {
                    try {
                        setOperator(this.carrierSignal.get("Operator").toString());
                        setNetworkClass(this.carrierSignal.get("Network Class").toString());
                        setNetworkType(this.carrierSignal.get("Network Type").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public boolean isSim2CarrierSupported(Context context) {
        // The single quotes are part of the setting key. The context's application must be a
        // MobileDiagnosticApplication, or the cast throws.
        return ((MobileDiagnosticApplication) context.getApplicationContext()).isSettingEnabled("'Carrier Signal Sim 2'");
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Provides Operator
     *
     * @return the operator
     */
    public String getOperator() {
        return this.operator;
    }

    /**
     * Setting Operator
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNetworkClass() {
        return this.networkClass;
    }

    /**
     * Setting Network Class
     */
    public void setNetworkClass(String networkClass) {
        this.networkClass = networkClass;
    }

    /**
     * The SIM 1 and SIM 2 header items differ only in title; their information is a single space
     * rather than an empty string.
     */
    public AboutPhoneItem getSim1Info() {
        AboutPhoneItem aboutPhone = new AboutPhoneItem();
        aboutPhone.setTitle("SIM 1");
        aboutPhone.setInformation(" ");
        return aboutPhone;
    }

    public AboutPhoneItem getSim2Info() {
        AboutPhoneItem aboutPhone = new AboutPhoneItem();
        aboutPhone.setTitle("SIM 2");
        aboutPhone.setInformation(" ");
        return aboutPhone;
    }

    /**
     * Takes the CPU usage string from DeviceStatusReader and appends a percent sign, so "37"
     * becomes "37%"; "NA" in any case is returned unchanged.
     */
    public String getSignalPercent() {
        String cpuVal = new DeviceStatusReader().cpuUsage();
        if (cpuVal.equalsIgnoreCase("NA")) {
            return cpuVal;
        } else {
            cpuVal = cpuVal + "%";
            return cpuVal;
        }
    }

    public String getSignalStrengthDbm(Context context) {
        // A missing key reads as 99, so the result is "99 dBm"; a stored -85 gives "-85 dBm".
        int signalDbm = PreferenceHelper.getInt(context, "signal_strength", 99);
        return signalDbm + " dBm";
    }

    /**
     * Shows the raw stored signal_strength2 number, default 99, with no unit;
     * getSim2SignalStrength reuses this value.
     */
    public AboutPhoneItem getSignalStrength2Info(Context context) {
        AboutPhoneItem aboutPhone = new AboutPhoneItem();
        aboutPhone.setTitle("Signal Strength 2");
        int ssValue = PreferenceHelper.getInt(context, "signal_strength2", 99);
        String signalValue = "" + (ssValue);
        aboutPhone.setInformation(signalValue);
        return aboutPhone;
    }

    public String getSignalStrength2Dbm(Context context) {
        int signalDbm = PreferenceHelper.getInt(context, "signal_strength2", 99);
        return signalDbm + " dBm";
    }

    /**
     * Returns the int from DeviceStatusReader.usedMemoryPercent as plain text, with no percent
     * sign.
     */
    public String getSignalQuality(Context context) {
        DeviceStatusReader dsReader = new DeviceStatusReader();
        int memupPrct = dsReader.usedMemoryPercent(context);
        String memupPrctStr = "" + memupPrct;
        return memupPrctStr;
    }

    /**
     * Returns "NA" when StorageInfo gives no external directory and "Yes" when it is writable. An
     * unwritable directory yields "No" only for the two model names checked below; on every other
     * model it still reports "Yes".
     */
    public String getStorageWritable(Context context) {
        StorageInfo storageInfo = new StorageInfo(context);
        File test = storageInfo.getExternalDir();
        if (test != null) {
            if (test.canWrite()) {
                return "Yes";
            } else if ((Build.MODEL.equalsIgnoreCase("ASUS_T00K") ||
                    Build.MODEL.equalsIgnoreCase("ASUS_T00J")) && (!test.canWrite())) {
                return "No";
            } else {
                return "Yes";
            }
        } else {
            return "NA";
        }
    }

    /**
     * Gives three outcomes: "NA" when the Sim 2 carrier setting is off, the stored
     * signal_strength2 value when TelephonyInfo counts sim_state2 as ready, and otherwise "99",
     * the same number used as the stored-value default.
     */
    public AboutPhoneItem getSim2SignalStrength(Context context) {
        AboutPhoneItem aboutPhone = new AboutPhoneItem();
        aboutPhone.setTitle("sim2_signalStrength");
        if (((MobileDiagnosticApplication) context.getApplicationContext()).isSettingEnabled("'Carrier Signal Sim 2'")) {
            if (TelephonyInfo.isSimStateReady(PreferenceHelper.getInt(context, "sim_state2"))) {
                aboutPhone.setInformation("" + getSignalStrength2Info(context).getInformation());
            } else {
                aboutPhone.setInformation("99");
            }
        } else {
            aboutPhone.setInformation("NA");
        }

        return aboutPhone;
    }

    /**
     * Returns the stored IMEI 1 (default "IMEI Not Found") for GSM and CDMA phones and null for
     * any other phone type.
     */
    public String getImei(Context context) {
        String imei = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");


        switch (this.telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                // With no radio, an empty stored IMEI is replaced by the ANDROID_ID setting; imei
                // is non-null here because equalsIgnoreCase was already called on it.
                if (imei.equalsIgnoreCase("")) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    return imei != null ? androidId : "";
                }
                return imei;
            case TelephonyManager.PHONE_TYPE_GSM:
            case TelephonyManager.PHONE_TYPE_CDMA:
                return imei;
            default:
                return null;
        }
    }

    /**
     * Builds the item keyed "imei". Two different non-empty IMEIs are joined with a comma, so 111
     * and 222 give "111,222" while 111 and 111 give "111". Unlisted phone types return the item
     * with only the key set.
     */
    public AboutPhoneItem getImeiInfo(Context context) {
        String imei = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");
        String imei2 = PreferenceHelper.getString(context, "IMEI 2", "IMEI Not Found");
        AboutPhoneItem deviceId = new AboutPhoneItem();
        deviceId.setKey("imei");

        switch (this.telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                deviceId.setTitle("Android ID");
                // With no radio, the title stays "Android ID" only when both stored IMEIs are
                // empty; any non-empty IMEI switches it to "IMEI/MEID".
                if (!imei2.equalsIgnoreCase("") && !imei.equals(imei2)) {
                    deviceId.setTitle("IMEI/MEID");
                    deviceId.setInformation(imei + "," + imei2);
                } else if (!imei.equalsIgnoreCase("")) {
                    deviceId.setTitle("IMEI/MEID");
                    deviceId.setInformation(imei);
                } else {
                    imei = "";
                    // Falls back to ANDROID_ID, or to an empty string when that setting is null.
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (androidId != null) {
                        imei = androidId;
                    } else {
                        imei = "";
                    }
                    deviceId.setInformation("" + imei);
                }
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                deviceId.setTitle("IMEI No");
                if (!imei2.equalsIgnoreCase("") && !imei.equals(imei2)) {
                    deviceId.setInformation(imei + "," + imei2);
                } else {
                    deviceId.setInformation(imei);
                }
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                deviceId.setTitle("MEID No");
                if (!imei2.equalsIgnoreCase("") && !imei.equals(imei2)) {
                    deviceId.setInformation(imei + "," + imei2);
                } else {
                    deviceId.setInformation(imei);
                }
                break;
            default:
                break;
        }
        return deviceId;
    }

    /**
     * Gives a one-letter code per phone type: "I" for GSM, "E" for CDMA, and "A" for no radio when
     * ANDROID_ID exists (empty otherwise). Other phone types leave title and information unset.
     */
    public AboutPhoneItem getImeiType(Context context) {
        AboutPhoneItem deviceId = new AboutPhoneItem();
        deviceId.setKey("imei_type");
        switch (this.telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                deviceId.setTitle("Android ID");
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    deviceId.setInformation("A");
                } else {
                    deviceId.setInformation("");
                }
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                deviceId.setTitle("IMEI No");
                deviceId.setInformation("I");
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                deviceId.setTitle("MEID No");
                deviceId.setInformation("E");
                break;
            default:
                break;
        }
        return deviceId;
    }

    /**
     * Returns the stored sim_net_operator value; a missing key or an exception during the lookup
     * both leave "Unknown", because the catch keeps the initial value.
     */
    public String getSimOperator(Context context) {
        String simOper = "Unknown";
        try {
            simOper = PreferenceHelper.getString(context, "sim_net_operator", "Unknown");
        } catch (Exception e) {
        }
        return simOper;
    }

    public String getRoamingStatus() {
        String roamingStatus = "";
        if (this.telephonyManager.isNetworkRoaming()) {
            roamingStatus = "Roaming";
        } else {
            roamingStatus = "Not Roaming";
        }
        return roamingStatus;
    }

    /**
     * Sets "1" only when a default adapter exists and is enabled; a device with no adapter and a
     * disabled adapter both give "0".
     */
    public AboutPhoneItem getBluetoothInfo() {
        AboutPhoneItem bluetooth = new AboutPhoneItem();
        bluetooth.setTitle("Bluetooth Address");
        bluetooth.setInformation("0");

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetooth.setInformation("1");
            }
        }

        return bluetooth;
    }

    /**
     * Returns "Unavailable" when there is no adapter or the address is empty, "Bluetooth OFF" when
     * the adapter is disabled, and the adapter's address otherwise.
     */
    public String getBluetoothAddress() {
        String address = "Unavailable";

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                address = bluetoothAdapter.getAddress();
                if (address.equalsIgnoreCase("")) {
                    address = "Unavailable";
                }
            } else {
                address = "Bluetooth OFF";
            }
        }

        return address;
    }

    /**
     * Any phone type other than none, GSM or CDMA, such as SIP, returns null.
     */
    public String getPhoneTypeName() {
        switch (this.telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return "NONE";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            default:
                return null;
        }
    }

    /**
     * Same value as currentTimeString: epoch milliseconds as text.
     */
    public String getTimestamp() {
        return currentTimeString();
    }

    /**
     * Uses display rotation rather than window size: rotations 0 and 2 (0° and 180°) count as
     * portrait, 1 and 3 (90° and 270°) as landscape, measured from the display's natural
     * orientation.
     */
    public String getScreenOrientation(Activity activity) {

        Display getOrient = activity.getWindowManager().getDefaultDisplay();
        int orientation = getOrient.getRotation();

        switch (orientation) {
            case 0:
            case 2:
                // PORTRAIT MODE THINGS
                return "Portrait";
            case 3:
            case 1:
                // LANDSCAPE MODE THINGS
                return "Landscape";
            default:
                return null;
        }

    }

    public String getBatteryHealth() {

        // A missing extra reads as -1, which matches no case, so the method returns null, as it
        // does for any unlisted health code.
        int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        String healthString = null;

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Overhead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthString = "Cold";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                healthString = "Unknown";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Unspecified";
                break;
            default:
                break;
        }

        return healthString;
    }

    /**
     * The percentage uses integer division: level 45 of scale 100 gives "45%", and level 7 of
     * scale 15 gives 700 / 15 = 46, so "46%".
     */
    public String getBatteryLevel() {
        int level = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Missing or invalid values report 0%
        int percent = (level >= 0 && scale > 0) ? ((level * 100) / scale) : 0;

        return percent + "%";
    }

    public AboutPhoneItem getBatteryHealthInfo() {
        AboutPhoneItem batteryHealth = new AboutPhoneItem();
        boolean isBatteryHealthOkay = false;
        // A missing extra defaults to UNKNOWN and so reports "0"; only GOOD gives "1".
        int healthVal = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);

        if (healthVal == BatteryManager.BATTERY_HEALTH_GOOD) {
            isBatteryHealthOkay = true;
        }

        batteryHealth.setTitle("Battery Health");
        batteryHealth.setKey("Battery_Health");
        batteryHealth.setInformation(isBatteryHealthOkay?"1":"0");

        return batteryHealth;
    }

    public AboutPhoneItem getBatteryTemperatureInfo() {
        AboutPhoneItem batteryHealth = new AboutPhoneItem();
        // The extra is in tenths of a degree Celsius, and integer division truncates: 287 shows
        // "28°C", and a missing extra (-1) shows "0°C".
        int batteryTemperature = this.batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        batteryHealth.setTitle("Battery Temperature");
        batteryHealth.setInformation((batteryTemperature / 10) + "\u00b0C");

        return batteryHealth;
    }

    /**
     * Spacer row with an empty title and empty information.
     */
    public AboutPhoneItem getBlankInfo() {
        AboutPhoneItem aboutPhoneItem = new AboutPhoneItem();
        aboutPhoneItem.setTitle("");
        aboutPhoneItem.setInformation("");

        return aboutPhoneItem;
    }

    /**
     * Any failure along the way, such as a null Wi-Fi service or connection info, is caught and
     * gives an empty string, the same result as a null address.
     */
    public String getMacAddress(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();

            String address = wifiInf.getMacAddress();
            if (address != null) {
                return address;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns a null from getIpAddress into an empty string; when the first call succeeds,
     * getIpAddress runs a second time to produce the returned value.
     */
    public String getIpAddressOrEmpty(Context context) {
        String ipAddress = getIpAddress(context);
        if (ipAddress == null) {
            return "";
        } else {
            return getIpAddress(context);
        }
    }

    /**
     * Reads IMEI 1 through appContext, not the context argument. The fallbacks run only when that
     * value is null or empty: API 23 and above use ANDROID_ID, and older versions use the Wi-Fi
     * MAC.
     */
    public String getDeviceId(Context context) {
        String deviceId = null;
        deviceId = PreferenceHelper.getString(this.appContext, "IMEI 1", "IMEI Not Found");

        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            if (Build.VERSION.SDK_INT >= 23) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                deviceId = getMacAddress(context);
            }

        }
        // Second pass: an empty MAC on older versions, or a null ANDROID_ID, leads to one more
        // ANDROID_ID lookup, which can still be null.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    /**
     * Information is empty when the ANDROID_ID setting is null.
     */
    public AboutPhoneItem getAndroidIdInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AboutPhoneItem androidIdItem = new AboutPhoneItem();
        androidIdItem.setTitle("Android ID");

        if (androidId != null) {
            androidIdItem.setInformation(androidId);
        } else {
            androidIdItem.setInformation("");
        }

        return androidIdItem;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Picks the localized rooted or not-rooted label from appContext resources, based on isRooted.
     */
    public String getRootStatus() {

        String rootStatus = "";

        if (isRooted()) {
            rootStatus = appContext.getResources().getString(R.string.rooted);
        } else {
            rootStatus = appContext.getResources().getString(R.string.not_rooted);
        }

        return rootStatus;

    }

    public String getOsName() {
        return "Android";
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public boolean isRooted() {
        // A new RootChecker is created on each call.
        RootChecker rootChecker = new RootChecker();
        return rootChecker.isRooted();
    }

    /**
     * Returns 1 only when the legacy mobile NetworkInfo exists, is CONNECTED and is available;
     * every other case, including a device with no mobile network type, returns 2.
     */
    public int getMobileNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED && mobile.isAvailable()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Uses the same 1-or-2 convention as getMobileNetworkState, applied to the Wi-Fi network type.
     */
    public int getWifiNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED && wifi.isAvailable()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Gives "1" when either Wi-Fi or mobile reports state 1 and "0" otherwise; it reflects
     * connection state only and does not test reachability.
     */
    public AboutPhoneItem getInternetStatusInfo(Context context) {
        AboutPhoneItem internetStatus = new AboutPhoneItem();
        internetStatus.setTitle("Internet Status");
        internetStatus.setInformation("0");

        int wifiStatus = getWifiNetworkState(context);
        int mobileNWStatus = getMobileNetworkState(context);

        if (wifiStatus == 1 || mobileNWStatus == 1) {
            internetStatus.setInformation("1");
        }
        return internetStatus;
    }

    public String getIpAddress(Context context) {
        String myIpAddress = null;

        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();

            myIpAddress = "" + formatIpAddress(ip);
        } catch (Exception e) {
            Log.e("IP Address", e.toString());
        }

        return myIpAddress;
    }

    /**
     * The int holds the address low byte first, so 0x0100A8C0 becomes 192.168.0.1. The & 0xFF
     * masks keep each octet in 0..255 even though >> carries the sign bit.
     */
    private String formatIpAddress(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 24) & 0xFF);
    }

    /**
     * Returns {latitude, longitude} from cached fixes only; no new fix is requested. It gives {0,
     * 0} unless both fine and coarse permissions are granted.
     */
    public double[] getLastKnownCoordinates(Context context) {
        double[] coordinates = new double[2];
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            coordinates[0] = 0;
            coordinates[1] = 0;
        } else {
            Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // The GPS fix takes priority over the network fix; when neither provider has a cached
            // fix, the result is {0, 0}.
            if (locationGPS != null) {
                coordinates[0] = locationGPS.getLatitude();
                coordinates[1] = locationGPS.getLongitude();
            } else if (locationNet != null) {
                coordinates[0] = locationNet.getLatitude();
                coordinates[1] = locationNet.getLongitude();
            } else {
                coordinates[0] = 0;
                coordinates[1] = 0;
            }
        }

        return coordinates;
    }

    /**
     * Reverse-geocodes to at most one result and joins its address lines, so lines "A" and "B"
     * give "A, B.". An IOException, no result, or an address with no lines (max index -1) leaves
     * the text empty, which then becomes "N/A".
     */
    public String getAddressFromLocation(Activity activity, double lat, double longit) {
        String addressText = "";

        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());

            List<Address> addresses = geocoder.getFromLocation(lat, longit, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                // Join the address lines with commas and end with a period.

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i != address.getMaxAddressLineIndex()) {
                        addressText = addressText + address.getAddressLine(i) + ", ";
                    } else {
                        addressText = addressText + address.getAddressLine(i) + ".";
                    }
                }

            } else {
                addressText = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addressText.equals("")) {
            addressText = "N/A";
        }

        return addressText;
    }

    /**
     * Returns "NA" when the location service is missing or both GPS and network providers are off.
     */
    public AboutPhoneItem getGpsStatusInfo(Context context) {
        AboutPhoneItem locationStatus = new AboutPhoneItem();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        locationStatus.setTitle("GPS Status");
        locationStatus.setInformation("NA");

        if (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            // With a provider enabled, the default is "2". It becomes "1" when both permissions
            // are granted and either provider has a cached fix, and also "1" whenever either
            // permission is missing.
            locationStatus.setInformation("2");
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if ((locationGPS != null) || (locationNet != null)) {
                    locationStatus.setInformation("1");
                }
            } else {
                locationStatus.setInformation("1");
            }
        }

        return locationStatus;
    }

    /**
     * Reports the used percentage of the external storage root, where used = total minus available
     * in KB, formatted with at most two decimals: total 1000 KB with 250 KB available gives "75".
     */
    public AboutPhoneItem getDiskUsageInfo() {
        AboutPhoneItem diskUsage = new AboutPhoneItem();
        diskUsage.setTitle("Disk Usage");
        diskUsage.setInformation("N/A");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (path != null) {
            StatFs stat = new StatFs(path);

            double usedInKB;
            double totalInKB;

            if (Build.VERSION.SDK_INT >= 18) {
                // The API 18+ getters return longs, so the byte product cannot overflow before it
                // is divided into KB.
                long totalKB = stat.getBlockSizeLong() * stat.getBlockCountLong() / 1024;
                // Used Space
                usedInKB = totalKB - stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1024;
                totalInKB = totalKB;
            } else {
                // Casting block size to long before multiplying prevents the int product from
                // overflowing on volumes larger than 2 GB.
                long totalKB = (long) stat.getBlockSize() * stat.getBlockCount() / 1024;
                // Used Space
                usedInKB = totalKB - (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024;
                totalInKB = totalKB;
            }
            double usedDiskPercent = (usedInKB / totalInKB) * 100;

            NumberFormat decimalFormat = new DecimalFormat("##.##");

            diskUsage.setInformation(decimalFormat.format(usedDiskPercent));
        }

        return diskUsage;
    }

    public String getTransactionId(Context context) {
        // Returns the "trans_id" config value, or an empty string when that value is null or
        // equals "default" in any case.
        String transactionId = ((MobileDiagnosticApplication) context.getApplicationContext()).getConfigValue("trans_id");
        if (transactionId != null && !transactionId.equalsIgnoreCase("default")) {
            return transactionId;
        } else {
            return "";
        }
    }

    public String currentTimeString() {
        // Current time in milliseconds as a string.
        return "" + System.currentTimeMillis();
    }

    private AboutPhoneItem createBasebandVersionItem() {
        AboutPhoneItem basebandVersionItem = new AboutPhoneItem();

        basebandVersionItem.setTitle("Baseband Version");
        basebandVersionItem.setKey("baseband_version");

        // On API 14 and above, reads getRadioVersion(), which can be null; older versions use the
        // Build.RADIO field.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            String basebandVersion = android.os.Build.getRadioVersion();
            basebandVersionItem.setInformation(basebandVersion);
        } else {
            basebandVersionItem.setInformation(android.os.Build.RADIO);
        }

        return basebandVersionItem;
    }

    @Override
    public String toString() {
        // Prints the title and information fields under an "AboutPhone" label.
        return "AboutPhone [title=" + this.title + ", information=" + this.information + "]";
    }

    /**
     * Queries a fresh TelephonyManager from the given context rather than the stored one. PIN- or
     * PUK-locked SIMs count as present, while absent, unknown, network-locked and all other states
     * return false.
     */
    public boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return false;
        }

        int simState = telephonyManager.getSimState();

        if ((simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) || (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) || (simState == TelephonyManager.SIM_STATE_READY)) {
            return true;
        } else {
            return false;
        }

    }

    private AboutPhoneItem createInternalStorageItem() {
        AboutPhoneItem totalDiscSpaceItem = new AboutPhoneItem();

        totalDiscSpaceItem.setTitle("Internal Storage");
        totalDiscSpaceItem.setKey("totalDiscSpace");
        // Information is the size string from getInternalStorageSize, in GB.
        totalDiscSpaceItem.setInformation(getInternalStorageSize());

        return totalDiscSpaceItem;
    }

    /**
     * Measures the total size of the external storage directory in GB. An empty or "not_present"
     * path returns "0.0"; 4096-byte blocks × 15,000,000 = 61,440,000,000 bytes ≈ 57.2204 GB, which
     * returns "57.22".
     */
    private String getInternalStorageSize() {
        double sdAvailSize = 0.0;
        String sdCardRoot = Environment.getExternalStorageDirectory().toString();
        if (!(sdCardRoot.equalsIgnoreCase("not_present")) && !(sdCardRoot.equalsIgnoreCase(""))) {
            if (sdCardRoot != null) {
                StatFs sf = new StatFs(sdCardRoot.toString());
                float blockSize, blockCount;
                if (Build.VERSION.SDK_INT >= 19) {
                    blockSize = sf.getBlockSizeLong();
                    blockCount = sf.getBlockCountLong();
                } else {
                    blockSize = sf.getBlockSize();
                    blockCount = sf.getBlockCount();
                }
                // total size in GB (1073741824 bytes per GB)
                sdAvailSize = ((blockSize * blockCount) / 1073741824f);
                // Truncates rather than rounds, so 57.2299 becomes 57.22.
                sdAvailSize = Math.floor(sdAvailSize * 100.0) / 100.0;
            }
        } else
            return "" + sdAvailSize;

        return "" + sdAvailSize;
    }

    public String getNotAvailable() {
        return "NA";
    }

    public String getEmptyValue() {
        return "";
    }
}
