package com.lanravio.mobilediagnostic.app.smartchk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.FlashPageActivity;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.app.dao.PinResponse;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.lanravio.mobilediagnostic.app.PinActivationTest.waitFor;

import standin.SoapServer;

/** The terms screens: the client's terms (accept / decline), terms of service and privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class StartTermsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        server = new SoapServer();
        DiagnosticConstants.profileServerUrl = server.profileUrl();
        PinPageActivity.deviceMessage = null;
        PinPageActivity.pinStatus = null;
        // the state PIN activation leaves
        PreferenceHelper.setString(app, "server_url_key", server.baseUrl());
        PreferenceHelper.setString(app, "api_key", "client-key");
        PreferenceHelper.setString(app, "pin", "1234569645002100");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void clientTermsDeclineCancelsAndAcceptLoadsTheDeviceProfileThenTheSplash() throws Exception {
        PinResponse response = new PinResponse(app);
        response.setSessionId("Terms of this client");
        Intent intent = new Intent(app, TermAndCondtionsActivity.class).putExtra("pin_response", response);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        TermAndCondtionsActivity terms = Robolectric.buildActivity(TermAndCondtionsActivity.class, intent).setup().get();
        assertEquals("Terms of this client", ((TextView) terms.findViewById(R.id.terms)).getText().toString());
        Button accept = terms.findViewById(R.id.acceptButton);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        assertEquals(app.getString(R.string.network_problem), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(PreferenceHelper.getBoolean(app, "Acceptflag", false));
        terms.findViewById(R.id.declineButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
        assertTrue(terms.isFinishing() && DiagnosticConstants.dataTransferDone);

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TermAndCondtionsActivity again = Robolectric.buildActivity(TermAndCondtionsActivity.class, intent).setup().get();
        again.findViewById(R.id.acceptButton).performClick();
        assertTrue(PreferenceHelper.getBoolean(app, "Acceptflag", false));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(FlashPageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("client-key", server.requests("deviceprofileData.php").get(0).get("apikey"));
    }

    @Test
    public void termsOfServiceAndPrivacyPolicyAreFetchedWhenNotYetHeld() throws Exception {
        T_CActivity terms = Robolectric.buildActivity(T_CActivity.class).setup().get();
        waitFor(() -> T_CActivity.termsView.getText().toString().startsWith("Terms of service: "));
        assertEquals("Ok", ((Button) terms.findViewById(R.id.acceptButton)).getText().toString());

        PinPageActivity.pinStatus = null;
        DevicePolicyActivity policy = Robolectric.buildActivity(DevicePolicyActivity.class).setup().get();
        TextView text = policy.findViewById(R.id.terms);
        waitFor(() -> text.getText().toString().trim().equals("Privacy policy\nDevice details are kept for 90 days and then deleted."));
    }
}
