/*
 * Asks the upload server for a status by posting a JSON body to getNotaStatus.php through
 * HttpUploader.postJson. The body holds the stored API key, the app's "pin" setting, make, model,
 * OS version and device id. onPreExecute shows a non-cancelable dialog. doInBackground and
 * onPostExecute only delegate to fetchNotaStatus and deliverResult. deliverResult dismisses the
 * dialog and passes the result, null included, to handleServerStatus when the activity is a
 * SymptomsPageActivity.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.SymptomsPageActivity;
import com.lanravio.mobilediagnostic.app.scanbarcode.HttpUploader;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.diagnostics.KinesisLogger;

public class NotaCapturingAsyncTask extends AsyncTask<String, Void, JSONObject> {
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * The application context is cast to MobileDiagnosticApplication, so the constructor throws if
     * the context belongs to another application class.
     */
    private MobileDiagnosticApplication app;
    /**
     * Used as the logging context and as the target that receives the result.
     */
    Activity activity;
    private final String tag = "NotaCapturingAsyncTask";

    @Override
    protected JSONObject doInBackground(String... params) {
        return fetchNotaStatus(params);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        deliverResult(result);

    }

    public NotaCapturingAsyncTask(Context context, Activity activity) {
        this.context = context;
        this.app = (MobileDiagnosticApplication) context
                .getApplicationContext();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        progressDialog.setMessage(this.context.getString(R.string.please_wait_));
        progressDialog.show();
    }

    /**
     * The params are not read; every request value comes from settings, preferences and device
     * properties.
     */
    protected JSONObject fetchNotaStatus(String... params) {
        JSONObject resultObj = null;
        HttpUploader httpUploader = new HttpUploader(this.context);
        final String fetch_nota_url = httpUploader.getUploadUrl(this.context)
                + "getNotaStatus.php";
        // Read from the application settings; the server checks this pin together with the device
        // id.
        final String appPin = app.getSettingValue("pin");
        final AboutPhoneItem phoneItem = new AboutPhoneItem(this.context);
        final String deviceId = phoneItem.createFallbackDeviceIdItem(
                this.context).getInformation();
        JSONObject jsonrequest = new JSONObject();
        // A JSONException here stops filling at the failing field, but the request is still posted
        // with the fields already added.
        try {
            jsonrequest.put("apikey",
                    PreferenceHelper.getString(context,
                            "api_key",
                            "YOUR_API_KEY"));
            jsonrequest.put("pin", appPin);
            jsonrequest.put("make", Build.MANUFACTURER);
            jsonrequest.put("model", Build.MODEL);
            jsonrequest.put("version",
                    phoneItem.createOsVersionItem().getInformation());

            jsonrequest.put("device_id", deviceId);
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(this.context,
                    Log.ERROR,
                    tag,
                    "method - doInBackground",
                    "Exception - "+e.getMessage());
        }
        // The API key is left out of the logged request and put back afterwards.
        Object apiKey = jsonrequest.remove("apikey");
        KinesisLogger.getInstance().logRecord(activity, Log.INFO, tag,
                "doInBackground", "request parameters - " + jsonrequest);
        try {
            // putOpt skips a null value, so the key is restored only if it was added in the first
            // place.
            jsonrequest.putOpt("apikey", apiKey);
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(this.context,
                    Log.ERROR,
                    tag,
                    "method - doInBackground",
                    "Exception - "+e.getMessage());
        }
        // A null response is logged below and handed on unchanged.
        resultObj = httpUploader.postJson(fetch_nota_url, jsonrequest);
        if (resultObj != null) {
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, tag,
                    "doInBackground", "response - " + resultObj.toString());
        } else {
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, tag,
                    "doInBackground", "response - null");
        }
        return resultObj;
    }

    protected void deliverResult(JSONObject result) {
        // Dismissal is guarded so that a failure here is logged and the result is still delivered.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (final Exception e) {
                KinesisLogger.getInstance().logRecord(this.context,
                        Log.ERROR,
                        tag,
                        "method - onPostExecute",
                        "Exception - "+e.getMessage());
            }
        }
        // The instanceof test also rejects null, so no other activity type receives the result.
        if (activity != null && activity instanceof SymptomsPageActivity) {
            ((SymptomsPageActivity) activity).handleServerStatus(result);
        }
    }
}
