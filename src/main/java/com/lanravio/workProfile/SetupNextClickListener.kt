/*
 * Routes taps on the setup button by comparing its current label with the setup_profile and next
 * string resources. The setup label starts IMEI handling and the next label checks the stored
 * IMEI. Each branch logs the tap before acting, and any other label does nothing.
 */
package com.lanravio.workProfile

import android.util.Log
import android.view.View
import com.blancco.diagnostics.btg.R
import com.lanravio.xtune.app.PreferenceHelper
import garteto.diagnostics.KinesisLogger

class SetupNextClickListener(private val activity: ProfileOwnerMainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val text = activity.setupProfileButton.text
        if (text == activity.getString(R.string.setup_profile)) {
            KinesisLogger.getInstance().logRecord(
                activity.applicationContext,
                Log.INFO,
                activity.logTag,
                "OnClickListener",
                "user clicks setup profile"
            )
            activity.handleIMEI()
        } else if (text == activity.getString(R.string.next)) {
            KinesisLogger.getInstance().logRecord(
                activity.applicationContext,
                Log.INFO,
                activity.logTag,
                "OnClickListener",
                "user clicks next "
            )
            var myImei =
                PreferenceHelper.getString(activity, "IMEI 1", "NA")
            // A stored IMEI that is missing (the "NA" default), empty or invalid sends the user to
            // manual entry; otherwise the flow moves to the serial number check.
            if (myImei == "NA" || !ProfileOwnerMainActivity.isImeiValid(
                    myImei,
                    activity
                ) || myImei == ""
            ) activity.loadEnterImeiUI() else {
                activity.serialNumberCheck()
            }
        }
    }
}
