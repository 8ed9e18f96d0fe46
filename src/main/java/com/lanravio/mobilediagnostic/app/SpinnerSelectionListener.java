/*
 * Records a spinner choice for one questionnaire item. It writes the chosen option into the
 * adapter's answers map under the item's code and into the question at the same position. While
 * the first entry is selected, answers stay locked.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
    final ChoiceOption item;
    final int position;
    final QuestionnairAdapter adapter;

    SpinnerSelectionListener(QuestionnairAdapter adapter, final ChoiceOption item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        // Position 0 is the entry placed before the options, so choosing it locks answers and
        // records nothing. Later positions are shifted by one into options, so position 3 reads
        // options.get(2).
        if (pos == 0) {
            adapter.answersLocked = true;
        } else {
            adapter.answersLocked = false;
            String selectedValue = item.getOptions().get(pos - 1);

            if (selectedValue != null) {
                selectedValue.equalsIgnoreCase("Select Color");
                Map<String, String> selected = new HashMap<String, String>();
                selected.put(item
                        .getCode(), selectedValue);
                adapter.answers.put(item
                        .getCode(), selectedValue);
                adapter.questions.get(position).setSelectedValue(selectedValue);
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(adapter.context,
                "Select color", Toast.LENGTH_SHORT).show();
    }
}
