/*
 * Runs 1500 ms after WifiFragment.updateStatusView. While Wi-Fi settings are still awaited, it
 * reopens the Wi-Fi dialog with the restore message; otherwise it hands the stored result to the
 * listener.
 */
package com.pelritix.fragment;

class DelayedWifiCheck implements Runnable {
    final WifiFragment fragment;

    DelayedWifiCheck(WifiFragment wifiFragment) {
        this.fragment = wifiFragment;
    }

    @Override
    public void run() {
        if (this.fragment.awaitingSettings) {
            WifiFragment.openWifiDialog(this.fragment, false);
        } else if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
