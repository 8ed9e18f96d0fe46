/*
 * Dialog button handler that marks the activity to call NOTA afterwards. It then starts NOTA
 * capture when the stored name equals the NOTA message, or opens the PIN page otherwise.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

/**
 * Listener class that sets the call-NOTA-after flag, then starts the NOTA capture or opens the PIN page
 *
 */
class SymptomsConfirmFlagListener implements DialogInterface.OnClickListener
{
    final SymptomsPageActivity activity;
    final String testName;

    SymptomsConfirmFlagListener(SymptomsPageActivity activity, String paramString)
    {
        this.activity = activity;
        this.testName = paramString;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        try
        {
            // Both branches set callNotaAfter before the call, so the started step already sees
            // it. A null testName throws here and, like any failure in either call, is caught and
            // only printed.
            if (this.testName.equals(DiagnosticConstants.notaMessage)) {
                this.activity.callNotaAfter = true;
                this.activity.startNotaCapture();
            }
            else {
                this.activity.callNotaAfter = true;
                this.activity.openPinPage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
