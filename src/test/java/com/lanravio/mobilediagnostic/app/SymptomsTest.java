package com.lanravio.mobilediagnostic.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.HashSet;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class SymptomsTest {

    private SoapServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /** The symptoms file and the support message the device profile left at activation. */
    private static MobileDiagnosticApplication profiled(String serverUrl) throws Exception {
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) MenuGate.activated(serverUrl);
        MobileDiagnosticApplication.writeObjectToFile(app, "Symptoms",
                "[{\"symptom_id\":\"7\",\"symptom_name\":\"No Bluetooth\",\"tests\":[\"Bluetooth Check\"]},"
                        + "{\"symptom_id\":\"8\",\"symptom_name\":\"Battery drains\",\"tests\":[\"Battery Charging\",\"USB\"]}]");
        DiagnosticConstants.notaLabel = "None of these? Our staff will help.";
        DiagnosticConstants.notaNumber = "";
        DiagnosticConstants.notaMessage = DiagnosticConstants.notaLabel + "\n" + DiagnosticConstants.notaNumber;
        PreferenceHelper.setString(app, "NOTA", DiagnosticConstants.notaMessage);
        PreferenceHelper.setString(app, "nota_number", "");
        return app;
    }

    @Test
    public void chosenSymptomRunsItsTestsThroughWizardThenReport() throws Exception {
        MobileDiagnosticApplication app = profiled(null);
        SymptomsPageActivity symptoms = Robolectric.buildActivity(SymptomsPageActivity.class,
                new Intent(app, SymptomsPageActivity.class).putExtra("is_one_symptom_flow", false)).setup().get();
        Button button = symptoms.testButton; // the rows hold hidden buttons with the same id
        ListView list = symptoms.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("Battery drains", ((TextView) list.getChildAt(1).findViewById(R.id.symptoms_title)).getText().toString());
        assertEquals(app.getString(R.string.need_support), button.getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(app.getString(R.string.proceed), button.getText().toString());
        button.performClick();
        Intent wizard = ReportTest.started(symptoms).get(0);
        assertEquals(WizardStatrupPage.class.getName(), wizard.getComponent().getClassName());
        assertEquals("'Battery Charging','USB'", wizard.getStringExtra("tests"));
        assertEquals(new HashSet<>(Arrays.asList("8")), PreferenceHelper.getStringSet(app, "SYMP_IDLIST", null));
        assertEquals(new HashSet<>(Arrays.asList("Battery Charging", "USB")), PreferenceHelper.getStringSet(app, "SYMP_TESTLIST", null));

        shadowOf(symptoms).receiveResult(wizard, RESULT_OK, null);
        Intent menu = ReportTest.started(symptoms).get(0);
        assertEquals(MobileDiagnosticActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(app.getString(R.string.report), menu.getStringExtra("Symptom"));
        assertTrue(symptoms.isFinishing());
    }

    @Test
    public void needSupportCapturesNotaAndFollowsTheServerStatus() throws Exception {
        server = new SoapServer();
        MobileDiagnosticApplication app = profiled(server.baseUrl());
        app.saveSettingPair("pin", "1234561234567890");
        // captured (status 1): the PIN page opens and the result is "not applicable"
        SymptomsPageActivity symptoms = Robolectric.buildActivity(SymptomsPageActivity.class).setup().get();
        symptoms.testButton.performClick();
        AlertDialog nota = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DiagnosticConstants.notaMessage, shadowOf(nota).getMessage().toString());
        nota.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReportTest.waitFor(10000, () -> shadowOf(symptoms).peekNextStartedActivity() != null);
        assertEquals(1, server.requests("getNotaStatus.php").size());
        assertEquals("1234561234567890", server.requests("getNotaStatus.php").get(0).get("pin"));
        assertEquals(PinPageActivity.class.getName(), ReportTest.started(symptoms).get(0).getComponent().getClassName());
        assertEquals("NP", PreferenceHelper.getString(app, "test_result", ""));

        // no PIN stored (status 0): the network-error message, nothing opened yet
        app.saveSettingPair("pin", "-1");
        SymptomsPageActivity unknown = Robolectric.buildActivity(SymptomsPageActivity.class).setup().get();
        unknown.testButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReportTest.waitFor(10000, () -> server.requests("getNotaStatus.php").size() == 2
                && app.getString(R.string.network_error).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(0, ReportTest.started(unknown).size());

        // no server: could not connect
        server.close();
        server = null;
        SymptomsPageActivity offline = Robolectric.buildActivity(SymptomsPageActivity.class).setup().get();
        offline.testButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String couldNotConnect = app.getString(R.string.could_not_connect_to_server_) + app.getString(R.string.please_check_your_internet_connection_);
        ReportTest.waitFor(10000, () -> couldNotConnect.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(couldNotConnect, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void notaCaptureSendsTheDeviceModelAsItIs() throws Exception {
        server = new SoapServer();
        MobileDiagnosticApplication app = profiled(server.baseUrl());
        app.saveSettingPair("pin", "1234561234567890");
        ShadowBuild.setModel("Galaxy S10+");
        SymptomsPageActivity symptoms = Robolectric.buildActivity(SymptomsPageActivity.class).setup().get();
        symptoms.testButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReportTest.waitFor(10000, () -> shadowOf(symptoms).peekNextStartedActivity() != null);
        assertEquals("Galaxy S10+", server.requests("getNotaStatus.php").get(0).get("model"));
    }
}
