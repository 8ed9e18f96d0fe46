/*
 * Continue button of showAlert: it stops speech, then picks the next step. A cancelable test goes
 * to showLocationDialog, a disabled one reports 10001 with reason -1, and an enabled one goes on
 * by its title.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

import com.pelritix.res.StringRes;

class StopAndProceedListener implements DialogInterface.OnClickListener {
    final ParentFragment parent;
    StopAndProceedListener(ParentFragment owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.stopSpeech();
        if (parent.messages.isCancelable()) {
            parent.showLocationDialog();
        } else {
            if (parent.messages.isEnabled()) {
                // The title is compared ignoring case with two string resources; a match runs
                // ensureLocationEnabled, and any other title runs requestLocation.
                if (parent.messages.getTitle()
                        .equalsIgnoreCase(parent.getActivity()
                                .getString(StringRes.headset_test_name))
                        || parent.messages.getTitle()
                        .equalsIgnoreCase(parent.getActivity()
                                .getString(StringRes.headset_test_alt_name))) {
                    parent.ensureLocationEnabled();
                } else {
                    parent.requestLocation();
                }
            } else {
                parent.notifyListener(10001, -1);
            }
        }
    }
}
