/*
 * Fetches this device's configuration in the background and saves it as preferences that control
 * periodic data collection and a periodic configuration refresh. doInBackground sends a SOAP
 * request and walks the response items. It writes each recognised setting from the "datastring"
 * JSON through PreferenceHelper and returns null on every path. onPostExecute then reads those
 * preferences back, so it acts on whatever is stored even when the fetch failed. If the collection
 * frequency, duration or upload frequency differ from the last applied values, it stops
 * collection, removes an empty leftover CSV, creates a new CSV and sets a new collection alarm; it
 * then resets or cancels the refresh alarm.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.lanravio.historicalTrends.AlarmReceiver;
import com.lanravio.historicalTrends.DataService;
import com.lanravio.historicalTrends.RefreshConfigReceiver;
import com.pelritix.foregroundService.WakeLockHolder;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

import org.json.JSONObject;

/**
 * The network work runs in doInBackground on a worker thread. The alarm, service and file changes
 * run in onPostExecute on the main thread, after all preferences have been written.
 */
@SuppressWarnings("ALL")
public class ConfigurationBackground extends AsyncTask {
    /**
     * The caller's context, used for preferences, system services and file paths; many calls go
     * through its application context instead.
     */
    Context context;
    private final String tag="ConfigurationBackground";
    /**
     * Supplies the stored "pin" setting sent with the request.
     */
    private MobileDiagnosticApplication application;
    /**
     * Written only while reading the splash page logo details, then copied into the "logoPath"
     * preference.
     */
    private String logoPath;
    public ConfigurationBackground(Context context) {
        this.context = context;
        // Construction throws ClassCastException if the application object is not a
        // MobileDiagnosticApplication.
        this.application = (MobileDiagnosticApplication) this.context.getApplicationContext();

    }


