/*
 * Run on the UI thread by onResultWithFlag. It stores the agreed flag in passed before handing the
 * raw result and flag to performConfirmation.
 */
package com.pelritix.fragment;

class ShowResultRunnable implements Runnable {
    private final BluetoothFragment fragment;
    private final boolean isAgreed;
    private final Object result;

    ShowResultRunnable(BluetoothFragment fragment, boolean isAgreed, Object result) {
        this.fragment = fragment;
        this.isAgreed = isAgreed;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.passed = isAgreed;
        fragment.performConfirmation(result, isAgreed);
    }
}
