package com.pelritix.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.pelritix.R;
import com.pelritix.foregroundService.AlarmReceiver;
import com.pelritix.foregroundService.BatteryWearForegroundService;
import com.pelritix.foregroundService.PlugInControlReceiver;
import com.pelritix.ui.SDKContainerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garteto.confirm.LaunchParams;
import garteto.confirm.TestActivityProvider;
import garteto.diagnostics.KinesisLogger;

import org.json.JSONObject;

/**
 * Device state, preferences and test-suite access for the SDK. Preferences live in the
 * package-named private file, the same store RegistrationTask writes to. The suite JSON is the
 * "test_suite" preference, or the bundled default while none is stored.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    private static final int ALARM_REQUEST_CODE = 1101;
    /** Interval of the alarm that brings the battery-wear service back. */
    private static final long ALARM_INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /** The plug receiver registered by registerBatteryReceiver, kept to unregister it later. */
    private static PlugInControlReceiver plugReceiver;

    private final Context context;

    public DeviceUtils(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getStringPref(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putStringPref(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public int getIntPref(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putIntPref(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IMEI of the first slot when the app may read it, else the Android id.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public String fetchDeviceId() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "fetchDeviceId", "no IMEI: " + e.getMessage());
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    // ---------------------------------------------------------------- test suite

    /**
     * The default suite bundled with the SDK, or null when it cannot be read.
     */
    public String getTestSuite() {
        return readRaw(R.raw.default_test_suite);
    }

    /**
     * The device configuration bundled with the SDK, or null when it cannot be read.
     */
    public String readRawResourceA() {
        return readRaw(R.raw.device_configuration);
    }

    private String readRaw(int resId) {
        try {
            InputStream in = context.getResources().openRawResource(resId);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "readRaw", e.getMessage());
            return null;
        }
    }

    /** The stored suite, or the bundled one while the preference is missing or "NA". */
    private String currentSuite() {
        String suite = getStringPref("test_suite", "NA");
        if (suite.equalsIgnoreCase("NA")) {
            suite = getTestSuite();
        }
        return suite;
    }

    /**
     * Writes value at "$.TestSuite." + path in the stored suite. A missing last key is added to
     * its parent; a path starting with "." reaches every test that has the rest of it.
     */
    public void setJsonValue(String path, Object value) {
        String suite = currentSuite();
        if (suite == null) {
            return;
        }
        String fullPath = "$.TestSuite." + path;
        DocumentContext document = JsonPath.using(Configuration.defaultConfiguration()).parse(suite);
        try {
            document.read(fullPath);
            document.set(fullPath, value);
        } catch (PathNotFoundException e) {
            int cut = Math.max(fullPath.lastIndexOf('.'), fullPath.lastIndexOf('['));
            if (cut <= 0 || fullPath.startsWith("$.TestSuite..")) {
                return;
            }
            String parent = fullPath.substring(0, cut);
            if (parent.endsWith(".")) {
                parent = parent.substring(0, parent.length() - 1);
            }
            String key = fullPath.substring(cut + 1).replace("]", "").replace("\"", "").replace("'", "");
            try {
                document.put(parent, key, value);
            } catch (PathNotFoundException ex) {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setJsonValue", "no path " + path);
                return;
            }
        }
        putStringPref("test_suite", document.jsonString());
    }

    /**
     * True only when "$.TestSuite." + path holds the JSON boolean true.
     */
    public boolean isJsonFlagTrue(String path) {
        try {
            String suite = currentSuite();
            if (suite == null) {
                return false;
            }
            Object value = JsonPath.using(Configuration.defaultConfiguration()).parse(suite).read("$.TestSuite." + path);
            return Boolean.TRUE.equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the configuration returned by the server carries the given flag set to true, at
     * its top level or in its "DeviceConfiguration" object.
     */
    public boolean checkPair(String deviceConfig, String key) {
        try {
            JSONObject json = new JSONObject(deviceConfig);
            if (json.has(key)) {
                return json.optBoolean(key, false);
            }
            JSONObject inner = json.optJSONObject("DeviceConfiguration");
            return inner != null && inner.optBoolean(key, false);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "checkPair", e.getMessage());
            return false;
        }
    }

    /**
     * True when the API key has to be verified with the registration server. Every key does:
     * nothing on the device marks a key as exempt.
     */
    public boolean verifyInternalAdopter(String apiKey) {
        return true;
    }

    /**
     * Test result code of a stress child: final codes 0 to 5 stay, run-stage codes are mapped as
     * the test logic maps them (20002 fail, 20004 and 10004 error, otherwise not performed).
     */
    public int mapErrorCode(int code) {
        if (code >= 0 && code <= 5) {
            return code;
        }
        switch (code) {
            case 20002:
                return 0;
            case 20004:
            case 10004:
                return 4;
            default:
                return 2;
        }
    }

    // ---------------------------------------------------------------- foreground screens

    private String resumedScreen() {
        return SDKContainerActivity.getFrontActivityName();
    }

    private boolean isScreenInFront(String screen) {
        if (screen == null || screen.equals("NA")) {
            return false;
        }
        Intent intent = new TestActivityProvider(context).getIntentForScreen(screen);
        ComponentName component = intent.getComponent();
        return component != null && component.getClassName().equals(resumedScreen());
    }

    /**
     * True while the fragment container that shows this test's show screen is in front.
     */
    public boolean isFragmentContainerForeground(LaunchParams params) {
        if (params == null || params.getTitle() == null || params.getTitle().equals("NA")) {
            return false;
        }
        return TestConstants.isScreenActive
                && new TestActivityProvider(context).getScreenCategory(params.getTitle()) == 1;
    }

    /**
     * True while the category 2 activity of this test's show screen is in front.
     */
    public boolean isKeyActivityForeground(LaunchParams params) {
        if (params == null || params.getTitle() == null || params.getTitle().equals("NA")) {
            return false;
        }
        return new TestActivityProvider(context).getScreenCategory(params.getTitle()) == 2
                && isScreenInFront(params.getTitle());
    }

    /**
     * True while the activity of this test's run screen is in front.
     */
    public boolean isSecondaryConditionMet(LaunchParams params) {
        return params != null && isScreenInFront(params.getSubtitle());
    }

    // ---------------------------------------------------------------- battery

    private Intent batteryStatus() {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int batteryPercent() {
        Intent status = batteryStatus();
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }

    public boolean isBatteryAboveFifteen() {
        return batteryPercent() > 15;
    }

    /** True when the battery level is above the given percent. */
    public boolean isBatteryAboveLevel(int level) {
        return batteryPercent() > level;
    }

    /** True when a charger of any kind is plugged in. */
    public boolean isCharging(Context ctx) {
        Intent status = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) {
            return false;
        }
        int plugged = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        return plugged != 0 || state == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    public boolean isChargerConnected() {
        return isCharging(context);
    }

    /** True while a charger is connected, the state in which a discharge test has to wait. */
    public boolean isReady(Context ctx) {
        return isCharging(ctx);
    }

    /** True when a charger was connected during a discharge run, which stops it. */
    public boolean shouldStopTest(Context ctx) {
        return isCharging(ctx);
    }

    /**
     * True when the device can run the named test here: the battery-wear test needs a battery
     * current the system reports; other tests have no such requirement.
     */
    public boolean isTestSupported(String testName) {
        if (testName == null || !testName.equals(context.getString(R.string.battery_wear_title))) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            return false;
        }
        long current = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        return current != 0 && current != Long.MIN_VALUE && current != Integer.MIN_VALUE
                && current != Long.MAX_VALUE && current != Integer.MAX_VALUE;
    }

    /** True for the charging and full states of BatteryManager.EXTRA_STATUS. */
    public boolean isBatteryChargingStatus(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * The battery's designed capacity in mAh from the platform power profile, 0 when unknown.
     */
    public double getBatteryCapacity() {
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            return (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getBatteryCapacity", "no power profile: " + e.getMessage());
            return 0;
        }
    }

    public boolean isPowerSaveOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    /**
     * Registers the plug receiver on the application context, once.
     */
    public void registerBatteryReceiver(Context ctx) {
        synchronized (DeviceUtils.class) {
            if (plugReceiver != null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            plugReceiver = new PlugInControlReceiver();
            ctx.getApplicationContext().registerReceiver(plugReceiver, filter);
        }
    }

    public void unregisterBatteryReceiver(Context ctx) {
        synchronized (DeviceUtils.class) {
            if (plugReceiver == null) {
                return;
            }
            try {
                ctx.getApplicationContext().unregisterReceiver(plugReceiver);
            } catch (IllegalArgumentException e) {
                KinesisLogger.getInstance().logRecord(ctx, Log.INFO, TAG, "unregisterBatteryReceiver", e.getMessage());
            }
            plugReceiver = null;
        }
    }

    // ---------------------------------------------------------------- battery-wear service

    private PendingIntent alarmIntent(Context ctx) {
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(ctx, ALARM_REQUEST_CODE, intent, flags);
    }

    /** A repeating alarm that lets AlarmReceiver bring the battery-wear service back. */
    public void scheduleAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL_MS,
                    ALARM_INTERVAL_MS, alarmIntent(context));
        }
    }

    public void cancelAlarm(Context ctx) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(ctx));
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(Class<?> serviceClass, Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the battery-wear service again unless the user stopped it (serviceStatus 2) or it
     * is already running.
     */
    public void restartForegroundService(Context ctx) {
        if (getIntPref("serviceStatus", 0) == 2) {
            KinesisLogger.getInstance().logRecord(ctx, Log.INFO, TAG, "restartForegroundService", "stopped by user");
            return;
        }
        if (isServiceRunning(BatteryWearForegroundService.class, ctx)) {
            return;
        }
        Intent intent = new Intent(ctx, BatteryWearForegroundService.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
    }

    // ---------------------------------------------------------------- connectivity, location

    @SuppressWarnings("deprecation")
    public boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isAirplaneModeOn(Context ctx) {
        return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** True when the GPS or the network location provider is on. */
    public boolean isLocationEnabled(LocationManager locationManager) {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** True when GPS is on and the network provider is off. */
    public boolean isOnlyGpsEnabled(LocationManager locationManager) {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True while location is on, so the battery-wear checklist only has to confirm; otherwise the
     * location step comes first.
     */
    public boolean requiresConfirmation() {
        return isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public boolean isGooglePlayServicesAvailable2(Context ctx) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPlayServicesAvailable(Context ctx) {
        return isGooglePlayServicesAvailable2(ctx);
    }

    // ---------------------------------------------------------------- telephony

    /**
     * True when a SIM is present in the given slot (0 or 1).
     */
    @SuppressWarnings("MissingPermission")
    public boolean getBatteryCheck(int slot) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sm != null && sm.getActiveSubscriptionInfoForSimSlotIndex(slot) != null) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getBatteryCheck", e.getMessage());
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            state = tm.getSimState(slot);
        } else {
            state = slot == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_ABSENT;
        }
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    // ---------------------------------------------------------------- audio

    public boolean isHeadsetPlugged() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true;
                }
            }
        }
        return audioManager.isWiredHeadsetOn();
    }

    /** Sets the music stream to percent of its maximum (rounded down). */
    public void setVolumePercent(int percent) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * percent / 100, 0);
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setVolumePercent", e.getMessage());
        }
    }

    // ---------------------------------------------------------------- files, text

    /**
     * A new file for a capture: type 1 an image (.jpg), type 2 a video (.mp4), in the app's
     * external pictures or movies folder. Null when it cannot be created.
     */
    public File getExportFile(int type) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir;
        String name;
        if (type == 2) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            name = "VID_" + stamp + ".mp4";
        } else {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            name = "IMG_" + stamp + ".jpg";
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, name);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "getExportFile", e.getMessage());
            return null;
        }
        return file;
    }

    /** A content Uri for the file through the app's file provider (a file Uri before API 24). */
    public Uri getFileUri(Context ctx, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** Seconds as "mm:ss". */
    public String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
