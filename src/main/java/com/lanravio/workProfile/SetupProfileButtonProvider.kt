package com.lanravio.workProfile

import android.widget.Button
import com.blancco.diagnostics.btg.R

/**
 * Looks the view up on every call, so it needs the activity's layout to be set first.
 */
class SetupProfileButtonProvider(private val activity: ProfileOwnerMainActivity) : () -> Button {

    override fun invoke(): Button {
        return getSetupProfileButton()
    }

    fun getSetupProfileButton(): Button {
        return activity.findViewById<Button>(R.id.setup_profile_button)!!
    }
}
