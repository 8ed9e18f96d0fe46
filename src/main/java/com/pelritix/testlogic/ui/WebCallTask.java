/*
 * Background task that opens a connection to the activity's testUrl and reads the response
 * message, discarding it. Failures are logged and swallowed, and the task always returns null.
 */
package com.pelritix.testlogic.ui;

import android.os.AsyncTask;

import garteto.diagnostics.KinesisLogger;

import java.net.HttpURLConnection;
import java.net.URL;

class WebCallTask extends AsyncTask<Void, Void, Void> {
    final StressTestActivity activity;

    WebCallTask(StressTestActivity activity) {
        this.activity = activity;
    }

    protected Void pingUrl(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(activity.testUrl)).openConnection();
            // Only the connect timeout is set; reading the response uses the default read timeout.
            connection.setConnectTimeout(2500);
            // Reading the response message makes the connection send the request and read the
            // status line, which is all the ping needs.
            connection.getResponseMessage();
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, 6, "StressTestActivity", "WebCallTask ", "error " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // doInBackground runs off the main thread and only hands its arguments to pingUrl.
        return pingUrl(params);
    }
}
