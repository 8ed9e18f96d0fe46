package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

/**
 * Listener class for starting the wizard at once, dropping pending callbacks of the handler
 *
 */
class WizardStartClickListener implements View.OnClickListener
{
    final SymptomsPageActivity activity;
    final Handler handler;
    final StringBuilder builder;

    /**
     * Initialize the activity.
     *
     * @param symptomsPageActivity the activity that starts the wizard.
     * @param handler the handler whose pending callbacks are removed
     * @param stringBuilder the tests to run
     */
    WizardStartClickListener(SymptomsPageActivity symptomsPageActivity, Handler handler, StringBuilder stringBuilder)
    {
        this.activity = symptomsPageActivity;
        this.handler = handler;
        this.builder = stringBuilder;
    }
    @Override
    public void onClick(View view)
    {
        // A null token removes every pending callback and message on this handler, so nothing
        // queued there fires after this click starts the wizard.
        this.handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(activity, WizardStatrupPage.class);
        // Uses the same "tests" extra and request code 2000 as WizardStartRunnable.
        intent.putExtra("tests", builder.toString());
        activity.startActivityForResult(intent, 2000);
    }
}
