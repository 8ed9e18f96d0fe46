/*
 * Writes count after the timer_prefix_padded string whatever its size, unlike SecondsTextUpdater,
 * which switches to timer_prefix from ten upward.
 */
package com.pelritix.fragment;

import com.pelritix.R;

class SetCountTextTask implements Runnable {
    final SecondSetFragment fragment;
    final int count;

    SetCountTextTask(SecondSetFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        fragment.timerText.setText(new StringBuilder().append(fragment.getString(R.string.timer_prefix_padded)).append(count).toString());
    }
}
