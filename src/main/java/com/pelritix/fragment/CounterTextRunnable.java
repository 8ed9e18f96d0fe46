/*
 * Shows a countdown value in GpsCheckFragment's countText on the UI thread, putting one of two
 * string-resource prefixes in front of the number.
 */
package com.pelritix.fragment;

import com.pelritix.R;

final class CounterTextRunnable implements Runnable {
    final GpsCheckFragment fragment;
    final int count;

    CounterTextRunnable(GpsCheckFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        // Values of 10 and over use countdown_prefix, and 0 to 9 use the single-digit prefix. For
        // example, 7 becomes countdown_prefix_single_digit followed by "7".
        if (count >= 10) {
            this.fragment.countText.setText(fragment.getString(R.string.countdown_prefix) + count);
        } else {
            this.fragment.countText.setText(fragment.getString(R.string.countdown_prefix_single_digit) + count);
        }
    }
}
