/*
 * Run on the UI thread by onErrorWithFlag, this casts the data to Result and stores it and the
 * agreed flag on the fragment. It then redraws the status view from the result's test result code.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ApplyResultRunnable2 implements Runnable {
    private final BluetoothFragment fragment;
    private final Object data;
    private final boolean isAgreed;

    ApplyResultRunnable2(BluetoothFragment fragment, Object data, boolean isAgreed) {
        this.fragment = fragment;
        this.data = data;
        this.isAgreed = isAgreed;
    }

    @Override
    public void run() {
        fragment.result = (Result) data;
        fragment.passed = isAgreed;
        fragment.updateStatusView(fragment.result.getTestResult(), data, isAgreed);
    }
}
