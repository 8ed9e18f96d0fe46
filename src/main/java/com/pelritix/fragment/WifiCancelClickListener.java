/*
 * Cancel-button handler of WifiFragment's location dialog; it reports 10003 with 1017, the same
 * pair WifiRetryClickListener sends when Wi-Fi is off.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class WifiCancelClickListener implements DialogInterface.OnClickListener {
    final WifiFragment fragment;

    WifiCancelClickListener(WifiFragment wifiFragment) {
        this.fragment = wifiFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.notifyListener(10003, 1017);
    }
}
