package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

/**
 * Listener class for resetting the Result flow.
 *
 */
class ResultBackDialogListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that launches this dialog.
     *
     */
    ResultBackDialogListener(ResultFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Reset the Result flow.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Unlike the self assist listener, this always resets, whatever SELF_ASSIST_MODE holds.
        activity.resetTransaction();
    }
}
