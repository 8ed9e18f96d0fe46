package com.lanravio.mobilediagnostic.common;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The app's device-administrator component (policy wipe-data), which the device-reset menu, the
 * remote factory-reset command and the test description screen use to wipe the device.
 */
public class MobileDiagnosticDeviceAdmin extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        Log.i("MobileDiagnosticDeviceAdmin", "device administrator enabled");
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Log.i("MobileDiagnosticDeviceAdmin", "device administrator disabled");
    }
}
