/*
 * Submits the questionnaire. When every question has an answer, it builds a JSON array of {"Q":
 * code, "A": selected value} objects in question order. It saves that array in
 * QuestionnairActivity's static questionnaire and in the QuestionAnswer preference, then finishes
 * with RESULT_OK. Otherwise it shows an alert asking for all answers.
 */
package com.lanravio.mobilediagnostic.app;

import android.util.Log;
import android.view.View;

import com.blancco.diagnostics.btg.R;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SubmitQuestionnaireListener implements View.OnClickListener {
    final QuestionnairActivity activity;

    SubmitQuestionnaireListener(QuestionnairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.submit_button) {
            LinkedHashMap<String, String> answers = activity.questionAdapter.getAnswers();
            JSONArray jsonArray = new JSONArray();
            // Completeness is judged by count: the map holds one entry per answered code, so equal
            // sizes mean every question has an entry. A null map from locked answers counts as
            // incomplete.
            if (answers != null && answers.size() == activity.questionAdapter.getQuestions().size()) {
                for (int k = 0; k < activity.questionAdapter.getQuestions().size(); k++) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Q", activity.questionAdapter.getQuestions().get(k).getCode());
                        // The answer comes from the question's selected value, not the map; the
                        // row listeners write both together.
                        jsonObject.put("A", activity.questionAdapter.getQuestions().get(k).getSelectedValue());
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.i("TAG", "JSON Array Sequence : " + jsonArray.toString());
                QuestionnairActivity.questionnaire = jsonArray.toString();
                PreferenceHelper.setString(activity.getApplicationContext(), "QuestionAnswer", QuestionnairActivity.questionnaire);
                activity.setResult(QuestionnairActivity.RESULT_OK);
                activity.finish();
            } else {
                activity.showAlert("Message", activity.getApplicationContext().getString(R.string.please_answer_all_que));
            }
        }
    }
}
