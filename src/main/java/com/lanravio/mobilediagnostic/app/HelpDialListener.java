/*
 * Click handler that opens the phone dialer with the contact number from the string resources
 * already filled in. ACTION_DIAL only shows the number, so the user still has to press call, and
 * no call permission is needed.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.blancco.diagnostics.btg.R;

/*package-private*/ class HelpDialListener implements View.OnClickListener {

    final HelpActivity helpActivity;

    HelpDialListener(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onClick(View v) {
        Uri NUMBER = Uri.parse("tel:" + helpActivity.getString(R.string.contact_us_number));
        Intent dial = new Intent(Intent.ACTION_DIAL, NUMBER);
        helpActivity.startActivity(dial);
    }
}
