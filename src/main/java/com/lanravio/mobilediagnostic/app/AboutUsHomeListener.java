package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.view.View;

/**
 * Listener class for opening the home page from the {@link AboutUsActivity}.
 * Starts {@link MobileDiagnosticActivity}.
 *
 */
class AboutUsHomeListener implements View.OnClickListener
{
    final AboutUsActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that owns the clicked view.
     *
     */
    AboutUsHomeListener(AboutUsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Launch Home page after 'About Us' page
     */
    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, MobileDiagnosticActivity.class);
        activity.startActivity(intent);
    }
}
