package com.lanravio.mobilediagnostic.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lanravio.historicalTrends.UploadPerDay;
import com.lanravio.mobilediagnostic.app.PopupActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private FcmPushNotificationService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setString(app, DiagnosticConstants.clientIdKey, "client-7");
        service = Robolectric.buildService(FcmPushNotificationService.class).create().get();
        shadowOf(app).clearStartedServices();
    }

    private void deliver(String message) {
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", message).build());
    }

    @Test
    public void code15StartsTheDailyUpload() {
        deliver("15||");
        assertEquals(UploadPerDay.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void code16OpensThePopupOnlyForItsOwnClient() {
        deliver("16||{\"auth\":\"someone-else\",\"action\":\"update\"}");
        assertNull(shadowOf(app).getNextStartedActivity());

        String message = "16||{\"auth\":\"client-7\",\"action\":\"update\"}";
        deliver(message);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(message, popup.getStringExtra("message"));
    }
}
