/*
 * Registers the device with the server and reports or stores the outcome. doInBackground gathers
 * identifiers and hardware details from preferences, Build and AboutPhoneItem into a request table
 * and sends it through SoapClient.callSoap. It returns the first child of the response as text, or
 * failedStatus when nothing comes back. onPreExecute shows a progress dialog only when a live
 * activity was supplied. Afterwards showRegistrationResult either hands the result to that
 * activity's onDeviceRegister or, when there is no live activity, persists it through
 * saveRegistrationStatus. The activity, context and progressDialog fields carry state from the
 * UI-thread callbacks to the background step.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.historicalTrends.UploadPerDay;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.DeviceStatusReader;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Calls a server API to register device with server. Stores the registration
 * status to SharedPrefrence File
 */
public class DeviceRegistrationAsyncTask extends AsyncTask<String, Void, String> {
    public static final String logTag = "DeviceRegistration";

    /**
     * Created in onPreExecute and dismissed and cleared in showRegistrationResult; it stays null
     * when no live activity exists, so every use checks for null first.
     */
    private ProgressDialog progressDialog;

    /**
     * Null when the Context constructor is used, and that null is what routes the result to
     * saveRegistrationStatus instead of a screen.
     */
    private PinPageActivity activity;
    private Context context;
    /**
     * Returned by doInBackground when no request was sent or no response arrived;
     * saveRegistrationStatus matches it case-insensitively.
     */
    public static final String failedStatus = "DEVICE_REGISTRATION_FAILED";

