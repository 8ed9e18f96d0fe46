package com.lanravio.mobilediagnostic.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.google.gson.Gson;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationStatusActivity;
import com.lanravio.mobilediagnostic.app.registration_flow.kycpage.KYCActivity;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;
import java.util.Map;

import garteto.diagnostics.KinesisLogger;

/**
 * Sends the customer details entered on the KYC page (as JSON) with the device id to the client's
 * server. error_code 0 registers the product: the answer's start_date is stored and the success
 * page is shown; otherwise error_message is stored under "error_message_status_page" and the
 * failure page is shown.
 */
public class UploadRegistrationDetailsAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "UploadRegistrationDetails";
    private final Context context;
    private final RegistrationStatusActivity activity;
    private final boolean isRetry;
    private ProgressDialog progressDialog;

    public UploadRegistrationDetailsAsyncTask(Context context, RegistrationStatusActivity activity, boolean isRetry) {
        this.context = context;
        this.activity = activity;
        this.isRetry = isRetry;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(context.getString(R.string.please_wait_));
                progressDialog.show();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onPreExecute",
                    "Exception - " + e.getMessage());
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            Hashtable<String, String> request = new Hashtable<String, String>();
            request.put("kyc_data", new Gson().toJson(KYCActivity.loadSavedEntries(context)));
            request.put("device_id", new AboutPhoneItem(context)
                    .createFallbackDeviceIdItem(context).getInformation());
            request.put("apikey", PreferenceHelper.getString(context, "api_key", "YOUR_API_KEY"));
            request.put("retry", isRetry ? "1" : "0");
            request.put("platform", "android");
            SoapClient soapClient = new SoapClient(context);
            String service = soapClient.getServiceUrl(context);
            Map<String, Object> items = SoapItems.toMap(soapClient.callSoap(service + "registrationDetails.wsdl",
                    "getCatalogEntry", service + "registrationDetailsData.php", request));
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "doInBackground", "response - " + items);
            if (SoapItems.errorCode(items) == 0) {
                Object startDate = items.get("start_date");
                if (startDate != null) {
                    PreferenceHelper.setString(context, "start_date", startDate.toString());
                }
                return true;
            }
            Object message = items.get("error_message");
            PreferenceHelper.setString(context, "error_message_status_page", message == null ? "" : message.toString());
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            PreferenceHelper.setString(context, "error_message_status_page", "");
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean registered) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onPostExecute",
                    "Exception - " + e.getMessage());
        }
        if (activity.isFinishing()) {
            return;
        }
        if (registered) {
            activity.showSuccess();
        } else {
            activity.showFailure(true);
        }
    }
}
