/*
 * Carries a result and its skip flag onto the UI thread and passes both unchanged to
 * CompassFragment.performConfirmation.
 */
package com.pelritix.fragment;

class CompassUpdateRunnable implements Runnable {
    final CompassFragment fragment;
    final Object obj;
    final boolean skip;

    CompassUpdateRunnable(CompassFragment fragment, Object obj, boolean z) {
        this.fragment = fragment;
        this.obj = obj;
        this.skip = z;
    }

    @Override
    public void run() {
        this.fragment.performConfirmation(this.obj, this.skip);
    }
}