    @Override
    protected Object doInBackground(Object[] params) {
        try {

            // get service url, retrieve data
            SoapClient soapClient = new SoapClient(this.context);
            // Both addresses are the base URL from SoapClient with a fixed file name appended
            // directly; no separator is added here.
            String serviceUrl = soapClient.getServiceUrl(this.context);
            String URL = serviceUrl + "getConfigurations.wsdl";
            String NAMESPACE = serviceUrl + "getConfigurations_data.php";

            String method = "getCatalogEntry";
            String key = "";
            String value = "";


            // When no key is stored, api_key falls back to the literal placeholder "YOUR_API_KEY".
            // device_id comes from the fallback device-id item of AboutPhoneItem.
            Hashtable ht = new Hashtable();
            ht.put("api_key", PreferenceHelper.getString(this.context,"api_key","YOUR_API_KEY"));
            ht.put("pin", this.application.getSettingValue("pin"));
            ht.put("device_id", new AboutPhoneItem(this.context).createFallbackDeviceIdItem(this.context).getInformation());
            ht.put("platform", "android");
            // api_key and pin are kept out of the logs
            Hashtable loggedParams = new Hashtable(ht);
            loggedParams.remove("api_key");
            loggedParams.remove("pin");
            Log.e("DiagnosticApp",""+loggedParams.toString());
            KinesisLogger.getInstance().logRecord(this.context, Log.INFO,
                    tag, "doInBackground", "request parameters - " + loggedParams);

            // A null result ends the task early. onPostExecute still runs and applies whatever
            // configuration was stored before.
            JsonWrapper response = soapClient.callSoap(URL, method, NAMESPACE, ht);

            if (response == null) {
                KinesisLogger.getInstance().logRecord(this.context, Log.INFO,
                        tag, "doInBackground", "response - null");

                return null;
            }


            KinesisLogger.getInstance().logRecord(this.context, Log.INFO,
                    tag, "doInBackground", "response - " + response.toString());

            // These start as 0 and empty, which fail the success check. Data items are therefore
            // ignored until the response has supplied error_code 0 and error_message "success".
            int errorCode = 0;
            String errorMessage = "";
            // iterate through response
            for (int i = 0; i < response.getPropertyCount(); i++) {
                // Each item must be a JsonWrapper with "key" and "value" properties. A cast
                // failure or a missing key throws into the outer catch, which drops the rest of
                // the response.
                JsonWrapper item = (JsonWrapper) response.getProperty(i);
                Log.e("DiagnosticApp",""+item.toString());

                key = (String) item.getProperty("key");

                if (key.equalsIgnoreCase("error_code")) {
                    // The value must already be an Integer object. Any other type throws
                    // ClassCastException and ends parsing through the outer catch.
                    errorCode = (Integer) item.getProperty("value");
                    continue;
                } else if (key.equalsIgnoreCase("error_message")) {
                    errorMessage = (String) item.getProperty("value");
                    continue;
                } else {
                    // error free, get data
                    if (errorCode == 0 && errorMessage.equalsIgnoreCase("success")) {
                        // Only the "datastring" item carries settings, and all other keys are
                        // ignored. It is applied only if the status items came before it in the
                        // response; a datastring listed before error_code and error_message is
                        // skipped.
                        if (key.equalsIgnoreCase("datastring")) {
                            try {
                                value = (String) item.getProperty("value");
                                // The datastring is itself JSON text. optString and optInt return
                                // "" and 0 for missing keys, so an absent setting reads as empty
                                // or zero instead of throwing.
                                JSONObject issueInfo = new JSONObject(value);
                                String DATA_COLLECTION = issueInfo.optString("DATA_COLLECTION").toString();
                                String DATA_UPLOAD_URL = issueInfo.optString("DATA_UPLOAD_URL").toString();
                                int DATA_COLLECTION_FREQUENCY = issueInfo.optInt("DATA_COLLECTION_FREQUENCY");
                                int DATA_COLLECTION_DURATION = issueInfo.optInt("DATA_COLLECTION_DURATION");
                                int DATA_UPLOAD_FREQUENCY = issueInfo.optInt("DATA_UPLOAD_FREQUENCY");
                                String DAILY_DATA_UPLOAD_URL = issueInfo.optString("DAILY_DATA_UPLOAD_URL");
                                int CONFIG_REFRESH_RATE = issueInfo.optInt("CONFIG_REFRESH_RATE");
                                String DEVICE_INFO_MENU = issueInfo.optString("DEVICE_INFO_MENU").toString();
                                String DEVICE_RESET_FLAG = issueInfo.optString("FACTORY_RESET").toString();
                                String APP_PROFILING_MENU = issueInfo.optString("APP_PROFILER_MENU").toString();

                                String popupFlag = issueInfo.optString("Agent_Instruction_Popup").toString();

                                String questionnaire_page = issueInfo.optString("Questionnaire_Page").toString();

                                int wizardButtonCount = issueInfo.optInt("Wizard_button_tap_Count");

                                String homePageIndividualTest = issueInfo.optString("Homepage_Individual_Test").toString();

                                String confirmationPopup = issueInfo.optString("Confirmation_popup").toString();

                                String gridSize = issueInfo.optString("GRID_SIZE");

                                String callingNumber = issueInfo.optString("Phone_Number");

                                String sppecificTCflag = issueInfo.optString("CLIENT_SPECIFIC_T_AND_C");

                                String deviceStatusPageFlag = issueInfo.optString("DEVICE_STATUS_PAGE");


                                // An absent or empty SELF_ASSIST_MODE is stored as "0".
                                String SELF_ASSIST_MODE = issueInfo.optString("SELF_ASSIST_MODE");
                                if (SELF_ASSIST_MODE.isEmpty()){
                                    SELF_ASSIST_MODE = "0";
                                }

                                String USE_DEVICE_BASE_PROFILE= issueInfo.optString("USE_DEVICE_BASE_PROFILE").toString();

                                // optBoolean yields false when the key is missing.
                                Boolean display_test_result_pass_fail = issueInfo.optBoolean("display_test_result_pass_fail");

                                String webViewPageURL = issueInfo.optString("Webview_URL").toString();

                                String feedbackURL = issueInfo.optString("Feedback_url").toString();

                                // Logo settings are stored only when SPLASH_PAGE is an object, its
                                // LOGO is "ON" in any letter case, and LOGO_DETAILS is an object.
                                // Otherwise the earlier logoPath and logoPosition preferences stay
                                // as they were.
                                JSONObject splashPageObject = issueInfo.optJSONObject("SPLASH_PAGE");

                                if (splashPageObject != null) {

                                    String LOGO_PRESENT = splashPageObject.optString("LOGO").toString();

                                    String PAGE_NAME = splashPageObject.optString("PAGE_NAME").toString();

                                    if (LOGO_PRESENT.equalsIgnoreCase("ON")) {

                                        JSONObject logoDetailsObject = splashPageObject.optJSONObject("LOGO_DETAILS");

                                        if (logoDetailsObject != null) {

                                            logoPath = logoDetailsObject.optString("LOGO_PATH").toString();

                                            String LOGO_POSITION = logoDetailsObject.optString("LOGO_POSITION").toString();

                                            if (logoPath != null) {
                                                PreferenceHelper.setString(this.context, "logoPath", this.logoPath);
                                            }
                                            if (LOGO_POSITION != null) {
                                                PreferenceHelper.setString(this.context, "logoPosition", LOGO_POSITION);
                                            }
                                        }
                                    }
                                }

                                // The upload URLs and the three timing values are stored only
                                // while DATA_COLLECTION is "On" in any letter case. With
                                // collection off, the previous values stay stored.
                                boolean flag = DATA_COLLECTION.equalsIgnoreCase("On");
                                if (flag) {
                                    if (DAILY_DATA_UPLOAD_URL != null) {
                                        PreferenceHelper.setString(context,"dailydatauploadurl",DAILY_DATA_UPLOAD_URL);
                                    }
                                    if (DATA_UPLOAD_URL != null) {
                                        PreferenceHelper.setString(context,"dataUploadURL",DATA_UPLOAD_URL);
                                    }

                                    // A 0, which is also what optInt returns for a missing key,
                                    // leaves the stored value in place. So the server cannot set a
                                    // timing to 0, and onConfigurationComplete compares the kept
                                    // value with its Prev copy.
                                    if (DATA_COLLECTION_FREQUENCY != 0) {
                                        Log.w("TAG", "dataCollectionFreq :" + DATA_COLLECTION_FREQUENCY);
                                        PreferenceHelper.setInt(context,"dataCollectionFreq",DATA_COLLECTION_FREQUENCY);
                                    }

                                    if (DATA_COLLECTION_DURATION != 0) {
                                        Log.w("TAG", "dataCollectionDuration :" + DATA_COLLECTION_DURATION);
                                        PreferenceHelper.setInt(context,"dataCollectionDuration",DATA_COLLECTION_DURATION);
                                    }

                                    if (DATA_UPLOAD_FREQUENCY != 0) {
                                        Log.w("TAG", "dataUploadFreq :" + DATA_UPLOAD_FREQUENCY);
                                        PreferenceHelper.setInt(context,"dataUploadFreq",DATA_UPLOAD_FREQUENCY);
                                    }
                                }

                                int configRefreshRate = CONFIG_REFRESH_RATE;
                                Log.w("TAG", "configRefreshRate :" + configRefreshRate);
                                // Always stored, even when absent: optInt yields 0, and a stored 0
                                // makes onConfigurationComplete cancel the refresh alarm without
                                // setting a new one.
                                PreferenceHelper.setInt(context,"configRate",configRefreshRate);

                                // optString returns "" for a missing key. An absent string setting
                                // is therefore stored as an empty string and replaces any earlier
                                // value.
                                if(DATA_COLLECTION!= null) {
                                    PreferenceHelper.setString(context,"dataCollection",DATA_COLLECTION);
                                }

                                if (DEVICE_INFO_MENU != null) {
                                    PreferenceHelper.setString(context,"deviceInfoMenu",DEVICE_INFO_MENU);
                                }

                                if (APP_PROFILING_MENU != null) {
                                    PreferenceHelper.setString(context,"appProfilerMenu",APP_PROFILING_MENU);
                                }

                                if (DEVICE_RESET_FLAG != null) {
                                    PreferenceHelper.setString(context,"deviceResetFlag",DEVICE_RESET_FLAG);
                                }

                                if (popupFlag != null) {
                                    PreferenceHelper.setString(context,"pop_up_flag",popupFlag);
                                }

                                // Unlike the string settings, a zero or missing tap count keeps
                                // the count stored earlier.
                                if(wizardButtonCount!=0){
                                    PreferenceHelper.setInt(context,"wizardButtontapCount",wizardButtonCount);
                                }

                                if(questionnaire_page !=null){
                                    PreferenceHelper.setString(context,"questionnaire_page",questionnaire_page);
                                }

                                if(homePageIndividualTest!=null){
                                    PreferenceHelper.setString(context,"homepageIndividualTest",homePageIndividualTest);
                                }

                                if(confirmationPopup!=null){
                                    PreferenceHelper.setString(context,"confirmationPopup",confirmationPopup);
                                }

                                if (USE_DEVICE_BASE_PROFILE!=null){
                                    PreferenceHelper.setString(context,"useDeviceBaseProfile",USE_DEVICE_BASE_PROFILE);
                                }
                                // Stored as a boolean under the key named by
                                // DiagnosticConstants.falseString.
                                if (display_test_result_pass_fail!=null){
                                    PreferenceHelper.setBoolean(context, DiagnosticConstants.falseString,display_test_result_pass_fail.booleanValue());
                                }
                                if(callingNumber !=null){
                                    PreferenceHelper.setString(context,"CALLING_NUMBER",callingNumber);
                                }

                                if (SELF_ASSIST_MODE !=null){
                                    PreferenceHelper.setString(context,"SELF_ASSIST_MODE",SELF_ASSIST_MODE);
                                }
                                if(gridSize!=null){
                                    PreferenceHelper.setString(context,"GRID_SIZE",gridSize);
                                }
                                if(feedbackURL!=null){
                                    Log.w("TAG","feedbackURL Configuration :"+feedbackURL);
                                    PreferenceHelper.setString(context,"feedbackURL",feedbackURL);
                                }
                                // An empty or missing CLIENT_SPECIFIC_T_AND_C makes the
                                // ClientSpecficTC preference "On"; any other text is stored as
                                // given.
                                if(sppecificTCflag!=null){
                                    if(sppecificTCflag.equalsIgnoreCase("")){
                                        PreferenceHelper.setString(context, "ClientSpecficTC","On");
                                    }else{
                                        PreferenceHelper.setString(context, "ClientSpecficTC",sppecificTCflag);
                                    }
                                }

                                //check if device status is enabled
                                if (deviceStatusPageFlag!=null){
                                    // Same rule as the terms flag: an empty or missing
                                    // DEVICE_STATUS_PAGE stores "On".
                                    if(deviceStatusPageFlag.equalsIgnoreCase("")){
                                        PreferenceHelper.setString(context,"DeviceStatusPage","On");
                                    }else {
                                        PreferenceHelper.setString(context,"DeviceStatusPage",deviceStatusPageFlag);
                                    }
                                }

                                // The Cognito pool id and region are trimmed before storage, so
                                // leading or trailing spaces from the server are not saved.
                                String aws_identity_pool_id = issueInfo.optString("COGNITO_IDENTITY_POOL_ID").toString();

                                if (aws_identity_pool_id != null) {
                                    PreferenceHelper.setString(context, "aws_identity_pool", aws_identity_pool_id.trim());
                                }

                                String aws_region_name = issueInfo.optString("COGNITO_AWS_S3_REGION").toString();

                                if (aws_region_name != null) {
                                    PreferenceHelper.setString(context, "aws_region", aws_region_name.trim());
                                }




                            } catch (Exception e) {
                                // A datastring that is not valid JSON is logged and skipped.
                                // Settings written before a later exception keep their new values,
                                // because nothing is rolled back.
                                KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - doInBackground", "Exception - " + e.getMessage());
                                continue;
                            }
                        }
                    }
                }
            }

            // The return value is ignored; onPostExecute only passes it to the superclass.
            return null;
        } catch (Exception e) {
            // Any other failure, such as a cast error in the status items, is logged and returns
            // null, so onPostExecute still runs.
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - doInBackground", "Exception - " + e.getMessage());

            return null;
        }
    }

