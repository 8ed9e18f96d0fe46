/*
 * Runs on the UI thread for onErrorWithFlag. It stores the incoming Result and pass flag on the
 * fragment, then draws the status view from the result's test code.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class StressTestShowResultRunnable implements Runnable
{
    final StressTestFragment fragment;
    final Object data;
    final boolean passed;
    
    StressTestShowResultRunnable(final StressTestFragment fragment, final Object data, final boolean passed) {
        super();
        this.fragment = fragment;
        this.data = data;
        this.passed = passed;
    }
    
    @Override
    public void run() {
        this.fragment.result = (Result)this.data;
        this.fragment.resultPassed = this.passed;
        this.fragment.updateStatusView(this.fragment.result.getTestResult(), this.data, this.passed);
    }
}
