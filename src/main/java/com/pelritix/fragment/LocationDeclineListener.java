/*
 * Handles declining the location prompt; both paths clear actionTriggered first.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class LocationDeclineListener implements DialogInterface.OnClickListener {
    final AGpsFragment fragment;
    final boolean retry;


    LocationDeclineListener(AGpsFragment fragment, boolean mode) {
        this.fragment = fragment;
        this.retry = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With retry set, the decline is reported as code 10003 with reason 1017; otherwise a GPS
        // recheck is scheduled instead.
        if (retry) {
            fragment.actionTriggered = false;
            fragment.notifyListener(10003, 1017);
        } else {
            fragment.actionTriggered = false;
            fragment.scheduleGpsRecheck();
        }
    }
}
