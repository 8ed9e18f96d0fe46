/*
 * OK button of the permission dialog: it repeats the DeviceUtils.isHeadsetPlugged() check, going
 * on with 10001 and reason -1 on true and reopening the same dialog on false.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

import com.pelritix.util.DeviceUtils;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final ParentFragment parent;

    PermissionRetryListener(ParentFragment owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isGpsEnabled = new DeviceUtils(parent.getActivity()).isHeadsetPlugged();
        if (isGpsEnabled) {
            parent.notifyListener(10001, -1);
        } else {
            parent.showPermissionDialog();
        }
    }
}
