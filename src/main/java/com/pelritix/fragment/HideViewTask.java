/*
 * Collapses the fragment's timer text with View.GONE, so it no longer takes layout space.
 */
package com.pelritix.fragment;

import android.view.View;

class HideViewTask implements Runnable {
    final SecondSetFragment fragment;

    HideViewTask(SecondSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.timerText.setVisibility(View.GONE);
    }
}
