/*
 * Reads a device identifier for one SIM slot by trying an ordered chain of telephony lookups until
 * one gives a usable value. getImei drives the chain. Each helper makes a single attempt and
 * signals failure with TestException, which getImei catches to fall through to the next attempt.
 * readDeviceIdByReflection calls a named int-argument method on a telephony class found by name.
 * readDeviceIdFromService asks for a system service whose name ends in the slot number. getImei
 * never returns null.
 */
package com.pelritix.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class ImeiReader
{
        private Context context;
        final DeviceInfo parent;
        public ImeiReader(DeviceInfo parent, Context context) {

        this.parent = parent;
        this.context = context;
        }

        /**
         * Appends the slot to the service name, e.g. "phone" and slot 2 request service "phone2".
         * A missing service and a null id both end in TestException.
         */
        private String readDeviceIdFromService(Context context, int slot, String method)
        throws TestException
        {
                String deviceId = null;

                try
                {
                        // getSystemService returns null for a name it does not know, which leaves
                        // deviceId null.
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(method +slot);

                        if (tm != null)
                        {
                                deviceId = tm.getDeviceId();
                        }

                        if (deviceId == null)
                        {
                                throw new TestException(this, "IMEI returned null for method = " + method);
                        }
                }
                catch (Exception e)
                {
                        // Lookup errors are logged and rethrown as TestException, so getImei
                        // handles one checked type.
                        e.printStackTrace();
                        throw new TestException(this, method +"");
                }

                return deviceId;
        }

        /*
         * Reads the device id by calling the given method of the given telephony class through reflection.
         */
        private String readDeviceIdByReflection(Context context, String method, int simIndex, String className)
        throws TestException
        {
                String  rawString   = null;
                String  deviceId    = null;

                Object  info        = null;
                Method  methodName  = null;
                Object  result      = null;

                Object manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                try
                {
                        Class paramName;
                        // On a match, the method is invoked on the system service itself.
                        // Otherwise, a new instance of className is made through its public
                        // Context constructor and used as the target.
                        if (className.equalsIgnoreCase((manager.getClass().getName()))) {
                                paramName = Class.forName(className);
                        }
                        else {
                                paramName = Class.forName(className);
                                info      = paramName.getConstructor(Context.class).newInstance(context);
                        }

                        // Only a public method taking a single int is looked up, and the slot
                        // index is passed as that int.
                        methodName = paramName.getMethod(method, new Class[]{Integer.TYPE});
                        // info is null on the matching branch, which routes the call to manager.
                        result     = methodName.invoke(info == null ? manager : info, new Object[]{simIndex});

                        rawString = result == null ? null : result.toString();

                        // An empty string or the text "null" counts as no id, the same as a null
                        // result.
                        if(rawString == null || rawString.equalsIgnoreCase("") || rawString.equalsIgnoreCase("null")) {
                                throw new TestException(this, className);
                        }

                        deviceId = rawString;
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                        // A missing class, constructor or method, or an exception inside the
                        // invoked method, all surface here as TestException.
                        throw new TestException(this, method);
                }

                return deviceId;
        }
        /*
         * Tries several vendor specific ways to read the device id of the given SIM slot.
         */
        public String getImei(int paramInt)
        {
                // Each catch nests the next attempt, so nesting depth is priority order.
                // paramValue stays null until one attempt succeeds.
                String paramValue = null;

                try
                {
                        paramValue = readDeviceIdByReflection(context,"getDeviceIdGemini",paramInt, "android.telephony.TelephonyManager");
                }
                catch (TestException e)
                {
                        try
                        {
                                // For slot 1, getDeviceIdExt receives index 5 rather than 1. Other
                                // slots pass through unchanged.
                                if (paramInt == 1) {
                                        paramValue = readDeviceIdByReflection(context,"getDeviceIdExt",5, "android.telephony.TelephonyManager");
                                } else
                                        paramValue = readDeviceIdByReflection(context,"getDeviceIdExt",paramInt, "android.telephony.TelephonyManager");
                        }
                        catch (TestException e2)
                        {
                                e2.printStackTrace();
                                try
                                {
                                        // Uses a separate class,
                                        // com.mediatek.telephony.TelephonyManagerEx, which the
                                        // helper instantiates unless it is the service's own
                                        // class.
                                        paramValue = readDeviceIdByReflection(context,"getDeviceId",paramInt, "com.mediatek.telephony.TelephonyManagerEx");
                                }
                                catch (TestException e4)
                                {
                                        e4.printStackTrace();
                                        try
                                        {
                                                paramValue = readDeviceIdByReflection(context,"getDeviceIdDs",paramInt, "android.telephony.TelephonyManager");
                                        }
                                        catch (TestException e3)
                                        {
                                                e3.printStackTrace();
                                                // id of the second slot, used as the last fallback for slot 1
                                                String slotTwoId = "";
                                                try
                                                {
                                                        String serviceName = null;
                                                        // Only slot 1 gets a service name. It reads "phone2"
                                                        // first and keeps that id, then reads "phone1". If
                                                        // the "phone2" read throws, slotTwoId stays empty
                                                        // and the catch runs at once.
                                                        if (paramInt == 1) {
                                                                slotTwoId = readDeviceIdFromService(context,2,"phone");
                                                                serviceName = "phone";
                                                        }


                                                        paramValue = readDeviceIdFromService(context,paramInt,serviceName);
                                                }
                                                catch (TestException e1)
                                                {
                                                        e1.printStackTrace();

                                                        try
                                                        {
                                                                // Retries with service "phone" plus the slot, e.g.
                                                                // "phone0" for slot 0.
                                                                paramValue = readDeviceIdFromService(context,paramInt,"phone");
                                                        }
                                                        catch (TestException e2_1)
                                                        {
                                                                try
                                                                {
                                                                        e2_1.printStackTrace();
                                                                        // Next comes the int overload of getDeviceId, and
                                                                        // after it MSimTelephonyManager, both through
                                                                        // reflection.
                                                                        paramValue = readDeviceIdByReflection(context,"getDeviceId",paramInt, "android.telephony.TelephonyManager");
                                                                }
                                                                catch (TestException e7)
                                                                {
                                                                        e7.printStackTrace();
                                                                        try
                                                                        {
                                                                                paramValue = readDeviceIdByReflection(context,"getDeviceId",paramInt, "android.telephony.MSimTelephonyManager");
                                                                        }
                                                                        catch (TestException e5)
                                                                        {
                                                                                e5.printStackTrace();
                                                                                // With every attempt failed, slot 1 falls back to
                                                                                // the "phone2" id if that read worked. Every other
                                                                                // case gets the empty string.
                                                                                paramValue = slotTwoId;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }

                // Slot 0 gets one more try with the no-argument getDeviceId on the "phone"
                // service. Exceptions from that call are not caught here and reach the caller.
                if (paramInt == 0 && (paramValue == null ||  paramValue.equalsIgnoreCase("") || paramValue.equalsIgnoreCase("null")))
                {
                        TelephonyManager localTelephonyManager = (TelephonyManager)context.getSystemService("phone");
                        if (localTelephonyManager != null) {
                                paramValue = localTelephonyManager.getDeviceId();
                        } else
                                paramValue = "";
                }
                else if (paramInt == 1 && (paramValue == null || paramValue.equalsIgnoreCase("null"))) {
                        // Slot 1 gets no extra lookup: null or the text "null" simply becomes the
                        // empty string.
                        paramValue = "";
                }

                // Final guard so callers never get null, e.g. when the slot 0 retry returned a
                // null id.
                return paramValue == null ? "" : paramValue;
        }
}
