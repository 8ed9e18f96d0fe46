// Stand-in for Huawei AGConnect's analytics connector: events go to the Android log.
package com.huawei.agconnect.common.api;

import android.os.Bundle;
import android.util.Log;

public class HaConnector {

    private static final HaConnector INSTANCE = new HaConnector();

    public static HaConnector getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventName, Bundle parameters) {
        Log.i("HaConnector", eventName + " " + parameters);
    }
}
