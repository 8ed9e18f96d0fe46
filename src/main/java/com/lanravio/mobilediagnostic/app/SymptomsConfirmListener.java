package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

/**
 * Listener class for confirming a dialog of the Symptoms page
 *
 */
class SymptomsConfirmListener implements DialogInterface.OnClickListener
{
    final SymptomsPageActivity activity;
    final String testName;

    SymptomsConfirmListener(SymptomsPageActivity activity, String paramString)
    {
        this.activity = activity;
        this.testName = paramString;
    }
    /**
     * Starts the NOTA capture or opens the PIN page, depending on the given name.
     *
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // equals is called on testName, so a null name throws. Only an exact match with
        // notaMessage (the NOTA message as stored) starts the capture; anything else opens the PIN page.
        if (this.testName.equals(DiagnosticConstants.notaMessage)) {
            this.activity.startNotaCapture();
        } else {
            this.activity.openPinPage();
        }
    }
}
