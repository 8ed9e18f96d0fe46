/*
 * Click handler that opens the T_CActivity screen from AboutUsActivity, using a plain explicit
 * intent that carries no extras.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.view.View;

import com.lanravio.mobilediagnostic.app.smartchk.T_CActivity;

/*package-private*/ class AboutUsTestCenterListener implements View.OnClickListener {

    final AboutUsActivity activity;

    AboutUsTestCenterListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, T_CActivity.class);
        activity.startActivity(i);
    }
}
