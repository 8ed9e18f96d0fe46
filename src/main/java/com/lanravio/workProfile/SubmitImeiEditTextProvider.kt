/*
 * Finds the submit_imei_EditText field in the activity's layout on each call; usable as a () ->
 * EditText factory, and !! throws if that id is absent.
 */
package com.lanravio.workProfile

import android.widget.EditText
import com.blancco.diagnostics.btg.R

class SubmitImeiEditTextProvider(private val activity: ProfileOwnerMainActivity) : () -> EditText {

    override fun invoke(): EditText {
        return getSubmitImeiEditText()
    }

    fun getSubmitImeiEditText(): EditText {
        return activity.findViewById<EditText>(R.id.submit_imei_EditText)!!
    }
}
