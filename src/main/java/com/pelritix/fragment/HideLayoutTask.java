/*
 * UI-thread task posted by Sim2TestFragment.hideLayout that collapses one of the fragment's two
 * layouts.
 */
package com.pelritix.fragment;

import android.view.View;

class HideLayoutTask implements Runnable {
    final Sim2TestFragment fragment;
    final int index;
    final int state;

    HideLayoutTask(Sim2TestFragment fragment, int index, int state) {
        this.fragment = fragment;
        this.index = index;
        this.state = state;
    }

    @Override
    public void run() {
        // Only index 1 acts: state 1 collapses hiddenLayout1, state 0 collapses layout2, and any
        // other pair does nothing.
        if (index == 1 && state == 1) {
            fragment.hiddenLayout1.setVisibility(View.GONE);
        } else if (index == 1 && state == 0) {
            fragment.layout2.setVisibility(View.GONE);
        }
    }
}
