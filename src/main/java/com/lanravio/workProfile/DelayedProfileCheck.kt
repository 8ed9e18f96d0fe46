package com.lanravio.workProfile

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.ContactsContract
import android.view.View
import com.lanravio.xtune.app.PreferenceHelper

/**
 * Runs in the personal profile after provisioning: looks for the contact the work profile's
 * FetchImeiDeviceAdminReceiver named after the identity, stores the IMEI ("IMEI 1",
 * "IMEI 2" = "NA") or the serial number and shows the identified screen. It tries again every
 * 5 s, activity.count times in all, then falls back to manual entry.
 */
class DelayedProfileCheck(
    private val activity: ProfileOwnerMainActivity,
    private val context: Context,
    private val handler: Handler
) : Runnable {

    override fun run() {
        val note = findIdentityNote()
        if (note != null) {
            if (note.startsWith(IMEI_PREFIX)) {
                PreferenceHelper.setString(context, "IMEI 1", note.substring(IMEI_PREFIX.length))
                PreferenceHelper.setString(context, "IMEI 2", "NA")
            } else {
                PreferenceHelper.setString(context, "Device Serial Number", note.substring(SERIAL_PREFIX.length))
            }
            activity.progressBarLinearLayout.visibility = View.GONE
            activity.loadDeviceIdentifiedUI()
        } else if (--activity.count > 0) {
            handler.postDelayed(this, 5000)
        } else {
            activity.progressBarLinearLayout.visibility = View.GONE
            activity.loadEnterImeiUI()
        }
    }

    private fun findIdentityNote(): String? {
        // The work profile's contacts reach this profile only through the enterprise filter,
        // which exists from N on and matches the filter text against contact names.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null
        for (prefix in arrayOf(IMEI_PREFIX, SERIAL_PREFIX)) {
            context.contentResolver.query(
                Uri.withAppendedPath(ContactsContract.Contacts.ENTERPRISE_CONTENT_FILTER_URI, prefix).buildUpon()
                    .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, ContactsContract.Directory.ENTERPRISE_DEFAULT.toString())
                    .build(),
                arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val note = cursor.getString(0) ?: continue
                    if (note.startsWith(IMEI_PREFIX) || note.startsWith(SERIAL_PREFIX)) return note
                }
            }
        }
        return null
    }

    companion object {
        const val IMEI_PREFIX = "IMEI:"
        const val SERIAL_PREFIX = "SERIAL:"
    }
}
