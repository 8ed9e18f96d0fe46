package com.lanravio.mobilediagnostic.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.app.Refreshable;
import com.lanravio.mobilediagnostic.app.smartchk.DevicePolicyActivity;
import com.lanravio.mobilediagnostic.app.smartchk.T_CActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.SoapClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Fetches the terms of service and the privacy policy from the profile server: the client_setup
 * answer gives the terms text (tandc, kept in PinPageActivity.deviceMessage) and the policy page
 * (pageview, kept in PinPageActivity.scanResult), whose text is then read into
 * PinPageActivity.pinStatus. Afterwards the terms or policy screen shows its text, and a
 * Refreshable caller is refreshed.
 */
public class TermsConditionAsync extends AsyncTask<String, Void, String> {

    private static final String TAG = "TermsConditionAsync";
    private final Activity activity;
    private ProgressDialog progressDialog;

    public TermsConditionAsync(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getString(R.string.please_wait_));
                progressDialog.show();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onPreExecute",
                    "Exception - " + e.getMessage());
        }
    }

    @Override
    protected String doInBackground(String... params) {
        SoapClient soapClient = new SoapClient(activity);
        Hashtable<String, String> request = new Hashtable<String, String>();
        String pin = com.lanravio.xtune.app.PreferenceHelper.getString(activity, "pin", "");
        if (pin.length() >= ValidatePinAsyncTask.CLIENT_ID_LENGTH) {
            request.put("id", pin.substring(0, ValidatePinAsyncTask.CLIENT_ID_LENGTH));
        }
        request.put("platform", "android");
        request.put("apikey", "c21hcnRjaGVjaw==");
        request.put("locale", activity.getResources().getConfiguration().locale.toString().replace("_", "-"));
        String service = DiagnosticConstants.profileServerUrl;
        JsonWrapper answer = soapClient.callSoap(service + "client_setup.wsdl", "getCatalogEntry",
                service + "client_setup_data.php", request);
        if (answer == null) {
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground", "response - null");
            return null;
        }
        try {
            for (int i = 0; i < answer.getChildCount(); i++) {
                JsonWrapper item = (JsonWrapper) answer.getChild(i);
                String key = String.valueOf(item.getValue("key"));
                Object value = item.getValue("value");
                if (value == null) {
                    continue;
                }
                if (key.equalsIgnoreCase("tandc")) {
                    PinPageActivity.deviceMessage = value.toString();
                } else if (key.equalsIgnoreCase("pageview")) {
                    PinPageActivity.scanResult = value.toString();
                }
            }
            if (PinPageActivity.scanResult != null && PinPageActivity.scanResult.length() > 0) {
                StringBuilder policy = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        new URL(DiagnosticConstants.profileServerUrl + PinPageActivity.scanResult).openStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    policy.append('\n').append(line);
                }
                in.close();
                PinPageActivity.pinStatus = policy.toString();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
        }
        return PinPageActivity.deviceMessage;
    }

    @Override
    protected void onPostExecute(String terms) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (activity.isFinishing()) {
                return;
            }
            if (activity instanceof T_CActivity && terms != null) {
                T_CActivity.termsView.setText(terms);
            } else if (activity instanceof DevicePolicyActivity && PinPageActivity.pinStatus != null) {
                DevicePolicyActivity.termsText.setText(PinPageActivity.pinStatus);
            }
            if (activity instanceof Refreshable) {
                ((Refreshable) activity).refresh();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onPostExecute",
                    "Exception - " + e.getMessage());
        }
    }
}
