/*
 * Runs 1.5 s after updateStatusView. If awaitingSettings is still true, it shows the GPS-disabled
 * dialog with the still-disabled text and request 102; otherwise it passes the stored result to
 * listener.onSuccess.
 */
package com.pelritix.fragment;

final class SettingsReturnRunnable implements Runnable {
    final GpsCheckFragment fragment;

    SettingsReturnRunnable(GpsCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.awaitingSettings) {
            // Settings flow still pending; ask the user again
            GpsCheckFragment.accessShowGpsDisabledDialog(fragment, false);
        } else if (fragment.listener != null) {
            fragment.listener.onSuccess(fragment.result);
        }
    }
}
