/*
 * OK button of the confirm dialog: it repeats DeviceUtils.isHeadsetPlugged() and reopens the
 * confirm dialog while it is true, reporting 10001 with reason -1 once it is false.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

import com.pelritix.util.DeviceUtils;

class RecheckLocationListener implements DialogInterface.OnClickListener {
    final ParentFragment parent;
    RecheckLocationListener(ParentFragment owner) {
        this.parent = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isGpsEnabled = new DeviceUtils(parent.getActivity()).isHeadsetPlugged();
        if (isGpsEnabled) {
            parent.showConfirmDialog();
        } else {
            parent.notifyListener(10001, -1);
        }
    }
}
