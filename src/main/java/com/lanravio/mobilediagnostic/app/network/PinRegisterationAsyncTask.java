/*
 * Verifies a PIN with the server. doInBackground upper-cases the PIN and sends it to the pininfo
 * endpoint with the device id, device name, stored API key and an executed_from marker. It then
 * walks the key/value list in the first child of the response. The "msg" value becomes the result.
 * "agentid" and "locationid" are saved to app settings as integer text along the way. Any
 * exception is logged and yields null, though settings saved before it remain. showPinResult
 * dismisses the dialog and passes the result to onPinRegistered unless the activity is finishing.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;
import java.util.Locale;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

public class PinRegisterationAsyncTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog;

    private PinPageActivity activity;
    private final String tag = "PinRegisterationAsyncTask";
    /**
     * Used to save the agent and location ids; the local variable app in doInBackground shadows
     * it, hence this.app there.
     */
    private MobileDiagnosticApplication app;

    public PinRegisterationAsyncTask(PinPageActivity activity) {
        this.activity = activity;
        this.app = (MobileDiagnosticApplication) activity.getApplication();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            // No dialog is shown for a finishing activity, so progressDialog stays null.
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);

                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity
                        .getString(R.string.authenticating_pin_));
                progressDialog.show();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance()
                    .logRecord(activity, Log.ERROR, tag, "onPreExecute",
                            "Exception -" + e.getMessage());
        }
    }


    @Override
    protected String doInBackground(String... params) {

        String pin = params[0];
        // Locale.US keeps the upper-casing the same on every device locale, for example "ab1c"
        // becomes "AB1C".
        pin = pin.toUpperCase(Locale.US);
        final SoapClient soapClient = new SoapClient(activity);

        final String soapServer = soapClient.getServiceUrl(activity);
        String wsdl = soapServer + "pininfo.wsdl";
        // This local URL string shadows the app field.
        String app = soapServer + "pininfo.php";

        AboutPhoneItem phoneItem = new AboutPhoneItem(activity);

        Hashtable requestTable = new Hashtable();


        requestTable.put("pinnumber", pin);
        requestTable.put("deviceid", phoneItem
                .createFallbackDeviceIdItem(activity).getInformation());
        // latlong, uname and email are sent as empty strings.
        requestTable.put("latlong", ""); // Keeping latlong empty.
        requestTable.put("devicename", Build.BRAND + " " + Build.MODEL);
        requestTable.put("uname", "");
        requestTable.put("email", "");
        String apikey = PreferenceHelper.getString(activity, "api_key",
                "YOUR_API_KEY");

        requestTable.put("apikey", apikey);
        requestTable.put("executed_from", DiagnosticConstants.fiveString);

        // Stays null when there is no response, no "msg" key or an exception.
        String verificationStatus = null;

        try {

            // The API key is left out of the logged request.
            Hashtable loggedTable = new Hashtable(requestTable);
            loggedTable.remove("apikey");
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, tag,
                    "doInBackground", "request parameters - " + loggedTable);
            JsonWrapper vectorString = soapClient.callSoap(wsdl,
                    "getCatalogEntry", app, requestTable);
            if (vectorString != null) {
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, tag,
                        "doInBackground", "response - " + vectorString.toString());
                // Only the first child of the response holds the key/value pairs.
                JsonWrapper wrapper = (JsonWrapper) vectorString.getChild(0);
                String message = null;
                for (int i = 0; i < wrapper.getChildCount(); i++) {

                    JsonWrapper w = (JsonWrapper) wrapper
                            .getChild(i);
                    String key = (String) w.getValue("key");
                    if (key.equalsIgnoreCase("msg")) {
                        message = (String) w.getValue("value");
                    } else if (key.equalsIgnoreCase("agentid")) {
                        // Parsing and re-joining normalises the id, so "007" is saved as "7".
                        // Non-numeric text throws NumberFormatException, which stops the loop and
                        // is caught below.
                        String agentId = String.valueOf(w
                                .getValue("value"));
                        this.app.saveSettingPair("agent_id", ""
                                + Integer.parseInt(agentId));
                    } else if (key.equalsIgnoreCase("locationid")) {
                        String locationId = String.valueOf(w
                                .getValue("value"));

                        this.app.saveSettingPair("location_id", ""
                                + Integer.parseInt(locationId));
                    }
                }
                // If no "msg" key was present, the result is null.
                verificationStatus = message;
            } else {
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, tag,
                        "doInBackground", "response - null");
            }

        } catch (Exception e) {
            KinesisLogger.getInstance()
                    .logRecord(activity, Log.ERROR, tag, "doInBackground",
                            "Exception -" + e.getMessage());
        }
        return verificationStatus;
    }

    @Override
    protected void onPostExecute(String result) {
        showPinResult(result);

    }

    protected void showPinResult(String result) {
        // super.onPostExecute is called here because this method carries the body of
        // onPostExecute.
        super.onPostExecute(result);
        try {
            // A finishing activity gets no callback, so the result is dropped.
            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                activity.onPinRegistered(result);
            }

        } catch (Exception e) {
            KinesisLogger.getInstance()
                    .logRecord(activity, Log.ERROR, tag, "onPostExecute",
                            "Exception -" + e.getMessage());
        }
    }

}
