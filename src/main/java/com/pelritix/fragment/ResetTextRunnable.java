/*
 * Restores GyroscopeFragment's two detail lines: the count line gets count_initial, and the other
 * gets the message from messages.
 */
package com.pelritix.fragment;

import com.pelritix.res.StringRes;

class ResetTextRunnable implements Runnable {
    final GyroscopeFragment fragment;

    ResetTextRunnable(GyroscopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.detailText2.setText(fragment.getString(StringRes.count_initial));
        // Requires messages to be non-null when the runnable executes.
        fragment.detailText1.setText(fragment.messages.getMessage());
    }
}
