/*
 * Delivers the fragment's stored result to its listener after the 200 ms delay from
 * scheduleResultCallback, and does nothing once onDestroy has cleared the listener.
 */
package com.pelritix.fragment;

class StressTestResultCallbackRunnable implements Runnable
{
    final StressTestFragment fragment;
    
    StressTestResultCallbackRunnable(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
