package com.lanravio.mobilediagnostic.app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.dao.PinResponse;
import com.lanravio.xtune.app.PreferenceHelper;

import garteto.diagnostics.KinesisLogger;

/**
 * Validates the stored PIN again without any UI and, when the server still accepts it, refreshes
 * the stored server address and API key.
 */
public class ValidatePinBackground extends AsyncTask<String, Void, PinResponse> {

    private static final String TAG = "ValidatePinBackground";
    private final Context context;

    public ValidatePinBackground(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected PinResponse doInBackground(String... params) {
        String pin = PreferenceHelper.getString(context, "pin", "");
        return ValidatePinAsyncTask.requestClientSetup(context, pin);
    }

    @Override
    protected void onPostExecute(PinResponse response) {
        if (response != null && response.getSucceeded()) {
            PreferenceHelper.setString(context, "server_url_key", response.getPin());
            PreferenceHelper.setString(context, "api_key", response.getMessage());
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onPostExecute",
                    "stored PIN not validated");
        }
    }
}
