/*
 * Builds a questionnaire screen from a JSON array read from app storage under "KEY", and handles
 * checking and recording a staff id. Each array element's "question" object becomes a ChoiceOption
 * shown by QuestionnairAdapter. The adapter's static lastClickedPosition tells onValidationResult
 * and setStaffId which row holds the staff-id field. A barcode scan returns through
 * onActivityResult with request code 900. validateStaffId starts ValidateStaffIDAsyncTask when
 * online, and onValidationResult acts on the server's JSON reply.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.network.ValidateStaffIDAsyncTask;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import androidx.collection.SparseArrayCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnairActivity extends MDActivity implements QuestionnairAdapter.ScanRequestListener {

    private RecyclerView questionList;
    private EditText staffIdField;
    /**
     * Set to the number of entries in the most recently parsed question array.
     */
    private int questionCount;

    QuestionnairAdapter questionAdapter;

    public static String questionnaire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnair);

        Button submitButton = findViewById(R.id.submit_button);
        questionList = (RecyclerView) findViewById(R.id.recycler_view);
        questionList.setHasFixedSize(true);
        questionList.setNestedScrollingEnabled(false);
        questionList.setLayoutManager(new LinearLayoutManager(this));

        // loadQuestions builds a new list on each call, so the clear below empties a separate list
        // and leaves the adapter's list intact.
        questionAdapter = new QuestionnairAdapter(this, loadQuestions());
        questionList.setAdapter(questionAdapter);
        loadQuestions().clear();
        questionAdapter.notifyDataSetChanged();
        questionAdapter.setOnScanRequestListener(this);

        submitButton.setOnClickListener(new SubmitQuestionnaireListener(this));
    }

    /**
     * Any failure, whether a missing file, a non-string object or bad JSON, stops parsing and
     * returns the questions built so far, which may be none.
     */
    public List<ChoiceOption> loadQuestions() {
        List<ChoiceOption> questions = new ArrayList<ChoiceOption>();
        try {
            // The stored object is cast to String; any other type throws, and the catch returns an
            // empty list.
            String fetchQuestions = (String) MobileDiagnosticApplication.readObjectFromFile(getApplicationContext(), "KEY");
            
            JSONArray array = new JSONArray(fetchQuestions);
            questionCount = array.length();

            for (int i = 0; i < array.length(); i++) {
                ChoiceOption question = new ChoiceOption();
                JSONObject object = array.getJSONObject(i).getJSONObject("question");

                String question_text = object.optString("question_text");
                String short_question = object.optString("short_question");
                String question_type = object.optString("question_type");
                String ws_url = object.optString("ws_url");
                JSONArray optionsArray = object.getJSONArray("options");

                SparseArrayCompat<String> questionOptions = new SparseArrayCompat<>();
                ArrayList<String> choices = new ArrayList<String>();

                for (int j = 0; j < optionsArray.length(); j++) {
                    // Option ids map to texts in the sparse array, where a repeated id keeps its
                    // last text, while choices keeps every text in array order.
                    questionOptions.put(optionsArray.getJSONObject(j).optInt("id"), optionsArray.getJSONObject(j).optString("text"));
                    choices.add(optionsArray.getJSONObject(j).optString("text"));
                }

                // The question text, type, short form and URL go into ChoiceOption's key, label,
                // code and description fields in that order.
                question.setKey(question_text);
                question.setLabel(question_type);
                question.setCode(short_question);
                question.setDescription(ws_url);
                question.setOptions(choices);

                questions.add(question);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return questions;
    }

    @Override
    public void onBarcodeScanRequested() {
        try {
            Intent scanActivity = new Intent(this, ScanBarcodeActivity.class);
            // Request code 900 must match the check in onActivityResult.
            startActivityForResult(scanActivity, 900);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with request code 900 is used; a result without a SCAN_TEXT extra
        // leaves the field unchanged.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            String value = data.getStringExtra("SCAN_TEXT");
            if (value != null) {
                setStaffId(value);
            }
        }
    }

    /**
     * Ignoring back keeps the user on the questionnaire until it is submitted.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    public void validateStaffId(String url, String staffId) {
        // With no connection, no request is made and an alert explains why.
        if (isNetworkConnected()) {
            new ValidateStaffIDAsyncTask(this).execute(url, staffId);
        } else {
            showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_) + getString(R.string.please_check_your_internet_connection_));
        }
    }

    /**
     * A null reply is treated as a network failure; otherwise the row at lastClickedPosition is
     * looked up, and if no view exists there the reply is dropped silently.
     */
    public void onValidationResult(JSONObject jObj) {
        if (jObj != null) {

            View view = questionList.getChildAt(QuestionnairAdapter.lastClickedPosition);
            if (view == null) {
                return;
            }

            staffIdField = view.findViewById(R.id.staffIdEditText);
            Button validateButton = view.findViewById(R.id.validateButton);
            Button scanButton = view.findViewById(R.id.barcodeScanButton);

            if (jObj != null) {
                try {
                    // The value is read with get() and toString(), so a number 0 and a string "0"
                    // both match case "0"; a missing errorCode throws and is only printed.
                    String errorCode = jObj.get("errorCode").toString();
                    int validationResult = -1;

                    switch (errorCode) {
                        case "0":
                            validationResult = 0;
                            break;
                        case "1":
                            validationResult = 1;
                            break;
                        case "2":
                            validationResult = 2;
                            break;
                        default:
                            break;
                    }

                    // Code 0 saves the id under "staffID", locks the field and both buttons, and
                    // records the answer. Codes 1 and 2 alert and clear the field for re-entry.
                    // Any other code changes nothing.
                    switch (validationResult) {
                        case 0:
                            PreferenceHelper.setString(this, "staffID", staffIdField.getText().toString());
                            staffIdField.setEnabled(false);
                            validateButton.setBackgroundResource(R.drawable.check_mark_green);
                            validateButton.setEnabled(false);
                            scanButton.setEnabled(false);
                            questionAdapter.setAnswer(QuestionnairAdapter.lastClickedPosition, staffIdField.getText().toString());
                            break;
                        case 1:
                            showAlert(getString(R.string.validating_failed), getString(R.string.invalid_staff_id));
                            staffIdField.setText("");
                            staffIdField.requestFocus();
                            break;
                        case 2:
                            showAlert(getString(R.string.validating_failed), getString(R.string.invalid_request));
                            staffIdField.setText("");
                            staffIdField.requestFocus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_) + getString(R.string.please_check_your_internet_connection_));
        }
    }

    /**
     * Only fills the staff-id field of the last clicked row; checking the id is left to
     * validateStaffId.
     */
    private void setStaffId(String code) {

        View view = questionList.getChildAt(QuestionnairAdapter.lastClickedPosition);
        if (view == null) {
            return;
        }
        staffIdField = view.findViewById(R.id.staffIdEditText);
        staffIdField.setText(code);
    }

    @Override
    public void showAlert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("OK", null);
        alert.show();
    }
}
