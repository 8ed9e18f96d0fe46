/*
 * Handles the submit tap on the entry screen, which takes either an IMEI or a serial number
 * depending on activity.isEditTextForSerialNumber. Valid input is trimmed, saved to preferences
 * and moves the flow on. Invalid input only makes the error text view visible; nothing here hides
 * it again.
 */
package com.lanravio.workProfile

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lanravio.xtune.app.PreferenceHelper

class ImeiSubmitClickListener(private val activity: ProfileOwnerMainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Taps are ignored unless the entry field has focus, which also keeps currentFocus
        // non-null for the keyboard call.
        if (activity.imeiEditText.hasFocus()) {
            // hide the soft keyboard before validating the input
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken, 0
            )
            if (activity.isEditTextForSerialNumber) {
                if (activity.isSerialNumberValid(activity.imeiEditText.text.toString().trim())) {
                    PreferenceHelper.setString(activity, "Device Serial Number", activity.imeiEditText.text.trim().toString())
                    // A valid serial is stored under "Device Serial Number" before the next
                    // activity is launched.
                    activity.launchActivity()
                } else {
                    activity.imeiErrorMessageTextView.visibility = View.VISIBLE
                }
            } else {
                if (ProfileOwnerMainActivity.isImeiValid(
                        activity.imeiEditText.text.trim()
                            .toString(), activity
                    )
                ) {
                    PreferenceHelper.setString(
                        activity,
                        "IMEI 1",
                        "" + activity.imeiEditText.text.trim().toString())
                    // Only one IMEI is typed in, so the second slot is stored as "NA";
                    // SetupNextClickListener later reads "IMEI 1" to decide whether to ask again.
                    PreferenceHelper.setString(activity, "IMEI 2", "NA")
                    activity.serialNumberCheck()
                } else {
                    activity.imeiErrorMessageTextView.visibility = View.VISIBLE
                }
            }
        }
    }
}
