package com.lanravio.mobilediagnostic.app;

import android.content.Intent;

/**
 * Runnable for starting the wizard with the given tests
 *
 */
class WizardStartRunnable implements Runnable
{
    final SymptomsPageActivity activity;
    final StringBuilder builder;
    /**
     * Initialize the activity.
     *
     * @param symptomsPageActivity the activity that starts the wizard.
     * @param stringBuilder the tests to run
     */
    WizardStartRunnable(SymptomsPageActivity symptomsPageActivity, StringBuilder stringBuilder)
    {
        this.activity = symptomsPageActivity;
        this.builder = stringBuilder;
    }
    @Override
    public void run()
    {
        Intent intent = new Intent(activity, WizardStatrupPage.class);
        // The builder is read when run() executes, so text appended after this runnable was
        // created is still passed to the wizard.
        intent.putExtra("tests", builder.toString());
        activity.startActivityForResult(intent, 2000);
    }
}
