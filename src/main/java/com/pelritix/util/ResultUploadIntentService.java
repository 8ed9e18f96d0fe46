package com.pelritix.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import garteto.diagnostics.KinesisLogger;

import org.json.JSONObject;

/**
 * Uploads a batch's result JSON in the background to the result service named by the
 * registration's "AccessPath" (POST AccessPath + "/testresults", the API key in a header). Without
 * a registered service nothing is sent.
 */
public class ResultUploadIntentService extends JobIntentService {

    private static final String TAG = "ResultUploadService";
    private static final int JOB_ID = 4101;
    private static final String EXTRA_RESULT = "result_json";

    public static void enqueueResult(Context context, JSONObject result) {
        Intent work = new Intent();
        work.putExtra(EXTRA_RESULT, result.toString());
        enqueueWork(context, ResultUploadIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String body = intent.getStringExtra(EXTRA_RESULT);
        String base = RegistrationTask.getPreference(this, "AccessPath", "NA");
        if (body == null || base.equals("NA")) {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onHandleWork", "nothing sent: no result service");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + "/testresults").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-API-Key", RegistrationTask.getPreference(this, "key", ""));
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onHandleWork", "upload answered " + code);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onHandleWork", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
