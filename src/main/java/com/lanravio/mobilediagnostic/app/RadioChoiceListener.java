/*
 * Writes the text of the checked radio button back into the questionnaire adapter. It stores the
 * text in the answers map under the item's code, copies it into the question at the same position
 * and asks the adapter to redraw.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioChoiceListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    final ChoiceOption item;
    final RadioGroup radioGroup;
    final int position;
    final QuestionnairAdapter adapter;

    RadioChoiceListener(QuestionnairAdapter adapter, final RadioGroup radioGroup, final ChoiceOption item, final int position) {
        this.adapter = adapter;
        this.radioGroup = radioGroup;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        int selectedId = group.getCheckedRadioButtonId();
        // getCheckedRadioButtonId() returns -1 when the selection is cleared, and then no answer
        // is recorded.
        if (selectedId != -1) {
            View checkedView = group
                    .findViewById(group.getCheckedRadioButtonId());

            // The checked view is found in the group by id, and its index is used to fetch it
            // again from the stored radioGroup as a RadioButton.
            int indexOfChecked = radioGroup.indexOfChild(checkedView);

            RadioButton clickedButton = (RadioButton) radioGroup.getChildAt(indexOfChecked);
            String radioButtonText = (String) clickedButton.getText();
            adapter.answers.put(item
                    .getCode(), radioButtonText);
            adapter.questions.get(position).setSelectedValue(radioButtonText);
            adapter.notifyDataSetChanged();

        }
    }
}
