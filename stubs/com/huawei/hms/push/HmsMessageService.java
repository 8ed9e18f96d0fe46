// Stand-in for Huawei HMS Push's message service. HMS Core delivers messages and new tokens to
// it; the stand-in receives them through the intent extras "message_data" (a Map of the data
// payload) or "new_token".
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public class HmsMessageService extends Service {

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("new_token")) {
                onNewToken(intent.getStringExtra("new_token"));
            }
            Object data = intent.getSerializableExtra("message_data");
            if (data instanceof Map) {
                onMessageReceived(new RemoteMessage((Map<String, String>) data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
