/*
 * Shows either SimInfoFragment's header or its footer layout and removes the other with View.GONE,
 * chosen by two int flags.
 */
package com.pelritix.fragment;

import android.view.View;
import android.widget.LinearLayout;

class ViewVisibilityRunnable implements Runnable {
    final SimInfoFragment owner;
    final int firstFlag;
    final int secondFlag;

    ViewVisibilityRunnable(SimInfoFragment owner, int firstFlag, int secondFlag) {
        this.owner = owner;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        LinearLayout hidden;
        // (1, 0) shows the header and hides the footer, (1, 1) does the reverse; any other pair
        // returns without changing either layout.
        if (firstFlag == 1 && secondFlag == 0) {
            owner.headerLayout.setVisibility(View.VISIBLE);
            hidden = owner.footerLayout;
        } else if (firstFlag == 1 && secondFlag == 1) {
            owner.footerLayout.setVisibility(View.VISIBLE);
            hidden = owner.headerLayout;
        } else {
            return;
        }
        hidden.setVisibility(View.GONE);
    }
}
