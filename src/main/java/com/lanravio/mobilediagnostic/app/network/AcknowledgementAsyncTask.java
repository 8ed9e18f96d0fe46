/*
 * Reports a device-healing status to a SOAP service, then hands control back to the calling
 * screen. The constructor stores the activity, the service type and optional JSON data, and it
 * requires the application context to be a MobileDiagnosticApplication. onPreExecute shows a
 * progress dialog. The background step gathers device identifiers, stored settings and the API key
 * into a request, posts it, and returns the response wrapper or null. onPostExecute dismisses the
 * dialog and calls the completion method that matches the activity's type. The response is never
 * inspected, so the completion step runs whether or not the call succeeded.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.FCM_MessageHandler;
import com.lanravio.mobilediagnostic.app.MobileDiagnosticActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;
import com.lanravio.xtune.app.XtuneCleaningActivity;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

import org.json.JSONObject;

public class AcknowledgementAsyncTask extends AsyncTask<String, String, JsonWrapper> {

    private ProgressDialog progressDialog;
    private Activity activity;
    private String webserviceType;
    private JSONObject dataJson;
    private MobileDiagnosticApplication application;

    private static final String TAG = "AcknowledgemntAsynTask";

    @Override
    protected JsonWrapper doInBackground(String... param) {

        return submitHealingStatus(param);
    }

    @Override
    protected void onPostExecute(JsonWrapper result) {
        handleResult(result);
    }

    public AcknowledgementAsyncTask(Activity activity, String webserviceType, JSONObject dataJson) {
        this.activity = activity;
        // The cast throws ClassCastException during construction if the application is of another
        // type. The agent, location and pin settings for the request are read through this
        // reference.
        this.application = (MobileDiagnosticApplication) activity.getApplicationContext();
        this.webserviceType = webserviceType;
        this.dataJson = dataJson;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait_));
        progressDialog.show();
    }

    /**
     * Runs on the worker thread and ignores param. Hashtable rejects null values, so a null from
     * any setting or item lookup makes put throw. The catch logs that and turns it into a null
     * result.
     */
    protected JsonWrapper submitHealingStatus(String... param) {

        JsonWrapper phpresponse = null;

        try {
            String agent_id = application.getSettingValue("agent_id");
            SoapClient soapClass = new SoapClient(activity);
            Hashtable<String, String> requestParams = new Hashtable<String, String>();
            AboutPhoneItem aboutItems = new AboutPhoneItem(activity);
            new TelephonyInfo(this.activity);
            // Falls back to the literal "IMEI Not Found" when no IMEI is stored under this key.
            String imei = PreferenceHelper.getString(activity, "IMEI 1", "IMEI Not Found");
            requestParams.put("make", aboutItems.createManufactureItem().getInformation());
            requestParams.put("model", aboutItems.createModelItem().getInformation());
            requestParams.put("os", aboutItems.createOsVersionItem().getInformation());
            requestParams.put("device_id", aboutItems.createFallbackDeviceIdItem(activity).getInformation());
            requestParams.put("imei", imei);
            requestParams.put("sr_no", aboutItems.createAndroidIdItem(activity).getInformation());
            requestParams.put("transactionid", aboutItems.getTransactionId(activity));
            requestParams.put("user_id", agent_id);
            requestParams.put("location_id", application.getSettingValue("location_id"));
            requestParams.put("activitytime", aboutItems.getCurrentTimestamp());
            requestParams.put("mac", aboutItems.createMacAddressItem(activity).getInformation());
            requestParams.put("pin", application.getSettingValue("pin"));
            requestParams.put("webservice_type", webserviceType);
            // An empty string replaces absent data because a Hashtable cannot hold a null value.
            if (dataJson != null)
                requestParams.put("dataString", dataJson.toString());
            else
                requestParams.put("dataString", "");
            requestParams.put("apikey", PreferenceHelper.getString(activity, "api_key", "YOUR_API_KEY"));

            String webServiceUrl = soapClass.getServiceUrl(activity);
            String WSDL_URL = webServiceUrl + "healingStatus.wsdl";
            String DATA_URL = webServiceUrl + "healingStatusData.php";

            // keep the api key and pin out of the logs
            Hashtable<String, String> loggedParams = new Hashtable<String, String>(requestParams);
            loggedParams.remove("apikey");
            loggedParams.remove("pin");
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground", "request parameters - " + loggedParams);
            phpresponse = soapClass.callSoap(WSDL_URL, "getCatalogEntry", DATA_URL, requestParams);

            // Writes the same filtered map to logcat at error level, so the key and pin are left
            // out there as well.
            Log.e(TAG, loggedParams.toString());

            if (phpresponse != null)
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground", "response - " + phpresponse.toString());
            else
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground", "response - null");

        } catch (Exception e) {

            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "doInBackground", "Exception -" + e.getMessage());
            return null;
        }

        return phpresponse;

    }

    /**
     * The result argument is not read; only the dialog and the activity type decide what happens.
     */
    protected void handleResult(JsonWrapper result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference makes any repeat call skip the dismiss.
            progressDialog = null;
        }

        // The checks run in order and the first matching type wins. FCM_MessageHandler and
        // MobileDiagnosticActivity both get wipeDevice, and XtuneCleaningActivity gets
        // onCleaningFinished, with each branch logging the same message. An activity of any other
        // type gets only the dialog dismissal.
        if (activity instanceof FCM_MessageHandler) {
            ((FCM_MessageHandler) activity).wipeDevice();
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "onPostExecute", "device reset initiated");
        } else if (activity instanceof XtuneCleaningActivity) {
            ((XtuneCleaningActivity) activity).onCleaningFinished();
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "onPostExecute", "device reset initiated");
        } else if (activity instanceof MobileDiagnosticActivity) {
            ((MobileDiagnosticActivity) activity).wipeDevice();
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "onPostExecute", "device reset initiated");
        }
    }
}
