/*
 * Posted by SimInfoFragment.onResultWithFlag, it hands the result object and skip flag to
 * performConfirmation on the UI thread.
 */
package com.pelritix.fragment;

class UpdateRunnable implements Runnable {
    final SimInfoFragment fragment;
    final Object data;
    final boolean isSkip;

    UpdateRunnable(SimInfoFragment simInfoFragment, Object obj, boolean z) {
        this.fragment = simInfoFragment;
        this.data = obj;
        this.isSkip = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.performConfirmation(this.data, this.isSkip);
    }
}
