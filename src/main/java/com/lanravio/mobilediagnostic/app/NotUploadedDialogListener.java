package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.blancco.diagnostics.btg.R;

/**
 * Listener class for handling the case of not uploaded test results. Displays toastbar and dismiss dialog box.
 *
 */
class NotUploadedDialogListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param ResultActivity the activity that launches this dialog.
     *
     */
    NotUploadedDialogListener(final ResultFragmentActivity ResultActivity) {
        activity = ResultActivity;
    }

    /**
     * Display toast bar indicating the 'result not uploaded' case and dismiss dialog box.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The retest request is dropped before the toast, so this choice ends the retest without
        // uploading anything.
        activity.retestRequested = false;
        Toast.makeText(activity, activity.getString(R.string.test_results_are_not_yet_uploaded), Toast.LENGTH_LONG).show();
        // Only a toast is shown and the dialog closed; no upload or reset happens here.
        dialog.dismiss();
    }
}
