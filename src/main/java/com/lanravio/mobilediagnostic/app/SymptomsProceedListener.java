/*
 * Proceed-button handler, installed by SymptomItemClickListener, that turns the selected symptoms
 * into a comma-separated list of quoted test names for the wizard. It reaches SymptomsPageActivity
 * through the item click listener and appends symptom ids to the shared
 * DiagnosticConstants.dataTransferList. It saves those ids and the activity's accumulated test
 * names, then starts WizardStatrupPage for a result with request code 2000.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listener class for starting the tests of the selected symptoms.
 *
 */
class SymptomsProceedListener implements View.OnClickListener
{
    final SymptomItemClickListener listener;
    /**
     * Initialize the listener.
     *
     * @param listener the item click listener that holds the activity
     */
    SymptomsProceedListener(SymptomItemClickListener listener)
    {
        this.listener = listener;
    }
    /**
     * Collects the tests of the selected symptoms, saves them and starts the wizard.
     */
    @Override
    public void onClick(View view)
    {
        // Nothing happens unless the activity's singleSymptom flag is true, which the item click
        // listener sets whenever its counter is not zero.
        if (this.listener.activity.singleSymptom)
        {
            StringBuilder builder = new StringBuilder();
            boolean c = false;
            for (SymptomItem item:listener.activity.symptomAdapter.getItems())
            {
                if (item.isSelected())
                {
                    // c marks that a previous selected item was already written, so a comma joins
                    // item groups. For selected items with tests [A, B] and [C], the builder ends
                    // as 'A','B','C'.
                    if (c)
                    {
                        builder.append(",");
                    }
                    else
                    {
                        c = true;
                    }
                    DiagnosticConstants.dataTransferList.add(item.getSymptomId());
                    List<String> testList = item.getTestNames();
                    for (int i=0;i<testList.size();i++)
                    {
                        builder.append("'");
                        builder.append(testList.get(i));
                        builder.append("'");
                        listener.activity.testNames.add(testList.get(i));
                        if (i<testList.size()-1)
                        {
                            builder.append(",");
                        }
                    }
                }
            }
            // Copying into a HashSet drops repeated ids before they are stored under SYMP_IDLIST.
            Set<String> selected= new HashSet<>();
            selected.addAll(DiagnosticConstants.dataTransferList);
            PreferenceHelper.setStringSet(listener.activity.getApplicationContext(), "SYMP_IDLIST", selected);
            listener.activity.saveTestList(listener.activity.testNames);
            Log.e("warning"," Constants.symptomTestsNamesList :"+ listener.activity.testNames.size());
            Log.e("warning","builder :"+builder.toString());
            Intent intent = new Intent(listener.activity, WizardStatrupPage.class);
            intent.putExtra("tests", builder.toString());
            listener.activity.startActivityForResult(intent, 2000);
        }
    }
}
