package com.lanravio.workProfile

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

/**
 * Shows the user where to read the number to type: the dialer's *#06# code for the IMEI, the
 * device-information settings for the serial number.
 */
class FindImeiClickListener(private val activity: ProfileOwnerMainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = if (activity.isEditTextForSerialNumber) {
            Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)
        } else {
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode("*#06#")))
        }
        activity.startActivity(intent)
    }
}
