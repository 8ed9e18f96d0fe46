/*
 * Gathers build, telephony, network, Bluetooth and display facts about the device and formats them
 * as a plain-text report. getDeviceInformation is the main path: it first fetches both IMEIs
 * through getIMEIs, then appends one "Key = value" line per fact by calling the small query
 * helpers. Each helper asks a system service afresh and the object keeps no state, so the helpers
 * can also be called on their own in any order.
 */
package com.lanravio.workProfile

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity

object DeviceInfoProvider {
    private fun getTelephonyManagerFromActivity(activity: Activity): TelephonyManager {
        return activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    private fun getTelephonyManagerFromContext(
        activity: Activity?,
        context: Context
    ): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Lint's permission check is suppressed here; Build.getSerial and the telephony getters throw
     * SecurityException when the app lacks the needed phone-state permission.
     */
    @SuppressLint("MissingPermission")
    fun getDeviceInformation(context: Context, activity: FragmentActivity): String {
        val builder = StringBuilder()
        // Two entries, where an empty string means that slot gave no IMEI; the checks below print
        // "N/A" for it.
        val imeiNumbers: Array<String> =
            getIMEIs(activity, context)
        builder.append("Product = " + Build.PRODUCT).append("\n")
        builder.append("Model = " + Build.MODEL).append("\n")
        builder.append("Manufacturer = " + Build.MANUFACTURER).append("\n")
        builder.append("Serial  = " + Build.getSerial()).append("\n")
        builder.append("Radio Version = " + Build.getRadioVersion()).append("\n")
        builder.append("Release = " + Build.VERSION.RELEASE).append("\n")
        builder.append("OS Version = " + System.getProperty("os.version")).append("\n")
        builder.append("WifiAvailable = " + isWifiNetworkAvailable(context)).append("\n")
        builder.append("MobileNetworkAvailable = " + isMobileNetworkAvailable(context)).append("\n")
        builder.append("CheckBluetoothConnection = " + checkBluetoothConnection()).append("\n")
        builder.append("DeviceScreenResolution = " + getDeviceScreenResolution(activity))
            .append("\n")
        builder.append("Fingerprint = " + Build.FINGERPRINT).append("\n")
        builder.append(
            "S/w Version = " + getTelephonyManagerFromActivity(activity).deviceSoftwareVersion
        ).append("\n")
        // Example: getIMEIs returning ["123456789012345", ""] yields "Imei 1 = 123456789012345"
        // and "Imei 2 = N/A".
        if (imeiNumbers[0].isNotEmpty()) {
            builder.append("Imei 1 = " + imeiNumbers[0]).append("\n")
        } else {
            builder.append("Imei 1 = N/A").append("\n")
        }
        if (imeiNumbers[1].isNotEmpty()) {
            builder.append("Imei 2 = " + imeiNumbers[1]).append("\n")
        }else {
            builder.append("Imei 2 = N/A").append("\n")
        }
        // The text ends with a newline because every line, the Imei 2 line included, appends one.
        return builder.toString()
    }

    /**
     * Chooses the IMEI API by SDK level: from 23 to 25 it reads getDeviceId per slot, from 26 on
     * getImei per slot, and at 22 both stay unset. With a phoneCount of 1 only the first slot is
     * read. Nulls become empty strings so the caller can test isNotEmpty.
     */
    fun getIMEIs(activity: FragmentActivity?, context: Context): Array<String> {
        var imei: String? = null
        var imei2: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    imei = imei2
                } else {
                    if (getTelephonyManagerFromContext(activity, context).phoneCount > 1) {
                        imei = getTelephonyManagerFromContext(activity, context).getDeviceId(0)
                        imei2 = getTelephonyManagerFromContext(activity, context).getDeviceId(1)
                    } else {
                        imei = getTelephonyManagerFromContext(activity, context).deviceId
                    }
                }
            } else if (getTelephonyManagerFromContext(activity, context).phoneCount > 1) {
                imei = getTelephonyManagerFromContext(activity, context).getImei(0)
                imei2 = getTelephonyManagerFromContext(activity, context).getImei(1)
            } else {
                imei = getTelephonyManagerFromContext(activity, context).imei
            }
            imei = imei ?: ""
            imei2 = imei2 ?: ""
        }
        return arrayOf(imei!!, imei2!!)
    }

    /**
     * "Connected" only when a Wi-Fi NetworkInfo exists and is connected; a null NetworkInfo gives
     * "Disconnected". The mobile check below works the same way.
     */
    fun isWifiNetworkAvailable(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return if (wifiNwInfo != null && wifiNwInfo.isConnected) "Connected" else "Disconnected"
    }

    fun isMobileNetworkAvailable(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileNwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        return if (mobileNwInfo != null && mobileNwInfo.isConnected) "Connected" else "Disconnected"
    }

    /**
     * Reports whether the radio is switched on, not whether anything is paired; a null default
     * adapter means no Bluetooth hardware.
     */
    private fun checkBluetoothConnection(): String {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return "Not supported"
        return if (!mBluetoothAdapter.isEnabled) "Disabled" else "Enabled"
    }

    /**
     * Example: getSize filling the Point with 1080 and 2340 gives "1080 x 2340"; this size can
     * leave out system decoration areas.
     */
    fun getDeviceScreenResolution(activity: Activity): String {
        val display = activity.windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.x.toString() + " x " + point.y
    }

    /**
     * Up to API 25 the static Build.SERIAL field is read; from 26 on Build.getSerial() is called,
     * which needs phone-state permission.
     */
    fun getSerialNumber(): String {
        val serial: String = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {

            Build.SERIAL

        } else {
            Build.getSerial()
        }

        return serial
    }
}
