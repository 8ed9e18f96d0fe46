/*
 * Retry button of ResultShowFragment's confirm dialog. It repeats the headset check from
 * requestLocation: a headset still plugged reopens the dialog, an unplugged one reports 10001 with
 * -1. The loop ends only when the headset is unplugged or cancel is pressed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

import com.pelritix.util.DeviceUtils;

class RetryPermissionClickListener implements DialogInterface.OnClickListener {
    final ResultShowFragment fragment;

    RetryPermissionClickListener(ResultShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DeviceUtils deviceUtils = new DeviceUtils(fragment.getActivity());
        if (deviceUtils.isHeadsetPlugged()) {
            fragment.showConfirmDialog();
        } else {
            fragment.notifyListener(10001, -1);
        }
    }
}
