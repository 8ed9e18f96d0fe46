/*
 * Handles the Cancel button of the Wi-Fi dialog. Refusing to connect ends the test through
 * notifyListener with 10003 and 1017, the same codes used when the user declines required
 * location.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SkipWifiCheckListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    
    SkipWifiCheckListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.notifyListener(10003, 1017);
    }
}
