package com.pelritix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Yes" of the assisted test's location dialog: opens the location settings; coming back
 * checks location again (REQUEST_RECHECK).
 */
class DialogYesListener implements DialogInterface.OnClickListener {
    final FragmentContainerParallelExecutionActivity activity;
    final boolean forWifi;

    DialogYesListener(FragmentContainerParallelExecutionActivity activity, boolean forWifi) {
        this.activity = activity;
        this.forWifi = forWifi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                FragmentContainerParallelExecutionActivity.REQUEST_RECHECK);
    }
}
