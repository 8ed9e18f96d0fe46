/*
 * Runs on the UI thread for NfcFragment.onErrorWithFlag. The object must be a Result, or the cast
 * throws; its test result, the raw object and the flag go to updateStatusView.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class NfcResultRunnable implements Runnable {
    NfcResultRunnable(NfcFragment fragment, Object resultObj, boolean flag) {
        this.owner = fragment;
        this.paramObject = resultObj;
        this.paramin = flag;
    }

    @Override
    public void run() {
        Result result = (Result) this.paramObject;
        this.owner.updateStatusView(result.getTestResult(), this.paramObject, this.paramin);
    }

    final NfcFragment owner;
    final Object paramObject;
    final boolean paramin;
}
