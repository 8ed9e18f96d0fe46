package com.lanravio.mobilediagnostic.app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.snapshot.DeviceSnapshot;
import garteto.soap.JsonWrapper;

/**
 * Sends the current device status (phone, storage, battery and radio details of a DeviceSnapshot)
 * to the client's server. Nothing is sent before the app is activated.
 */
public class UploadDeviceStatusAsyncTask extends AsyncTask<Void, Void, JsonWrapper> {

    private static final String TAG = "UploadDeviceStatusAsyncTask";
    private final Context context;

    public UploadDeviceStatusAsyncTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected JsonWrapper doInBackground(Void... params) {
        try {
            SoapClient soapClient = new SoapClient(context);
            if (soapClient.getServerUrl(context).length() == 0) {
                return null;
            }
            DeviceSnapshot snapshot = new DeviceSnapshot(context);
            Hashtable<String, String> request = new Hashtable<String, String>();
            request.put("deviceid", snapshot.getDeviceId());
            request.put("device_details", snapshot.getPhoneInfo());
            request.put("mem_details", snapshot.getStorageInfo());
            request.put("battery_details", snapshot.getBatteryInfo());
            request.put("rf_matrix", snapshot.getRfMatrix());
            request.put("pin", PreferenceHelper.getString(context, "pin", ""));
            request.put("apikey", PreferenceHelper.getString(context, "api_key", "YOUR_API_KEY"));
            String service = soapClient.getServiceUrl(context);
            JsonWrapper answer = soapClient.callSoap(service + "deviceStatus.wsdl", "getCatalogEntry",
                    service + "deviceStatusData.php", request);
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "doInBackground", "response - " + answer);
            return answer;
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            return null;
        }
    }
}
