/*
 * Toggles the tapped symptom in the activity's adapter, moves the activity's selectedIndex
 * counter, and then switches the page between a support state and a proceed state. The counter and
 * flags it writes (selectedIndex, singleSymptom, currentSymptom) live on SymptomsPageActivity and
 * are read later by SymptomsProceedListener, which this class installs on the test button.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.AdapterView;

import com.blancco.diagnostics.btg.R;

/**
 * Listener class to handle the symptom status
 *
 */
class SymptomItemClickListener implements AdapterView.OnItemClickListener
{
    final SymptomsPageActivity activity;

    /**
     * Initialize the activity.
     * @param activity the activity that launches Symptoms page selection screen.
     */
    SymptomItemClickListener(SymptomsPageActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Update the view based on the item position in the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l)
    {
        // A selected item becomes unselected and the counter goes up; an unselected one becomes
        // selected and the counter goes down. So from 0, one deselection gives 1 and selecting
        // that item again returns to 0.
        if (activity.symptomAdapter.getItems().get(index).isSelected())
        {
            activity.selectedIndex++;
            activity.symptomAdapter.getItems().get(index).setSelected(false);
        }
        else
        {
            activity.selectedIndex--;
            activity.symptomAdapter.getItems().get(index).setSelected(true);
        }
        activity.symptomAdapter.notifyDataSetChanged();

        if (activity.selectedIndex==0)
        {
            activity.singleSymptom=false;
            activity.testButton.setText(activity.getString(R.string.need_support));
            activity.warningLayout.setVisibility(View.VISIBLE);
            activity.updateSupportButton();
        }
        else
        {
            activity.singleSymptom=true;
            activity.currentSymptom=new SymptomItem();
            activity.testButton.setText(activity.getString(R.string.proceed));
            activity.warningLayout.setVisibility(View.INVISIBLE);
            activity.testButton.setOnClickListener(new SymptomsProceedListener(SymptomItemClickListener.this));
        }
    }
}
