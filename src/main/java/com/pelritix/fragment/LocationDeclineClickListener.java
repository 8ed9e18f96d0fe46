/*
 * Handles the Cancel button of the location dialog. It branches on the dialog's flag, which it
 * keeps as resultPassed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class LocationDeclineClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    final boolean resultPassed;
    
    LocationDeclineClickListener(final StressTestFragment fragment, final boolean resultPassed) {
        super();
        this.fragment = fragment;
        this.resultPassed = resultPassed;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // If location was required (flag true), the test ends with 10003 and 1017. If it was only
        // suggested, the stored result is reported after 200 ms. Both paths clear
        // waitingForSettings so that FinishCheckRunnable does not prompt again.
        if (this.resultPassed) {
            this.fragment.waitingForSettings = false;
            this.fragment.notifyListener(10003, 1017);
        }
        else {
            this.fragment.waitingForSettings = false;
            this.fragment.scheduleResultCallback();
        }
    }
}
