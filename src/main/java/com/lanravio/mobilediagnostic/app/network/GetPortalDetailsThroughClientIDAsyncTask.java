/*
 * Fetches client setup details from the fixed profile server and saves the web service URL and API
 * key in preferences under "server_url_key" and "api_key". onPreExecute shows a non-cancelable
 * dialog on the given context. doInBackground sends the request only when params[0] is the empty
 * string. It reads each key/value child of the response, maps the key to an index and uses that
 * index to pick which PinResponse setter and preference write to apply. onPostExecute calls
 * validateRegistration on the activity whether or not anything was fetched or saved.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.dao.PinResponse;
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Retrieves the portal setup details for the client and stores the server URL
 * and API key.
 */
public class GetPortalDetailsThroughClientIDAsyncTask extends
        AsyncTask<Object, Void, Object> {
    private final String logTag = "GetPortalDetailsThroughClientIDAsyncTask";
    /**
     * A public static field, so it is shared by all instances, and each new task replaces the
     * reference in onPreExecute.
     */
    public static ProgressDialog progressDialog;
    private RegistrationActivity registrationActivity;

    private Context context;
    /**
     * Holds the value of the response child being handled, reassigned on each loop iteration.
     */
    private Object value;

    /**
     * Response keys recognised by doInBackground, mapped in order to indexes 0 to 6.
     */
    private final String keyErrorCode = "error_code";
    private final String keyWsUrl = "ws_url";
    private final String keyTandc = "tandc";
    private final String keyVersion = "version";
    private final String keyTinyUrl = "tiny_url";
    private final String keyApiKey = "apikey";
    private final String keyPageView = "pageview";

    /**
     * The activity is cast to RegistrationActivity, so passing any other activity throws
     * ClassCastException here.
     */
    public GetPortalDetailsThroughClientIDAsyncTask(final Context context, Activity activity) {
        this.context = context;
        this.registrationActivity = (RegistrationActivity) activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.context
                .getString(R.string.please_wait_));
        progressDialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        SoapClient soapClient = new SoapClient(this.context);


        // The return value is not used; the request below targets
        // DiagnosticConstants.profileServerUrl instead.
        soapClient.getServiceUrl(context);
        Hashtable requestTable = new Hashtable();
        // When this check fails nothing is sent, doInBackground returns null, and onPostExecute
        // still runs.
        if (params[0] == "") {
            requestTable.put("id", "1016");
            requestTable.put("platform", "android");
            requestTable.put("apikey", "c21hcnRjaGVjaw==");
            // The locale is sent with hyphens in place of underscores, for example "en_US" becomes
            // "en-US".
            final String locale = this.context.getResources()
                    .getConfiguration().locale.toString().replace("_", "-");
            requestTable.put("locale", locale);

            String url = DiagnosticConstants.profileServerUrl + "client_setup.wsdl";
            String data = DiagnosticConstants.profileServerUrl + "client_setup_data.php";
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                    "doInBackground", "request parameters - " + requestTable);
            JsonWrapper vectorString = soapClient.callSoap(url,
                    "getCatalogEntry", data, requestTable);
            PinResponse pinResponse = new PinResponse(context);
            if (vectorString != null) {
                KinesisLogger.getInstance().logRecord(context, Log.INFO,
                        logTag, "doInBackground",
                        "response - " + vectorString);

                // Each child is one key/value pair from the response.
                for (int i = 0; i < vectorString.getChildCount(); i++) {

                    JsonWrapper subPinResponeVector = (JsonWrapper) vectorString
                            .getChild(i);
                    Log.e("ValidatePin", "" + subPinResponeVector.toString());
                    // Keys that match no case keep -1, so the second switch ignores them.
                    int index = -1;
                    final String responseType = (String) subPinResponeVector
                            .getValue("key");
                    value = subPinResponeVector.getValue("value");
                    switch (responseType) {
                        case keyErrorCode:
                            index = 0;
                            break;
                        case keyWsUrl:
                            index = 1;
                            break;
                        case keyTandc:
                            index = 2;
                            break;
                        case keyVersion:
                            index = 3;
                            break;
                        case keyTinyUrl:
                            index = 4;
                            break;
                        case keyApiKey:
                            index = 5;
                            break;
                        case keyPageView:
                            index = 6;
                            break;

                    }
                    switch (index) {
                        case 0:
                            // The error_code value must arrive as an Integer for this cast to
                            // succeed.
                            pinResponse.setErrorCode(((Integer) value).intValue());
                            break;
                        case 1:
                            // The web service URL passes through the pin field of PinResponse and
                            // is saved as "server_url_key", where later tasks can read it back.
                            pinResponse.setPin(value.toString());
                            PreferenceHelper.setString(context,
                                    "server_url_key",
                                    pinResponse.getPin());
                            break;
                        case 2:
                            pinResponse.setSessionId(value.toString());
                            break;

                        case 3:
                            pinResponse
                                    .setAuthToken(value.toString());
                            break;

                        case 4:
                            pinResponse.setDeviceName(value
                                    .toString());

                            break;

                        case 5:
                            // The API key passes through the message field and is saved as
                            // "api_key", the preference that the other SOAP and JSON requests
                            // read.
                            pinResponse.setMessage(value.toString());
                            PreferenceHelper.setString(
                                    context,
                                    "api_key",
                                    pinResponse.getMessage());

                            break;
                    }
                }


            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO,
                        logTag, "doInBackground", "response - null");
            }

        }
        // The result is always null; the useful output is the preferences written above.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs even when no request was made or the response was null.
        registrationActivity.validateRegistration();

    }

}
