package com.obdator.engine.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;

import garteto.request.EngineState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoProviderTest {

    private static final String BASE = "content://com.obdator.engine.infoprovider/";

    /** The column of the first row the table answers (the query through Android's resolver). */
    private static String value(ContentResolver resolver, String table, String column) {
        try (Cursor c = resolver.query(Uri.parse(BASE + table), null, null, null, null)) {
            assertTrue(table, c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void tablesAnswerWhatTheDeviceReports() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        EngineState.reset(app, "");
        ContentResolver resolver = app.getContentResolver();
        File apk = new File(app.getFilesDir(), "info.apk");
        Files.write(apk.toPath(), "PK not really a zip".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.info";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.info",
                (int) ProcessHandle.current().pid(), new String[]{"com.example.info"});
        process.uid = 10123;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.org", "com.example.mail"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Stand Net");
        ShadowBuild.setModel("Android SDK built for arm64");

        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
        try (Cursor installed = resolver.query(Uri.parse(BASE + "appinfo/installedapps"), new String[]{"packagename", "md5"}, null, null, null)) {
            boolean found = false;
            while (installed.moveToNext()) {
                found |= installed.getString(0).equals("com.example.info") && md5.equals(installed.getString(1));
            }
            assertTrue(found);
        }
        assertEquals("com.example.info", value(resolver, "appinfo/runningapps", "processname"));
        assertTrue(value(resolver, "appinfo/runningapps", "procdump").contains("Pid:\t" + ProcessHandle.current().pid()));
        assertEquals("ann@example.org", value(resolver, "device/accounts", "name"));
        assertEquals("1", value(resolver, "device/os", "emulator"));
        assertTrue(value(resolver, "device/os", "cpuinfo").length() > 0);
        assertEquals("Stand Net", value(resolver, "device/telephony", "nwoperatorname"));

        // A table the provider does not serve gives no cursor.
        assertNull(resolver.query(Uri.parse(BASE + "device/unknown"), null, null, null, null));
    }

    @Test
    public void telephonyNamesTheGsmPhoneType() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        EngineState.reset(app, "");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("GSM", value(app.getContentResolver(), "device/telephony", "phonetype"));
    }
}
