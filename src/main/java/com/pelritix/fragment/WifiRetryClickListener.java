/*
 * Cancel-button handler of WifiFragment's Wi-Fi dialog. Both paths clear awaitingSettings, so a
 * pending DelayedWifiCheck delivers the result instead of reopening the dialog.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class WifiRetryClickListener implements DialogInterface.OnClickListener {
    final WifiFragment fragment;

    final boolean wifiOff;

    WifiRetryClickListener(WifiFragment wifiFragment, boolean z) {
        this.fragment = wifiFragment;
        this.wifiOff = z;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With Wi-Fi off, cancelling reports 10003 with 1017 and stops. Otherwise retryCheck
        // delivers the stored result 200 ms later.
        if (this.wifiOff) {
            this.fragment.awaitingSettings = false;
            this.fragment.notifyListener(10003, 1017);
            return;
        }
        this.fragment.awaitingSettings = false;
        this.fragment.retryCheck();
    }
}
