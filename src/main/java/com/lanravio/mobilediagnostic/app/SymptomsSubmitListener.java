/*
 * Submit-button handler that holds SymptomsPageActivity directly and builds the same test string
 * as SymptomsProceedListener: the quoted test names of every selected symptom, joined by commas.
 * It adds each selected symptom id to the static DiagnosticConstants.dataTransferList and appends
 * the tests to the activity's testNames. It persists both, then launches WizardStatrupPage with
 * the string as the tests extra and request code 2000.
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
class SymptomsSubmitListener implements View.OnClickListener
{
    final SymptomsPageActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that launches Symptoms page selection screen.
     *
     */
    SymptomsSubmitListener(SymptomsPageActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Collects the tests of the selected symptoms, saves them and starts the wizard.
     */
    @Override
    public void onClick(View view)
    {
        // With singleSymptom false, the click is ignored.
        if (activity.singleSymptom)
        {
            StringBuilder builder = new StringBuilder();
            boolean c = false;
            for (SymptomItem item:activity.symptomAdapter.getItems())
            {
                if (item.isSelected())
                {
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
                    // Inside one symptom, a comma follows every test except the last, so a symptom
                    // with tests [A, B, C] gives 'A','B','C'. The separator between symptoms comes
                    // from c above.
                    for (int i=0;i<testList.size();i++)
                    {
                        builder.append("'");
                        builder.append(testList.get(i));
                        builder.append("'");
                        activity.testNames.add(testList.get(i));
                        if (i<testList.size()-1)
                        {
                            builder.append(",");
                        }
                    }
                }
            }
            // testNames and dataTransferList are not cleared here, so a second click adds the same
            // entries again. The set removes duplicate ids before saving, but the test list is
            // saved as accumulated.
            Set<String> selected= new HashSet<>();
            selected.addAll(DiagnosticConstants.dataTransferList);
            PreferenceHelper.setStringSet(activity.getApplicationContext(), "SYMP_IDLIST", selected);
            activity.saveTestList(activity.testNames);
            Log.e("warning"," Constants.symptomTestsNamesList :"+ activity.testNames.size());
            Log.e("warning","builder :"+builder.toString());
            Intent intent = new Intent(activity, WizardStatrupPage.class);
            intent.putExtra("tests", builder.toString());
            activity.startActivityForResult(intent, 2000);
        }
    }
}
