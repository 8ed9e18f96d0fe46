/*
 * Opens the system settings screen from the settings-change dialog; the pause and resume this
 * causes make Sim2TestFragment rerun its SIM checks on return.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsClickListener3 implements DialogInterface.OnClickListener {
    final Sim2TestFragment fragment;

    OpenSettingsClickListener3(Sim2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.SETTINGS");
        fragment.startActivity(intent);
    }
}
