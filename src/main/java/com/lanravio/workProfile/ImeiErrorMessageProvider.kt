/*
 * Finds the imei_error_message view in the activity's layout on each call; usable as a () ->
 * TextView factory, and !! throws if that id is absent.
 */
package com.lanravio.workProfile

import android.widget.TextView
import com.blancco.diagnostics.btg.R

class ImeiErrorMessageProvider(private val activity: ProfileOwnerMainActivity) : () -> TextView {

    override fun invoke(): TextView {
        return getImeiErrorMessage()
    }

    fun getImeiErrorMessage(): TextView {
        return activity.findViewById<TextView>(R.id.imei_error_message)!!
    }
}
