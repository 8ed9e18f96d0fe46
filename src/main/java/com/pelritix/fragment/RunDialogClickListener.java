/*
 * Positive-button handler for RunFragment's dialog; it stops speech and then calls
 * notifyListener(10001, -1).
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RunDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final RunFragment owner;
    RunDialogClickListener(RunFragment this_fragment) {
        this.owner = this_fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.stopSpeech();
        owner.notifyListener(10001, -1);
    }
}
