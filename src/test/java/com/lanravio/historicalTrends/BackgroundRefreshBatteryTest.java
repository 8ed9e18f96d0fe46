package com.lanravio.historicalTrends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.lanravio.mobilediagnostic.app.MenuGate;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.battery.BatteryChangeReceiver;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshBatteryTest {

    @Test
    public void refreshAlarmRereadsTheConfigurationAndSchedulesTheNextRefresh() throws Exception {
        try (SoapServer server = new SoapServer()) {
            Application app = (Application) MenuGate.activated(server.baseUrl());
            PreferenceHelper.setInt(app, "configRate", 7);
            shadowOf(app).clearStartedServices();
            new RefreshConfigReceiver().onReceive(app, new Intent());
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(refreshConfigurationsService.class.getName(), started.getComponent().getClassName());
            refreshConfigurationsService service = Robolectric.buildService(refreshConfigurationsService.class, started).create().startCommand(0, 1).get();
            // the device is kept awake while the configuration is fetched
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

            long deadline = System.currentTimeMillis() + 10000;
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            while (shadowOf(alarms).peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, server.requests("getConfigurations_data.php").size());
            assertEquals("1234561234567890", server.requests("getConfigurations_data.php").get(0).get("pin"));
            // the stand-in's configuration sets a 2-hour refresh rate
            assertEquals(2, PreferenceHelper.getInt(app, "configRate", 0));
            ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(RefreshConfigReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
            long hours = (next.triggerAtTime - System.currentTimeMillis() + 60000) / 3600000;
            assertEquals(2, hours);
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void alarmLevelRaisesTheChargeNotificationAndCollectionLevelsStartDataService() {
        Application app = (Application) MenuGate.activated(null);
        app.getSharedPreferences("battery_alarm", 0).edit().putInt("battery_alarm", 30).commit();
        PreferenceHelper.setString(app, "dataCollection", "On");
        BatteryChangeReceiver receiver = new BatteryChangeReceiver();
        shadowOf(app).clearStartedServices();

        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 31));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30));
        Notification charge = shadowOf(notifications).getNotification(100);
        assertEquals("Charge battery.", shadowOf(charge).getContentText().toString());
        assertEquals(PinPageActivity.class.getName(), shadowOf(charge.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void connectivityRegistersTheStoredTokenAndStartsTheUploadOnlyWhenOnline() throws Exception {
        try (SoapServer server = new SoapServer()) {
            Application app = (Application) MenuGate.activated(server.baseUrl());
            PreferenceHelper.setString(app, "fcm_token", "fcm-token-9");
            shadowOf(app).clearStartedServices();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            new InternetConnectivityCheck().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertNull(shadowOf(app).getNextStartedService());

            shadowOf(cm).setActiveNetworkInfo(online);
            new InternetConnectivityCheck().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent upload = shadowOf(app).getNextStartedService();
            assertEquals(DataUploadService.class.getName(), upload.getComponent().getClassName());
            assertTrue(upload.getBooleanExtra("Callfrominternetbrodcast", false));
            long deadline = System.currentTimeMillis() + 10000;
            while (server.requests("device_registration_data.php").isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("fcm-token-9", server.requests("device_registration_data.php").get(0).get("devicekey"));
        }
    }
}
