/*
 * Writes formatTime(index) into GyroscopeFragment's detailText2. Because it touches a view, it
 * needs the UI thread.
 */
package com.pelritix.fragment;

class UpdateTextRunnable implements Runnable {
    final GyroscopeFragment fragment;
    final int index;

    UpdateTextRunnable(GyroscopeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        fragment.detailText2.setText(fragment.formatTime(index));
    }
}
