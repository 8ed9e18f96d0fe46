/*
 * Downloads device policy text on a background thread and shows it on the calling screen. The text
 * is read line by line from a URL built from DiagnosticConstants.profileServerUrl and
 * PinPageActivity.scanResult, and it is collected in the static PinPageActivity.pinStatus, which
 * the constructor clears. doInBackground returns null, so showPolicy takes the text from that
 * field, closes the dialog, refreshes the activity and fills DevicePolicyActivity's terms view.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.app.Refreshable;
import com.lanravio.mobilediagnostic.app.smartchk.DevicePolicyActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

@SuppressWarnings("rawtypes")
public class DevicePolicyAsync extends AsyncTask {



	Activity activity;
    private ProgressDialog progressDialog;
    private Refreshable callback;

	public DevicePolicyAsync(Activity activity) {
		this.activity = activity;
        PinPageActivity.pinStatus = "";
        // The activity must implement Refreshable, or this cast throws ClassCastException.
        callback = ( Refreshable ) activity;
	}

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        try
        {
            if ( !activity.isFinishing() ) {
                progressDialog = new ProgressDialog( activity );
                progressDialog.setCancelable( false );
                progressDialog.setMessage( activity.getString(R.string.loading_device_policy) );
                progressDialog.show();
            }
        }
        catch ( Exception e )
        {

        }

    }


	@Override
	protected Object doInBackground(Object... params) {
		return this.downloadPolicy((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showPolicy((String) result);
	}

	protected String downloadPolicy(String... params) {
		try {
            // Each line is prefixed with a line break, so lines A and B give a leading break
            // followed by A and B; on a read failure the lines read so far are kept.
            URL url= new URL(DiagnosticConstants.profileServerUrl+ PinPageActivity.scanResult);
            BufferedReader in = new BufferedReader(new
                    InputStreamReader(url.openStream()));

            String inputLine;
            while ((inputLine = in.readLine()) != null){

                PinPageActivity.pinStatus= PinPageActivity.pinStatus+"\n"+inputLine;
            }
            in.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showPolicy(String result) {
		super.onPostExecute(result);
        try
        {
            if ( !activity.isFinishing() ) {
                if ( progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                callback.refresh();
            }
            // Runs even while the activity is finishing, so the terms view receives whatever text
            // was collected.
            if( activity  instanceof DevicePolicyActivity ) {
                DevicePolicyActivity.termsText.setText( PinPageActivity.pinStatus);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }



	}

}
