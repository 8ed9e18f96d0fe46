/*
 * Moves a result and its skip flag onto the UI thread, then hands both unchanged to
 * CosmeticConfirmationFragment.performConfirmation.
 */
package com.pelritix.fragment;

class ConfirmationUpdateRunnable implements Runnable {
    final CosmeticConfirmationFragment fragment;
    final Object obj;
    final boolean skip;

    ConfirmationUpdateRunnable(CosmeticConfirmationFragment fragment, Object obj, boolean z) {
        this.fragment = fragment;
        this.obj = obj;
        this.skip = z;
    }

    @Override
    public void run() {
        this.fragment.performConfirmation(this.obj, this.skip);
    }
}
