/*
 * Uploads a snapshot of the device state for the transaction id given in params[0]. doInBackground
 * fills a request table from DeviceSnapshot's getters and the stored API key, calls the SOAP
 * snapshot endpoint, and returns the raw JsonWrapper. It returns null when the server gives no
 * response or when any step throws; the exception is logged.
 */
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

public class DeviceSnapshotAsyncTask extends
        AsyncTask<String, Void, JsonWrapper> {
    /**
     * Used for the SOAP client, the snapshot reader, preferences and logging.
     */
    private Context context;
    private final String logTag = "DeviceSnapshotAsyncTask";

    public DeviceSnapshotAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected JsonWrapper doInBackground(String... params) {
        try {
            SoapClient soapClient = new SoapClient(this.context);
            DeviceSnapshot snapshot = new DeviceSnapshot(
                    this.context);
            // Creating SOAP request object.

            Hashtable requestTable = new Hashtable();
            // params[0] is the transaction id and must be present.
            requestTable.put("txnid", params[0]);
            requestTable.put("deviceid", snapshot.getDeviceId());
            requestTable.put("device_details", snapshot.getPhoneInfo());
            requestTable.put("mem_details", snapshot.getStorageInfo());
            // Hashtable rejects null values with a NullPointerException, so a null app list is
            // replaced by an empty string. Other null getters would throw, and the catch below
            // would turn that into a null result.
            if (snapshot.getDeviceAppList() != null) {
                requestTable.put("app_list", snapshot.getDeviceAppList());
            } else {
                requestTable.put("app_list", "");
            }
            requestTable.put("battery_details",snapshot.getBatteryInfo());

            requestTable.put("rf_matrix",snapshot.getRfMatrix());

            requestTable.put("sim2_details",snapshot.getSim2Details());

            String apikey = PreferenceHelper.getString(context, "api_key",
                    "YOUR_API_KEY");
            requestTable.put("apikey",apikey);

            String url = soapClient.getServiceUrl(context);
            String app = url + "getDeviceSnapshot_data.php";
            String wsdl = url + "getDeviceSnapshot.wsdl";
            // The API key is left out of the logged request.
            Hashtable loggedTable = new Hashtable(requestTable);
            loggedTable.remove("apikey");
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                    "doInBackground", "request parameters - " + loggedTable);
            JsonWrapper wrapper = soapClient.callSoap(wsdl,
                    "getCatalogEntry", app, requestTable);
            if (wrapper != null) {
                KinesisLogger.getInstance().logRecord(context, Log.INFO,
                        logTag, "doInBackground",
                        "response - " + wrapper.toString());
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO,
                        logTag, "doInBackground", "response - null");
            }
            // May be null when the server gave no response; the caller gets the wrapper unparsed.
            return wrapper;
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this.context,
                    Log.ERROR,
                    logTag, "method - doInBackground",
                    "Exception - " + e.getMessage());
        }
        // Reached only after an exception was caught and logged.
        return null;
    }
}
