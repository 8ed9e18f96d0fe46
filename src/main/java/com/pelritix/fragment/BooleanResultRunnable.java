/*
 * Applies a result to an AGpsFragment: it sets the fragment's canRetry to the flag first, so the
 * field already holds that flag during the performConfirmation call that follows with the result
 * object.
 */
package com.pelritix.fragment;

class BooleanResultRunnable implements Runnable {
    BooleanResultRunnable(AGpsFragment paramAGpsFragment, boolean paramin, Object paramObject) {
        owner = paramAGpsFragment;
        aBoolean = paramin;
        resultObj = paramObject;
    }

    @Override
    public void run() {
        owner.canRetry = aBoolean;
        owner.performConfirmation(resultObj, aBoolean);
    }

    final AGpsFragment owner;
    final boolean aBoolean;
    final Object resultObj;
}
