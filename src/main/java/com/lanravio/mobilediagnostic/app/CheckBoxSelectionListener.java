/*
 * Keeps a multiple-choice answer in step with its check boxes. Each toggle edits the row's
 * selection list, which all boxes of one row share. It joins the list into one string and writes
 * that string to both the adapter's answer map and the question itself.
 */
package com.lanravio.mobilediagnostic.app;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

class CheckBoxSelectionListener implements CompoundButton.OnCheckedChangeListener {
    final QuestionnairAdapter adapter;
    final ArrayList selectedValues;
    final CheckBox checkBox;
    final ChoiceOption question;
    final int position;

    CheckBoxSelectionListener(QuestionnairAdapter adapter, ArrayList selectedValues, CheckBox checkBox, ChoiceOption question, int position) {
        this.adapter = adapter;
        this.selectedValues = selectedValues;
        this.checkBox = checkBox;
        this.question = question;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedValues.add(checkBox.getText().toString());
        else
            selectedValues.remove(checkBox.getText().toString());
        // Example: checking A and then B gives "A, B". Unchecking both leaves an empty string, so
        // the code is removed from answers and the question again counts as unanswered.
        String answer = TextUtils.join(", ", selectedValues);
        if(!answer.equals(""))
            adapter.answers.put(question.getCode(), answer);
        else
            adapter.answers.remove(question.getCode());
        adapter.questions.get(position).setSelectedValue(answer);
    }
}
