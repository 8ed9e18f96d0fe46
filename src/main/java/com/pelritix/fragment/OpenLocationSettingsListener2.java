/*
 * Opens the location settings screen, falling back to the general settings screen when no activity
 * resolves the location intent. With forResult set, actionTriggered is raised and request code 101
 * is used; otherwise actionTriggered is cleared, userTurnedOffGps is set and request code 102 is
 * used.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenLocationSettingsListener2 implements DialogInterface.OnClickListener {
    final AGpsFragment fragment;
    final boolean forResult;
    OpenLocationSettingsListener2(AGpsFragment fragment, boolean forResult) {
        this.fragment = fragment;
        this.forResult = forResult;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Both branches end in the same code-102 launch below when forResult is false, differing
        // only in which intent they use.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            if (forResult) {
                fragment.actionTriggered = true;
                fragment.startActivityForResult(intent, 101);
                return;
            }
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
            if (forResult) {
                fragment.actionTriggered = true;
                fragment.startActivityForResult(intent, 101);
                return;
            }
        }
        fragment.actionTriggered = false;
        fragment.userTurnedOffGps = true;
        fragment.startActivityForResult(intent, 102);
    }
}
