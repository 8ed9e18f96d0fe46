/*
 * Reads per-slot telephony data on multi-SIM devices (device ID, SIM state, SIM operator name and
 * network type) and registers PhoneStateListener objects for one slot. Each public lookup walks a
 * fixed chain of reflective calls on hidden or vendor-specific methods, catching the SdkException
 * each attempt throws and moving to the next, and several chains end by reading system properties
 * through ShellExecutor. The slot helpers share one dispatch rule: when the requested class name
 * matches the runtime class of the default TelephonyManager, the method is called on that service,
 * otherwise a new instance is built through a (Context) constructor. Instance methods use the
 * Context given at construction, and the listenMethod and classLoader fields are overwritten by
 * whichever reflective attempt ran last. Static helpers turn SIM state, phone type and network
 * type codes into names and derive a signal value from a SignalStrength.
 */
package com.pelritix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Instances keep the Context passed to the constructor and reuse it in every method that takes no
 * Context argument, so one object serves every slot lookup.
 */
public final class TelephonyInfo2 {

    /**
     * Used both as a reflection target and as the name compared against the default service's
     * runtime class, which decides whether a method is invoked on that service or on a newly
     * constructed object.
     */
    private static final String TELEPHONY_MANAGER_CLASS = "android.telephony.TelephonyManager";
    /**
     * Constructed with a Context by the helpers that receive it as className and by
     * listenMtkSignal; getSimState tries it first.
     */
    private static final String MTK_TELEPHONY_MANAGER_CLASS = "com.mediatek.telephony.TelephonyManagerEx";
    private static final String TAG = "TelephonyInfoTag";
    public static final String SIGNAL_STRENGTH = "SignalStrength";
    private Context context;
    /**
     * Holds the Method resolved by the most recent listen route; listenByTmSlot, listenViaMethod,
     * listenByClassName and listenMsim each replace it, and toString prints it.
     */
    private Method listenMethod;
    private PhoneStateListener secondSimListener;
    /**
     * Reassigned from the Context on every vendor lookup, so it has no value before the first such
     * call.
     */
    private ClassLoader classLoader;

    /**
     * The Context must be non-null for the instance methods that call getSystemService on this
     * field, since they dereference it directly.
     */
    public TelephonyInfo2(Context context) {
        this.context = context;
    }

