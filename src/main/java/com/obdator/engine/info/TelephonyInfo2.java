/*
 * Answers telephony questions for the devicetelephony table by reading one TelephonyManager and
 * turning its numeric codes into names such as GSM, OFFHOOK or LTE. The manager comes from the
 * first context passed in and is kept in a static field, so later calls reuse it whatever context
 * they pass. The instance holds no state of its own and is created lazily by getInstance.
 * hasTelephony and hasSim gate the GSM, phone-type and country answers.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

final class TelephonyInfo2 {

    private static TelephonyInfo2 instance;
    /**
     * Shared by every call and filled by getTelephonyManager; while it is still null, the next
     * call asks the system again.
     */
    private static TelephonyManager telephonyManager;

    private TelephonyInfo2() {
    }

    public static TelephonyInfo2 getInstance() {
        if (instance == null) {
            instance = new TelephonyInfo2();
        }
        return instance;
    }

    /**
     * Returns true when the package manager reports telephony or the build product is one of three
     * emulator product names, so those emulators count as having telephony even without the
     * feature.
     */
    public boolean hasTelephony(final Context context) {
        final PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT);
    }

    /**
     * Only GSM phones are checked, and any SIM state other than absent, including unknown, counts
     * as present. Every other phone type, including none and SIP, returns true.
     */
    public boolean hasSim(final Context context) {
        final TelephonyManager teleMgr = getTelephonyManager(context);
        if (teleMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            if (teleMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                return true;
            } else {
                return false;
            }
        }
        return true; // return true on CDMA devices
    }

    /**
     * Never returns null: a missing manager and a null number both give the empty string.
     */
    public String getLine1Number(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        } else {
            final String number = tm.getLine1Number();
            return number != null ? number : "";
        }

    }

    /**
     * With a SIM, the SIM's ISO code is upper-cased, e.g. us becomes US; without one, the default
     * locale's country is used. Since hasSim is true for non-GSM phones, those always take the SIM
     * path.
     */
    public String getSimCountry(final Context context) {
        if (hasSim(context)) {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm == null) {
                return "";
            } else {
                return tm.getSimCountryIso().toUpperCase();
            }
        } else {
            return Locale.getDefault().getCountry().toUpperCase();
        }
    }

    /**
     * Requires both the telephony check from hasTelephony and a GSM phone type.
     */
    public boolean isGsm(final Context context) {
        if (hasTelephony(context)) {
            final TelephonyManager tm = getTelephonyManager(context);
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without telephony, and for any phone type not listed, the answer is NONE.
     */
    public String getPhoneTypeName(final Context context) {
        if (hasTelephony(context)) {
            final TelephonyManager tm = getTelephonyManager(context);
            switch (tm.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return "NONE";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            }
        }
        return "NONE";
    }

    /**
     * Returns the SIM serial as the platform gives it, so a null value becomes SQL null in the
     * table.
     */
    public String getSimSerialNumber2(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        return tm.getSimSerialNumber();
    }

    /**
     * Any state outside the three known constants maps to UNKNOWN.
     */
    public String getCallStateName(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        switch (tm.getCallState()) {
        case TelephonyManager.CALL_STATE_IDLE:
            return "IDLE";
        case TelephonyManager.CALL_STATE_OFFHOOK:
            return "OFFHOOK";
        case TelephonyManager.CALL_STATE_RINGING:
            return "RINGING";
        default:
            return "UNKNOWN";
        }
    }

    public String getDeviceId3(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        return tm.getDeviceId();
    }

    public String getDeviceSoftwareVersion2(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        return tm.getDeviceSoftwareVersion();
    }

    public String getNetworkOperatorName2(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        return tm.getNetworkOperatorName();
    }

    /**
     * Any network code not listed falls to UNKNOWN, the same answer as NETWORK_TYPE_UNKNOWN
     * itself.
     */
    public String getNetworkTypeName(final Context context) {
        final TelephonyManager tm = getTelephonyManager(context);
        switch (tm.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return "1xRTT";
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return "CDMA";
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return "EDGE";
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return "EVDO_0";
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return "EVDO_A";
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return "EVDO_B";
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return "GPRS";
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return "HSDPA";
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return "HSPA";
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return "HSUPA";
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return "IDEN";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "LTE";
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return "UMTS";
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            return "UNKNOWN";
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return "EHRPD";
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return "HSPAP";
        default:
            return "UNKNOWN";
        }

    }

    /**
     * Lazily fills the static manager field; the context matters only until the field has been
     * set.
     */
    private TelephonyManager getTelephonyManager(final Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }
}
