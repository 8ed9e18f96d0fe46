/*
 * Posted by OtgFragment.onResultWithFlag, so the result object and flag reach performConfirmation
 * on the UI thread.
 */
package com.pelritix.fragment;

class OtgCallbackRunnable implements Runnable {
    final OtgFragment owner;
    final boolean paramin;
    final Object paramObject;

    OtgCallbackRunnable(OtgFragment paramCompassFragment, Object paramObject, boolean paramin) {
        this.owner = paramCompassFragment;
        this.paramObject = paramObject;
        this.paramin = paramin;
    }

    @Override
    public void run() {
        owner.performConfirmation(this.paramObject, this.paramin);
    }
}
