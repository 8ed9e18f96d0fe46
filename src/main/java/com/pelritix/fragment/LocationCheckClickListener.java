/*
 * Handles the OK button of the charging warning by running checkLocationAndProceed again, so while
 * the device is still charging the same warning comes back until the user cancels.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class LocationCheckClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    
    LocationCheckClickListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.checkLocationAndProceed();
    }
}
