package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

/**
 * Listener class for launching the Pin Validation screen in a new task.
 *
 */
class PinPageDialogListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that launches this dialog.
     *
     */
    PinPageDialogListener(ResultFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Launches the PIN activity screen after clicking OK in the alert dialog.
     */
    @Override
    public void onClick(final DialogInterface dialog, int id) {

        // The flag is set before the PIN page starts, so it is already true when that screen comes
        // up.
        DiagnosticConstants.dataTransferFlag = true;
        Intent intent = new Intent(activity, PinPageActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task first, so back from the PIN page does
        // not return to the result screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
