/*
 * Open-settings button of the GPS-disabled dialog. It launches the location source settings
 * screen, or general settings when nothing resolves it. withRetry true sets awaitingSettings, so a
 * later SettingsReturnRunnable prompts again; false clears it, so the stored result is delivered
 * instead.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsDialogListener implements DialogInterface.OnClickListener {
    final GpsCheckFragment fragment;
    final boolean withRetry;

    OpenSettingsDialogListener(GpsCheckFragment fragment, boolean withRetry) {
        this.fragment = fragment;
        this.withRetry = withRetry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Checking resolveActivity first avoids the ActivityNotFoundException that starting an
        // unresolvable intent would throw.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            if (withRetry) {
                // requestCode 101: retry the GPS check when we return from settings
                fragment.awaitingSettings = true;
                this.fragment.startActivityForResult(intent, 101);
            } else {
                // requestCode 102: deliver the result when we return from settings
                fragment.awaitingSettings = false;
                this.fragment.startActivityForResult(intent, 102);
            }
        } else {
            // The fallback keeps the same request-code choice, so onActivityResult behaves the
            // same whichever screen opened.
            intent = new Intent(Settings.ACTION_SETTINGS);
            if (withRetry) {
                fragment.awaitingSettings = true;
                this.fragment.startActivityForResult(intent, 101);
            } else {
                fragment.awaitingSettings = false;
                this.fragment.startActivityForResult(intent, 102);
            }
        }
    }
}
