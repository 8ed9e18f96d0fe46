/*
 * Dialog button handler for TestStepFragment that stops speech in progress, then calls the owner's
 * disableWifiTemporarily.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryClickListener6 implements DialogInterface.OnClickListener {
    final TestStepFragment owner;

    RetryClickListener6(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.stopSpeech();
        owner.disableWifiTemporarily();
    }
}
