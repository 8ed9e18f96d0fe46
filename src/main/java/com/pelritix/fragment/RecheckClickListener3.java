/*
 * Proceed-button handler of the optional-test dialog from WifiFragment.onReady: it silences any
 * speech started for that dialog, then runs the Wi-Fi and location check.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RecheckClickListener3 implements DialogInterface.OnClickListener {
    final WifiFragment fragment;

    RecheckClickListener3(WifiFragment wifiFragment) {
        this.fragment = wifiFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.stopSpeech();
        this.fragment.checkNetwork();
    }
}