    /**
     * Builds a system service name by appending the slot to predictedMethodName, e.g. "phone" and
     * 2 give "phone2", and reads the device ID from that service. It returns null when no service
     * answers to the name, "" when READ_PHONE_STATE is not granted, and otherwise the device ID.
     * Any failure, including a null device ID, surfaces as an SdkException carrying
     * predictedMethodName.
     */
    private String getImeiBySlot(Context context, int slotId, String predictedMethodName) throws SdkException {
        String imei = "";

        TelephonyManager telephonyManager;

        try {
            telephonyManager = (TelephonyManager) context.getSystemService((predictedMethodName
                    + slotId));
            if (telephonyManager != null) {

                // Without the permission the device ID is not read and the initial empty string is
                // returned, which getImei's chain treats as success.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();
                    if (imei == null)
                        throw new SdkException("IMEI returned null for method = " + predictedMethodName);

                }

            } else {
                imei = null;
            }

            return imei;

        } catch (Exception e) {
            e.printStackTrace();
            // The SdkException raised for a null device ID is caught here as well, so callers only
            // ever receive this wrapped one.
            throw new SdkException("" + predictedMethodName);
        }

    }

    /**
     * Loads the manager class through both Class.forName and the Context's class loader, takes the
     * instance from its static getDefault, and calls getNetworkOperatorName(int) with the slot. A
     * null result fails at toString, and that failure, like any reflective one, becomes an
     * SdkException.
     */
    private String getAsusOperatorName(Context context, String methodName, int slotID) throws SdkException {
        Class<?> AsusTelMgr;
        try {
            classLoader = context.getClassLoader();
            AsusTelMgr = Class.forName("com.asus.telephony.AsusTelephonyManager");
            Class<?> AsusTelMgrCls = classLoader.loadClass("com.asus.telephony.AsusTelephonyManager");

            Method invokation = AsusTelMgrCls.getMethod("getDefault");
            Object instance = invokation.invoke(null);

            Method method = AsusTelMgr.getMethod("getNetworkOperatorName", int.class);
            return method.invoke(instance, slotID).toString();

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("Network Operator");
        }
    }

    /**
     * Invokes predictedMethodName(int) with the slot and returns its result as text. The receiver
     * is the default TelephonyManager when className matches its runtime class, otherwise an
     * object built through className's (Context) constructor. A missing class, constructor or
     * method, or a null result failing at toString, all become an SdkException, which lets
     * getSimOperatorName move to its next route.
     */
    private String invokeStringSlotMethod(Context context, String predictedMethodName, int slotID, String className) throws SdkException {
        Method getSimID;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object telephonyClass = null;
        String ret;
        Class<?> telephonyClassName;
        try {

            // A match means the method belongs to the system service itself, so no new object is
            // constructed and the service is used as receiver.
            if (className.equalsIgnoreCase(telephonyManager.getClass().getName())) {
                telephonyClassName = Class.forName(className);
                telephonyClass = null;
            } else {
                telephonyClassName = Class.forName(className);
                Constructor<?> telephonyClassConstructor = telephonyClassName.getConstructor(Context.class);
                telephonyClass = telephonyClassConstructor.newInstance(context);
            }

            // Only an overload taking exactly one int is found; any other signature throws
            // NoSuchMethodException and ends this attempt.
            getSimID = telephonyClassName.getMethod(predictedMethodName, int.class);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone;
            if(telephonyClass == null) {
                ob_phone = getSimID.invoke(telephonyManager, obParameter);
            } else {
                ob_phone = getSimID.invoke(telephonyClass, obParameter);
            }

            ret = ob_phone.toString();

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("Network Operator");
        }
        return ret;
    }

    /**
     * Calls predictedMethodName(int) on the singleton from the static getDefault and parses its
     * text as an int. A null result leaves the default 1, and text that is not a number throws
     * NumberFormatException, which is rethrown as an SdkException.
     */
    private int getAsusSimValue(Context context, String predictedMethodName, int slotID) throws SdkException {
        Class<?> AsusTelMgr;
        int imei = 1;
        try {
            classLoader = context.getClassLoader();
            AsusTelMgr = Class.forName("com.asus.telephony.AsusTelephonyManager");
            Class<?> AsusTelMgrCls = classLoader.loadClass("com.asus.telephony.AsusTelephonyManager");
            Method invokation = AsusTelMgrCls.getMethod("getDefault");
            Object instance = invokation.invoke(null);

            Method method = AsusTelMgr.getMethod(predictedMethodName, int.class);
            Object stateObj = method.invoke(instance, slotID);
            if (stateObj != null) {
                imei = Integer.parseInt(stateObj.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException(predictedMethodName);
        }
        return imei;

    }

    /**
     * Maps six SIM state constants to labels; any other code, including states not listed here,
     * yields an empty string.
     */
    public static String getSimStateName(int simState) {
        String simStateString = "";
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            simStateString = "Absent";
        } else if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
            simStateString = "Locked";
        } else if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
            simStateString = "Pin Required";
        } else if (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            simStateString = "Network PUK Required";
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            simStateString = "Ready";
        } else if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            simStateString = "Unknown";
        }
        return simStateString;
    }

    /**
     * Turns a network type name read from a system property into an int, comparing
     * case-insensitively: "hspap" gives 10, "EDGE" gives 2, both "LTE" and "UNKNOWN" give 0, and
     * any unlisted text, including an empty string, gives -1.
     */
    private int toNetworkTypeCode(String networkType) {
        int networkTypeCode;

        if (networkType.equalsIgnoreCase("HSDPA")) {
            networkTypeCode=8;
        }else if(networkType.equalsIgnoreCase("EDGE")) {
            networkTypeCode=2;
        }else if (networkType.equalsIgnoreCase("UMTS")) {
            networkTypeCode=3;
        }else
        if(networkType.equalsIgnoreCase("UNKNOWN")||
                networkType.equalsIgnoreCase("LTE")) {
            networkTypeCode=0;
        }else
        if(networkType.equalsIgnoreCase("HSPA")||
                networkType.equalsIgnoreCase("HSPAP")||
                networkType.equalsIgnoreCase("HSUPA")) {
            networkTypeCode=10;
        }else if (networkType.equalsIgnoreCase("GPRS")) {
            networkTypeCode=1;
        }else {
            networkTypeCode=-1;
        }
        return networkTypeCode;
    }

    /**
     * Static counterpart of invokeStringSlotMethod that also rejects null, "" and the literal text
     * "null" in any case, so a route that answers without a real ID still fails and getImei moves
     * to its next attempt. The SdkException thrown for such a value is caught by the same handler
     * and rethrown with predictedMethodName instead of className.
     */
    private static String getDeviceIdFromClass(Context context, String predictedMethodName, int slotID, String className) throws SdkException {
        String imei = null;
        Method getSimID;
        Object telephonyClass = null;
        Class<?> telephonyClassName;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {

            if (className.equalsIgnoreCase(telephonyManager.getClass().getName())) {
                telephonyClassName = Class.forName(className);
                telephonyClass = null;
            } else {
                telephonyClassName = Class.forName(className);
                Constructor<?> telephonyClassConstructor = telephonyClassName.getConstructor(Context.class);
                telephonyClass = telephonyClassConstructor.newInstance(context);
            }

            getSimID = telephonyClassName.getMethod(predictedMethodName, int.class);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone;

            if (telephonyClass == null) {
                ob_phone = getSimID.invoke(telephonyManager, obParameter);
            } else {
                ob_phone = getSimID.invoke(telephonyClass, obParameter);
            }

            if (ob_phone != null) {
                imei = ob_phone.toString();
            }
            if (imei == null || imei.equalsIgnoreCase("") || imei.equalsIgnoreCase("null"))
                throw new SdkException(className);

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException(predictedMethodName);
        }
        return imei;
    }

    /**
     * Obtains a per-slot manager from the static factory from(Context, int) and calls
     * listen(PhoneStateListener, int) on it with the flag. Both log calls use error level,
     * including the one that reports success.
     */
    private void listenMiuiSignal(Context context, PhoneStateListener phoneStateListener, int slotId, int flag) throws SdkException {

        try {
            classLoader = context.getClassLoader();
            Class<?> MtkTelephonyManager = classLoader.loadClass("miui.telephony.TelephonyManagerFactory");
            Method telephonyManagerFactory = MtkTelephonyManager.getMethod("from", new Class[]{Context.class, int.class});
            Object tm = telephonyManagerFactory.invoke(null, new Object[]{context, slotId});
            Log.e(TAG, "TelephonyManager Object:" + tm);

            Class<?> TelephonyManagerCls = classLoader.loadClass("miui.telephony.TelephonyManager");
            Method method = TelephonyManagerCls.getMethod("listen", new Class[]{PhoneStateListener.class, int.class});
            method.invoke(tm, new Object[]{phoneStateListener, flag});
            Log.e(TAG, "getSignalStrength Invoke success");

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("Listener");
        }
    }

    /**
     * Resolves the static getTmBySlot(int, Context) before looking at the slot, so when that
     * method is missing this route throws even for slot 0. Slot 0 then registers on the default
     * service; any other slot calls listen reflectively on the object returned for that slot.
     */
    private void listenByTmSlot(PhoneStateListener phoneStateListener, int flag, int slotID)
            throws SdkException {
        try {

            classLoader = context.getClassLoader();
            Class<?> TelephonyManagerCls = Class.forName(TELEPHONY_MANAGER_CLASS);
            Class<?> TELEPHONY_MANAGER_CLASSCls = classLoader.loadClass(
                    TELEPHONY_MANAGER_CLASS);
            Method tmBySlot = TELEPHONY_MANAGER_CLASSCls.getMethod("getTmBySlot", int.class, Context.class);
            Object tm = tmBySlot.invoke(null, slotID, context);
            listenMethod = TelephonyManagerCls.getMethod("listen",
                    PhoneStateListener.class, int.class);
            Object[] arrayOfObject = new Object[2];
            // Slot 0 ignores the object from getTmBySlot and uses the default TelephonyManager
            // directly.
            if (slotID == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, flag);
            } else {
                arrayOfObject[0] = phoneStateListener;
                arrayOfObject[1] = flag;
                listenMethod.invoke(tm, arrayOfObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("");
        }

    }

    /**
     * Same receiver rule as invokeStringSlotMethod, but the result is parsed as an int, e.g. an
     * Integer 5 returns 5. A null result is logged and returns 1 without throwing, so getSimState
     * accepts it and stops its chain.
     */
    private static int getIntFromSlotMethod(Context context, String methodName, int slotID, String className) throws SdkException {
        Method getSimID;
        Object telephonyClass = null;
        Class<?> telephonyClassName;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
             if(className.equalsIgnoreCase(telephonyManager.getClass().getName())) {
                 telephonyClassName = Class.forName(className);
                 telephonyClass = null;
             } else {
                 telephonyClassName = Class.forName(className);
                 Constructor<?>  telephonyClassConstructor = telephonyClassName.getConstructor(Context.class);
                 telephonyClass = telephonyClassConstructor.newInstance(context);
             }

            getSimID = telephonyClassName.getMethod(methodName, int.class);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone;

            if(telephonyClass == null)
            {
                ob_phone = getSimID.invoke(telephonyManager, obParameter);
            }
            else
            {
                ob_phone = getSimID.invoke(telephonyClass,obParameter);
            }

            if (ob_phone != null) {
                return Integer.parseInt(ob_phone.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException(methodName);
        }
        Log.d(TAG, "slot : " + slotID + " ready : false");
        return 1;
    }

    /**
     * Builds MTK_TELEPHONY_MANAGER_CLASS with the Context and calls the method named by
     * listenerClass with the signature (PhoneStateListener, int, int), passing the listener, the
     * flag and the slot in that order.
     */
    private void listenMtkSignal(Context context, String listenerClass, PhoneStateListener signalStrengthListener, int slotID, int flag) throws SdkException {
        Object telephonyClass = null;
        Class<?> telephonyClassName;
        Log.e(TAG, "Signal Strength for lenovo : " + "Slot : " + slotID);
        try {
            telephonyClassName = Class.forName(MTK_TELEPHONY_MANAGER_CLASS);
            Constructor<?> telephonyClassConstructor = telephonyClassName.getConstructor(Context.class);
            telephonyClass = telephonyClassConstructor.newInstance(context);
            Method getSimID = telephonyClassName.getMethod(listenerClass, PhoneStateListener.class, int.class, int.class);
            Object[] obParameter = new Object[3];

            obParameter[0] = signalStrengthListener;
            obParameter[1] = flag;
            obParameter[2] = slotID;

            getSimID.invoke(telephonyClass, obParameter);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "slot " + slotID + " Exception thrown");
            throw new SdkException("Listener");
        }

    }

    /**
     * Needs the "phone0" service to exist even when slot 1 is requested; slot 0 registers on it
     * and every other slot registers on "phone1", throwing when that service is absent.
     */
    private void listenByPhoneSlot(PhoneStateListener phoneStateListener, int slotID, int flag) throws SdkException {
        TelephonyManager tm0 = (TelephonyManager) context.getSystemService("phone0");
        if (tm0 != null) {
            TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone1");
            if (slotID == 0) {
                tm0.listen(phoneStateListener, flag);
            } else {
                if (tm1 != null) {
                    tm1.listen(phoneStateListener, flag);
                } else
                    throw new SdkException("Listener");
            }
        } else
            throw new SdkException("Listener");
    }

    /**
     * Counts -1, SIM_STATE_READY and 9 as ready; every other state, including the SIM_STATE_ABSENT
     * default of getSimState, is not ready.
     */
    public static boolean isSimReadyState(int simState) {
        return simState == -1
                || simState == TelephonyManager.SIM_STATE_READY
                || simState == 9;
    }

    /**
     * Unlisted codes give an empty string, and NETWORK_TYPE_1xRTT is labelled "RTT".
     */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "RTT";
            default:
                return "";
        }
    }

    /**
     * Every phone type other than CDMA and GSM, including PHONE_TYPE_NONE, is labelled "NONE".
     */
    public static String getPhoneTypeName(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            default:
                return "NONE";
        }
    }

    /**
     * Runs only when Build.MANUFACTURER equals the string in the check, ignoring case; otherwise
     * it throws at once. Slot 0 reads the "phone1" service, or the default service when that is
     * missing, and every other slot reads "phone2", throwing when that service is absent.
     */
    private String getSamsungSimOperatorName(int slotId) throws SdkException {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            TelephonyManager tm0 = (TelephonyManager) context.getSystemService("phone1");
            if (tm0 == null) {
                tm0 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone2");

            if (slotId == 0) {
                return tm0.getSimOperatorName();
            } else {
                if (tm1 != null) {
                    return tm1.getSimOperatorName();
                } else
                    throw new SdkException("Listener");
            }
        } else
            throw new SdkException("Listener");
    }

    /**
     * Same manufacturer gate and service mapping as getSamsungSimOperatorName, returning the
     * TelephonyManager network type constant of the chosen service.
     */
    private int getSamsungNetworkType(int slotId) throws SdkException {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            TelephonyManager tm0 = (TelephonyManager) context.getSystemService("phone1");
            if (tm0 == null) {
                tm0 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone2");

            if (slotId == 0) {
                return tm0.getNetworkType();
            } else {
                if (tm1 != null) {
                    return tm1.getNetworkType();
                } else
                    throw new SdkException("Listener");
            }
        } else
            throw new SdkException("Listener");
    }

    /**
     * Resolves methodName(int) on the runtime class of the default TelephonyManager and parses the
     * result's text as an int. A missing method, a null result or non-numeric text all surface as
     * an SdkException, which getNetworkType uses to try its next route.
     */
    public int getIntFromTelephonyMethod(String methodName, int slotId) throws SdkException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephony = Class.forName(telephonyManager.getClass().getName());
            Method method = telephony.getMethod(methodName, int.class);
            return Integer.parseInt(method.invoke(telephonyManager, slotId).toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("Network Type");
        }
    }

    /**
     * Invokes a static methodName(int) on className, passing the Class object as receiver, which
     * Method.invoke ignores for static methods. The result stays -1 unless an array comes back;
     * then each element is parsed and the last one is kept, e.g. [3, 7] gives 7 and an empty array
     * gives -1.
     */
    public int getIntArrayFromClass(String className, String predictedMethodName, int slotID) throws SdkException {
        Method getSimID;
        Class<?> className2;
        int imei = -1;
        try {
            className2 = Class.forName(className);
            getSimID = className2.getMethod(predictedMethodName, int.class);
            Object OBJ = getSimID.invoke(className2, slotID);

            // The last element of the returned array wins
            if (OBJ != null && OBJ.getClass().isArray()) {
                int length = Array.getLength(OBJ);
                for (int i = 0; i < length; i++) {
                    Object element = Array.get(OBJ, i);
                    System.out.println(element);
                    imei = Integer.parseInt(element.toString());
                }
            }
            return imei;

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException(className + " " + predictedMethodName);
        }
    }

    /**
     * Tries getDeviceIdGemini(int) and then getDeviceId(int) on the TelephonyManager class; when
     * both fail the initial empty string is returned, never null.
     */
    public String getDeviceIdForSlot(int slotId) {
        String IMEI = "";
        try {
            IMEI = getDeviceIdFromClass(context, "getDeviceIdGemini", slotId, TELEPHONY_MANAGER_CLASS);
        } catch (SdkException e) {
            e.printStackTrace();
            try {
                IMEI = getDeviceIdFromClass(context, "getDeviceId", slotId, TELEPHONY_MANAGER_CLASS);
            } catch (SdkException e1) {
                e1.printStackTrace();
            }
        }
        return IMEI;
    }

    /**
     * Works through the device ID routes in a fixed order: getDeviceIdGemini, getDeviceIdExt,
     * getDeviceId on the vendor class, getDeviceIdDs, the slot-numbered services,
     * getDeviceId(int), then the MSim class. The first route that returns without an exception
     * stops the chain, and the result is then normalised per slot before returning.
     */
    public String getImei(int slotId, Context context) {
        String IMEI = null;
        try {
            IMEI = getDeviceIdFromClass(context, "getDeviceIdGemini", slotId, TELEPHONY_MANAGER_CLASS);
        } catch (SdkException e) {
            try {
                // For slot 1 getDeviceIdExt receives 5 rather than 1; every other slot is passed
                // unchanged.
                if (slotId == 1)
                    IMEI = getDeviceIdFromClass(context, "getDeviceIdExt", 5, TELEPHONY_MANAGER_CLASS);
                else
                    IMEI = getDeviceIdFromClass(context, "getDeviceIdExt", slotId, TELEPHONY_MANAGER_CLASS);
            } catch (SdkException e1) {
                e1.printStackTrace();
                try {
                    IMEI = getDeviceIdFromClass(context, "getDeviceId", slotId, MTK_TELEPHONY_MANAGER_CLASS);

                } catch (SdkException e2) {
                    e2.printStackTrace();
                    try {
                        IMEI = getDeviceIdFromClass(context, "getDeviceIdDs", slotId, TELEPHONY_MANAGER_CLASS);
                    } catch (SdkException e3) {
                        e3.printStackTrace();
                        // Used as the result when every later lookup fails
                        String fallbackImei = "";
                        try {
                            // For slot 1, "phone2" is read into fallbackImei and then "phone1" is
                            // read as the result. For other slots packageNm stays null, so the
                            // service name becomes "null" plus the slot, e.g. "null0"; when no
                            // service has that name getImeiBySlot returns null without throwing
                            // and the chain stops here.
                            String packageNm = null;

                            if (slotId == 1) {
                                fallbackImei = getImeiBySlot(context, 2, "phone");
                                packageNm= "phone";
                            }
                            IMEI = getImeiBySlot(context, slotId, packageNm);
                        } catch (SdkException e4) {
                            e4.printStackTrace();
                            try {
                                IMEI = getImeiBySlot(context, slotId, "phone");

                            } catch (SdkException e5) {
                                e5.printStackTrace();
                                try {
                                    IMEI = getDeviceIdFromClass(context, "getDeviceId", slotId, TELEPHONY_MANAGER_CLASS);
                                } catch (SdkException e6) {
                                    e6.printStackTrace();
                                    try {
                                        IMEI = getDeviceIdFromClass(context, "getDeviceId", slotId, "android.telephony.MSimTelephonyManager");
                                    } catch (SdkException e7) {
                                        e7.printStackTrace();
                                        // fallbackImei holds the "phone2" reading only when the
                                        // slot is 1 and that read succeeded; otherwise it is the
                                        // empty string set above.
                                        IMEI = fallbackImei;
                                    }
                                }

                            }
                        }


                    }
                }
            }
        }

        // Slot 0 with a null, empty or "null" result makes one more read from the default "phone"
        // service, provided READ_PHONE_STATE is granted, and falls back to "". Slot 1 only turns
        // null or "null" into "". Other slots keep whatever the chain produced, with null becoming
        // "" on return.
        if (slotId == 0) {
            if (IMEI == null || IMEI.equalsIgnoreCase("") || IMEI.equalsIgnoreCase("null")) {

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");

                if (ActivityCompat
                        .checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (telephonyManager != null)
                        IMEI = telephonyManager.getDeviceId();
                    else {
                        IMEI = "";
                    }
                } else {
                    IMEI = "";
                }
            }
        } else if (slotId == 1) {
            if (IMEI == null || IMEI.equalsIgnoreCase("null")) {
                IMEI = "";
            }
        }
        return IMEI == null ? "" : IMEI;
    }

    /**
     * When the Wi-Fi state is disabled or unknown this asks WifiManager to turn Wi-Fi on before
     * reading the MAC address from the current connection info. The read follows the request
     * immediately, without waiting for the state change. It returns null only when no Wi-Fi
     * service is available.
     */
    public String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null
                && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED || wifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN))
            wifiManager.setWifiEnabled(true);

        if (wifiManager == null)
            return null;

        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String macAddress = wInfo.getMacAddress();
        return macAddress;

    }


    /**
     * Same manufacturer gate and slot-to-service mapping as getSamsungSimOperatorName, registering
     * the listener with the flag on the chosen service.
     */
    public void listenSamsungSignal(Context context, PhoneStateListener phoneStateListener, int slotID, int flag) throws SdkException {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            TelephonyManager tm0 = (TelephonyManager) context.getSystemService("phone1");
            if (tm0 == null) {
                tm0 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone2");

            if (slotID == 0) {
                tm0.listen(phoneStateListener, flag);
            } else {
                if (tm1 != null) {
                    tm1.listen(phoneStateListener, flag);
                } else
                    throw new SdkException("Listener");
            }
        } else
            throw new SdkException("Listener");
    }

    /**
     * Resolves methodName(PhoneStateListener, int, int) on the runtime class of the default
     * TelephonyManager and calls it with the listener, the flag and the slot, in that order.
     * listenSignalForSlot uses it for "listenGemini" and "listenDs"; the closing log runs only
     * after a successful call.
     */
    public void listenViaMethod(Context context, String methodName, PhoneStateListener phoneStateListener, int slotID, int flag) throws SdkException {

        Class<?> telephonyClassName;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            telephonyClassName = Class.forName(telephonyManager.getClass().getName());
            listenMethod = telephonyClassName.getMethod(methodName, PhoneStateListener.class, int.class, int.class);
            Object[] obParameter = new Object[3];

            obParameter[0] = phoneStateListener;
            obParameter[1] = flag;
            obParameter[2] = slotID;
            listenMethod.invoke(telephonyManager, obParameter);

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("Listener");
        }
        Log.d(TAG, "slot " + slotID + " No exception thrown");
    }

    /**
     * Writes the subscription ID for the slot into the listener's private field, trying "mSubId"
     * first and "mSubscription" when that field does not exist. The value comes from the static
     * SubscriptionManager.getSubId(int) through getIntArrayFromClass, so it is the last element of
     * the returned array, or -1 when no array comes back.
     */
    public void setSubId(PhoneStateListener phoneStateListener, int slotId) throws SdkException {
        Field mSubscription;
        try {
            Class<?> phoneStateListenerClass = Class.forName("android.telephony.PhoneStateListener");
            try {
                mSubscription = phoneStateListenerClass.getDeclaredField("mSubId");
            }catch(NoSuchFieldException e) {
                e.printStackTrace();
                mSubscription = phoneStateListenerClass.getDeclaredField("mSubscription");
            }

            mSubscription.setAccessible(true);
            int SubidValue = getIntArrayFromClass("android.telephony.SubscriptionManager", "getSubId", slotId);

            mSubscription.setInt(phoneStateListener, SubidValue);

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("SlotID");
        }
    }

    /**
     * The seven routes run in order: the vendor manager's listen, listenGemini, listenDs,
     * getTmBySlot, the manufacturer-gated service pair, the factory-based manager, the numbered
     * phone services and finally the MSim manager. The first route that returns normally ends the
     * search, and only the failure of the last route reaches the caller as an SdkException.
     */
    public void listenSignalForSlot(PhoneStateListener phoneStateListener, int slotId, int flag) throws SdkException {

        // Try each vendor-specific dual-SIM API in turn
        try {
            Log.d(TAG + " getSignalMe", "slotID : " + slotId + " listen " + flag);
            listenMtkSignal(context, "listen", phoneStateListener, slotId, flag);
        } catch (SdkException e) {
            try {
                listenViaMethod(context, "listenGemini", phoneStateListener, slotId, flag);
                Log.d(TAG, "slotID :  getSignalStrengthForSIM 1");
            } catch (SdkException e1) {
                e1.printStackTrace();
                try {
                    listenViaMethod(context, "listenDs", phoneStateListener, slotId, flag);
                    Log.d(TAG, "slotID :  getSignalStrengthForSIM 2");
                } catch (SdkException e2) {
                    e2.printStackTrace();
                    try {
                        listenByTmSlot(phoneStateListener, flag, slotId);
                        Log.d(TAG, "slotID :  getSignalStrengthForSIM 3");
                    } catch (SdkException e3) {
                        try {
                            e3.printStackTrace();

                            listenSamsungSignal(context, phoneStateListener, slotId, flag);
                            Log.d(TAG, "slotID :  getSignalStrengthForSIM 4");
                        } catch (SdkException e4) {
                            e4.printStackTrace();
                            try {
                                Log.d(TAG, "slotID :  getSignalStrengthForSIM 5");
                                listenMiuiSignal(context, phoneStateListener, slotId, flag);
                            } catch (SdkException e5) {
                                e5.printStackTrace();
                                try {
                                    Log.d(TAG, "slotID :  getSignalStrengthForSIM 6");
                                    listenByPhoneSlot(phoneStateListener, slotId, flag);
                                } catch (SdkException e6) {
                                    e6.printStackTrace();
                                    try {
                                        Log.d(TAG, "slotID :  getSignalStrengthForSIM 7");
                                        listenMsim(context, "listen", phoneStateListener, slotId, flag);
                                    }catch (Exception e7) {
                                        e7.printStackTrace();
                                        throw new SdkException("Listner");
                                    }
                                }


                            }
                            // Logged after the factory-based route, the numbered phone services or
                            // the MSim route succeeds; it is skipped when the final route throws.
                            Log.d(TAG, "slotID :  getSignalStrengthForSIM 8");
                        }

                    }
                }
            }

        }
    }

    /**
     * Builds className with the Context and calls methodName(PhoneStateListener, int), passing
     * simId as the int argument where the other listen helpers pass the event flag.
     */
    public void listenByClassName(String className, String methodName, PhoneStateListener phoneStateListener, int simId) throws SdkException {

        Class<?> classHandle;
        Object classObj;

        try {
            classHandle = Class.forName(className);
            Constructor<?> classConstructor = classHandle.getConstructor(Context.class);
            classObj = classConstructor.newInstance(context);
            listenMethod = classHandle.getMethod(methodName, PhoneStateListener.class, int.class);
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = phoneStateListener;
            arrayOfObject[1] = simId;
            listenMethod.invoke(classObj, arrayOfObject);
        } catch (Exception e) {
            e.printStackTrace();

            throw new SdkException(className + methodName);
        }
    }

    /**
     * Maps the default service's phone type to a one-letter code: NONE gives "S", GSM gives "I",
     * CDMA gives "M", and any other type gives "". An exception before the switch, such as a
     * missing service, leaves the initial "S".
     */
    public String getPhoneTypeCode(Context context) {
        String phoneType = "S";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int pType = telephonyManager.getPhoneType();
            switch (pType) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    phoneType = "S";
                    break;
                case TelephonyManager.PHONE_TYPE_GSM:
                    phoneType = "I";
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    phoneType = "M";
                    break;
                default:
                    phoneType = "";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneType;
    }

    /**
     * setSubscription runs first, so a listener without an "mSubscription" field ends this route
     * before any registration, and the field keeps the slot value even if the later steps fail.
     * The MSim manager is then built with the Context and its listen(PhoneStateListener, int) is
     * called with the flag.
     */
    public void listenMsim(Context context, String listenerClass, PhoneStateListener signalStrengthListener, int slotID, int flag) throws SdkException{
        Object telephonyClass;
        Class<?> telephonyClassName;
        try {
            setSubscription(signalStrengthListener, slotID);
            telephonyClassName = Class.forName("android.telephony.MSimTelephonyManager");
            Constructor<?> telephonyClassConstructor = telephonyClassName.getConstructor(Context.class);
            telephonyClass = telephonyClassConstructor.newInstance(context);
            listenMethod = telephonyClassName.getMethod("listen", PhoneStateListener.class, int.class);

            Object[] obParameter = new Object[2];

            obParameter[0] = signalStrengthListener;
            obParameter[1] = flag;

            listenMethod.invoke(telephonyClass, obParameter);
        } catch(Exception e) {
            e.printStackTrace();
            throw new SdkException("Network Type");
        }
    }

    /**
     * Writes the value straight into "mSubscription" with no fallback to "mSubId", unlike
     * setSubId; a missing field becomes an SdkException.
     */
    public void setSubscription (PhoneStateListener phoneStateListener, int subscription) throws SdkException {
        try {
            Class<?> phoneStateListenerClass = Class.forName("android.telephony.PhoneStateListener");
            Field mSubscription = phoneStateListenerClass.getDeclaredField("mSubscription");
            mSubscription.setAccessible(true);
            mSubscription.setInt(phoneStateListener, subscription);

        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("SlotID");
        }
    }

    public boolean isSimReady(int slotId) {
        int simState = getSimState(slotId);
        boolean isSimReady = isSimReadyState(simState);
        return isSimReady;
    }

    /**
     * Starts from SIM_STATE_ABSENT and tries getSimState on the vendor class, then getSimStateDs,
     * getSimState and getSimStateGemini on TelephonyManager, then the getAsusSimValue route, and
     * finally system properties. Any reflective route that returns stops the chain, including
     * getIntFromSlotMethod's default of 1 for a null result.
     */
    public int getSimState(int slotId) {
        int simState = TelephonyManager.SIM_STATE_ABSENT;
        try {
            simState = getIntFromSlotMethod(context, "getSimState", slotId, MTK_TELEPHONY_MANAGER_CLASS);
        } catch (SdkException e) {
            e.printStackTrace();
            try {
                simState = getIntFromSlotMethod(context, "getSimStateDs", slotId, TELEPHONY_MANAGER_CLASS);
            } catch (SdkException e1) {
                e1.printStackTrace();
                try {
                    simState = getIntFromSlotMethod(context, "getSimState", slotId, TELEPHONY_MANAGER_CLASS);
                } catch (SdkException e2) {
                    e2.printStackTrace();
                    try {
                        simState = getIntFromSlotMethod(context, "getSimStateGemini", slotId, TELEPHONY_MANAGER_CLASS);
                    } catch (SdkException e3) {
                        try {
                            simState = getAsusSimValue(context, "getSimState", slotId);
                        } catch (SdkException e6) {
                            e3.printStackTrace();
                            // Fall back to the system properties
                            String simStateString = "";
                            // gsm.sim.state can hold a comma-separated pair; slot 0 takes the
                            // first part when there are exactly two and otherwise keeps the whole
                            // value.
                            String methodName = "getprop gsm.sim.state";
                            ShellExecutor exe = new ShellExecutor();
                            simStateString = exe.runCommand(methodName);
                            String[] simStateArr = simStateString.split(",");

                            if (slotId == 0) {
                                if (simStateArr.length == 2) {
                                    simStateString = simStateArr[0];
                                }
                            } else {

                                // Other slots read gsm.sim.state_1 first. When it is empty and the
                                // pair has two parts the second part is used, e.g. "READY,ABSENT"
                                // gives "ABSENT"; when it is empty, the pair has a single part and
                                // the slot is 1, four more property names are read in turn until
                                // one returns a non-empty value.
                                methodName = "getprop gsm.sim.state_1";
                                simStateString = exe.runCommand(methodName);
                                if (simStateString.equals("") && simStateArr != null && simStateArr.length == 2) {
                                    simStateString = simStateArr[1];
                                } else if (simStateString.equals("") && simStateArr != null && simStateArr.length == 1 && slotId == 1) {
                                    methodName = "getprop gsm.sim.state.1";
                                    simStateString = exe.runCommand(methodName);

                                    if (simStateString.equals("")) {
                                        methodName = "getprop gsm.sim.state1";
                                        simStateString = exe.runCommand(methodName);
                                    }

                                    if (simStateString.equals("")) {
                                        methodName = "getprop gsm.icc.sub.state";
                                        simStateString = exe.runCommand(methodName);
                                    }

                                    if (simStateString.equals("")) {
                                        methodName = "getprop gsm.sim2.state";
                                        simStateString = exe.runCommand(methodName);
                                    }
                                }
                            }

                            // Only a value equal to "READY", in any case, changes the result; any
                            // other value leaves SIM_STATE_ABSENT.
                            if (simStateString.equalsIgnoreCase("READY")) {
                                simState = TelephonyManager.SIM_STATE_READY;
                            }
                        }


                    }
                }

            }
        }
        return simState;
    }

    /**
     * Tries the Gemini, Ds and plain getSimOperatorName(int) methods on TelephonyManager, the same
     * name on the vendor class, the getAsusOperatorName route, the numbered "phone" services and
     * the manufacturer-gated services, then system properties. The first route that returns
     * without an exception supplies the name.
     */
    public String getSimOperatorName(int slotId) {
        String operatorString = "";
        try {
            operatorString = invokeStringSlotMethod(context, "getSimOperatorNameGemini", slotId, TELEPHONY_MANAGER_CLASS);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                operatorString = invokeStringSlotMethod(context, "getSimOperatorNameDs", slotId, TELEPHONY_MANAGER_CLASS);
            } catch (SdkException e1) {
                e1.printStackTrace();
                try {
                    operatorString = invokeStringSlotMethod(context, "getSimOperatorName", slotId, TELEPHONY_MANAGER_CLASS);
                } catch (SdkException e2) {
                    e2.printStackTrace();
                    try {
                        operatorString = invokeStringSlotMethod(context, "getSimOperatorName", slotId, MTK_TELEPHONY_MANAGER_CLASS);
                    } catch (SdkException e3) {
                        e3.printStackTrace();
                        try {
                            operatorString = getAsusOperatorName(context, "getNetworkOperatorName", slotId);
                        } catch (SdkException e6) {
                            e6.printStackTrace();
                            try {
                                operatorString = getOperatorNameBySlot(context, slotId);
                            } catch (Exception e7) {
                                try {
                                    operatorString = getSamsungSimOperatorName(slotId);
                                } catch (Exception e8) {
                                    e8.printStackTrace();
                                    // Fall back to the system properties
                                    String operatorNameString = "";

                                    // gsm.sim.operator.alpha may hold both names joined by a
                                    // comma; slot 0 takes the first part of a two-part value, e.g.
                                    // "Op A,Op B" gives "Op A", and keeps a single value whole.
                                    String methodName = "getprop gsm.sim.operator.alpha";
                                    ShellExecutor exe = new ShellExecutor();
                                    operatorNameString = exe.runCommand(methodName);
                                    String[] simOperatorNameArr = operatorNameString.split(",");
                                    if (slotId == 0) {
                                        if (simOperatorNameArr.length == 2) {
                                            operatorNameString = simOperatorNameArr[0];
                                        }
                                    } else {
                                        // Other slots prefer gsm.sim.operator.alpha_1. When that
                                        // is empty, a two-part value supplies its second part, and
                                        // a single-part value leads to reading three more property
                                        // names in turn until one is non-empty; unlike getSimState
                                        // this step applies to every nonzero slot.
                                        methodName = "getprop gsm.sim.operator.alpha_1";
                                        operatorNameString = exe.runCommand(methodName);

                                        if (operatorNameString.equals("") && simOperatorNameArr != null && simOperatorNameArr.length == 2) {
                                            operatorNameString = simOperatorNameArr[1];
                                        } else if (operatorNameString.equals("") && simOperatorNameArr != null && simOperatorNameArr.length == 1) {
                                            methodName = "getprop gsm.sim.operator.alpha.1";

                                            operatorNameString = exe.runCommand(methodName);
                                            if (operatorNameString.equals("")) {
                                                methodName = "getprop gsm.sim.operator.alpha1";
                                                operatorNameString = exe.runCommand(methodName);
                                            }

                                            if (operatorNameString.equals("")) {
                                                methodName = "getprop gsm.sub.operator.alpha";
                                                operatorNameString = exe.runCommand(methodName);
                                            }

                                            if (operatorNameString.equals("")) {
                                                methodName = "getprop gsm.sim2.operator.alpha";
                                                operatorNameString = exe.runCommand(methodName);
                                            }
                                        }
                                    }
                                    operatorString = operatorNameString;

                                }
                            }
                        }
                    }
                }
            }
        }
        // A property holding only a comma carries no name, so it is reported as an empty string.
        if (operatorString.equalsIgnoreCase(",")) {
            operatorString = "";
        }

        return operatorString;
    }

    /**
     * Reads the operator name from the service named "phone" plus the slot, e.g. "phone1" for slot
     * 1, and throws an SdkException when that service does not exist.
     */
    private String getOperatorNameBySlot(Context context, int slotID) throws SdkException {
        String op;
        String methodName = "phone" + slotID;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(methodName);
        try {
            if (telephonyManager != null)
                op = telephonyManager.getSimOperatorName();
            else
                throw new SdkException("Network Operator");
        } catch (Exception e) {
            e.printStackTrace();
            throw new SdkException("Network Operator");
        }

        return op;
    }

    /**
     * Starts from 0 and tries getNetworkTypeGemini, getNetworkTypeDs and getNetworkType(int) on
     * the default service's class, then the manufacturer-gated services, then system properties.
     * Reflective routes return TelephonyManager constants, while the property route returns codes
     * from toNetworkTypeCode's table, so for example LTE gives 0 there.
     */
    public int getNetworkType(int slotId) {
        int networkType = 0;

        try {
            networkType = getIntFromTelephonyMethod("getNetworkTypeGemini", slotId);
        } catch (SdkException e) {
            try {
                networkType = getIntFromTelephonyMethod("getNetworkTypeDs", slotId);
            } catch (SdkException e3) {
                e3.printStackTrace();
                try {
                    networkType = getIntFromTelephonyMethod("getNetworkType", slotId);
                } catch (SdkException e4) {
                    e4.printStackTrace();
                    try {
                        networkType = getSamsungNetworkType(slotId);
                    } catch (SdkException e5) {
                        e5.printStackTrace();

                        // Fall back to the system properties
                        String networkTypeString = "";
                        String methodName = "getprop gsm.network.type";
                        ShellExecutor exe = new ShellExecutor();
                        networkTypeString = exe.runCommand(methodName);
                        // As with the other properties, slot 0 takes the first part of a two-part
                        // value, e.g. "HSPAP,LTE" gives "HSPAP", and keeps a single value whole.
                        String[] simNetworkTypeArr = networkTypeString.split(",");

                        if (slotId == 0) {
                            if (simNetworkTypeArr.length == 2) {
                                networkTypeString = simNetworkTypeArr[0];
                            }
                        } else {
                            // Nonzero slots read gsm.network.type_1 first. The second part of the
                            // pair is used only when that read is empty and the pair has two
                            // parts. Otherwise, when that read is empty, a non-null
                            // gsm.network.type1 reading replaces the value.
                            methodName = "getprop gsm.network.type_1";
                            networkTypeString = exe.runCommand(methodName);

                            if (networkTypeString.equals("") && simNetworkTypeArr != null && simNetworkTypeArr.length == 2) {
                                networkTypeString = simNetworkTypeArr[1];
                            } else if (networkTypeString.equals("")) {
                                methodName = "getprop gsm.network.type1";
                                String networkTypeString1 = exe.runCommand(methodName);

                                if (networkTypeString1 != null) {
                                    networkTypeString = networkTypeString1;
                                }
                            }
                        }
                        // The chosen name is mapped case-insensitively, e.g. "HSPAP" becomes 10,
                        // and a name missing from the table becomes -1.
                        networkType = toNetworkTypeCode(networkTypeString);
                    }
                }
            }
        }
        return networkType;
    }

    /**
     * Prints the Context, the last resolved listen Method and the secondSimListener field.
     */
    @Override
    public String toString() {
        return "TelephonyInfo [context=" + context + ", act=, getSignalStrength=" + listenMethod
                + ", listenerForSecondSIM=" + secondSimListener + "]";
    }

    /**
     * Starts from the GSM signal strength and returns it unchanged unless it is 0 or 99. In that
     * case the hidden getLteRsrp is called through reflection and 140 is added, e.g. -100 becomes
     * 40. getDeclaredMethod searches only the runtime class of the given object, not its
     * superclasses.
     */
    public static int getSignalDbm(SignalStrength signalStrength) {
        int dbm = 0;
        try {
            Method method;
            Log.d("listenSIM2Strength :: ", "");
            dbm = signalStrength.getGsmSignalStrength();
            Log.d("listenSIM2Strength :: ", "gsmSignalStrength " + dbm);
            if(dbm == 0 || dbm == 99) {
                method = signalStrength.getClass().getDeclaredMethod("getLteRsrp");
                method.setAccessible(true);
                dbm = (int) method.invoke(signalStrength);
                Log.d("listenSIM2Strength :: ", "dbm " + dbm);
                dbm += 140;
            }
        } catch (Exception e) {
            // On any failure the GSM value is used when it is above 2 and not 99; otherwise the
            // tenth space-separated token of SignalStrength.toString() is parsed. Either way 140
            // is added, so a GSM value of 20 returns 160. If this step also fails, dbm keeps the
            // value last assigned in the try block.
            Log.e("Carrier :: ", "Exception in reflection = " + e.getMessage());
            e.printStackTrace();
            try {
                if (signalStrength.getGsmSignalStrength() > 2 && signalStrength.getGsmSignalStrength() != 99) {
                    dbm = signalStrength.getGsmSignalStrength();
                    Log.d("listenSIM2Strength :: ", "catch else dbm " + dbm);
                } else {
                    String extraInfo[] = signalStrength.toString().split(" ");
                    dbm = Integer.parseInt(extraInfo[9]);
                    Log.d("listenSIM2Strength :: ", "catch if dbm " + dbm);
                }
                dbm += 140;
                Log.e("Carrier :: ", "In Receiver Exception in reflection dbm value" + dbm);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dbm;
    }
}
