/*
 * Failure callback for a Play services task tied to an AgpsLocationTest; it drops the exception,
 * so a failed task changes nothing here.
 */
package com.pelritix.testlogic;

import com.google.android.gms.tasks.OnFailureListener;

class SilentFailureListener implements OnFailureListener {
    final AgpsLocationTest owner;

    SilentFailureListener(AgpsLocationTest owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        // Failures are ignored
    }
}
