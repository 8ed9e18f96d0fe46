package com.pelritix.fragment;

import android.content.DialogInterface;
import android.util.Log;

import com.pelritix.common.RemoteLogger;

class LockScreenClickListener implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    LockScreenClickListener(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        RemoteLogger.getInstance().log(fragment.getContext(), Log.INFO, "FragmentLed", "checkLockScreen ", " isPowerOff " + fragment.screenOff);
        // The warning dialog appears only while screenOff is false; otherwise the click only logs
        // the state.
        if (!fragment.screenOff) {
            fragment.showWarningDialog();
        }
    }
}
