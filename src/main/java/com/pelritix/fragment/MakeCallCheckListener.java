package com.pelritix.fragment;

import android.content.DialogInterface;

/**
 * Continue button of the call test's intro dialog: stops speech, then runs the call checks.
 */
class MakeCallCheckListener implements DialogInterface.OnClickListener {
    final MakeCallFragment fragment;

    MakeCallCheckListener(MakeCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.stopSpeech();
        fragment.checkCallState();
    }
}
