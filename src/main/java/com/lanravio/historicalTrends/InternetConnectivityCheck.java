/*
 * Reacts to connectivity broadcasts by registering the device for push messages and starting the
 * S3 upload service, or by stopping that service when no network is active. onReceive fetches a
 * push token from Huawei or Firebase services, and when a network is active and the "SetupPage"
 * flag is set, it runs registerDevice (only if the SOAP server URL is non-blank) and
 * checkAndUploadData. checkAndUploadData starts DataUploadService with the
 * "Callfrominternetbrodcast" extra, which puts that service into its single-attempt,
 * stop-on-failure mode.
 */
package com.lanravio.historicalTrends;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.fcm.FcmPushNotificationService;
import com.lanravio.mobilediagnostic.app.hms.HMSPushNotificationService;
import com.lanravio.mobilediagnostic.app.network.DeviceRegistrationAsyncTask;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Locale;

public class InternetConnectivityCheck extends BroadcastReceiver {
    private static final String TAG = "InternetCheck";

    @Override
    public void onReceive(Context context, Intent intent) {


        try {
            String pushToken;
            // The token source follows whichever push platform is available on the device.
            if (MobileDiagnosticApplication.isHuaweiServicesAvailable(context)) {
                pushToken = HMSPushNotificationService.getHmsToken(context);
            } else {
                pushToken = FcmPushNotificationService.getFcmToken(context);
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any active network counts here regardless of type; the Wi-Fi/mobile preference is
            // checked later inside DataUploadService.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                Log.e(TAG, "Connected");
                SoapClient soapClient = new SoapClient(context);
                String baseURL = soapClient.getServerUrl(context);
                // Nothing is registered or uploaded until setup is complete, even with a network
                // present.
                if (PreferenceHelper.getBoolean(context.getApplicationContext(), "SetupPage", false)) {
                    if (!baseURL.trim().equals("")) {
                        registerDevice(pushToken, context);
                    }
                    checkAndUploadData(context);
                }
            } else {
                // Stops a running upload service when no network is active.
                if (isServiceRunning(DataUploadService.class, context))
                    context.stopService(new Intent(context, DataUploadService.class));
                Log.e(TAG, "Disconnected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndUploadData(Context context) {
        if (PreferenceHelper.getBoolean(context, "Acceptflag", false)) {
            Log.w(TAG, "checkAndUploadData :Acceptflag:  " + PreferenceHelper.getBoolean(context, "Acceptflag", false));
            // A start is skipped while an instance is already running, so one broadcast cannot
            // stack a second upload cycle.
            if (!isServiceRunning(DataUploadService.class, context)) {
                try {
                    Intent downloadService = new Intent(context, DataUploadService.class);
                    // This extra makes DataUploadService try files once and stop on failure
                    // instead of scheduling retries.
                    downloadService.putExtra("Callfrominternetbrodcast", true);
                    // From API 26 on, background starts need startForegroundService;
                    // DataUploadService then calls startForeground in onStartCommand.
                    if (android.os.Build.VERSION.SDK_INT < 26) {
                        context.startService(downloadService);
                    } else {
                        context.startForegroundService(downloadService);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Log.w(TAG, "checkAndUploadData :Acceptflag:  " + PreferenceHelper.getBoolean(context, "Acceptflag", false));
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass, Context context) {
        // Matches by class name among running services; on newer Android getRunningServices
        // reports only the caller's own services, which covers this check. Any error counts as not
        // running.
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void registerDevice(String deviceToken, Context context) {

        Log.e(TAG, "Inside InternetConnectivityCheck deviceRegistrationWebserviceCall()");
        // Registration runs through the AsyncTask with the application context, which outlives
        // this receiver's short onReceive.
        DeviceRegistrationAsyncTask deviceRegistrationAsyncTask = new DeviceRegistrationAsyncTask(context.getApplicationContext());
        deviceRegistrationAsyncTask.execute(deviceToken);

    }

    //for logger file
    public void writeLog(String txt) {
        // Same append logic and same external file as DataUploadService.writeLog, so entries from
        // both classes share one log.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        String timestamp = cal.get(Calendar.DAY_OF_MONTH) + ":" +
                cal.get(Calendar.HOUR_OF_DAY)
                + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        txt = "\n----------------------\ntime :" + timestamp + "  " + txt;

        File logfile;
        try {
            String m_path = Environment.getExternalStorageDirectory().toString();
            File file = new File(m_path, ".DataLogs");
            if (!file.exists()) {
                file.mkdir();
            }
            try {
                logfile = new File(file, ".log_uploadDataService.txt");
                if (!logfile.exists())
                    logfile.createNewFile();
            } catch (Exception ex) {
                System.out.println("ex: " + ex);
                return;
            }
        } catch (Exception e) {
            System.out.println("e: " + e);
            return;
        }

        try {
            long fileSize = logfile.length();
            RandomAccessFile raf;
            raf = new RandomAccessFile(logfile, "rw");
            raf.seek(fileSize);
            raf.writeBytes(txt);
            raf.close();
        } catch (Exception ex) {
        }
    }
}
