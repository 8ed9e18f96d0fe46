/*
 * Dialog button handler that starts NOTA capture when the stored name exactly equals the NOTA
 * message, and opens the PIN page for any other name, leaving callNotaAfter untouched.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

/**
 * Listener class for getting confirmation whether proceed or not
 *
 */
class SymptomsConfirmSafeListener implements DialogInterface.OnClickListener
{
    final SymptomsPageActivity activity;
    final String testName;
    SymptomsConfirmSafeListener(SymptomsPageActivity activity, String paramString1)
    {
        this.activity = activity;
        this.testName = paramString1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int paramInt)
    {
        // Any exception, including the one from a null testName, is dropped without a log.
        try
        {
            if (this.testName.equals(DiagnosticConstants.notaMessage)) {
                this.activity.startNotaCapture();
            } else {
                this.activity.openPinPage();
            }
        }
        catch (Exception e) {}
    }
}
