/*
 * Dialog button handler that only turns on cancelability of the given AlertDialog.Builder.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Listener class that makes the dialog builder cancelable
 *
 */
class SymptomsDialogCancelListener implements DialogInterface.OnClickListener
{
    final SymptomsPageActivity activity;
    final AlertDialog.Builder builder;

    SymptomsDialogCancelListener(SymptomsPageActivity activity, AlertDialog.Builder paramBuilder)
    {
        this.activity = activity;
        this.builder = paramBuilder;
    }

    /**
     * Marks the builder as cancelable.
     *
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // This changes the builder's setting, so it applies to dialogs built from it afterwards,
        // not to the one whose button was clicked.
        this.builder.setCancelable(true);
    }
}
