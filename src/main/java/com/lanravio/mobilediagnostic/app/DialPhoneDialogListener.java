package com.lanravio.mobilediagnostic.app;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

/**
 * Listener class for launching the Pin Validation screen and the DIAL screen with a given number.
 *
 */
class DialPhoneDialogListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;
    final String phoneNumber;

    /**
     * Initialize the activity.
     *
     * @param number number to be dialed.
     * @param activity the activity that launches this dialog.
     *
     */
    DialPhoneDialogListener(ResultFragmentActivity activity,String number)
    {
        this.activity = activity;
        phoneNumber = number;
    }

    /**
     * Launches the PIN activity screen, then the DIAL screen with the number filled in.
     */
    @Override
    public void onClick(final DialogInterface dialog, int id) {
        DiagnosticConstants.dataTransferFlag = true;

        // The PIN page is started first. The dialer is started right after and lands on top of it.
        Intent intent = new Intent(activity, PinPageActivity.class);

        activity.startActivity(intent);

        try{
            // ACTION_DIAL only fills in the number and the user must still place the call. If no
            // app handles it, the exception is dropped and only the PIN page is shown.
            Intent i = new Intent(Intent.ACTION_DIAL);
            String p = "tel: " + phoneNumber;
            i.setData(Uri.parse(p));
            activity.startActivity(i);

        }catch (ActivityNotFoundException e){
        }
    }
}
