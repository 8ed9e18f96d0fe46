package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupActionsTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setString(app, DiagnosticConstants.clientIdKey, "client-7");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).setApplicationIcon(game.packageName, new ColorDrawable());
    }

    private static PopupActivity open(String payload) {
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                new Intent().putExtra("message", "16||" + payload)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void uninstallIsPromptedWithTheAppAndRunsOnOk() {
        PopupActivity popup = open("{\"auth\":\"client-7\",\"action\":\"uninstall\",\"packages\":[\"com.example.game\"]}");
        assertEquals(app.getString(R.string.uninstall_msg), ((TextView) popup.dialog.findViewById(R.id.popup_msg)).getText().toString());
        assertEquals("Game", ((TextView) popup.dialog.findViewById(R.id.applabel)).getText().toString());
        popup.dialog.findViewById(R.id.ok_button).performClick();
        Intent uninstall = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void batteryOptimisationWritesTheSettingsOnOk() {
        PopupActivity popup = open("{\"auth\":\"client-7\",\"action\":\"batteryOptimisation\","
                + "\"steps\":{\"brightness\":\"80\",\"autoBrightness\":\"0\",\"autoRotation\":\"1\",\"sleepTime\":\"30000\"}}");
        popup.dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(80, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void noButtonUnknownPackageAndOtherClientRunNothing() {
        PopupActivity popup = open("{\"auth\":\"client-7\",\"action\":\"clearData\",\"packages\":[\"com.example.game\"]}");
        popup.dialog.findViewById(R.id.no_button).performClick();
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertTrue(popup.isFinishing());

        popup = open("{\"auth\":\"client-7\",\"action\":\"update\",\"packages\":[\"com.example.missing\"]}");
        assertNull(popup.dialog);
        assertTrue(popup.isFinishing());

        popup = open("{\"auth\":\"client-8\",\"action\":\"softwareUpdate\"}");
        assertNull(popup.dialog);
    }
}
