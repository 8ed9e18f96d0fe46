/*
 * Dialog button handler that, when clicked, calls checkCharging on the owning FragmentLed and
 * ignores which button fired.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ActionClickListener2 implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    ActionClickListener2(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.checkCharging();
    }
}
