/*
 * Runs on the UI thread for UsbFragment.onErrorWithFlag. It casts the object to Result and passes
 * the test result code, the object itself and the flag to updateStatusView.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class UsbResultRunnable implements Runnable {
    final UsbFragment fragment;

    final boolean flag;

    final Object result;

    UsbResultRunnable(UsbFragment usbFragment, Object obj, boolean z) {
        this.fragment = usbFragment;
        this.result = obj;
        this.flag = z;
    }

    @Override
    public void run() {
        this.fragment.updateStatusView(((Result) this.result).getTestResult(), this.result, this.flag);
    }
}
