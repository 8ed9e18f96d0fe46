package com.lanravio.mobilediagnostic.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Listener class that makes the dialog builder cancelable
 *
 */
class SymptomsDialogCancelOnceListener implements DialogInterface.OnClickListener
{
    final SymptomsPageActivity activity;
    final AlertDialog.Builder builder;
    /**
     * Initialize the activity.
     *
     * @param activity the activity that shows the dialog.
     *
     */
    SymptomsDialogCancelOnceListener(SymptomsPageActivity activity, AlertDialog.Builder paramBuilder)
    {
        this.activity = activity;
        this.builder = paramBuilder;
    }
    /**
     * Marks the builder as cancelable.
     *
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Same as SymptomsDialogCancelListener: only dialogs created from this builder afterwards
        // are affected, not the one already shown.
        this.builder.setCancelable(true);
    }
}