    /**
     * The application context, not the activity, is kept for the background work and the
     * preference reads.
     */
    public DeviceRegistrationAsyncTask(PinPageActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * No activity is set, so no dialog is shown and the result is persisted rather than delivered
     * to a screen.
     */
    public DeviceRegistrationAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(logTag, "Inside DeviceRegistrationAsyncTask onPreExecute()");
        // Dialog creation is wrapped so that a failure is logged and the task still runs.
        try {
            if (activity != null && !activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog
                        .setMessage(activity.getString(R.string.registering_device_));
                progressDialog.show();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance()
                    .logRecord(context, Log.ERROR, logTag, "onPreExecute",
                            "Exception -" + e.getMessage());
        }
    }

    @Override
    protected String doInBackground(String... params) {
        JsonWrapper vectorString = null;

        // params[0] is the device key; when it is null no request is sent, vectorString stays null
        // and failedStatus is returned.
        if (params[0] != null) {

            SoapClient soapClient = new SoapClient(this.context);

            Hashtable requestTable = new Hashtable();

            AboutPhoneItem phoneItem = new AboutPhoneItem(this.context);

            DeviceStatusReader DeviceStatus = new DeviceStatusReader();

            // Both IMEIs come from preferences; the non-empty default "IMEI Not Found" is sent as
            // is, because only null or empty values are replaced below.
            String imei_one = PreferenceHelper.getString(context, "IMEI 1",
                    "IMEI Not Found");
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, logTag,
                    "DeviceRegistrationAsyncTask", "IMEI1 : " + imei_one);

            String imei_two = PreferenceHelper.getString(context, "IMEI 2",
                    "IMEI Not Found");

            KinesisLogger.getInstance().logRecord(activity, Log.INFO, logTag,
                    "DeviceRegistrationAsyncTask", "IMEI2 : " + imei_two);

            requestTable.put("device_id", phoneItem
                    .createFallbackDeviceIdItem(this.context).getInformation());
            // An empty stored IMEI is sent as "N/A".
            if (imei_one != null && !imei_one.equals("")) {
                requestTable.put("imei", imei_one);
            } else {
                requestTable.put("imei", "N/A");
            }
            requestTable.put("mac_address", phoneItem.createMacAddressItem(this.context).getInformation());

            requestTable.put("android_id", phoneItem.createAndroidIdItem(this.context).getInformation());

            requestTable.put("devicename", Build.MANUFACTURER + " " + Build.MODEL);

            boolean ishms_device = MobileDiagnosticApplication.isHuaweiServicesAvailable(context);

            Log.d(logTag, "ishms_device : " + ishms_device);


            // The boolean is sent as the text "yes" or "no".
            if (ishms_device) {
                requestTable.put("ishms_device", "yes");
                Log.d(logTag, "ishms_device : yes");
            } else {
                requestTable.put("ishms_device", "no");
                Log.d(logTag, "ishms_device : no");

            }



            requestTable.put("devicetype", "android");
            requestTable.put("devicekey", params[0]);
            Log.d(logTag, "devicekey : " + params[0]);
            requestTable.put("make", Build.MANUFACTURER);
            requestTable.put("model", Build.MODEL);
            requestTable.put("os_type", "Android");
            requestTable.put("os_version", phoneItem.createOsVersionItem().getInformation());
            // The versionName of this app's own package is sent; if the lookup throws
            // NameNotFoundException, "default" is sent instead.
            try {
                requestTable.put("smartchk_version", this.context.getPackageManager()
                        .getPackageInfo(this.context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                requestTable.put("smartchk_version", "default");
                KinesisLogger.getInstance()
                        .logRecord(this.context, Log.ERROR, logTag,
                                "doInBackground",
                                "Exception -" + e.getMessage());
            }

            // imei2 is sent only when it is non-empty and differs from imei_one; for example, with
            // both set to "123" the server receives imei2 "N/A".
            if (imei_two != null && !imei_two.equals("")
                    && !imei_two.equals("" + imei_one)) {
                requestTable.put("imei2", imei_two);
            } else {
                requestTable.put("imei2", "N/A");
            }

            String apikey = PreferenceHelper.getString(context, "api_key",
                    "YOUR_API_KEY");

            requestTable.put("apikey", apikey);
            requestTable.put("buildno", Build.ID);
            // Concatenating with an empty string turns the memory total into text for the table.
            requestTable.put("ram_size", "" + DeviceStatus.totalMemory());
            requestTable.put("baseband_version","" + Build.getRadioVersion());

            requestTable.put("architecture", System.getProperty("os.arch"));

            Log.w("TAG_DeviceReg", "Kernel Arch: "+ System.getProperty("os.arch") );

            // The stored refresh rate is sent as text; with nothing stored the 0.00f default
            // becomes "0.0".
            float refresh_rate = PreferenceHelper.getFloat(context, "frequency", 0.00f);

            String reformattedStr = Float.toString(refresh_rate);

            requestTable.put("frequency",reformattedStr);

            Log.w("TAG_DeviceReg", "Refresh Rate:  "+ refresh_rate);

            String ScreenResolution = PreferenceHelper.getString(context, "screenresolution", "NA");

            requestTable.put("screen_resolution", ScreenResolution);

            Log.w("TAG_DeviceReg", "ScreenResolution:  "+ ScreenResolution);

            String DesignCapacity = PreferenceHelper.getString(context, "designcapacity", "NA");

            requestTable.put("battery_designcapacity", DesignCapacity);

            Log.w("TAG_DeviceReg", "Designed Capacity:  "+ DesignCapacity);

            // The WSDL and the data endpoint are both built on the same configured service base
            // URL.
            String url = soapClient.getServiceUrl(context);
            String wsdl = url + "deviceRegistrationInfo.wsdl";
            String app = url + "device_registration_data.php";

            // The API key is left out of the logged request.
            Hashtable loggedTable = new Hashtable(requestTable);
            // Only the copy loses the key; requestTable, which callSoap receives, still carries
            // apikey.
            loggedTable.remove("apikey");

            KinesisLogger
                    .getInstance()
                    .logRecord(this.context, Log.INFO, logTag,
                            "doInBackground",
                            "request parameters - " + loggedTable);

            vectorString = soapClient.callSoap(wsdl,
                    "getCatalogEntry", app, requestTable);
        }
        // This logs even when vectorString is null, for example after a null device key.
        KinesisLogger.getInstance().logRecord(this.context, Log.DEBUG, logTag,
                "doInBackground", "-" + vectorString);
        if (vectorString != null) {
            KinesisLogger.getInstance().logRecord(this.context, Log.INFO,
                    logTag, "doInBackground",
                    "response - " + vectorString.toString());
            // Only the first child of the response is used, and its text is what
            // saveRegistrationStatus later tests for "done" or "Duplicate".
            return vectorString.getChild(0).toString();
        } else {
            KinesisLogger.getInstance().logRecord(this.context, Log.INFO,
                    logTag, "doInBackground", "response - null");
            return failedStatus;
        }


    }
    @Override
    protected void onPostExecute(String result) {
        showRegistrationResult(result);

    }

    /**
     * The dialog is dismissed before the activity callback runs, and the null check covers the
     * case where it was never shown.
     */
    protected void showRegistrationResult(String result) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Log.d(logTag, "Inside DeviceRegistrationAsyncTask onPostExecute()");
                activity.onDeviceRegister(result);
            } else {
                // Reached when the task has no activity or the activity is finishing, so the
                // outcome is saved to preferences instead.
                saveRegistrationStatus(result);
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this.context,
                    Log.ERROR,
                    logTag,
                    "method - onPostExecute",
                    "Exception - "+e.getMessage());
        }
    }

    /**
     * A null result leaves the "Deviceregst" flag untouched. "done" or "Duplicate", in any letter
     * case, sets it true and starts UploadPerDay. failedStatus or any other text sets it false.
     */
    void saveRegistrationStatus(String result) {
        Log.d(logTag, "Inside onPost DeviceReg()");
        if (result != null){
            if (!result.equalsIgnoreCase(failedStatus)) {
                if (result.equalsIgnoreCase("Duplicate") || result.equalsIgnoreCase("done")) {
                    Log.d(logTag, "Success");
                    Intent intent=new Intent(context, UploadPerDay.class);
                    // Before API 26 a plain startService is used. From Android O onward
                    // startForegroundService is required, and the started service must then call
                    // startForeground promptly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        context.startService(intent);

                    } else {
                        context.startForegroundService(intent);
                    }

                    PreferenceHelper.setBoolean(context, "Deviceregst",
                            true);

                } else {
                    PreferenceHelper.setBoolean(context, "Deviceregst",
                            false);
                    Log.d(logTag, "failure");
                }
            }
            else{
                Log.d(logTag, "failure");
                PreferenceHelper.setBoolean(context, "Deviceregst",
                        false);
            }
        }
    }

}
