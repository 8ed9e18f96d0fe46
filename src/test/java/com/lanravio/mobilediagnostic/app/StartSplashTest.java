package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The splash after activation: the client logo, then the screen its prefs choose. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private FlashPageActivity runSplash() {
        FlashPageActivity splash = Robolectric.buildActivity(FlashPageActivity.class).setup().get();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return splash;
    }

    @Test
    public void splashShowsTheClientLogoThenTheScreenItsPrefsChoose() throws Exception {
        // the logo and prefs the configuration download leaves
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "karma.png"))) {
            Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceHelper.setString(app, "DeviceStatusPage", "Off");
        PreferenceHelper.setString(app, "SELF_ASSIST_MODE", "0");
        FlashPageActivity splash = runSplash();
        Bitmap logo = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.client_logo)).getDrawable()).getBitmap();
        assertEquals(48, logo.getWidth());
        assertEquals(MobileDiagnosticActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        PreferenceHelper.setString(app, "SELF_ASSIST_MODE", "1");
        assertEquals(SymptomsPageActivity.class.getName(), shadowOf(runSplash()).getNextStartedActivity().getComponent().getClassName());

        // no logo downloaded: the layout keeps its own image; the device status page comes first
        new File(app.getFilesDir(), "karma.png").delete();
        PreferenceHelper.setString(app, "DeviceStatusPage", "On");
        splash = runSplash();
        assertNull(((ImageView) splash.findViewById(R.id.client_logo)).getDrawable());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DeviceInformationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Key", false));
    }
}
