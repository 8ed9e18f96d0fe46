package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.View;

import com.lanravio.xtune.app.PreferenceHelper;

/**
 * Listener class for handling the Nota call validation
 *
 */
class NotaDialListener implements View.OnClickListener
{
    final SymptomsPageActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that launches Symptoms page selection screen.
     *
     */
    NotaDialListener(SymptomsPageActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Shows the call dialog when a NOTA number is stored, else the plain dialog.
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            Context context = activity.getApplicationContext();
            String notaPreferences = PreferenceHelper.getString(context, "nota_number","");
            // An empty or missing "nota_number" gives the OK/Cancel dialog. Otherwise the call
            // dialog gets the stored NOTA text and that number.
            if(notaPreferences.equalsIgnoreCase("")){
                activity.showOkCancelDialog(PreferenceHelper.getString(context, "NOTA",""));
            }
            else{
                activity.showCallDialog(PreferenceHelper.getString(context, "NOTA",""),PreferenceHelper.getString(context, "nota_number",""));

            }
        } catch (Exception e){
            // Any exception is only printed, and the click then shows no dialog.
            e.printStackTrace();
        }
    }
}
