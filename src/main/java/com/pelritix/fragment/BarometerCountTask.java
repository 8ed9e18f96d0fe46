/*
 * Runnable that writes a count into the barometer fragment's countText: it picks a two-digit or
 * one-digit label prefix from string resources and appends the number. The fragment posts it to
 * the UI thread.
 */
package com.pelritix.fragment;

import com.pelritix.res.StringRes;

class BarometerCountTask implements Runnable {

    final BarometerFragment fragment;

    final int count;

    BarometerCountTask(BarometerFragment fragment, final int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        // Counts below ten use a different label prefix
        if (count >= 10) {
            // For example, a count of 12 shows the two-digit label followed by "12", and a count
            // of 7 shows the one-digit label followed by "7".
            fragment.countText.setText(new StringBuilder().append(
                    fragment.getString(StringRes.count_label_two_digit)).
                    append(count).toString());
        } else {
            fragment.countText.setText(new StringBuilder().append(
                    fragment.getString(StringRes.count_label_one_digit)).
                    append(count).toString());
        }
    }

}
