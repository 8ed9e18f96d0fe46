/*
 * Opens DevicePolicyActivity when the bound view is tapped, using the held AboutUsActivity both as
 * the intent's context and to start it.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.view.View;

import com.lanravio.mobilediagnostic.app.smartchk.DevicePolicyActivity;

class AboutUsPrivacyClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsPrivacyClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, DevicePolicyActivity.class);
        activity.startActivity(i);
    }
}
