package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CrashAnrReportTest.ShadowSU.class, MenuGate.ProcessMemory.class}, instrumentedPackages = "eu.chainfire.libsuperuser")
public class CrashAnrReportTest {

    /** The root shell of a device whose dropbox holds two user-app crashes and one ANR, and whose usage stats name one app. */
    @Implements(eu.chainfire.libsuperuser.Shell.SU.class)
    public static class ShadowSU {
        /** When set, the user-app crash dump prints these rows instead. */
        static List<String> crashRows;

        @Implementation
        public static List<String> run(String command) {
            switch (command) {
                case "dumpsys dropbox data_app_crash --print":
                    if (crashRows != null) {
                        return crashRows;
                    }
                    return Arrays.asList("Process: com.example.game", "Package: com.example.game v1 (1.0)",
                            "Package: com.example.gone v1 (1.0)");
                case "dumpsys dropbox data_app_anr --print":
                    return Arrays.asList("Package: com.example.chat v3 (3.0)");
                case "dumpsys usagestats":
                    return Arrays.asList("    com.example.chat: 4 times, 1200 ms");
                default:
                    return new ArrayList<>();
            }
        }
    }

    private static void install(Context app, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static JSONObject activity(JSONArray apps, String name) throws Exception {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("packagename").equals(name)) {
                return apps.getJSONObject(i).getJSONObject("app_activity");
            }
        }
        throw new AssertionError(name + " not reported");
    }

    @Test
    public void crashesAnrsAndUnusedAppsAreReported() throws Exception {
        try (SoapServer server = new SoapServer()) {
            Context app = MenuGate.activated(server.baseUrl());
            install(app, "com.example.game");
            install(app, "com.example.chat");
            Robolectric.buildIntentService(CrashAnrAppService.class, new Intent()).create().handleIntent();

            List<Map<String, String>> sent = server.requests("getDeviceapps_details_data.php");
            assertEquals(1, sent.size());
            assertEquals("key-from-pin-answer", sent.get(0).get("apikey"));
            assertEquals("1234561234567890", sent.get(0).get("pin"));
            JSONArray apps = new JSONObject(sent.get(0).get("datastring")).getJSONArray("appactivity");
            JSONObject game = activity(apps, "com.example.game");
            assertEquals(1, game.getJSONObject("crashed").getInt("count"));
            assertEquals(1, game.getJSONObject("unused").getInt("count"));
            JSONObject chat = activity(apps, "com.example.chat");
            assertEquals(1, chat.getJSONObject("frozen").getInt("count"));
            assertEquals(0, chat.getJSONObject("unused").getInt("count"));
            assertFalse(sent.get(0).get("datastring").contains("com.example.gone"));
        }
    }

    @Test
    public void eachCrashOfAnAppIsCountedAndABareRowIsSkipped() throws Exception {
        ShadowSU.crashRows = Arrays.asList("Package:", "Package: com.example.game v1 (1.0)",
                "Package: com.example.game v1 (1.0)", "Package: com.example.game v1 (1.0)");
        try (SoapServer server = new SoapServer()) {
            Context app = MenuGate.activated(server.baseUrl());
            install(app, "com.example.game");
            Robolectric.buildIntentService(CrashAnrAppService.class, new Intent()).create().handleIntent();

            List<Map<String, String>> sent = server.requests("getDeviceapps_details_data.php");
            JSONArray apps = new JSONObject(sent.get(0).get("datastring")).getJSONArray("appactivity");
            assertEquals(3, activity(apps, "com.example.game").getJSONObject("crashed").getInt("count"));
        } finally {
            ShadowSU.crashRows = null;
        }
    }
}
