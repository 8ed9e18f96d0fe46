/*
 * Casts the stored object to Result and passes its test result code, the object itself and the
 * flag to SimInfoFragment.updateStatusView on whichever thread runs it.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultRunnable implements Runnable {
    final SimInfoFragment owner;
    final Object result;
    final boolean flag;

    ResultRunnable(SimInfoFragment owner, Object result, boolean flag) {
        this.owner = owner;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        Result res = (Result) result;
        owner.updateStatusView(res.getTestResult(), result, flag);
    }
}
