package com.pelritix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * System-dialog broadcasts for the assisted test: the home key passes the home-key check, and
 * the recent-apps key arms the recent-apps check, which the window focus changes then confirm.
 */
class SystemDialogReceiver extends BroadcastReceiver {
    private static final String EXTRA_REASON = "reason";

    final FragmentContainerParallelExecutionActivity activity;

    SystemDialogReceiver(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || activity.testState != 1) {
            return;
        }
        String reason = intent.getStringExtra(EXTRA_REASON);
        if ("homekey".equals(reason)) {
            if (activity.homeKeyEnabled && !activity.dialogShown) {
                activity.dialogShown = true;
                activity.addResult(8007, "HomeKey", 1, null, null, null);
            }
        } else if ("recentapps".equals(reason)) {
            if (activity.recentAppKeyEnabled) {
                activity.recentAppPending = true;
            }
        }
    }
}
