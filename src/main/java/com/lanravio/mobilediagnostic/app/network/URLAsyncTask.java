package com.lanravio.mobilediagnostic.app.network;

import android.os.AsyncTask;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.ResultFragmentActivity;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;
import java.util.Map;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Asks the client's server for the feedback page address (item "url" of the feedback service)
 * and hands it to the results screen; "" when there is none.
 */
public class URLAsyncTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "URLAsyncTask";
    private final ResultFragmentActivity activity;

    public URLAsyncTask(ResultFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            SoapClient soapClient = new SoapClient(activity);
            Hashtable<String, String> request = new Hashtable<String, String>();
            request.put("apikey", PreferenceHelper.getString(activity, "api_key", "YOUR_API_KEY"));
            request.put("pin", PreferenceHelper.getString(activity, "pin", ""));
            request.put("deviceid", new AboutPhoneItem(activity)
                    .createFallbackDeviceIdItem(activity).getInformation());
            String service = soapClient.getServiceUrl(activity);
            JsonWrapper answer = soapClient.callSoap(service + "feedbackUrl.wsdl", "getCatalogEntry",
                    service + "feedbackUrlData.php", request);
            Map<String, Object> items = SoapItems.toMap(answer);
            Object url = items.get("url");
            return url == null ? "" : url.toString();
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onPostExecute(String url) {
        if (!activity.isFinishing()) {
            activity.setFeedbackUrl(url);
        }
    }
}
