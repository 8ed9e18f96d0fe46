/*
 * Holds at most one process-wide partial wake lock in a static field. Acquiring releases any lock
 * already stored before creating a new one. Releasing clears the field, so a second release call
 * does nothing.
 */
package com.pelritix.foregroundService;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHolder {

    private static PowerManager.WakeLock wakeLock = null;

    public static void releaseWakeLock(){
        if(wakeLock != null)
            wakeLock.release();
        wakeLock = null;
    }

    public static void acquireWakeLock(final Context context) {
        if(wakeLock != null)
            wakeLock.release();
        PowerManager pm =  (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "myApp:Wake");
        wakeLock.acquire();

    }
}
