/*
 * Runnable posted by PerformanceFragment.onErrorWithFlag. It casts result to Result, so any other
 * type throws on the UI thread, then calls updateStatusView with the test result, the original
 * object and the flag.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class PerformanceResultUpdater implements Runnable {
    final PerformanceFragment owner;
    final Object result;
    final boolean success;
    PerformanceResultUpdater(PerformanceFragment this_fragment, Object result, boolean success) {
        this.owner = this_fragment;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        Result result_obj = (Result) this.result;
        owner.updateStatusView(result_obj.getTestResult(), this.result, success);
    }
}
