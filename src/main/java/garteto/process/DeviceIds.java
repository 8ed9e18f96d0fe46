package garteto.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

class DeviceIds {
    /**
     * Sources in order are ril.serialnumber on devices whose manufacturer matches, then
     * Build.SERIAL, then ro.serialno, then ril.serialnumber again if ro.serialno came back null.
     * An empty ro.serialno is returned as is. May return null.
     */
    static String getDeviceSerial() {
        String serial = null;

        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("samsung")) {
            serial = getSamsungSerial();
        }

        if (isNullOrEmpty(serial)) {
            try {
                Class<?> c = Build.class;
                // Read through reflection; any lookup failure is ignored and the next source is
                // tried.
                Field f = c.getField("SERIAL");
                serial = (String) f.get(null);
            } catch (Exception ignored) {}

            if (isNullOrEmpty(serial)) {
                try {
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);

                    serial = (String) get.invoke(c, "ro.serialno");

                    if (serial == null) {
                        serial = getSamsungSerial();
                    }
                } catch (Exception ignored) {}
            }
        }

        return serial;
    }

    static String getDeviceUuid(Context context) {
        // A stored ID wins, so the value stays fixed after the first call. An absent ID reads as
        // an empty string.
        String uniqueID = loadStoredDeviceId(context);

        if (isNullOrEmpty(uniqueID)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String tmDevice = null;
            String androidId;
            String tmSerial;

            // Without phone-state permission, the hardware serial replaces the SIM serial and the
            // device ID stays empty.
            try {
                tmDevice = tm.getDeviceId();
                tmSerial = tm.getSimSerialNumber();
            } catch (SecurityException e) {
                // Get hardware serial number if we don't have permission to read phone state
                tmSerial = getDeviceSerial();
            }

            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (tmDevice == null) {
                tmDevice = "";
            }
            if (tmSerial == null) {
                tmSerial = "";
            }
            if (androidId == null) {
                androidId = "";
            }

            // The high 64 bits come from the ANDROID_ID hash. The low 64 bits hold the device ID
            // hash shifted up 32 bits, ORed with the serial hash. For example, hashes 1 and 2 give
            // low bits 0x0000000100000002.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

            uniqueID = deviceUuid.toString();

            // Just in case, we must have some UUID
            if (uniqueID.equals("00000000-0000-0000-0000-000000000000")) {
                uniqueID = UUID.randomUUID().toString();
            }

            storeDeviceId(context, uniqueID);
        }

        return uniqueID;
    }

    /** Persists the device ID to the default shared preferences. */
    static void storeDeviceId(Context context, String deviceUuid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the ID is persisted before this returns.
        preferences.edit().putString("PREF_LICENSE_DEVICE_ID", deviceUuid).commit();
    }

    /**
     * Checks if the passed string contains all 0
     *
     * @param s the thing to check
     * @return true if null or only 0, otherwise false
     */
    private static boolean isBlankOrZeros(String s) {
        // An empty string also counts as all zeros.
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) != '0') {
                    return false;
                }
            }
        }

        return true;
    }

    private static String getSamsungSerial() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            String serial = (String) get.invoke(c, "ril.serialnumber");

            // Blank or all-zero values are treated as absent.
            if (!isBlankOrZeros(serial)) {
                return serial;
            }
        } catch (Exception ignored) {}

        return null;
    }

    private static String loadStoredDeviceId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("PREF_LICENSE_DEVICE_ID", "");
    }

    /**
     * Returns true if the given string is null or has length less than 1.
     */
    private static boolean isNullOrEmpty(String s) {
        return (s == null || s.length() < 1);
    }
}
