/*
 * Finds the progress_bar_linear_layout in the activity's layout on each call; usable as a () ->
 * LinearLayoutCompat factory, and !! throws if that id is absent.
 */
package com.lanravio.workProfile

import androidx.appcompat.widget.LinearLayoutCompat
import com.blancco.diagnostics.btg.R

class ProgressBarLayoutProvider(private val activity: ProfileOwnerMainActivity) : () -> LinearLayoutCompat {

    override fun invoke(): LinearLayoutCompat {
        return getProgressBarLayout()
    }

    fun getProgressBarLayout(): LinearLayoutCompat {
        return activity.findViewById<LinearLayoutCompat>(R.id.progress_bar_linear_layout)!!
    }
}
