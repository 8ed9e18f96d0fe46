/*
 * Handles the Cancel button of the battery saver dialog. Leaving power saving on ends the test
 * with notifyListener(10003, 1017), just as the Wi-Fi and required-location refusals do.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SkipWifiClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    
    SkipWifiClickListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.notifyListener(10003, 1017);
    }
}
