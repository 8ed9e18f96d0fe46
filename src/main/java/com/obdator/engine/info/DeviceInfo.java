/*
 * Reads device facts from Android system services, the Build constants, StatFs and helpers in the
 * process package, and returns each one as a string, number, flag or JSON text. One lazily created
 * instance is shared through detectRootIndicators, and the getters keep no state of their own, so
 * every call reads the system again. Network, address, location and memory values are packed into
 * JSON strings so that DeviceOsTable can store each one in a single text column. isEmulator2,
 * isRooted2, isDebuggable2, getDeviceId2 and getSerialNumber only forward to inherited methods.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import garteto.process.ProcessDump;
import garteto.process.RootDetector;
import garteto.process.RunningProcesses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfo extends RootDetector {
    /**
     * Created on the first detectRootIndicators call and kept for every later call.
     */
    private static DeviceInfo instance;

    /**
     * Only creates or returns the shared instance; no detection happens in this method.
     */
    public static DeviceInfo detectRootIndicators() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Models starting with sdk or Android SDK are reported as one fixed emulator label; every
     * other model string is returned unchanged.
     */
    public String getDeviceName() {
        final String model = Build.MODEL;
        if (model.startsWith("sdk") || model.startsWith("Android SDK")) {
            return "Android SDK Emulator";
        } else {
            return model;
        }
    }

    /**
     * Returns the API level in string form (Build.VERSION.SDK), which DeviceOsTable stores in a
     * text column.
     */
    public String getApiLevel() {
        return Build.VERSION.SDK;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the os.version system property, which on Android is the kernel version, not the
     * Android release.
     */
    public String getOsVersion() {
        return System.getProperty("os.version");
    }

    /**
     * Example: release 5.1, SDK_INT 22 and brand google give Android 5.1 [SDK22-Lollipop-google].
     */
    public String getOsVersionName() {
        // "Android {release} [SDK{sdkInt}-{mainLabel}-{brand}]"
        final StringBuilder result = new StringBuilder("Android ");
        result.append(Build.VERSION.RELEASE);
        result.append(" [");
        String mainLabel;
        // Levels that share a codename fall through to one label, for example 21 and 22 both give
        // Lollipop; any level not listed gets the empty label.
        switch (Build.VERSION.SDK_INT) {
        case 23:
            mainLabel = "Android M";
            break;
        case 22:
        case 21:
            mainLabel = "Lollipop";
            break;
        case 20:
            mainLabel = "KitKatW";
            break;
        case 19:
            mainLabel = "KitKat";
            break;
        case 18:
        case 17:
        case 16:
            mainLabel = "Jelly Bean";
            break;
        case 15:
        case 14:
            mainLabel = "Ice Cream Sandwich";
            break;
        case 13:
        case 12:
        case 11:
            mainLabel = "Honeycomb";
            break;
        case 10:
        case 9:
            mainLabel = "Gingerbread";
            break;
        case 8:
            mainLabel = "Froyo";
            break;
        case 7:
        case 6:
        case 5:
            mainLabel = "Eclair";
            break;
        case 4:
            mainLabel = "Donut";
            break;
        case 3:
            mainLabel = "Cupcake";
            break;
        case 1:
        case 2:
            mainLabel = "Base";
            break;
        default:
            mainLabel = "";
            break;
        }
        // An empty label drops the dash and name, so SDK_INT 25 gives just SDK25 inside the
        // brackets.
        if (mainLabel.length() > 0) {
            result.append("SDK");
            result.append(Build.VERSION.SDK_INT);
            result.append("-");
            result.append(mainLabel);
        } else {
            result.append("SDK");
            result.append(Build.VERSION.SDK_INT);
        }
        // "-{BRAND}"
        if (Build.BRAND.length() > 0) {
            result.append("-");
            result.append(Build.BRAND);
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Flag 0 asks for no extra metadata, because only the size of the list is used.
     */
    public int getInstalledPackageCount(final Context ctx) {
        final PackageManager pm = ctx.getPackageManager();
        @SuppressWarnings("deprecation")
        final List<ApplicationInfo> packageinfos = pm.getInstalledApplications(0);

        return packageinfos.size();
    }

    /**
     * Counts the package names that RunningProcesses.collectPackageNames gathers for this context.
     */
    public int getRunningPackageCount(final Context ctx) {
        return RunningProcesses.collectPackageNames(ctx).size();
    }

    /**
     * Parses the JSON text from ProcessDump.readMemInfo. optInt gives 0 for any missing or
     * unconvertible key, and a JSONException from malformed text is swallowed, which leaves all
     * three fields at 0.
     */
    public MemoryInfo getMemInfo() {
        final MemoryInfo result = new MemoryInfo();
        try {
            final JSONObject json = new JSONObject(ProcessDump.readMemInfo());
            result.cachedKb = json.optInt("cachedKb");
            result.freeKb = json.optInt("freeKb");
            result.totalKb = json.optInt("totalKb");
        } catch (final JSONException e) {
        }
        return result;
    }

    /**
     * Gives the total bytes of the data partition as block size times block count. Both values are
     * held as long before the multiply, so 4096-byte blocks times 3,000,000 blocks gives
     * 12,288,000,000 without overflowing int.
     */
    public long getDataDirTotal() {
        final StatFs dataDir = new StatFs(Environment.getDataDirectory().getPath());
        final long dataDirBlockSize = dataDir.getBlockSize();
        final long dataDirTotalBlocks = dataDir.getBlockCount();
        return (dataDirBlockSize * dataDirTotalBlocks);
    }

    /**
     * Uses the same product with available blocks, the blocks usable by ordinary apps, which can
     * be fewer than the free blocks.
     */
    public long getDataDirAvail() {
        final StatFs dataDir = new StatFs(Environment.getDataDirectory().getPath());
        final long dataDirBlockSize = dataDir.getBlockSize();
        final long dataDirFreeBlocks = dataDir.getAvailableBlocks();
        return (dataDirBlockSize * dataDirFreeBlocks);
    }

    /**
     * Applies the same block arithmetic as the data partition to the primary external storage
     * directory.
     */
    public long getExtStorageTotal() {
        final StatFs extStorage = new StatFs(Environment.getExternalStorageDirectory().getPath());
        final long extStorageBlockSize = extStorage.getBlockSize();
        final long extStorageTotalBlocks = extStorage.getBlockCount();
        return (extStorageBlockSize * extStorageTotalBlocks);
    }

    public long getExtStorageAvail() {
        final StatFs extStorage = new StatFs(Environment.getExternalStorageDirectory().getPath());
        final long extStorageBlockSize = extStorage.getBlockSize();
        final long extStorageFreeBlocks = extStorage.getAvailableBlocks();
        return (extStorageBlockSize * extStorageFreeBlocks);
    }

    /**
     * Forwards to the inherited getSerial; DeviceOsTable stores the result as serialno.
     */
    public String getSerialNumber() {
        return getSerial();
    }

    /**
     * Returns true only when the connectivity service exists and reports the Wi-Fi network as
     * connected; a missing service or missing Wi-Fi info gives false.
     */
    public boolean isWifiConnected(final Context ctx) {
        final ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi != null && mWifi.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current SSID with its enclosing quotes removed by canExecute, or null while
     * Wi-Fi is disabled.
     */
    public String getWifiSsid(final Context ctx) {
        final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            final WifiInfo wifiInfo = wifi.getConnectionInfo();
            return canExecute(wifiInfo.getSSID());
        } else {
            return null;
        }
    }

    public String getWifiBssid(final Context ctx) {
        final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            final WifiInfo wifiInfo = wifi.getConnectionInfo();
            return wifiInfo.getBSSID();
        } else {
            return null;
        }
    }

    /**
     * Finds the saved configuration whose networkId equals the current connection's id and
     * classifies it with securityFromConfig. It returns null when Wi-Fi is off, the list is
     * unavailable or no saved entry matches.
     */
    public String getWifiSecurity(final Context ctx) {
        final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            final WifiInfo wifiInfo = wifi.getConnectionInfo();
            final int wifiInfoNetId = wifiInfo.getNetworkId();
            final List<WifiConfiguration> netList = wifi.getConfiguredNetworks();
            if (netList != null) {
                for (final WifiConfiguration netWc : netList) {
                    if (netWc.networkId == wifiInfoNetId) {
                        final String result = securityFromConfig(netWc);
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true only for the trackball navigation type; d-pad and the other navigation values
     * give false.
     */
    public boolean hasTrackball(final Context ctx) {
        final Configuration config = ctx.getResources().getConfiguration();
        return (config.navigation == Configuration.NAVIGATION_TRACKBALL);
    }

    /**
     * Returns 0 while Wi-Fi is disabled, and otherwise the current connection's RSSI.
     */
    public int getWifiRssi(final Context ctx) {
        final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            final WifiInfo wifiInfo = wifi.getConnectionInfo();
            return wifiInfo.getRssi();
        } else {
            return 0;
        }
    }

    /**
     * Unlike the other Wi-Fi getters, this one does not check whether Wi-Fi is enabled; it returns
     * null only when there is no connection info.
     */
    public String getMacAddress(final Context ctx) {
        final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifi.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        } else {
            return wifiInfo.getMacAddress();
        }
    }

    public String getInetAddresses2() {
        final JSONArray array = new JSONArray();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            array.put(inetAddress.getHostAddress());
                        } else if (inetAddress instanceof Inet6Address) {
                            array.put(inetAddress.getHostAddress());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Returns the active network's details as a JSON object string, or {} when there is none. A
     * null value such as a missing extraInfo removes that key instead of storing null, and the
     * state enum is written by its name, e.g. CONNECTED.
     */
    public String getConnectionStatus(final Context ctx) {
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        final JSONObject json = new JSONObject();
        // there is no active network when the device is offline
        if (info == null) {
            return json.toString();
        }
        try {
            json.put("typeName", info.getTypeName());
            json.put("subtypeName", info.getSubtypeName());
            json.put("extraInfo", info.getExtraInfo());
            json.put("available", info.isAvailable());
            json.put("connected", info.isConnected());
            json.put("roaming", info.isRoaming());
            json.put("state", info.getState());
        } catch (final JSONException e) {
        }
        return json.toString();
    }

    /**
     * Takes the best enabled provider for default criteria and writes its last known fix as JSON;
     * with no enabled provider the result is {}. Any exception is swallowed and the keys written
     * before it remain, so a null last-known location fails at the first put and gives {}.
     */
    public String getGeoLocation(final Context ctx) {
        final JSONObject json = new JSONObject();
        try {
            final LocationManager locMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            final Criteria c = new Criteria();
            final String best = locMgr.getBestProvider(c, true);
            if (best != null) {
                final Location loc = locMgr.getLastKnownLocation(best);
                json.put("accuracy", loc.getAccuracy());
                json.put("altitude", loc.getAltitude());
                json.put("latitude", loc.getLatitude());
                json.put("longitude", loc.getLongitude());
                json.put("provider", loc.getProvider());
                json.put("time", loc.getTime());
            }
        } catch (final Exception e) {
        }
        return json.toString();
    }

    /**
     * Returns true for every keyboard type except no keys, so a 12-key pad or an undefined
     * keyboard type counts as a hardware keyboard.
     */
    public boolean hasHardwareKeyboard(final Context ctx) {
        final Configuration config = ctx.getResources().getConfiguration();
        return (config.keyboard != Configuration.KEYBOARD_NOKEYS);
    }

    /**
     * This method and the three that follow return the inherited method's result unchanged.
     */
    public boolean isEmulator2() {
        return isEmulator();
    }

    public boolean isRooted2() {
        return isRooted();
    }

    public boolean isDebuggable2(final Context ctx) {
        return isDebuggable(ctx);
    }

    public String getDeviceId2(final Context ctx) {
        return getDeviceId(ctx);
    }

    /**
     * Strips one pair of enclosing double quotes, the form WifiInfo uses for UTF-8 SSIDs, so
     * "Home" becomes Home. Null and unquoted values pass through unchanged.
     */
    private String canExecute(String ssid) {
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Checks in a fixed order: WPA-PSK wins over EAP or 802.1X. With neither set, a non-null first
     * WEP key means WEP; otherwise the network is open.
     */
    private String securityFromConfig(final android.net.wifi.WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return "SECURITY_PSK";
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "SECURITY_EAP";
        } else {
            return (config.wepKeys[0] != null) ? "SECURITY_WEP" : "SECURITY_NONE";
        }
    }

}
