/*
 * UI-thread step for OtgFragment.onErrorWithFlag. The object must be a Result, since it is cast
 * before its test result, the raw object and the flag go to updateStatusView.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class OtgResultRunnable implements Runnable {
    final OtgFragment owner;
    final boolean paramin;
    final Object paramObject;

    OtgResultRunnable(OtgFragment paramCompassFragment, Object paramObject, boolean paramin) {
        this.owner = paramCompassFragment;
        this.paramObject = paramObject;
        this.paramin = paramin;
    }

    @Override
    public void run() {
        Result result = (Result) this.paramObject;
        owner.updateStatusView(result.getTestResult(), this.paramObject, this.paramin);
    }
}
