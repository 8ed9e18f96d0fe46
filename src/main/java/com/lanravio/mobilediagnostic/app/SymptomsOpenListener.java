package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.view.View;

/**
 * Listener class for opening the Symptoms page from the Result page.
 *
 */
class SymptomsOpenListener implements View.OnClickListener
{
    final ResultFragmentActivity activity;
    /**
     * Initialize the activity.
     *
     * @param activity the activity that owns the clicked view.
     *
     */
    SymptomsOpenListener(ResultFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Start Self Assist activity.
     */
    @Override
    public void onClick(View view)
    {
        // Start symptoms list Activity
        Intent intent = new Intent(activity, SymptomsPageActivity.class);
        // No intent flags are set, so Symptoms is pushed on top of the result page and back
        // returns there.
        activity.startActivity(intent);
    }
}
