/*
 * Handles the dialog button by asking the GPS fragment to recheck GPS and then stopping any
 * speech.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class FragmentDismissListener implements DialogInterface.OnClickListener {
    final AGpsFragment fragment;
    FragmentDismissListener(AGpsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.checkGpsEnabled();
        fragment.stopSpeech();
    }
}
