package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

/**
 * Listener class for the dialog box appeared after re testing options.
 * Result fragment activity will start upload process to update the server with new test results
 *
 */
class ResultCancelUploadListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param ResultActivity
     *            the activity that launches this dialog.
     */
    ResultCancelUploadListener(final ResultFragmentActivity ResultActivity) {
        activity = ResultActivity;
    }

    /**
     * Will call uploadResults() method from Results fragment activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Clears the retest request before starting the upload, so uploadResults runs with
        // retestRequested already false.
        activity.retestRequested = false;
        activity.uploadResults();
    }
}
