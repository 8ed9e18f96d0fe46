package com.lanravio.mobilediagnostic.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationActivity;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;
import java.util.Map;

import garteto.diagnostics.KinesisLogger;

/**
 * Checks a bundle registration code with the client's server (found by the portal lookup that
 * runs first). error_code 0 accepts the code; the answer may carry the SDK_API_KEY used for the
 * SDK registration that follows. Any other answer stores error_message under "error_message" and
 * shows it.
 */
public class RegistrationValidationAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "RegistrationValidationAsyncTask";
    private final Context context;
    private final RegistrationActivity activity;
    private final String registrationCode;

    public RegistrationValidationAsyncTask(Context context, RegistrationActivity activity, String registrationCode) {
        this.context = context;
        this.activity = activity;
        this.registrationCode = registrationCode;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            SoapClient soapClient = new SoapClient(context);
            if (soapClient.getServerUrl(context).length() == 0) {
                PreferenceHelper.setString(context, "error_message", "");
                return false;
            }
            Hashtable<String, String> request = new Hashtable<String, String>();
            request.put("registration_code", registrationCode == null ? "" : registrationCode);
            request.put("device_id", new AboutPhoneItem(context)
                    .createFallbackDeviceIdItem(context).getInformation());
            request.put("apikey", PreferenceHelper.getString(context, "api_key", "YOUR_API_KEY"));
            request.put("platform", "android");
            String service = soapClient.getServiceUrl(context);
            Map<String, Object> items = SoapItems.toMap(soapClient.callSoap(service + "registrationValidation.wsdl",
                    "getCatalogEntry", service + "registrationValidationData.php", request));
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "doInBackground", "response - " + items);
            if (SoapItems.errorCode(items) == 0) {
                Object sdkKey = items.get("sdk_api_key");
                if (sdkKey != null) {
                    PreferenceHelper.setString(context, "SDK_API_KEY", sdkKey.toString());
                }
                return true;
            }
            Object message = items.get("error_message");
            PreferenceHelper.setString(context, "error_message", message == null ? "" : message.toString());
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            PreferenceHelper.setString(context, "error_message", "");
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean valid) {
        ProgressDialog dialog = GetPortalDetailsThroughClientIDAsyncTask.progressDialog;
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onPostExecute",
                    "Exception - " + e.getMessage());
        }
        if (activity.isFinishing()) {
            return;
        }
        if (valid) {
            activity.onRegistrationSuccess();
        } else {
            activity.showError(false);
        }
    }
}
