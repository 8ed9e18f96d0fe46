package com.lanravio.mobilediagnostic.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private SoapServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /** The questions file the device profile left: one single-choice question and the staff id. */
    private QuestionnairActivity start() throws Exception {
        server = new SoapServer();
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) MenuGate.activated(server.baseUrl());
        MobileDiagnosticApplication.writeObjectToFile(app, "KEY", "["
                + "{\"question\":{\"question_text\":\"Was the device dropped?\",\"short_question\":\"DROP\",\"question_type\":\"SC\",\"ws_url\":\"\","
                + "\"options\":[{\"id\":1,\"text\":\"Yes\"},{\"id\":2,\"text\":\"No\"}]}},"
                + "{\"question\":{\"question_text\":\"Staff ID\",\"short_question\":\"STAFF\",\"question_type\":\"TS\",\"ws_url\":\""
                + server.baseUrl() + "/wsdls/validateStaffId.php\",\"options\":[]}}]");
        return Robolectric.buildActivity(QuestionnairActivity.class).setup().get();
    }

    private static View row(QuestionnairActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    @Test
    public void answersAndScannedStaffIdAreValidatedAndSaved() throws Exception {
        QuestionnairActivity questionnaire = start();
        assertEquals("1. Was the device dropped?", ((android.widget.TextView) row(questionnaire, 0).findViewById(R.id.tv_question)).getText().toString());
        RadioGroup choices = row(questionnaire, 0).findViewById(R.id.radio_group);
        ((RadioButton) choices.getChildAt(1)).setChecked(true);

        row(questionnaire, 1).findViewById(R.id.barcodeScanButton).performClick();
        Intent scan = shadowOf(questionnaire).getNextStartedActivityForResult().intent;
        assertEquals(ScanBarcodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(questionnaire).receiveResult(scan, RESULT_OK, new Intent().putExtra("SCAN_TEXT", "STAFF-0000000042"));
        row(questionnaire, 1).findViewById(R.id.validateButton).performClick();
        EditText staffId = row(questionnaire, 1).findViewById(R.id.staffIdEditText);
        ReportTest.waitFor(10000, () -> !staffId.isEnabled());
        assertEquals("STAFF-0000000042", server.requests("validateStaffId.php").get(0).get("staffid"));
        assertEquals("STAFF-0000000042", PreferenceHelper.getString(questionnaire, "staffID", ""));

        questionnaire.findViewById(R.id.submit_button).performClick();
        assertEquals("[{\"Q\":\"DROP\",\"A\":\"No\"},{\"Q\":\"STAFF\",\"A\":\"STAFF-0000000042\"}]",
                PreferenceHelper.getString(questionnaire, "QuestionAnswer", ""));
        assertEquals(RESULT_OK, shadowOf(questionnaire).getResultCode());
        assertTrue(questionnaire.isFinishing());
    }

    @Test
    public void emptyOrUnknownStaffIdAndMissingAnswersAreRefused() throws Exception {
        QuestionnairActivity questionnaire = start();
        // empty: refused on the device, nothing is sent
        row(questionnaire, 1).findViewById(R.id.validateButton).performClick();
        assertEquals(questionnaire.getString(R.string.invalid_staff_id), ShadowToast.getTextOfLatestToast());
        // an id the server does not know: refused and cleared
        EditText staffId = row(questionnaire, 1).findViewById(R.id.staffIdEditText);
        staffId.setText("STAFF-0000000099");
        row(questionnaire, 1).findViewById(R.id.validateButton).performClick();
        ReportTest.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(questionnaire.getString(R.string.invalid_staff_id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.requests("validateStaffId.php").size());
        assertEquals("", staffId.getText().toString());
        // nothing answered: the questionnaire stays open
        questionnaire.findViewById(R.id.submit_button).performClick();
        assertEquals(questionnaire.getString(R.string.please_answer_all_que), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(questionnaire.isFinishing());
    }
}
