package com.lanravio.workProfile

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * While typing, hides the error and dims the submit arrow until the input has the length of an
 * IMEI (15 digits) or of a serial number (6 to 17 characters).
 */
class ImeiTextWatcher(private val activity: ProfileOwnerMainActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val length = s?.trim()?.length ?: 0
        val complete = if (activity.isEditTextForSerialNumber) length in 6..17 else length == 15
        activity.imeiErrorMessageTextView.visibility = View.INVISIBLE
        activity.submitArrowImageButton.alpha = if (complete) 1.0f else 0.2f
    }
}
