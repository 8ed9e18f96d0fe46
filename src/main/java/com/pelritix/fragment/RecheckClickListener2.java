/*
 * Continue button of MultiCameraFragment's intro alert: stops speech in progress first, then runs
 * the API-level and battery checks in ensureLocationEnabled.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RecheckClickListener2 implements DialogInterface.OnClickListener {
    final MultiCameraFragment owner;

    RecheckClickListener2(MultiCameraFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.stopSpeech();
        owner.ensureLocationEnabled();
    }
}
