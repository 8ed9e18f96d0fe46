package com.pelritix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import garteto.diagnostics.KinesisLogger;

/**
 * Uploads a battery-wear log file to the result service named by the registration's
 * "AccessPath" (POST AccessPath + "/files", the CSV as the body, the API key and transaction id
 * in headers). The answer, JSON holding the stored file's "fileId", goes to onError(String);
 * a refused upload to onErrorCode(HTTP code), a failed one to onError(Exception).
 */
public class UploadStressTestFileTask2 extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "UploadStressTestFile";

    private final Context context;
    private final ErrorCallback callback;
    private final File file;
    private String response;
    private int statusCode;
    private Exception failure;

    public UploadStressTestFileTask2(Context context, ErrorCallback callback, File file) {
        this.context = context;
        this.callback = callback;
        this.file = file;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String base = RegistrationTask.getPreference(context, "AccessPath", "NA");
            if (base.equals("NA") || file == null || !file.exists()) {
                throw new IllegalStateException("no result service or no log file to upload");
            }
            connection = (HttpURLConnection) new URL(base + "/files").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/csv");
            connection.setRequestProperty("X-API-Key", RegistrationTask.getPreference(context, "key", ""));
            connection.setRequestProperty("X-Transaction-Id", RegistrationTask.getPreference(context, "TransactionId", ""));
            connection.setRequestProperty("X-File-Name", file.getName());
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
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
            callback.onError(failure);
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            callback.onError(response);
        } else {
            callback.onErrorCode(statusCode);
        }
    }
}
