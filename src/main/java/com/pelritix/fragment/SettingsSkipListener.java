/*
 * Skip button of the GPS-disabled dialog. Both branches clear awaitingSettings so a later
 * SettingsReturnRunnable won't prompt again. On the first prompt, with withRetry true, it reports
 * 10003/1017; on the second it delivers the result after 200 ms through finishDelayed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

final class SettingsSkipListener implements DialogInterface.OnClickListener {
    final GpsCheckFragment fragment;
    final boolean withRetry;

    SettingsSkipListener(GpsCheckFragment fragment, boolean withRetry) {
        this.fragment = fragment;
        this.withRetry = withRetry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (withRetry) {
            fragment.awaitingSettings = false;
            fragment.notifyListener(10003, 1017);
        } else {
            fragment.awaitingSettings = false;
            fragment.finishDelayed();
        }
    }
}
