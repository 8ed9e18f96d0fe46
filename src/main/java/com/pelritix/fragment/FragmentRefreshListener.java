/*
 * Dialog button handler that, when clicked, calls ensureLocationEnabled on the owning
 * BatteryWearTestFragment.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class FragmentRefreshListener implements DialogInterface.OnClickListener {

    final BatteryWearTestFragment owner;

    FragmentRefreshListener(BatteryWearTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        owner.ensureLocationEnabled();
    }

}
