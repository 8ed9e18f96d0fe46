/*
 * Runs 1500 ms after updateStatusView. If waitingForSettings is set, it shows the
 * suggested-location prompt; otherwise it hands the stored Result to the listener, and does
 * nothing once onDestroy has cleared the listener.
 */
package com.pelritix.fragment;

class FinishCheckRunnable implements Runnable
{
    final StressTestFragment fragment;
    
    FinishCheckRunnable(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        if (this.fragment.waitingForSettings) {
            this.fragment.showLocationDialog(false);
        }
        else if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
