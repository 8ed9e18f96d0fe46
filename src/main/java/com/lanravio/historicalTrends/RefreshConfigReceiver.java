/*
 * On each broadcast, logs the time, calls WakeLockHolder.acquireWakeLock and starts
 * refreshConfigurationsService.
 */
package com.lanravio.historicalTrends;

import com.pelritix.foregroundService.WakeLockHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;

public class RefreshConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent arg1) {
        Log.e("TAG", "RefreshConfigReceiver I am running "
                + DateFormat.getDateTimeInstance().format(
                Calendar.getInstance().getTime()));

		WakeLockHolder.acquireWakeLock(context);

		Intent i = new Intent(context,
				refreshConfigurationsService.class);

		// From API 26 a background start needs startForegroundService, and the started service
		// must then call startForeground promptly or the system stops it.
		if (Build.VERSION.SDK_INT < 26) {
			context.startService(i);
		} else {
			context.startForegroundService(i);
		}
    }
}
