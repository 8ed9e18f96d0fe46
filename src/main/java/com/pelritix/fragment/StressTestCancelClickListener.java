/*
 * Handles the Cancel button of the charging warning. The user stops instead of unplugging, and the
 * test ends through notifyListener(10003, 1010).
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class StressTestCancelClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    
    StressTestCancelClickListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.notifyListener(10003, 1010);
    }
}
