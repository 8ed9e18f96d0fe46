/*
 * Posted by NoiseCancellationFragment.onResultWithFlag, so the result object and flag reach
 * performConfirmation on the UI thread rather than on the thread that delivered them.
 */
package com.pelritix.fragment;

class NoiseCallbackRunnable implements Runnable {
    final NoiseCancellationFragment owner;
    final boolean paramin;
    final Object paramObject;

    NoiseCallbackRunnable(NoiseCancellationFragment paramCompassFragment, Object paramObject, boolean paramin) {
        this.owner = paramCompassFragment;
        this.paramObject = paramObject;
        this.paramin = paramin;
    }

    @Override
    public void run() {
        owner.performConfirmation(this.paramObject, this.paramin);
    }
}
