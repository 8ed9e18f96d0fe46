package com.lanravio.mobilediagnostic.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanravio.historicalTrends.CallStateListener;

/**
 * Keeps the call state current for the data collection: registers CallStateListener, which
 * mirrors it into the "callState" preference. Started by the Application; on O and later it runs
 * in the foreground with the app's "running" notification.
 */
public class PhoneStateservice extends Service {

    private static final int NOTIFICATION_ID = 1001;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, PermissionNotifier.buildRunningNotification(this));
        }
        if (callStateListener == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            callStateListener = new CallStateListener(getApplicationContext());
            try {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                Log.w("PhoneStateservice", "call state not readable: " + e.getMessage());
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null && callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
