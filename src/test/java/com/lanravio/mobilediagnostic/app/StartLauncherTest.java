package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.workProfile.ProfileOwnerMainActivity;
import com.lanravio.xtune.app.PreferenceHelper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.SoapServer;

/** First start of the launcher: EULA and data choice, permissions, network, IMEI, PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class StartLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // What the work library's manifest provider does at process start.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    private PinPageActivity startAndGrant() {
        PinPageActivity page = Robolectric.buildActivity(PinPageActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        page.onRequestPermissionsResult(1, request.requestedPermissions, granted);
        return page;
    }

    @Test
    public void acceptingTheTermsStoresTheDataChoiceAndReopensThePage() {
        PinPageActivity page = startAndGrant();
        Button next = page.findViewById(R.id.nextbutton);
        page.findViewById(R.id.tcagree).performClick();
        assertEquals("Next", next.getText().toString());
        page.findViewById(R.id.radio_wifionly).performClick();
        next.performClick();

        assertEquals(2, PreferenceHelper.getInt(app, "WifiorMobileData", 0));
        assertTrue(PreferenceHelper.getBoolean(app, "Acceptflag", false));
        assertTrue(PreferenceHelper.getBoolean(app, "SetupPage", false));
        assertTrue(page.isFinishing());
        assertEquals(PinPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTheTermsCloses() {
        PinPageActivity page = startAndGrant();
        Button next = page.findViewById(R.id.nextbutton);
        assertEquals("Decline", next.getText().toString());
        next.performClick();
        assertTrue(page.isFinishing());
        assertTrue(!PreferenceHelper.getBoolean(app, "SetupPage", false));
    }

    @Test
    public void offlineStartShowsOnlyTheNetworkAlert() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        PinPageActivity page = startAndGrant();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.network_problem), shadowOf(alert).getTitle().toString());
        page.findViewById(R.id.tcagree).performClick();
        page.findViewById(R.id.nextbutton).performClick();
        assertTrue(!PreferenceHelper.getBoolean(app, "SetupPage", false));
    }

    @Test
    public void afterSetupAMissingImeiOpensTheWorkProfileAndAKnownOneThePinScreen() throws Exception {
        PreferenceHelper.setBoolean(app, "SetupPage", true);
        PinPageActivity page = startAndGrant();
        assertEquals(ProfileOwnerMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        PreferenceHelper.setString(app, "StartOnce", "On");
        try (SoapServer server = new SoapServer()) {
            // the PIN page fetches the terms from the profile server while it looks for a PIN
            DiagnosticConstants.profileServerUrl = server.profileUrl();
            page = Robolectric.buildActivity(PinPageActivity.class).setup().get();
            assertNotNull(page.findViewById(R.id.PinEditText1));
            assertTrue(page.findViewById(R.id.submitButton).hasOnClickListeners());
        }
    }

    @Test
    public void afterSetupAnImeiFailingValidationKeepsThePinScreenOpen() throws Exception {
        PreferenceHelper.setBoolean(app, "SetupPage", true);
        // the check digit of 490154203237518 changed
        PreferenceHelper.setString(app, "IMEI 1", "490154203237519");
        try (SoapServer server = new SoapServer()) {
            DiagnosticConstants.profileServerUrl = server.profileUrl();
            PinPageActivity page = startAndGrant();
            assertNotNull(page.findViewById(R.id.PinEditText1));
            assertFalse(page.isFinishing());
        }
    }
}
