/*
 * Settings button handler for TestStepFragment: it marks the fragment as waiting for Wi-Fi and
 * retrying, then opens the system Settings screen.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenSettingsClickListener2 implements DialogInterface.OnClickListener {
    final TestStepFragment owner;

    OpenSettingsClickListener2(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before leaving, so that FinishOrDeliverTask, seeing isRetrying, shows the settings
        // dialog instead of delivering the result.
        owner.waitingForWifi = true;
        owner.isRetrying = true;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_SETTINGS);
        owner.startActivity(intent);
    }
}
