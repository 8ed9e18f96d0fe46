/*
 * On the UI thread, casts the error object to Result and passes its test result, the object and
 * the skip flag to CameraFlashFragment.updateStatusView; other types fail the cast.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class FlashTestResultRunnable implements Runnable {
    final CameraFlashFragment fragment;
    final Object result;
    final boolean skip;

    FlashTestResultRunnable(CameraFlashFragment fragment, Object obj, boolean z) {
        this.fragment = fragment;
        this.result = obj;
        this.skip = z;
    }

    @Override
    public void run() {
        Result errorResult = (Result) this.result;
        this.fragment.updateStatusView(errorResult.getTestResult(), this.result, this.skip);
    }
}
