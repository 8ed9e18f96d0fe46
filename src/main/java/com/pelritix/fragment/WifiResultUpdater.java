/*
 * The UI-thread step of WifiFragment.onErrorWithFlag. It stores the Result and the flag on the
 * fragment before updateStatusView, so DelayedWifiCheck and DelayedResultPoster later deliver this
 * result.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class WifiResultUpdater implements Runnable {
    final WifiFragment fragment;

    final boolean resumed;

    final Object result;

    WifiResultUpdater(WifiFragment wifiFragment, Object obj, boolean z) {
        this.fragment = wifiFragment;
        this.result = obj;
        this.resumed = z;
    }

    @Override
    public void run() {
        // Throws ClassCastException here if the object is not a Result.
        this.fragment.result = (Result) this.result;
        this.fragment.resumed = this.resumed;
        this.fragment.updateStatusView(this.fragment.result.getTestResult(), this.result, this.resumed);
    }
}
