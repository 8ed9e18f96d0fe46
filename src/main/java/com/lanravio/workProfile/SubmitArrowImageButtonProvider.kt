package com.lanravio.workProfile

import android.widget.ImageButton
import com.blancco.diagnostics.btg.R

/**
 * Looks the view up on every call, so it needs the activity's layout to be set first.
 */
class SubmitArrowImageButtonProvider(private val activity: ProfileOwnerMainActivity) : () -> ImageButton {

    override fun invoke(): ImageButton {
        return getSubmitArrowImageButton()
    }

    fun getSubmitArrowImageButton(): ImageButton {
        return activity.findViewById<ImageButton>(R.id.submit_arrow_image_button)!!
    }
}
