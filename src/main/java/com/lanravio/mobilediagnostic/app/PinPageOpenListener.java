package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

/**
 * Listener class for launching the Pin Validation screen.
 *
 */
class PinPageOpenListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that launches this dialog.
     *
     */
    PinPageOpenListener(ResultFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Launches the PIN activity screen.
     */
    @Override
    public void onClick(final DialogInterface dialog, int id) {

        DiagnosticConstants.dataTransferFlag = true;
        Intent intent = new Intent(activity, PinPageActivity.class);
        // No task flags are set, so the result screen stays on the back stack beneath the PIN
        // page, unlike PinPageDialogListener.
        activity.startActivity(intent);
    }
}
