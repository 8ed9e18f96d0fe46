/*
 * Finds the heading_text_view in the activity's layout on each call; usable as a () -> TextView
 * factory, and !! throws if that id is absent.
 */
package com.lanravio.workProfile

import android.widget.TextView
import com.blancco.diagnostics.btg.R

class HeadingTextViewProvider(private val activity: ProfileOwnerMainActivity) : () -> TextView {

    override fun invoke(): TextView {
        return getHeadingTextView()
    }

    fun getHeadingTextView(): TextView {
        return activity.findViewById<TextView>(R.id.heading_text_view)!!
    }
}
