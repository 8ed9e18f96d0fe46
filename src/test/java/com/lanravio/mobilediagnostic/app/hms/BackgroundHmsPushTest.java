package com.lanravio.mobilediagnostic.app.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.push.RemoteMessage;
import com.lanravio.historicalTrends.UploadPerDay;
import com.lanravio.mobilediagnostic.app.FCM_MessageHandler;
import com.lanravio.mobilediagnostic.app.MenuGate;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundHmsPushTest {

    @Test
    public void commandIsHandedToTheHandlerWithItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        HMSPushNotificationService service = Robolectric.buildService(HMSPushNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "5||")));
        Intent handler = shadowOf(app).getNextStartedActivity();
        assertEquals(FCM_MessageHandler.class.getName(), handler.getComponent().getClassName());
        assertEquals("5||", HMSPushNotificationService.lastMessage);
    }

    @Test
    public void newTokenIsSavedAndRegisteredOnlyOnceAPinIsStored() throws Exception {
        try (SoapServer server = new SoapServer()) {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceHelper.setString(app, "server_url_key", server.baseUrl());
            HMSPushNotificationService service = Robolectric.buildService(HMSPushNotificationService.class).create().get();
            service.onNewToken("token-1");
            assertEquals("token-1", PreferenceHelper.getString(app, "hms_token", ""));
            Thread.sleep(300);
            assertTrue(server.requests("device_registration_data.php").isEmpty());

            MenuGate.activated(server.baseUrl());
            service.onNewToken("token-2");
            long deadline = System.currentTimeMillis() + 10000;
            while (!PreferenceHelper.getBoolean(app, "Deviceregst", false) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("token-2", server.requests("device_registration_data.php").get(0).get("devicekey"));
            assertTrue(shadowOf(app).getAllStartedServices().stream()
                    .anyMatch(i -> UploadPerDay.class.getName().equals(i.getComponent().getClassName())));
        }
    }
}
