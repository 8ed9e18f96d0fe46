package com.lanravio.mobilediagnostic.app.registration_flow;

import static com.lanravio.mobilediagnostic.app.PinActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.registration_flow.homepage.RegistrationFlowHomePageActivity;
import com.lanravio.mobilediagnostic.app.registration_flow.kycpage.KYCActivity;
import com.lanravio.mobilediagnostic.app.registration_flow.kycpage.KYCEntry;
import com.lanravio.mobilediagnostic.app.registration_flow.kycpage.KycEntryAdapter;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.workProfile.ProfileOwnerMainActivity;
import com.lanravio.xtune.app.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.SoapServer;

/** The bundle registration flow: home page, registration code, KYC form, registration status. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {

    private final MobileDiagnosticApplication app = (MobileDiagnosticApplication) RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        server = new SoapServer();
        DiagnosticConstants.profileServerUrl = server.profileUrl();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void homePageAcceptsTheTermsThenOpensRegistrationForAKnownImei() {
        RegistrationFlowHomePageActivity setup = Robolectric.buildActivity(RegistrationFlowHomePageActivity.class).setup().get();
        Button accept = setup.findViewById(R.id.nextbutton);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        assertTrue(!PreferenceHelper.getBoolean(app, "SetupPage", false));
        setup.findViewById(R.id.tcagree).performClick();
        accept.performClick();
        assertTrue(PreferenceHelper.getBoolean(app, "SetupPage", false) && PreferenceHelper.getBoolean(app, "Acceptflag", false));
        assertEquals(DiagnosticConstants.code1U, PreferenceHelper.getInt(app, "WifiorMobileData", 0));

        Intent reopened = shadowOf(setup).getNextStartedActivity();
        RegistrationFlowHomePageActivity home = Robolectric.buildActivity(RegistrationFlowHomePageActivity.class, reopened).setup().get();
        RecyclerView cards = home.findViewById(R.id.registrationFlow_homepage_recyclerView);
        cards.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileOwnerMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("calltoRegistrationActivity", false));

        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        cards.getChildAt(0).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeOfTheWrongFormatIsRejectedAndAWellFormedOneIsRefusedByTheServer() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText code = registration.findViewById(R.id.input_registration_code);
        TextView error = registration.findViewById(R.id.text_registration_code_error);
        code.setText("ABCD-EFGH");
        registration.findViewById(R.id.go).performClick();
        assertEquals(app.getString(R.string.registration_flow_homepage_error_message), error.getText().toString());

        code.setText("ABCDEFGHIJKLMNOP");
        assertEquals("ABCD-EFGH-IJKL-MNOP", code.getText().toString());
        registration.findViewById(R.id.go).performClick();
        waitFor(() -> "Registration code not accepted".equals(error.getText().toString()));
        assertEquals("ABCD-EFGH-IJKL-MNOP", server.requests("registrationValidationData.php").get(0).get("registration_code"));
        // the portal lookup pointed the app at the client's server; the code gate stays closed
        assertEquals(server.baseUrl(), PreferenceHelper.getString(app, "server_url_key", ""));
        Intent next = shadowOf(registration).getNextStartedActivity();
        assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(KYCActivity.class.getName()));
    }

    @Test
    public void kycChecksItsFieldsThenSavesThemAndStartsTheScreenConditionTest() {
        // the state the registration-code gate leaves
        PreferenceHelper.setString(app, "server_url_key", server.baseUrl());
        PreferenceHelper.setString(app, "api_key", "client-key");
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        PreferenceHelper.setString(app, "Device Serial Number", "SN12345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("0123456789");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier One");

        KYCActivity kyc = Robolectric.buildActivity(KYCActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = kyc.findViewById(R.id.recycler_view);
        String[] typed = {"Jane", "Doe", "jane@example.com", "Springfield", "411"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.value)).setText(typed[i]);
        }
        kyc.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.instruction_error).getVisibility());
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.next_button).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) rows.getChildAt(4).findViewById(R.id.value)).setText("12345");
        kyc.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.edit_proceed_layout).getVisibility());
        kyc.findViewById(R.id.proceed_button).performClick();
        String saved = PreferenceHelper.getString(app, "kyc Data", "");
        assertTrue(saved.contains("Jane") && saved.contains("jane@example.com") && saved.contains("Carrier One"));
        // the SDK's screen-condition test (its registration state written above)
        assertEquals("com.pelritix.ui.FragmentContainerCosmeticTest", shadowOf(kyc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReusedKycRowShowsItsOwnTextFieldWithoutTheZipCodeLimit() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        rows.setItemViewCacheSize(0); // a row scrolled away is rebound for the next one
        rows.setAdapter(new KycEntryAdapter(Arrays.asList(
                new KYCEntry("Carrier/WiFi Only", "", true, false, R.drawable.carrierwifi, true),
                new KYCEntry("Zip Code", "", true, false, R.drawable.zipcode, true),
                new KYCEntry("First Name", "", true, false, R.drawable.firstname, true),
                new KYCEntry("Last Name", "", true, false, R.drawable.firstname, true)),
                screen, new PermissionRequester(), null, new ArrayList<>(Arrays.asList("Carrier One"))));
        screen.setContentView(rows);
        for (int position = 0; position < 4; position++) {
            rows.scrollToPosition(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 1);
            if (position >= 2) {
                KycEntryAdapter.EntryViewHolder row = (KycEntryAdapter.EntryViewHolder) rows.findViewHolderForAdapterPosition(position);
                assertEquals(View.VISIBLE, row.valueView.getVisibility());
                row.valueView.setText("Alexandrina");
                assertEquals("Alexandrina", row.valueView.getText().toString());
            }
        }
    }

    @Test
    public void statusPageUploadsTheDetailsAndShowsSuccessOrFailure() throws Exception {
        PreferenceHelper.setString(app, "server_url_key", server.baseUrl());
        PreferenceHelper.setString(app, "api_key", "client-key");
        PreferenceHelper.setString(app, "kyc Data", "[{\"name\":\"First Name\",\"value\":\"Jane\"}]");
        // the screen test not passed: the failure page, nothing sent
        RegistrationStatusActivity status = Robolectric.buildActivity(RegistrationStatusActivity.class).setup().get();
        assertEquals(app.getString(R.string.registration_failed_heading), ((TextView) status.findViewById(R.id.textView_status_heading)).getText().toString());

        // both KYC tests passed (the state the SDK results leave); first offline, then a retry
        for (String test : new String[] {"Screen Condition", "Touch"}) {
            app.recordTestStep(Integer.parseInt(app.getTestDescription(0, test)), 1, "");
        }
        app.setRemainingTests(3);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        RegistrationStatusActivity offline = Robolectric.buildActivity(RegistrationStatusActivity.class).setup().get();
        TextView heading = offline.findViewById(R.id.textView_status_heading);
        assertEquals(app.getString(R.string.network_error_message), heading.getText().toString());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.button_registration_status_page).performClick();
        waitFor(() -> app.getString(R.string.thank_you).equals(
                ((TextView) offline.findViewById(R.id.textView_status_heading)).getText().toString()));
        assertEquals("1", server.requests("registrationDetailsData.php").get(0).get("retry"));
        assertTrue(((TextView) offline.findViewById(R.id.text_registration_date)).getText().toString()
                .endsWith(PreferenceHelper.getString(app, "start_date", "none")));
    }
}
