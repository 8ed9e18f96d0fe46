/*
 * UI-thread task that writes a count into the host's score text. It chooses one of two string
 * prefixes depending on whether the count has one digit or two.
 */
package com.pelritix.fragment;

import com.pelritix.R;

class CountTextRunnable implements Runnable {
    final InfraredTestFragment host;
    final int count;

    CountTextRunnable(InfraredTestFragment host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        // Single-digit counts use a prefix that pads the number
        if (count >= 10) {
            host.scoreText.setText(new StringBuilder().append(host.getString(R.string.count_prefix)).append(count).toString());
        } else {
            host.scoreText.setText(new StringBuilder().append(host.getString(R.string.count_prefix_padded)).append(count).toString());
        }
    }
}
