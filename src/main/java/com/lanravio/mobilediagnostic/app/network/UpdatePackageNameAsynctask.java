package com.lanravio.mobilediagnostic.app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Tells the client's server that a package was removed from the device. Nothing is sent before
 * the app is activated (no server stored).
 */
public class UpdatePackageNameAsynctask extends AsyncTask<String, Void, JsonWrapper> {

    private static final String TAG = "UpdatePackageNameAsynctask";
    private final String packageName;
    private final Context context;

    public UpdatePackageNameAsynctask(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context.getApplicationContext();
    }

    @Override
    protected JsonWrapper doInBackground(String... params) {
        try {
            SoapClient soapClient = new SoapClient(context);
            if (soapClient.getServerUrl(context).length() == 0) {
                return null;
            }
            Hashtable<String, String> request = new Hashtable<String, String>();
            request.put("packagename", packageName);
            request.put("action", "removed");
            request.put("deviceid", new AboutPhoneItem(context)
                    .createFallbackDeviceIdItem(context).getInformation());
            request.put("pin", PreferenceHelper.getString(context, "pin", ""));
            request.put("apikey", PreferenceHelper.getString(context, "api_key", "YOUR_API_KEY"));
            String service = soapClient.getServiceUrl(context);
            JsonWrapper answer = soapClient.callSoap(service + "updatePackageName.wsdl", "getCatalogEntry",
                    service + "updatePackageNameData.php", request);
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "doInBackground",
                    packageName + " - response " + answer);
            return answer;
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            return null;
        }
    }
}
