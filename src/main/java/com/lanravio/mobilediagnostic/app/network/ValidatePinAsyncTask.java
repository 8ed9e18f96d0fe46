package com.lanravio.mobilediagnostic.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.app.dao.PinResponse;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Validates a PIN with the profile server's client_setup service. The first four digits of the
 * PIN name the client; the answer gives the client's server (ws_url), API key, terms text and
 * error_code (0 = valid). The result goes to PinPageActivity.onPinValidated; a failed request
 * gives a response that has not succeeded, or null.
 */
public class ValidatePinAsyncTask extends AsyncTask<String, Void, PinResponse> {

    private static final String TAG = "ValidatePinAsyncTask";
    static final int CLIENT_ID_LENGTH = 4;

    private final PinPageActivity activity;
    private ProgressDialog progressDialog;

    public ValidatePinAsyncTask(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getString(R.string.authenticating_pin_));
                progressDialog.show();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onPreExecute",
                    "Exception - " + e.getMessage());
        }
    }

    @Override
    protected PinResponse doInBackground(String... params) {
        return requestClientSetup(activity, params[0]);
    }

    @Override
    protected void onPostExecute(PinResponse response) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onPostExecute",
                    "Exception - " + e.getMessage());
        }
        if (activity.isFinishing()) {
            return;
        }
        if (response != null && response.getSucceeded()) {
            String tandc = response.getSessionId();
            activity.setClientTcFlag(tandc != null && tandc.trim().length() > 0 ? "Y" : "N");
        }
        activity.onPinValidated(response, false);
    }

    /**
     * Sends the client_setup request for this PIN and maps the {key,value} answer onto a
     * PinResponse (ws_url -> pin, apikey -> message, tandc -> sessionId, version -> authToken,
     * tiny_url -> deviceName). On success the client id is stored under clientid. Returns null
     * when there is no answer.
     */
    static PinResponse requestClientSetup(Context context, String pin) {
        if (pin == null || pin.length() < CLIENT_ID_LENGTH) {
            return null;
        }
        String clientId = pin.substring(0, CLIENT_ID_LENGTH);
        SoapClient soapClient = new SoapClient(context);
        Hashtable<String, String> request = new Hashtable<String, String>();
        request.put("id", clientId);
        request.put("pin", pin);
        request.put("platform", "android");
        request.put("apikey", "c21hcnRjaGVjaw==");
        request.put("locale", context.getResources().getConfiguration().locale.toString().replace("_", "-"));
        String service = DiagnosticConstants.profileServerUrl;
        Hashtable<String, String> logged = new Hashtable<String, String>(request);
        logged.remove("pin");
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "requestClientSetup",
                "request parameters - " + logged);
        JsonWrapper answer = soapClient.callSoap(service + "client_setup.wsdl", "getCatalogEntry",
                service + "client_setup_data.php", request);
        if (answer == null) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "requestClientSetup", "response - null");
            return null;
        }
        PinResponse response = new PinResponse(context);
        try {
            for (int i = 0; i < answer.getChildCount(); i++) {
                JsonWrapper item = (JsonWrapper) answer.getChild(i);
                String key = String.valueOf(item.getValue("key"));
                Object value = item.getValue("value");
                if (value == null) {
                    continue;
                }
                if (key.equalsIgnoreCase("error_code")) {
                    response.setErrorCode(value instanceof Integer ? (Integer) value
                            : Integer.parseInt(value.toString().trim()));
                } else if (key.equalsIgnoreCase("ws_url")) {
                    response.setPin(value.toString());
                } else if (key.equalsIgnoreCase("apikey")) {
                    response.setMessage(value.toString());
                } else if (key.equalsIgnoreCase("tandc")) {
                    response.setSessionId(value.toString());
                } else if (key.equalsIgnoreCase("version")) {
                    response.setAuthToken(value.toString());
                } else if (key.equalsIgnoreCase("tiny_url")) {
                    response.setDeviceName(value.toString());
                }
            }
        } catch (RuntimeException e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "requestClientSetup",
                    "Exception - " + e.getMessage());
            return null;
        }
        if (response.getSucceeded()) {
            PreferenceHelper.setString(context, DiagnosticConstants.clientIdKey, clientId);
        }
        return response;
    }
}
