/*
 * Lists the latest diagnostic results in a scrolling list that is rebuilt each time the fragment
 * resumes. onResume loads the stored test records, keeps one record per run of equal SDK test ids
 * and rolls each header's status up from the tests after it. It then draws one row per record, or,
 * when SELF_ASSIST_MODE is not "0", one group of rows per saved symptom. Records with an empty
 * image act as category headers and all others are tests. Row clicks toggle a reason panel, and
 * the retest button reruns a failed test through TestExecutor with this fragment as listener.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.TestDetail;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.TestExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultFragment extends Fragment implements TestExecutor.TestCompletionListener {

    /**
     * Records shown in test mode; rebuilt in onResume and then read by assignCategoryStatus,
     * drawTestItems and setStatusIcon.
     */
    private ArrayList<TestDetail> results;
    private MobileDiagnosticApplication application;
    /**
     * The container inside the scroll view that every draw clears and refills; it is set in
     * onCreateView, so drawing needs the view to exist first.
     */
    private LinearLayout resultList;
    /**
     * Symptom ids read from preferences; the list is recreated on each symptom draw.
     */
    private ArrayList<String> symptomIds;
    static int requestBase = 111;
    /**
     * Request code handed to TestExecutor when a failed test is rerun.
     */
    private int retestRequestCode = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created and resultList
        // stays unset.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.result_fragment, container, false);

        ScrollView scrollView = (ScrollView) rootView;
        resultList = (LinearLayout) scrollView.findViewById(R.id.resultlist);

        return scrollView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The application object supplies every test record and lookup used below, so it must be
        // set before onResume reads from it.
        application = (MobileDiagnosticApplication) getActivity().getApplication();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("TAG","Inside ResultFragment onResume");
        results = new ArrayList<TestDetail>(); // Always start to build the result
        // list from scratch, we
        // will populate later in this
        // method.
        ArrayList<TestDetail> items = application.getTestRecords(
                0, 1, "");

        // Keeps only the last record of each run of consecutive records with the same SDK test id.
        // With ids [3, 3, 4], index 1 is kept, index 0 is dropped, and the final record is handled
        // after the loop.
        for (int i = 0; i < items.size() - 1; i++) {
            int firstTestNo = items.get(i).getSdkTestId();
            if (firstTestNo != items.get(i + 1).getSdkTestId())
                results.add(items.get(i));
        }
        // The final record has no successor to compare with, so it is added only when its image is
        // non-empty, which drops a trailing header. An empty record list makes this lookup throw
        // IndexOutOfBoundsException.
        if (!items.get(items.size() - 1).getImage().isEmpty())
            results.add(items.get(items.size() - 1));

        // Header statuses must be set before drawing, because both draw paths read getTestResult()
        // for header rows.
        assignCategoryStatus();

        String sharedPreference = "";
        sharedPreference = PreferenceHelper.getString(
                getContext(),
                "SELF_ASSIST_MODE",
                "0");
        // The value "0", which is also the default when nothing is stored, selects the per-test
        // list; any other value selects the symptom view.
        if (sharedPreference.equalsIgnoreCase("0"))
        {
            drawTestItems();
        } else {
            drawSymptomItems();
        }

    }

    /**
     * Walks the list backwards, so each header sees the tests that follow it up to the next
     * header, then sets the header's result. It is 0 if any test is 0, else 2 if any is 2 or -2,
     * else 5 if any is 5, else 1. For [header A, test 1, test 2, header B, test 0], B becomes 0
     * and A becomes 2.
     */
    private void assignCategoryStatus() {

        boolean categoryFailed = false;
        boolean categoryPartial = false;
        boolean categoryScreen = false;

        for (int i = results.size() - 1; i >= 0; i--) {

            TestDetail testDetail = results.get(i);
            if (testDetail.getImage().equalsIgnoreCase("")) {
                if (categoryFailed) {
                    testDetail.setTestResult(0);
                } else if (categoryPartial) {
                    testDetail.setTestResult(2);
                } else if(categoryScreen){
                    testDetail.setTestResult(5);
                } else {
                    testDetail.setTestResult(1);
                }
                // The flags reset at every header, so one group's tests never affect the header
                // above it.
                categoryFailed = false;
                categoryPartial = false;
                categoryScreen = false;

            } else {
                if (testDetail.getTestResult() == 0) {
                    categoryFailed = true;
                } else if (testDetail.getTestResult() == 5) {
                    categoryScreen = true;
                } else if (testDetail.getTestResult() == 2
                        || testDetail.getTestResult() == -2) {
                    categoryPartial = true;
                }
            }
        }
    }

    /**
     * Builds one inflated row per record in results, in list order, and wires its title, icons,
     * reason panel, status image and retest button.
     */
    private void  drawTestItems() {
        resultList.removeAllViews();
        for (int i = 0; i < results.size(); i++) {



            View childLayout = View.inflate(getActivity(), R.layout.result_list_item,
                    null);
            TestDetail result = results.get(i);
            TextView resultName = (TextView) childLayout
                    .findViewById(R.id.test_name);
            RelativeLayout resultLayout = (RelativeLayout) childLayout.findViewById(R.id.result_layout);
            ImageView resultStatus = (ImageView) childLayout
                    .findViewById(R.id.test_status);
            Button retestButton = (Button) childLayout.findViewById(R.id.retestButton);

            ImageView resultInfoIcon = (ImageView) childLayout
                    .findViewById(R.id.info);
            RelativeLayout resultReason = (RelativeLayout) childLayout.findViewById(R.id.reason_layout);
            TextView resultReasonText = (TextView) childLayout.findViewById(R.id.test_reason);
            ImageView resultIcon = (ImageView) childLayout.findViewById(R.id.test_icon);

            // Looks up a drawable named by the test id plus "_grey"; getIdentifier returns 0 when
            // no such drawable exists.
            String iconName = result.getTestId() + "_grey";
            int iconId = getResources().getIdentifier(iconName, "drawable", this.getActivity().getPackageName());
            resultIcon.setImageResource(iconId);

            // A non-zero getTestName() hides the icon but keeps its space; header rows hide the
            // icon entirely just below.
            if (results.get(i).getTestName()!=0) {
                resultIcon.setVisibility(View.INVISIBLE);
            } else {
                resultIcon.setVisibility(View.VISIBLE);
            }

            String reason="";
            int testResult;

            if (result.getImage().equalsIgnoreCase("")) {
                resultLayout.setBackgroundColor(getResources().getColor(R.color.result_category_background));
                resultIcon.setVisibility(View.GONE);
                retestButton.setVisibility(View.GONE);
                resultReason.setVisibility(View.GONE);

                // The header title comes from the string resource "category_name_" plus the result
                // value, for example category_name_3; a missing resource gives an empty title.
                String strResult="category_name_"+result.getTestResultValue();
                int  resourceId = this.getResources().getIdentifier(strResult, "string", this.getActivity().getPackageName());
                resultName.setText( resourceId == 0 ? "" : this.getResources().getString(resourceId));
                resultName.setTextSize(18);

                testResult = result.getTestResult();

            } else {
                resultLayout.setBackgroundColor(getResources().getColor(R.color.result_test_background));
                // Test titles use the string resource "test_id_" plus the SDK test id, and are
                // likewise empty when no resource is found.
                String strResult = "test_id_" + result.getSdkTestId();
                int resourceId = this.getResources().getIdentifier(strResult, "string", this.getActivity().getPackageName());
                resultName.setText(resourceId == 0 ? "" : this.getResources().getString(resourceId));

                testResult = result.getTestResult();
                String strReason = result.getDetail();
                // The detail is read as JSON with a "message" key. A parse error or a missing key
                // is printed, and the row keeps an empty reason, so the info icon stays as laid
                // out and clicks do nothing.
                if(!strReason.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(strReason);
                        String msg = jsonObject.getString("message");
                        reason = msg;
                        if (!msg.equals("")){
                            resultInfoIcon.setVisibility(View.VISIBLE);
                            resultReasonText.setText(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The toggle reacts only when reason is non-empty, so only rows with a message can
                // open their panel.
                DetailToggleListener detailToggleListener = new DetailToggleListener(this, reason, resultReason);
                resultLayout.setOnClickListener(detailToggleListener);

            }
            // Every row gets a retest listener, but the listener ignores headers and any result
            // other than 0; testResult is captured at draw time.
            setStatusIcon(result, resultStatus, retestButton, i);
            RetestClickListener retestClickListener = new RetestClickListener(this, result, testResult);
            retestButton.setOnClickListener(retestClickListener);
            resultList.addView(childLayout);
        }
    }

    /**
     * Picks the status image from the result and the row kind. When the boolean preference keyed
     * by DiagnosticConstants.falseString is true, results 1, 0 and 5 each get their own image.
     * When that preference is false or unset, 1, 0 and 5 share one performed image, so pass and
     * fail look the same. Results 2 and -2 always get a not-performed image, and any other value
     * leaves the image the layout set.
     */
    private void setStatusIcon(TestDetail result, ImageView resultStatus, Button retestButton, int i) {
        int testResult = result.getTestResult();

        if ( result.getImage().equalsIgnoreCase("")) {
            if (PreferenceHelper.getBoolean(application,
                    DiagnosticConstants.falseString,
                    false)) {
                if (testResult == 2 || testResult == -2) {
                    resultStatus.setImageResource(R.drawable.ic_cat_not_perform);
                } else if (testResult == 1) {
                    resultStatus.setImageResource(R.drawable.ic_cat_pass_tick);
                } else if (testResult == 0) {
                    resultStatus.setImageResource(R.drawable.ic_cat_fail_cross);
                } else if (testResult == 5) {
                    resultStatus.setImageResource(R.drawable.ic_cat_perform);
                }
            } else {
                if (testResult == 2 || testResult == -2) {
                    resultStatus.setImageResource(R.drawable.ic_cat_not_perform);
                } else if (testResult == 1) {
                    resultStatus.setImageResource(R.drawable.ic_cat_perform);
                } else if (testResult == 0) {
                    resultStatus.setImageResource(R.drawable.ic_cat_perform);
                } else if (testResult == 5){
                    resultStatus.setImageResource(R.drawable.ic_cat_perform);
                }
            }
        } else {
            if (PreferenceHelper.getBoolean(application,
                    DiagnosticConstants.falseString,
                    false)) {
                if (testResult == 2 || testResult == -2) {
                    resultStatus.setImageResource(R.drawable.ic_not_perform_qm);
                } else if (testResult == 1) {
                    resultStatus.setImageResource(R.drawable.ic_pass_tick);
                } else if (testResult == 0) {
//                    Set a retest button in fail.
                    if(results.get(i).getTestName()!=0) {
                        // This is the only place the retest button is shown: a failed test whose
                        // getTestName() is 0, with the preference on. results.get(i) is the same
                        // record as result.
                        retestButton.setVisibility(View.GONE);
                    }else {
                        retestButton.setVisibility(View.VISIBLE);
                    }
                    resultStatus.setImageResource(R.drawable.ic_fail_cross);
                } else if (testResult == 5){
                    resultStatus.setImageResource(R.drawable.ic_performed_tick);
                }

            } else {
                if (testResult == 2 || testResult == -2) {
                    resultStatus.setImageResource(R.drawable.ic_not_perform_qm);
                } else if (testResult == 1) {
                    resultStatus.setImageResource(R.drawable.ic_performed_tick);
                } else if (testResult == 0) {
                    resultStatus.setImageResource(R.drawable.ic_performed_tick);
                } else if (testResult == 5){
                    resultStatus.setImageResource(R.drawable.ic_performed_tick);
                }

            }
        }
    }

    /**
     * Draws one group per saved symptom id: a header row titled from the symptom's category code,
     * then one row per test linked to the symptom. The header's status is rolled up from the test
     * statuses.
     */
    private void drawSymptomItems() {
        resultList.removeAllViews();
        Log.w("TAG", "Inside drawSymptomListItems");
        symptomIds = new ArrayList<>();
        if (symptomIds.size()>0)
            symptomIds.clear(); // Always start to build the result from scratch.
        loadSymptomIds();

        for (String symptomId : symptomIds) {
            ArrayList<SymptomItem> subViewsList = new ArrayList<SymptomItem>();
            // Test List for a Symptom
            List<String> testList = application.getTestItems(Integer.parseInt(symptomId), DiagnosticConstants.testsTag);
            //Extra test list for a Symptom, this will duplicate the test which having a category level.
            List<String> symTests = new ArrayList<>();
            // A test whose record has category 1 is followed by the names returned for its test
            // mode. A category-level test therefore expands into its subtests, and a subtest can
            // appear twice if it is also listed directly.
            for (String test : testList) {
                symTests.add(test);
                TestDetail testDetail = application.getTestRecordByName(test);
                if (testDetail != null) {
                    if (testDetail.getCategory() == 1) {
                        ArrayList<String> subtests = application.getTestNames(testDetail.getTestMode());
                        if (subtests != null)
                            symTests.addAll(subtests);
                    }
                }
            }
            // Starts at 1 and only moves down: any status 0 makes it 0, otherwise any 2 makes it
            // 2, while -2 and 5 leave it unchanged. Statuses [1, 2, 0] give 0, [1, 2] give 2 and
            // [5, -2] give 1.
            int groupStatus = 1;
            Log.w("TAG", "drawSymptomListItems symTests size:" + Integer.toString(symTests.size()));
            SymptomItem item = new SymptomItem();
            item.setCategory(true);
            item.setTitle(application.getTestCode(Integer.parseInt(symptomId), DiagnosticConstants.categoryTag));
            // The header is added first, so index 0 of subViewsList is the header when its status
            // is set after the loop.
            subViewsList.add(item);

            for (String s : symTests) {
                Log.w("TAG", "drawSymptomListItems tEST NAME:" + s);
                SymptomItem symptomItem = new SymptomItem();
                symptomItem.setCategory(false);
                symptomItem.setTitle(s);
                // The test's numeric id comes back as a string. A name whose id is empty is
                // skipped and gets no row, and a non-numeric id makes parseInt throw
                // NumberFormatException.
                String testId = application.getTestDescription(0, s);
                if(!testId.equalsIgnoreCase("")) {
                    symptomItem.setTestId(Integer.parseInt(testId));
                    symptomItem.setStatus(application.getTestLevel(Integer.parseInt(testId)));
                    String iconName = application.getTestCategory(Integer.parseInt(testId)); //Fetching icon grey icon for the test.
                    // An empty icon name stays empty, so the row hides its icon; otherwise the
                    // grey variant of the drawable is used.
                    if(iconName.isEmpty()) {
                        symptomItem.setIconName(iconName);
                    } else {
                        symptomItem.setIconName(iconName + "_grey");
                    }
                    if (symptomItem.getStatus() == 0)
                        groupStatus = 0;
                    else if (symptomItem.getStatus() == 2 && groupStatus != 0)
                        groupStatus = 2;

                    subViewsList.add(symptomItem);
                }
            }
            subViewsList.get(0).setStatus(groupStatus);
            // Each call appends to resultList, so each symptom's group follows the previous one.
            bindSymptomItems(subViewsList);


        }
    }

    /**
     * The SYMP_IDLIST set must already be stored; with the null default, addAll throws
     * NullPointerException.
     */
    private void loadSymptomIds() {
        Set<String> selections = PreferenceHelper.getStringSet(
                getContext(),
                "SYMP_IDLIST",
                null);
        symptomIds.addAll(selections);
        Log.w("TAG", "" + selections);
    }

    /**
     * Inflates and appends one row per item, in list order. Header rows take their status image
     * from the rolled-up group status, and test rows take their title, icon, reason and status
     * from the test id.
     */
    private void bindSymptomItems(ArrayList<SymptomItem> subViewsList) {
        Log.w("TAG", "Inside bindSymptom");
        for (SymptomItem item: subViewsList){
            View childLayout = View.inflate(getActivity(), R.layout.result_symptom_list_item,
                    null);
            ImageView symptomIcon = (ImageView) childLayout.findViewById(R.id.test_icon);
            ImageView symptomStatus = (ImageView) childLayout
                    .findViewById(R.id.test_status);
            TextView symptomName = (TextView) childLayout
                    .findViewById(R.id.test_name);
            RelativeLayout resultLayout = (RelativeLayout) childLayout.findViewById(R.id.result_symptom_layout);
            ImageView resultInfoIcon = (ImageView) childLayout
                    .findViewById(R.id.info);

            RelativeLayout resultReason = (RelativeLayout) childLayout.findViewById(R.id.reason_layout);
            TextView resultReasonText = (TextView) childLayout.findViewById(R.id.test_reason);
            String reason = "";

            Log.w("TAG", "bindSymptom SET tEST NAME:" + item.getTitle());
            symptomName.setText(item.getTitle());
            if(item.isCategory()) {
                symptomName.setText(item.getTitle());
                resultLayout.setBackgroundColor(getResources().getColor(R.color.result_category_background));
                symptomIcon.setVisibility(View.GONE);
                if (PreferenceHelper.getBoolean(application,
                        DiagnosticConstants.falseString,
                        false)) {
                    // With the preference on, headers show a fail, pass or not-performed image.
                    // With it off, 0 and 1 both show the performed image. groupStatus only
                    // produces 0, 1 or 2, so 5 never reaches a header.
                    switch (item.getStatus()) {
                        case 0:
                            symptomStatus.setImageResource(R.drawable.ic_cat_fail_cross);
                            break;
                        case 1:
                            symptomStatus.setImageResource(R.drawable.ic_cat_pass_tick);
                            break;
                        case 2:
                            symptomStatus.setImageResource(R.drawable.ic_cat_not_perform);
                            break;
                        case -2:
                            symptomStatus.setImageResource(R.drawable.ic_cat_not_perform);
                            break;
                    }
                } else {
                    switch (item.getStatus()) {
                        case 0:
                            symptomStatus.setImageResource(R.drawable.ic_performed_tick);
                            break;
                        case 1:
                            symptomStatus.setImageResource(R.drawable.ic_performed_tick);
                            break;
                        case 2:
                            symptomStatus.setImageResource(R.drawable.ic_cat_not_perform);
                            break;
                        case -2:
                            symptomStatus.setImageResource(R.drawable.ic_cat_not_perform);
                            break;
                    }
                }
            } else {
                resultLayout.setBackgroundColor(getResources().getColor(R.color.result_test_background));
                String strResult = "test_id_" + item.getTestId();
                int resourceId = this.getResources().getIdentifier(strResult, "string", this.getActivity().getPackageName());
                symptomName.setText(resourceId == 0 ? "" : this.getResources().getString(resourceId));

                String imageName = item.getIconName();
                if (imageName.isEmpty()) {
                    symptomIcon.setVisibility(View.INVISIBLE);
                } else {
                    symptomIcon.setImageResource(getResources().getIdentifier(imageName, "drawable", this.getActivity().getPackageName()));
                }

                resultInfoIcon.setVisibility(View.VISIBLE);

                // The record is fetched by test id to read its detail JSON, which is parsed the
                // same way as in drawTestItems.
                TestDetail testDetail = application.getTestRecordById(item.getTestId());

                String strReason = testDetail.getDetail();
                if (!strReason.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(strReason);
                        String msg = jsonObject.getString("message");
                        reason = msg;
                        if (!msg.equals("")){
                            resultInfoIcon.setVisibility(View.VISIBLE);
                            resultReasonText.setText(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                SymptomDetailToggleListener detailToggleListener = new SymptomDetailToggleListener (this, reason, resultReason);
                resultLayout.setOnClickListener(detailToggleListener);
            }

            // Test row status: with the preference on, 0, 1 and 5 show fail, pass and performed
            // images; with it off, all three show the performed image. 2 and -2 show the
            // not-performed image either way.
            if (!item.isCategory()) {
                if (PreferenceHelper.getBoolean(application,
                        DiagnosticConstants.falseString,
                        false)) {

                    switch (item.getStatus()) {
                        case 5:
                            symptomStatus.setImageResource(R.drawable.ic_performed_tick);
                            break;
                        case 0:
                            symptomStatus.setImageResource(R.drawable.ic_fail_cross);
                            break;
                        case 1:
                            symptomStatus.setImageResource(R.drawable.ic_pass_tick);
                            break;
                        case 2:
                            symptomStatus.setImageResource(R.drawable.ic_not_perform_qm);
                            break;
                        case -2:
                            symptomStatus.setImageResource(R.drawable.ic_not_perform_qm);
                            break;
                    }
                } else {
                    switch (item.getStatus()) {
                        case 5:
                            symptomStatus.setImageResource(R.drawable.ic_performed_tick);
                            break;
                        case 0:
                            symptomStatus.setImageResource(R.drawable.ic_performed_tick);
                            break;
                        case 1:
                            symptomStatus.setImageResource(R.drawable.ic_performed_tick);
                            break;
                        case 2:
                            symptomStatus.setImageResource(R.drawable.ic_not_perform_qm);
                            break;
                        case -2:
                            symptomStatus.setImageResource(R.drawable.ic_not_perform_qm);
                            break;
                    }
                }
            }
            resultList.addView(childLayout);
        }
    }

    @Override
    public void onTestFinished(int errorCode) {

    }

    /**
     * Row model for the symptom view: a header or a test, holding its title, test id, grey icon
     * name and the status code that the switches in bindSymptomItems read.
     */
    private class SymptomItem {
        int status;
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTestId() {
            return testId;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getIconName() {
            return iconName;
        }

        public int getStatus() {
            return status;
        }

        public void setTestId(int testId) {
            this.testId = testId;
        }

        String title;
        String iconName;

        public boolean isCategory() {
            return category;
        }

        public void setCategory(boolean category) {
            this.category = category;
        }

        boolean category;
        int testId;
    }

    /**
     * Reruns one test. It resets the application's current test id to 1 and its wizard time to 0,
     * then passes the record's image to a new TestExecutor with retestRequestCode, reporting back
     * to this fragment. A null image does nothing.
     */
    void retestTest(TestDetail testDetail) {
        application.setCurrentTestId(1);
        Log.d("wiztime", " result fragment retest: 0");
        application.setWizardTime(0);
        String image=testDetail.getImage();
        if (image != null) {
            /* Execute the test */
            TestExecutor executor = new TestExecutor(
                    getActivity(), this);
            executor.startTest(0, image,
                    retestRequestCode);

        }
    }

}
