/*
 * Runs on the UI thread for onResultWithFlag. It records on the fragment whether the result
 * passed, then hands the data and flag to performConfirmation.
 */
package com.pelritix.fragment;

class UpdateStateRunnable implements Runnable
{
    final StressTestFragment fragment;
    final boolean passed;
    final Object data;
    
    UpdateStateRunnable(final StressTestFragment fragment, final boolean passed, final Object data) {
        super();
        this.fragment = fragment;
        this.passed = passed;
        this.data = data;
    }
    
    @Override
    public void run() {
        this.fragment.resultPassed = this.passed;
        this.fragment.performConfirmation(this.data, this.passed);
    }
}
