/*
 * Click handler that opens the activity's feedback URL in a browser and marks on the activity that
 * feedback has been shown.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;
import android.view.View;

class HelpLinkListener implements View.OnClickListener {
    final ResultFragmentActivity activity;
    HelpLinkListener(ResultFragmentActivity resultFragmentActivity) {
        activity = resultFragmentActivity;
    }

    @Override
    public void onClick(View v) {
        Log.w("TAG","In onclick");
        // A null or empty URL makes the click do nothing and leaves both feedback flags unchanged.
        if (activity.feedbackUrl!= null && !activity.feedbackUrl.equals("")) {
            Uri webpage = Uri.parse(activity.feedbackUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getApplicationContext()
                    .getPackageName());
            // Started for a result, so the activity gets a callback carrying feedbackRequestCode;
            // after that, feedback counts as shown and is disabled.
            activity.startActivityForResult(intent, activity.feedbackRequestCode);
            activity.feedbackShown=true;
            activity.feedbackEnabled=false;
        }
    }
}
