/*
 * Handles the "android.app.action.RESET_DATA" broadcast, compared ignoring case, by clearing the
 * application's stored test data. When external storage is mounted and an xmd.txt file exists at
 * its root, it also deletes that file and clears the test data a second time.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import java.io.File;

public class RetestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase("android.app.action.RESET_DATA")) {

            // The cast requires the app's Application class to be MobileDiagnosticApplication;
            // otherwise it throws.
            MobileDiagnosticApplication mApplications = (MobileDiagnosticApplication) context.getApplicationContext();
            mApplications.clearTestData();

            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                String neededAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmd.txt";
                File neededApp = new File(neededAppPath);
                if (neededApp.exists()) {
                    neededApp.delete();
                    mApplications.clearTestData();
                }
            }
        }

    }

}
