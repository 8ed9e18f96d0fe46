/*
 * Runs device registration off the main thread. onPreExecute resets the shared two-slot result
 * array. doInBackground calls runRegistration, which either loads the local device configuration
 * or calls requestRegistration to send a GET to the registration server. onPostExecute calls
 * deliverResult, which hands the array to the listener. Slot 0 holds an integer status and slot 1
 * a string payload. parseServerResponse stores every field of a parsed reply in preferences and
 * applies thresholds through updateConfigValues; the static helpers all use the private
 * preferences file named after the package.
 */
package com.pelritix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration task that fetches temporary access credentials from the server.
 */
public class RegistrationTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "RegistrationTask";
    StringBuilder responseBuilder;
    /**
     * Receives the result array once, on the main thread, from deliverResult.
     */
    ResultCallback2 listener;
    /**
     * Created in onPreExecute; deliverResult dismisses it only if it is showing at that point.
     */
    ProgressDialog progressDialog;
    private Context context;
    DeviceUtils deviceInfo;
    /**
     * Raw reply body, starting as "NA". This is what slot 1 carries for a non-200 response or when
     * there is no network connection.
     */
    private String serverResponse="NA";
    /**
     * Sent as the X-API-Key header and checked by verifyInternalAdopter. It stays the literal "NA"
     * when the two-argument constructor is used.
     */
    private String apiKey = "NA";
    /**
     * Sent as the referenceId query parameter and saved under "customerID" after a successful
     * parse.
     */
    private String referenceId = "NA";
    /**
     * Shared between threads: runRegistration writes it on the worker thread and the listener
     * reads it after the task completes.
     */
    private Object[] result = new Object[2];
    private HashMap<String, String> parsedResponse = new HashMap<>();
    boolean finished = false;

    /**
     * apiKey and referenceId keep the literal "NA", and that value is what the request sends.
     */
    public RegistrationTask(Context ctx, ResultCallback2 resultCallback) {
        KinesisLogger.getInstance().logRecord(ctx, Log.DEBUG, "RegistrationTask", "RegistrationTask", "Constructor");
        context = ctx;
        listener = resultCallback;
        deviceInfo = new DeviceUtils(context);
    }

    /**
     * deviceInfo is set by both constructors, and runRegistration needs it.
     */
    public RegistrationTask(Context ctx, String apiKey, String referenceId, ResultCallback2 callback) {
        KinesisLogger.getInstance().logRecord(ctx, Log.DEBUG, "RegistrationTask", "RegistrationTask", "Constructor");
        context = ctx;
        this.apiKey = apiKey;
        this.referenceId = referenceId;
        listener = callback;
        deviceInfo = new DeviceUtils(context);
    }


    /**
     * Reads from the package-named private preferences file, returning defaultValue when the key
     * is absent.
     */
    public static String getPreference(Context c, String name, String defaultValue) {
        SharedPreferences storage = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        String registrationInfo = storage.getString(name, defaultValue);
        return registrationInfo;
    }

    /**
     * Reads the InputStream and creates a single line string of the data.
     */
    public static String readStream(InputStream is) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(is));
            // readLine strips line terminators and nothing is put back between lines, so a body
            // "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally
        {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the stream
            // under it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Requests registration from the server and stores the result for the callback.
     */
    private void requestRegistration() throws IOException, JSONException {
        Uri.Builder builder;

        // Dots become dashes before the value is sent as the version query parameter.
        String version = "1.1.7.0".replace(".","-");
        String make;
        String imei;
        String model;
        String os;

        responseBuilder = new StringBuilder();
        imei = deviceInfo.fetchDeviceId();
        make = deviceInfo.getManufacturer();
        model = deviceInfo.getModel();
        os = deviceInfo.getOsVersion();
        builder = Uri.parse("https://registration-api.example/replica/").buildUpon();
        // appendQueryParameter percent-encodes each value, so spaces or symbols in make or model
        // are escaped.
        builder.appendQueryParameter("imei", imei).appendQueryParameter("make", make).appendQueryParameter
                ("model", model).appendQueryParameter("os", os).appendQueryParameter("version", version)
                .appendQueryParameter("referenceId", referenceId);

        String updatedURL = builder.build().toString();
        KinesisLogger.getInstance().logRecord(context, Log.INFO, "RegistrationTask", "registerApiKey : ", "updated URL: " + updatedURL);

        URL url = new URL(updatedURL);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("X-API-Key", apiKey);
        // The request blocks the worker thread. An IOException here or below propagates to
        // runRegistration, which reports status 4 with the exception message.
        urlConnection.connect();
        int responseCode = urlConnection.getResponseCode();
        KinesisLogger.getInstance().logRecord(context, Log.INFO, "RegistrationTask", "Server Response Code : ", responseCode + "");

        // Only a 200 body is read; any other code goes into slot 0 with the unchanged
        // serverResponse in slot 1.
        if (responseCode == 200) {

            serverResponse = readStream(urlConnection.getInputStream());

            // The response carries credentials, so only its length is logged
            KinesisLogger.getInstance().logRecord(context, Log.INFO, "RegistrationTask", "Server Response Message : ", "length: " + serverResponse.length());
            // A substring test picks this branch. If the parsed object then has no top-level
            // "error" key, neither slot is written and both keep their onPreExecute values.
            if (serverResponse.contains("error")) {
                JSONObject errObject = new JSONObject(serverResponse);
                if (errObject.has("error")) {
                    String errString = errObject.getString("error");
                    // The "error" member is itself JSON text and is parsed a second time. A
                    // JSONException here propagates and ends as status 4.
                    JSONObject errObject1 = new JSONObject(errString);
                    if (errObject1.has("errorCode")) {

                        // Example: {"error":"{\"errorCode\":7,\"errorMessage\":\"bad\"}"} yields
                        // slot 0 = 7 and slot 1 = "bad".
                        int errorCode = errObject1.getInt("errorCode");
                        result[0] = errorCode;
                    } else {
                        result[0] = 4;
                        result[1] = serverResponse;
                    }

                    // Slot 1 is decided here on its own and falls back to the whole body when no
                    // message is present.
                    if (errObject1.has("errorMessage")) {
                        String errorMsg = errObject1.getString("errorMessage");
                        result[1] = errorMsg;
                    } else {
                        result[1] = serverResponse;
                    }

                }
            } else {
                // parseServerResponse saves every returned field to preferences before the
                // configuration check below runs.
                parsedResponse = parseServerResponse(serverResponse);
                if (parsedResponse != null) {
                    String deviceConfig = parsedResponse.get("DeviceConfiguration");
                    // parseServerResponse stores a missing DeviceConfiguration as an empty string,
                    // so such a reply lands here as status 103.
                    if (deviceConfig == null || isNullOrEmpty(deviceConfig)) {
                        result[0] = 103;
                        result[1] = serverResponse;
                    } else {
                        // checkPair decides whether the received configuration is accepted; a
                        // rejected one gives status 103 with the raw body.
                        boolean apiKeyValid = deviceInfo.checkPair(deviceConfig, "config_validation");
                        if (apiKeyValid) {
                            // On acceptance serverResponse is replaced, so slot 1 carries
                            // getDeviceConfig's result rather than the server body. A null result
                            // gives status 4 with null in slot 1.
                            serverResponse = getDeviceConfig();
                            if (serverResponse != null) {
                                result[0] = responseCode;
                                result[1] = serverResponse;
                            } else {
                                result[0] = 4;
                                result[1] = serverResponse;
                            }
                        } else {
                            result[0] = 103;
                            result[1] = serverResponse;
                        }
                    }
                } else {
                    // parseServerResponse returns null when any exception occurs while parsing or
                    // saving.
                    result[0] = 4;
                    result[1] = serverResponse;
                }
            }

        } else {
            result[0] = responseCode;
            result[1] = serverResponse;
        }
        urlConnection.disconnect();

    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void saveInt(Context c, String name, int status) {
        SharedPreferences storage = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        storage.edit().putInt(name, status).commit();

    }

    public static void saveLong(Context c, String name, long status) {
        SharedPreferences storage = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        storage.edit().putLong(name, status).commit();

    }

    private String loadRegistrationData() {
        return getNullString();
    }

    /**
     * Parses the server response and saves the returned values to preferences.
     */
    private HashMap<String, String> parseServerResponse(String response) {
        // Holds only the fields present in the reply, plus a DeviceConfiguration entry that is
        // always put.
        HashMap<String, String> registrationInfo = new HashMap<>();
        try {
            // A null response throws here inside the try, so the method returns null.
            KinesisLogger.getInstance().logRecord(context, Log.INFO, "RegistrationTask", "parseServerResposne ", "responseData length " + response.length());

            JSONObject responeObject = new JSONObject(response);
            // Each optional field goes into both the returned map and preferences under the same
            // key. Absent fields are skipped and leave any earlier saved value in place.
            if (responeObject.has("AccessKeyId")) {

                String accessKeyID = responeObject.getString("AccessKeyId");
                registrationInfo.put("AccessKeyId", accessKeyID);
                saveString(context, "AccessKeyId", accessKeyID);
            }
            if (responeObject.has("SecretAccessKey")) {
                String secretKey = responeObject.getString("SecretAccessKey");
                registrationInfo.put("SecretAccessKey", secretKey);
                saveString(context, "SecretAccessKey", secretKey);
            }
            if (responeObject.has("SessionToken")) {
                String sessionToken = responeObject.getString("SessionToken");
                registrationInfo.put("SessionToken", sessionToken);
                saveString(context, "SessionToken", sessionToken);

            }
            if (responeObject.has("TransactionId")) {

                String transactionId = responeObject.getString("TransactionId");
                // TransactionId is also written to a static field of TestConstants, visible
                // process-wide.
                TestConstants.separator = transactionId;
                registrationInfo.put("TransactionId", transactionId);
                saveString(context, "TransactionId", transactionId);

            }
            if (responeObject.has("AccessPath")) {
                String accessPath = responeObject.getString("AccessPath");
                registrationInfo.put("AccessPath", accessPath);
                saveString(context, "AccessPath", accessPath);

            }
            if (responeObject.has("DynamoDBTable")) {
                String dynamodbTable = responeObject.getString("DynamoDBTable");
                registrationInfo.put("DynamoDBTable", dynamodbTable);
                saveString(context, "DynamoDBTable", dynamodbTable);

            }
            if (responeObject.has("Region")) {
                String region = responeObject.getString("Region");
                registrationInfo.put("Region", region);
                saveString(context, "Region", region);

            }

            if (responeObject.has("maxAge")) {
                // getInt throws when maxAge is not numeric. That abandons the remaining fields and
                // makes the method return null.
                int maxAge = responeObject.getInt("maxAge");
                registrationInfo.put("maxAge", maxAge + "");
                saveInt(context, "maxAge", maxAge);

                // Expiry is now plus maxAge seconds, in epoch milliseconds: maxAge 3600 at time T
                // stores T + 3600000 under "tokenexpire".
                Calendar nextYear = Calendar.getInstance();
                nextYear.add(Calendar.SECOND, maxAge);
                long expiredate = nextYear.getTimeInMillis();
                saveLong(context, "tokenexpire", expiredate);

            }

            if (responeObject.has("EncryptedImei")) {
                String encryptedImeiValue = responeObject.getString("EncryptedImei");
                registrationInfo.put("EncryptedImei", encryptedImeiValue);
                saveString(context, "EncryptedImei", encryptedImeiValue);

            }
            if (responeObject.has("DeviceConfiguration")) {
                String devicConfig = responeObject.getString("DeviceConfiguration");
                try {
                    // Errors while applying thresholds are printed and swallowed, so the
                    // configuration string is still put into the map.
                    updateConfigValues(devicConfig);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                registrationInfo.put("DeviceConfiguration", devicConfig);
            } else {

                // An empty string marks a missing configuration, which requestRegistration maps to
                // status 103.
                registrationInfo.put("DeviceConfiguration", "");
            }

            // These are saved only after every field was read without error, so a parse failure
            // leaves "key" and "customerID" as they were.
            saveString(context, "key", apiKey);
            saveString(context, "customerID", referenceId);


        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, "RegistrationTask", "Server Response Parsing exception : ", e.getMessage());
            e.printStackTrace();
            return null;
        }
        return registrationInfo;
    }

    /**
     * Writes to the same package-named private file as the other helpers; commit blocks until the
     * write completes.
     */
    public static void saveString(Context c, String name, String status) {
        SharedPreferences storage = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        storage.edit().putString(name, status).commit();
    }

    /**
     * Supplies the configuration given to the listener, both on the path that skips the server and
     * after a validated server reply.
     */
    private String getDeviceConfig() {
        return deviceInfo.readRawResourceA();
    }

    /**
     * Updates the test suite configuration with the thresholds from the device configuration.
     */
    private void updateConfigValues(String deviceConfig) throws Exception {

        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, "RegistrationTask", "updateConfigValues: ", "deviceConfig: " + deviceConfig);
        DeviceUtils device = new DeviceUtils(context);
        String testSuite = device.getTestSuite();
        Map<String, Object> updateMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(deviceConfig);
        // getJSONObject throws when DeviceConfiguration is missing or not a nested object, so no
        // update happens.
        JSONObject configObj = json.getJSONObject("DeviceConfiguration");
        // Each present threshold is mapped to a dotted path: ramthreshold 80 becomes
        // "Performance.run.ramthreshold" with 80.
        if (configObj.has("ramthreshold"))
            updateMap.put("Performance.run.ramthreshold", configObj.getInt("ramthreshold"));
        if (configObj.has("cputhreshold"))
            updateMap.put("Performance.run.cputhreshold", configObj.getInt("cputhreshold"));
        if (configObj.has("diskthreshold"))
            updateMap.put("Performance.run.diskthreshold", configObj.getInt("diskthreshold"));
        if (configObj.has("batterytempthreshold"))
            updateMap.put("BatteryTemperature.run.batterytempthreshold", configObj.getInt("batterytempthreshold"));

        // Nothing is written when getTestSuite returns null. Otherwise the suite name is stored
        // under "test_suite", then each mapped path and value goes to setJsonValue in HashMap
        // iteration order.
        if (testSuite != null) {
            device.putStringPref("test_suite", testSuite);
            Set entries = updateMap.entrySet();
            for (Object entry : entries) {
                Map.Entry<String, Object> en = (Map.Entry<String, Object>) entry;
                String key = en.getKey();
                Object value = en.getValue();
                device.setJsonValue(key, value);
            }
        }

    }

    private String getNullString() {
        return null;
    }

    /**
     * Builds a one-member JSON object whose clientID is the application's package name.
     */
    private String buildClientJson() throws JSONException {
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        String clientName = name.toString();
        String packageName = context.getApplicationInfo().packageName;
        JSONObject jsonToSend = new JSONObject();
        jsonToSend.put("clientID", packageName.toString());
        return jsonToSend.toString();
    }

    /**
     * When verifyInternalAdopter accepts apiKey and a connection exists, the server is called.
     * With no connection the status is 101. When the check fails, status 200 and the local
     * configuration are set with no request. Any exception becomes status 4 with its message.
     */
    protected Void runRegistration(Void... params) {
        try {
            KinesisLogger.getInstance().logRecord(context, Log.DEBUG, "RegistrationTask", "doInBackground", "");
            if (deviceInfo.verifyInternalAdopter(apiKey)) {
                if (deviceInfo.hasInternetConnection()) {
                    requestRegistration();
                } else {
                    KinesisLogger.getInstance().logRecord(context, Log.INFO, "RegistrationTask", "doInBackground", "No internet");
                    result[0] = 101;
                    result[1] = serverResponse;
                }
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, "RegistrationTask", "doInBackground", "registration for iA");
                String deviceConfig = getDeviceConfig();
                result[0] = 200;
                result[1] = deviceConfig;
            }

        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, "doInBackground: ", "Exception::", e.getMessage());
            e.printStackTrace();
            result[0] = 4;
            result[1] = e.getMessage();
        }
        return null;
    }

    /**
     * Runs on the main thread after the background work. Any exception from the dialog or the
     * listener, including a null listener, is caught and logged rather than rethrown.
     */
    protected void deliverResult(Void nada) {
        super.onPostExecute(nada);
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, "RegistrationTask", "onPostExecute", "");
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listener.onResult(result);
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, "onPostExecute:", "Exception::", ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Only null and "" count as empty; whitespace-only strings count as content.
     */
    public boolean isNullOrEmpty(String s) {
        if (s == null) {
            return true;
        }
        return s.isEmpty();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runRegistration(params);
    }

    @Override
    protected void onPostExecute(Void nada) {
        deliverResult(nada);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, "RegistrationTask", "onPreExecute", "");
        result[0] = 0;
        result[1] = "";
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
    }
}