    /**
     * Runs on the main thread after doInBackground, whether or not the fetch succeeded.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Log.e("DiagnosticApp","called configuratrion ");
        onConfigurationComplete();

    }

    /**
     * Reads settings from preferences, not from the response. A failed fetch therefore reapplies
     * the last stored configuration, and timings never stored fall back to 1, 360 and 120.
     */
    private void onConfigurationComplete() {

        // Until the "SetupPage" preference is true, nothing is stopped or scheduled, not even the
        // refresh alarm.
        if( PreferenceHelper.getBoolean(context.getApplicationContext(),"SetupPage",false)) {


            // A missing dataCollection preference counts as "Off". Collection is then stopped,
            // which also resets the iteration and upload-file settings each time this runs.
            String dataCollectionFlag = PreferenceHelper.getString(context.getApplicationContext(), "dataCollection", "Off");

            if (dataCollectionFlag.equalsIgnoreCase("Off")) {
                stopDataCollection();
            } else {
                Log.w("TAG", "Inside onConfigurationComplete() , DATA_COLLECTION is ON");

                // Collection restarts only when one of the three timings differs from the value
                // recorded at the last restart. Because both sides use the same defaults, a run
                // with nothing stored sees no change. For example, a stored frequency of 5 against
                // a Prev of 1 triggers a restart even when the other two match.
                if (PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionFreq", 1)
                        != PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionFreqPrev", 1)
                        || PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionDuration", 360)
                        != PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionDurationPrev", 360)
                        || PreferenceHelper.getInt(context.getApplicationContext(), "dataUploadFreq", 120)
                        != PreferenceHelper.getInt(context.getApplicationContext(), "dataUploadFreqPrev", 120)) {


                    // The new values become the Prev baseline before the restart, so a later run
                    // with the same timings does nothing.
                    PreferenceHelper.setInt(context.getApplicationContext(), "dataCollectionFreqPrev", PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionFreq", 1));
                    PreferenceHelper.setInt(context.getApplicationContext(), "dataCollectionDurationPrev", PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionDuration", 360));
                    PreferenceHelper.setInt(context.getApplicationContext(), "dataUploadFreqPrev", PreferenceHelper.getInt(context.getApplicationContext(), "dataUploadFreq", 120));

                    Log.w("TAG", "Configurations changed");

                    // Joins frequency, upload frequency and duration in that order; 5, 60 and 360
                    // give "5-60-360".
                    String config_id = PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionFreq", 1) + "-"
                            + PreferenceHelper.getInt(context.getApplicationContext(), "dataUploadFreq", 120) + "-"
                            + PreferenceHelper.getInt(context.getApplicationContext(), "dataCollectionDuration", 360);

                    Log.w("TAG", "config_id : " + config_id);


                    PreferenceHelper.setString(context.getApplicationContext(), "config_Id", config_id);

                    // Order matters here. Stopping first cancels the old collection alarm and
                    // resets the iteration and upload-file settings. The empty-file cleanup then
                    // still sees the previous "File" name. Only then does the restart create a new
                    // CSV and overwrite "File". If deleteZeroFiles ran after
                    // restartWithNewConfig, it would look for the new file instead.
                    stopDataCollection();

                    PreferenceHelper.setBoolean(context.getApplicationContext(), "Acceptflag", true);

                    deleteZeroFiles();
                    restartWithNewConfig();
                }
            }

            // stop and restart refresh service task
            int configRefreshRate = PreferenceHelper.getInt(context.getApplicationContext(), "configRate", 2);

            // Any nonzero rate, including the default 2 when nothing is stored, first cancels the
            // pending refresh alarm and then sets a new one. This leaves one refresh alarm
            // pending.
            if (configRefreshRate != 0) {
                //stop previous refresh service and start new one
                Log.w("TAG", "configRefreshRate :" + configRefreshRate);

                stopConfigRefreshService();

                triggerConfigRefreshAlarm(configRefreshRate);

            } else {
                Log.w("TAG", "configRefreshRate = 0 loop");
                stopConfigRefreshService();
            }

        }
    }


    /**
     * Cancels the refresh alarm by rebuilding the PendingIntent that triggerConfigRefreshAlarm
     * uses: RefreshConfigReceiver with request code 1. The collection alarm uses AlarmReceiver
     * with code 0, so cancelling one leaves the other in place. Also calls
     * WakeLockHolder.releaseWakeLock.
     */
    private void stopConfigRefreshService() {
        try
        {
            Log.w("TAG","stopConfigRefreshService() :");
            Intent intent = new Intent(context.getApplicationContext(),RefreshConfigReceiver.class);

            PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            // cancel WakeLock
            WakeLockHolder.releaseWakeLock();

        }
        catch (Exception e)
        {
            // Failures are only logged; onConfigurationComplete still goes on to set the new
            // alarm.
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - stopConfigRefreshService", "Exception - " + e.getMessage());

        }
    }


    /**
     * Schedules a single RTC_WAKEUP alarm configRefreshRate hours from now. The alarm does not
     * repeat by itself.
     */
    private void triggerConfigRefreshAlarm(int configRefreshRate) {
        try
        {
            Log.w("TAG","triggerConfigRefreshAlarm :"+configRefreshRate);

            Intent intent = new Intent(context.getApplicationContext(), RefreshConfigReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The rate is in hours: 2 gives 2*60*60*1000 = 7,200,000 ms. The product uses int
            // arithmetic, so it stays exact only up to 596 hours.
            long nextAlarmInMilliSeconds = System.currentTimeMillis() + configRefreshRate*60*60*1000; // hours

            // From KitKat on, set() may be delivered at an inexact time, so setExact is used there
            // to keep the requested time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, nextAlarmInMilliSeconds, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliSeconds, pi);
            }
        }
        catch (Exception e)
        {
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - triggerConfigRefreshAlarm", "Exception - " + e.getMessage());
        }
    }

    /**
     * Deletes the CSV named by the "File" preference if it is empty, and leaves every other file
     * in .DataLogs alone.
     */
    private void deleteZeroFiles() {
        try {
            Log.w("TAG", "deleteZeroFile()");

            File dataLogs = new File(context.getFilesDir(), ".DataLogs");

            // listFiles returns null when .DataLogs does not exist or cannot be listed; the null
            // check below covers that case.
            File[] filelist = dataLogs.listFiles(new CsvFileFilter(this));

            // get last created filename
            String fileName = PreferenceHelper.getString(context, "File", "File");

            if (filelist != null) {
                for (File file : filelist) {

                    Log.w("TAG", "deleteZeroFile() Length" + file.length() + "FileName :" + file.getName() + "CSVFILE:" + fileName);

                    if (file.exists()) {
                        // Compares the full name plus ".csv", so with no "File" preference stored
                        // this looks for "File.csv". A matching file is deleted only if its length
                        // is 0.
                        if (file.getName().equals(fileName + ".csv") && file.length() == 0) {
                            //file found and length is 0 hence delete the file
                            file.delete();
                            Log.w("TAG", "deleteZeroFile() File Deleted");
                        }
                    }
                }
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - deleteZeroFile", "Exception - " + e.getMessage());
        }

    }


    /**
     * Stops collection: cancels the AlarmReceiver alarm, releases the wake lock through
     * WakeLockHolder, stops DataService, then resets the counters stored in preferences.
     */
    private void stopDataCollection() {
        try {
            Log.w("TAG", "stopDataCollection()");
            // cancel alarm

            Intent intent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and AlarmReceiver must match restartWithNewConfig, or the collection
            // alarm it set would not be cancelled.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);

            // cancel WakeLock
            WakeLockHolder.releaseWakeLock();

            // cancel DataService if running
            Intent dataServiceIntent = new Intent(context.getApplicationContext(), DataService.class);
            context.stopService(dataServiceIntent);

            // set iteration value to zero
            PreferenceHelper.setInt(context.getApplicationContext(), "Iteration", 0);
            // These resets happen before restartWithNewConfig, so createCsvFile builds the new
            // name with the default upload file name.
            PreferenceHelper.setInt(context.getApplicationContext(), DiagnosticConstants.totalDataPointsKey, DiagnosticConstants.totalDataPointsDefault);
            PreferenceHelper.setString(context.getApplicationContext(), DiagnosticConstants.uploadFileNameKey, DiagnosticConstants.uploadFileNameDefault);

        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - stopDataCollection", "Exception - " + e.getMessage());

         }
    }

    /**
     * Builds the collection PendingIntent, creates the new CSV, then sets the first alarm.
     * File-writing failures are caught inside createCsvFile, so the alarm is still set after them.
     */
    private void restartWithNewConfig() {
        try {
            Log.w("TAG", "restartWithNewConfig()");
            //Get intent linked with AlarmReceiver
            Intent alarmIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
            // The same request code 0 and receiver as stopDataCollection, so a later stop cancels
            // this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // create new csv
            createCsvFile();

            // now restart with new configurations
            startAlarm(pi);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - restartWithNewConfig", "Exception - " + e.getMessage());
        }
    }

    /**
     * Sets one RTC_WAKEUP alarm dataCollectionFreq minutes ahead, using 1 when nothing is stored.
     * Like the refresh alarm, it does not repeat by itself.
     */
    private void startAlarm(PendingIntent pi) {
        Log.w("TAG", "Inside ConfigurationBackground startAlarm()");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextAlarmInMilliSeconds = 0;

        // set in minutes
        int freq_minutes = PreferenceHelper.getInt(context, "dataCollectionFreq", 1);
        // Minutes to milliseconds: a frequency of 5 gives 5*60*1000 = 300,000 ms from now.
        nextAlarmInMilliSeconds = System.currentTimeMillis() + freq_minutes * 60 * 1000;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, nextAlarmInMilliSeconds, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliSeconds, pi);
        }

        Log.e("TAG", "ConfigurationBackground started at " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
    }

    /**
     * Creates a new CSV in .DataLogs under the app's files directory. Its name, without the
     * extension, goes into the "File" preference that deleteZeroFiles reads.
     */
    private void createCsvFile() {
        // create new .csv file
        Calendar currentTIme = Calendar.getInstance(Locale.getDefault());

        // Two-digit day, month and year, an underscore, then 24-hour hours, minutes and seconds.
        // The formatter uses the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy_HHmmss");

        String formattedDate = sdf.format(currentTIme.getTime());

        Log.e("TAG", "formatted Date :" + formattedDate + "  calendar.getTime(): " + currentTIme.getTime());

        TelephonyInfo telephonyInfo = new TelephonyInfo(context.getApplicationContext());

        // Uses the "IMEI 1" preference, or the literal "IMEI Not Found" when it is missing.
        String IMEI_1 = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");

        // The name is a leading dot, the IMEI value, the timestamp and the upload file name
        // preference, joined by underscores. ".csv" is added only to the path below.
        String filename = "." + IMEI_1 + "_" + formattedDate + "_"
                + PreferenceHelper.getString(context.getApplicationContext(), DiagnosticConstants.uploadFileNameKey, DiagnosticConstants.uploadFileNameDefault);


        // "File" is saved before anything is written, so it names the new file even if writing
        // fails below.
        PreferenceHelper.setString(context.getApplicationContext(), "File", filename);

        try {
            File dataLogs = new File(context.getApplicationContext().getFilesDir(), ".DataLogs");

            // mkdirs creates .DataLogs, and any missing parent directories, on first use.
            if (!dataLogs.exists()) {
                dataLogs.mkdirs();
            }


            try {
                String baseDir = dataLogs.toString();
                String filePath = baseDir + "/" + filename + ".csv";
                File f = new File(filePath);

                // FileOutputStream creates the file, or empties an existing file of the same name,
                // and the writer encodes the text as UTF-8.
                Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF8"));
                String website = "Website UTF-8";
                String another = "?? UTF-8";
                String last = "??????? UTF-8";

                // Three fixed lines are written, each ending in CRLF. The file is therefore not
                // empty after a successful write, and deleteZeroFiles leaves it in place.
                writer.append(website).append("\r\n");
                writer.append(another).append("\r\n");
                writer.append(last).append("\r\n");
                writer.flush();
                writer.close();


                // If file doesn't exists, create one
                if (!f.exists()) {
                    boolean flg = f.createNewFile();
                }

            } catch (Exception e) {
                // Failures while opening or writing the file are logged here. The outer catch
                // covers the directory step.
                KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - createCSV", "Exception - " + e.getMessage());
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this.context, Log.ERROR, tag, "method - createCSV", "Exception - " + e.getMessage());

        }

    }
}
