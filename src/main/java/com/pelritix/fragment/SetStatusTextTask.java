/*
 * Resets the fragment's timer text to the timer_initial string resource; must run on the UI
 * thread.
 */
package com.pelritix.fragment;

import com.pelritix.R;

class SetStatusTextTask implements Runnable {
    final SecondSetFragment fragment;

    SetStatusTextTask(SecondSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.timerText.setText(fragment.getString(R.string.timer_initial));
    }
}
