/*
 * Handles the only button of the dialog shown when the battery is not above the required level.
 * The test cannot start, so it ends through notifyListener(10003, 1005).
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SkipLocationListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    
    SkipLocationListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.notifyListener(10003, 1005);
    }
}
