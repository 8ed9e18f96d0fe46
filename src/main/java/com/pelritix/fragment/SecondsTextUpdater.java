/*
 * Writes a whole-second count after one of two prefixes into the timer text, leaving its
 * visibility unchanged.
 */
package com.pelritix.fragment;

import com.pelritix.R;

class SecondsTextUpdater implements Runnable {
    final SecondSetFragment fragment;
    final int seconds;

    SecondsTextUpdater(SecondSetFragment fragment, int seconds) {
        this.fragment = fragment;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        // Ten or more uses timer_prefix; 0 to 9 and negatives use timer_prefix_padded, so 7 and 15
        // take different prefixes.
        if (seconds >= 10) {
            fragment.timerText.setText(new StringBuilder().append(fragment.getString(R.string.timer_prefix)).append(seconds).toString());
            return;
        }
        fragment.timerText.setText(new StringBuilder().append(fragment.getString(R.string.timer_prefix_padded)).append(seconds).toString());
    }
}
