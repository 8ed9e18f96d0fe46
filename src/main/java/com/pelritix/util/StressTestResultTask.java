package com.pelritix.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import garteto.diagnostics.KinesisLogger;

/**
 * Asks the result service named by the registration's "AccessPath" for the battery-wear result
 * of an uploaded log file (GET AccessPath + "/results" with fileId, designedCapacity and
 * duration in minutes). The body goes to onGetResultComplete, a refusal's HTTP code to
 * onGetResultError, a failure to onGetResultException.
 */
public class StressTestResultTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "StressTestResultTask";

    private final Context context;
    private final StatusCallback callback;
    private final String fileId;
    private final String designedCapacity;
    private final int durationMinutes;
    private String response;
    private int statusCode;
    private Exception failure;

    public StressTestResultTask(Context context, StatusCallback callback, String fileId,
                                String designedCapacity, int durationMinutes) {
        this.context = context;
        this.callback = callback;
        this.fileId = fileId;
        this.designedCapacity = designedCapacity;
        this.durationMinutes = durationMinutes;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String base = RegistrationTask.getPreference(context, "AccessPath", "NA");
            if (base.equals("NA")) {
                throw new IllegalStateException("no result service");
            }
            String url = Uri.parse(base + "/results").buildUpon()
                    .appendQueryParameter("fileId", fileId)
                    .appendQueryParameter("designedCapacity", designedCapacity)
                    .appendQueryParameter("duration", String.valueOf(durationMinutes))
                    .build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("X-API-Key", RegistrationTask.getPreference(context, "key", ""));
            connection.setRequestProperty("X-Transaction-Id", RegistrationTask.getPreference(context, "TransactionId", ""));
            statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                response = RegistrationTask.readStream(connection.getInputStream());
            }
        } catch (Exception e) {
            failure = e;
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "doInBackground", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (failure != null) {
            callback.onGetResultException(failure);
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            callback.onGetResultComplete(response);
        } else {
            callback.onGetResultError(statusCode);
        }
    }
}
