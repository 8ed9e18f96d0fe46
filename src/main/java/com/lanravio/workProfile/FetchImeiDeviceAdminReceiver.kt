package com.lanravio.workProfile

import android.annotation.SuppressLint
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.util.Log

/**
 * Admin of the work profile that ProfileOwnerMainActivity provisions. As profile owner it reads
 * the IMEI (or the serial number), leaves it as a contact's name for the personal profile's
 * DelayedProfileCheck, then removes the work profile.
 */
class FetchImeiDeviceAdminReceiver : DeviceAdminReceiver() {

    var policyManager: DevicePolicyManager? = null

    override fun onProfileProvisioningComplete(context: Context, intent: Intent) {
        policyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
        policyManager?.setProfileEnabled(getWho(context))
        Thread(RetrieveIMEI(context)).start()
    }

    inner class RetrieveIMEI(val context: Context) : Runnable {

        @SuppressLint("MissingPermission", "HardwareIds")
        override fun run() {
            val identity = try {
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephony.imei else telephony.deviceId
                if (imei != null) DelayedProfileCheck.IMEI_PREFIX + imei else DelayedProfileCheck.SERIAL_PREFIX + Build.getSerial()
            } catch (e: SecurityException) {
                Log.e("fetchimei", "Fetchimei no access: " + e.message)
                null
            }
            if (identity != null) {
                val ops = arrayListOf(
                    ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build(),
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, identity).build()
                )
                context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            }
            // The personal profile's check reads the name 5 s after provisioning; the profile is
            // removed after that.
            Handler(Looper.getMainLooper()).postDelayed(WipeWorkProfileTask(this), 10000)
        }
    }
}
