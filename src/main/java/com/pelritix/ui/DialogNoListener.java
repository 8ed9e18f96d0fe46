package com.pelritix.ui;

import android.content.DialogInterface;

/**
 * "No" of the assisted test's location dialog: the Wi-Fi check is skipped by the user (reason
 * 1017) and the other checks start.
 */
class DialogNoListener implements DialogInterface.OnClickListener {
    final FragmentContainerParallelExecutionActivity activity;

    DialogNoListener(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.wifiEnabled = false;
        activity.addResult(1001, "Wifi", 2, 1017, null, null);
        activity.startTests();
    }
}
