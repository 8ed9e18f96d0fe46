/*
 * Makes the fragment's timer text visible and writes the elapsed whole seconds after one of two
 * string prefixes, so it must run on the UI thread.
 */
package com.pelritix.fragment;

import android.view.View;

import com.pelritix.R;

class ElapsedTimeUpdater implements Runnable {
    final SecondSetFragment fragment;
    final long elapsedMillis;

    ElapsedTimeUpdater(SecondSetFragment fragment, long elapsedMillis) {
        this.fragment = fragment;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        fragment.timerText.setVisibility(View.VISIBLE);
        // Integer division truncates: 9999 ms gives 9 and the padded prefix, while 12000 ms gives
        // 12 and the plain prefix.
        if (elapsedMillis / 1000 >= 10) {
            fragment.timerText.setText(new StringBuilder().append(fragment.getString(R.string.timer_prefix)).append(elapsedMillis / 1000).toString());
            return;
        }
        fragment.timerText.setText(new StringBuilder().append(fragment.getString(R.string.timer_prefix_padded)).append(elapsedMillis / 1000).toString());
    }
}
