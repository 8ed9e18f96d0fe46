/*
 * On the UI thread, casts the error object to Result and passes its test result, the object itself
 * and the skip flag to CosmeticConfirmationFragment.updateStatusView; objects of any other type
 * throw.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ConfirmationResultRunnable implements Runnable {
    final CosmeticConfirmationFragment fragment;
    final Object obj;
    final boolean skip;

    ConfirmationResultRunnable(CosmeticConfirmationFragment fragment, Object obj, boolean z) {
        this.fragment = fragment;
        this.obj = obj;
        this.skip = z;
    }

    @Override
    public void run() {
        Result errorResult = (Result) this.obj;
        this.fragment.updateStatusView(errorResult.getTestResult(), this.obj, this.skip);
    }
}
