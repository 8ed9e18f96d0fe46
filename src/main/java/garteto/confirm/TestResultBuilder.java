/*
 * Turns raw test results into results that carry a registry test id and a normalized result code,
 * and can group sub-test results under a parent. buildResultData builds sub-test payloads for a
 * few pre-screen conditions, with their state codes already mapped. buildParentTestResult and
 * buildResultList read payloads of the same shapes from a Result's data for the matching confirm
 * condition. For each child they look up the id in TestNameRegistry and pass the code through
 * mapResultCode. They then either attach the children to the parent with an aggregate code or
 * return them as a list. Results are changed in place rather than copied.
 */
package garteto.confirm;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.testlogic.BatteryDrainLogic;
import com.pelritix.testlogic.BatteryTempLogic;
import com.pelritix.testlogic.StressPerformanceLogic;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.TestNameRegistry;

import java.util.ArrayList;

/**
 * This class is used to build the result data for every confirm condition.
 */

public class TestResultBuilder {

    private static final String TAG = "TestResultBuilder";
    /**
     * Used for logging and, in the long-run cases, to create DeviceUtils for reading run flags.
     */
    private Context context;

    public TestResultBuilder(Context mcontext) {
        this.context = mcontext;
    }


    /**
     * Get result data for provided confirm condition name.
     * This method is used in following scenario
     * a. Prepare the output for multiple child test for specific series tests.
     * b. If some test intent send the result for single test, then this function is used to
     * convert the result info in standard required output data.
     *
     * @param confirmCondition confirm condition name
     * @param mResult result to convert
     * @return Result
     */
    public Result buildParentTestResult(String confirmCondition, Result mResult) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getParentTestResult ", " confirmCondition " + confirmCondition);
        // Collects the mapped children; only the grouped cases attach it to the parent.
        ArrayList<Result>   childTestResult = new ArrayList<>();
        // Conditions match case-insensitively, and a null condition throws NullPointerException. A
        // grouped case that finds no usable data breaks to the fallback after the switch instead
        // of returning.
        switch(confirmCondition.toLowerCase()) {

            case "checklongrunresult": {
                if (mResult.getData() != null) {

                    DeviceUtils deviceUtils = new DeviceUtils(context);
                    // The data must be an Object array of at least three Results: heating at 0,
                    // drain at 1, stress performance at 2, the order buildResultData builds for
                    // "prelongruntestscreen". Any other data type throws ClassCastException, and a
                    // shorter array throws ArrayIndexOutOfBoundsException.
                    Object[] dataArray      = (Object[])mResult.getData();
                    if (dataArray != null) {
                        Result batteryHeatingResult    = (Result) dataArray[0];
                        Result batteryDrainResult      = (Result) dataArray[1];
                        Result stressPerformanceResult = (Result) dataArray[2];

                        // Each sub-result becomes a child only when its flag at the given JSON
                        // path reads true. The additions below put drain first, then heating, then
                        // stress performance.
                        boolean batteryHeating    = deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Heating\"]");
                        boolean batteryDraining   = deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Draining\"]");
                        deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Wear\"]");
                        boolean stressPerformance = deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Performance\"]");

                        if(batteryDraining){
                            String    testName     = batteryDrainResult.getTestID();
                            int       sdkTestId    = TestNameRegistry.getInstance().getTestId(testName);
                            batteryDrainResult.setSdkTestId(sdkTestId);
                            // mapResultCode leaves values outside its table unchanged. A code that
                            // buildResultData already mapped therefore stays as it is: 20003
                            // became 2 there, and 2 stays 2 here.
                            int       testResult   = mapResultCode(batteryDrainResult.getTestResult());
                            batteryDrainResult.setTestResult(testResult);
                            childTestResult.add(batteryDrainResult);
                        }

                        if(batteryHeating){
                            String    testName     = batteryHeatingResult.getTestID();
                            int       sdkTestId    = TestNameRegistry.getInstance().getTestId(testName);
                            batteryHeatingResult.setSdkTestId(sdkTestId);
                            int       testResult   = mapResultCode(batteryHeatingResult.getTestResult());
                            batteryHeatingResult.setTestResult(testResult);
                            childTestResult.add(batteryHeatingResult);
                        }

                        if(stressPerformance){
                            String    testName     = stressPerformanceResult.getTestID();
                            int       sdkTestId    = TestNameRegistry.getInstance().getTestId(testName);
                            stressPerformanceResult.setSdkTestId(sdkTestId);
                            int       testResult   = mapResultCode(stressPerformanceResult.getTestResult());
                            stressPerformanceResult.setTestResult(testResult);
                            childTestResult.add(stressPerformanceResult);
                        }


                        // The raw payload is dropped once the children are attached, so the parent
                        // carries children instead of data. If all three flags are false, the
                        // child list is empty and applyAggregateResult sets the parent to 2 with
                        // reason 1016.
                        mResult.setData(null);
                        mResult.setChildTestResult(childTestResult);
                        mResult = applyAggregateResult(mResult, childTestResult);
                        return mResult;
                    }
                }

            }
                break;
            case "checkmulticameraresult": {

                // Needs the data to be a non-empty ArrayList; null, another type or an empty list
                // falls to the fallback after the switch. Elements are cast to Result only when
                // read, so a list of other objects throws ClassCastException at getTestID.
                if (mResult.getData() != null && mResult.getData() instanceof ArrayList) {
                    ArrayList<Result> resultlist = (ArrayList<Result>) mResult.getData();
                    if (resultlist != null && resultlist.size() > 0 ){
                        // Each element gets its registry id and mapped code in place and is then
                        // added as a child, in list order.
                        for (int i = 0; i < resultlist.size(); i++) {

                            String    testName  = resultlist.get(i).getTestID();
                            int       sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                            resultlist.get(i).setSdkTestId(sdkTestId);
                            int       testResult = mapResultCode(resultlist.get(i).getTestResult());
                            resultlist.get(i).setTestResult(testResult);
                            childTestResult.add(resultlist.get(i));
                        }

                        mResult.setData(null);
                        mResult.setChildTestResult(childTestResult);
                        mResult = applyAggregateResult(mResult, childTestResult);
                        return mResult;
                    }
                }
            }
                break;

            // Same list handling as the multi-camera case, ending in the same aggregate.
            case "checkforfrequencymatch": {
                if (mResult.getData() != null && mResult.getData() instanceof ArrayList) {
                    ArrayList<Result> resultlist = (ArrayList<Result>) mResult.getData();
                    if (resultlist != null && resultlist.size() > 0 ){
                        for (int i = 0; i < resultlist.size(); i++) {

                            String    testName  = resultlist.get(i).getTestID();
                            int       sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                            resultlist.get(i).setSdkTestId(sdkTestId);
                            int       testResult = mapResultCode(resultlist.get(i).getTestResult());
                            resultlist.get(i).setTestResult(testResult);
                            childTestResult.add(resultlist.get(i));
                        }

                        mResult.setData(null);
                        mResult.setChildTestResult(childTestResult);
                        mResult = applyAggregateResult(mResult, childTestResult);
                        return mResult;
                    }
                }
            }
                break;

            // Assisted and automated confirmations use the same list handling as multi-camera.
            // Only this method handles them, so buildResultList sends these two names to its
            // default single-result path.
            case "confirmassistedtest": {
                if (mResult.getData() != null && mResult.getData() instanceof ArrayList) {
                    ArrayList<Result> resultlist = (ArrayList<Result>) mResult.getData();
                    if (resultlist != null && resultlist.size() > 0 ){
                        for (int i = 0; i < resultlist.size(); i++) {

                            String    testName  = resultlist.get(i).getTestID();
                            int       sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                            resultlist.get(i).setSdkTestId(sdkTestId);
                            int       testResult = mapResultCode(resultlist.get(i).getTestResult());
                            resultlist.get(i).setTestResult(testResult);
                            childTestResult.add(resultlist.get(i));
                        }

                        mResult.setData(null);
                        mResult.setChildTestResult(childTestResult);
                        mResult = applyAggregateResult(mResult, childTestResult);
                        return mResult;
                    }
                }
            }
                break;

            case "confirmautomatedtest": {
                if (mResult.getData() != null && mResult.getData() instanceof ArrayList) {
                    ArrayList<Result> resultlist = (ArrayList<Result>) mResult.getData();
                    if (resultlist != null && resultlist.size() > 0 ){
                        for (int i = 0; i < resultlist.size(); i++) {

                            String    testName  = resultlist.get(i).getTestID();
                            int       sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                            resultlist.get(i).setSdkTestId(sdkTestId);
                            int       testResult = mapResultCode(resultlist.get(i).getTestResult());
                            resultlist.get(i).setTestResult(testResult);
                            childTestResult.add(resultlist.get(i));
                        }

                        mResult.setData(null);
                        mResult.setChildTestResult(childTestResult);
                        mResult = applyAggregateResult(mResult, childTestResult);
                        return mResult;
                    }
                }
            }
                break;

            default: {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getResultList ", " default");

                // An ungrouped result is mapped itself and returned with no children.
                String  testName  = mResult.getTestID();
                int     sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                mResult.setSdkTestId(sdkTestId);
                // For example, a raw code of 10004 maps to 4, so the data is cleared unless the
                // registry id is 10003; codes 0 and 1 keep their data.
                int     testResult = mapResultCode(mResult.getTestResult());
                mResult.setTestResult(testResult);

                // test id 10003 keeps its data even when it did not pass
                if((sdkTestId != 10003)
                        && (testResult == 2 || testResult == 4 || testResult == 3)) {
                    mResult.setData(null);
                }

                childTestResult.add(mResult);

                // Removes any child list already on the result, so a single result is returned
                // without children.
                mResult.setChildTestResult(null);
                return mResult;
            }


        }
        // Fallback for grouped conditions whose data was missing, of the wrong type or empty. The
        // parent is mapped as a single result, and its data is dropped whatever the code, unlike
        // in the default branch.
        String  testName  = mResult.getTestID();
        int     sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
        mResult.setSdkTestId(sdkTestId);
        int     testResult = mapResultCode(mResult.getTestResult());
        mResult.setTestResult(testResult);
        childTestResult.add(mResult);
        mResult.setData(null);
        mResult.setChildTestResult(null);
        return mResult;
    }


    // Maps the 1000x / 2000x state codes to result codes; other values are returned unchanged
    private int mapResultCode(int resultCode){
        switch (resultCode){
            case 20004: resultCode = 4;
                break;
            case 20003: resultCode = 2;
                break;
            case 20002: resultCode = 0;
                break;
            case 10004: resultCode = 4;
                break;
            case 10003: resultCode = 2;
                break;
            case 10002: resultCode = 0;
                break;
        }


        return resultCode;
    }

    /**
     * Checks run in a fixed priority: any child at 0 wins, then any child at 4, then all children
     * at 2, then all at 1. A mix that matches none of these, such as [1, 2], leaves the parent's
     * code and reason as they were. Example: children [2, 4, 0] give 0 with reason 1014, not 4.
     * Because the "all" checks return true for an empty list, an empty child list yields 2 with
     * reason 1016.
     */
    private Result applyAggregateResult(Result mResult, ArrayList<Result>    childTestResult) {
        if(containsPassResult(childTestResult)) {
            mResult.setTestResult(0);
            mResult.setReasonCode(1014);
            return mResult;
        }
        if(containsExceptionResult(childTestResult)) {
            mResult.setTestResult(4);
            mResult.setReasonCode(1015);
            // This is the only outcome that attaches an exception to the parent.
            mResult.setException(new Exception("One of child test got exception"));
            return mResult;
        }
        if(allFailedResults(childTestResult)) {
            mResult.setTestResult(2);
            mResult.setReasonCode(1016);
            return mResult;
        }
        if(allPassedResults(childTestResult)) {
            mResult.setTestResult(1);
            mResult.setReasonCode(1053);
            return mResult;
        }
        return mResult;
    }

    /**
     * Scans in list order and stops at the first child whose code is 0; an empty list gives false.
     */
    private boolean containsPassResult(ArrayList<Result>    childResultList) {
        for(int i = 0; i < childResultList.size(); i++) {
            if(childResultList.get(i).getTestResult() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan looking for code 4; it runs only after no child was at 0.
     */
    private boolean containsExceptionResult(ArrayList<Result>    childResultList) {
        for(int i = 0; i < childResultList.size(); i++) {
            if(childResultList.get(i).getTestResult() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty list, which is why an empty child list aggregates to 2.
     */
    private boolean allFailedResults(ArrayList<Result>    childResultList) {
        for(int i = 0; i < childResultList.size(); i++) {
            if(childResultList.get(i).getTestResult() != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also true for an empty list, but never reached then, because the all-2 check runs first and
     * returns.
     */
    private boolean allPassedResults(ArrayList<Result>    childResultList) {
        for(int i = 0; i < childResultList.size(); i++) {
            if(childResultList.get(i).getTestResult() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method is used to create result list for series tests, when the screen provides
     * the result data for sub tests.
     *
     * @param confirmCondition confirm condition name
     * @param mResult result holding the sub test data
     * @return ArrayList<Result>
     */
    public ArrayList<Result> buildResultList(String confirmCondition, Result mResult) {
        // In the grouped cases this returns only the children and leaves the parent's data, code
        // and child list untouched. The child Results inside the data are still changed in place.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getResultList ", " confirmCondition " + confirmCondition);
        ArrayList<Result>   childTestResult = new ArrayList<>();
        switch(confirmCondition.toLowerCase()) {


            case "checklongrunresult": {
                if (mResult.getData() != null) {

                    DeviceUtils deviceUtils = new DeviceUtils(context);
                    Object[] dataArray      = (Object[])mResult.getData();
                    if (dataArray != null) {
                        Result batteryHeatingResult    = (Result) dataArray[0];
                        Result batteryDrainResult      = (Result) dataArray[1];
                        Result stressPerformanceResult = (Result) dataArray[2];

                        boolean batteryHeating    = deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Heating\"]");
                        boolean batteryDraining   = deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Draining\"]");
                        deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Wear\"]");
                        boolean stressPerformance = deviceUtils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Performance\"]");

                        if(batteryDraining){
                            String    testName     = batteryDrainResult.getTestID();
                            int       sdkTestId    = TestNameRegistry.getInstance().getTestId(testName);
                            batteryDrainResult.setSdkTestId(sdkTestId);
                            int       testResult   = mapResultCode(batteryDrainResult.getTestResult());
                            batteryDrainResult.setTestResult(testResult);
                            childTestResult.add(batteryDrainResult);
                        }

                        if(batteryHeating){
                            String    testName     = batteryHeatingResult.getTestID();
                            int       sdkTestId    = TestNameRegistry.getInstance().getTestId(testName);
                            batteryHeatingResult.setSdkTestId(sdkTestId);
                            int       testResult   = mapResultCode(batteryHeatingResult.getTestResult());
                            batteryHeatingResult.setTestResult(testResult);
                            childTestResult.add(batteryHeatingResult);
                        }

                        if(stressPerformance){
                            String    testName     = stressPerformanceResult.getTestID();
                            int       sdkTestId    = TestNameRegistry.getInstance().getTestId(testName);
                            stressPerformanceResult.setSdkTestId(sdkTestId);
                            int       testResult   = mapResultCode(stressPerformanceResult.getTestResult());
                            stressPerformanceResult.setTestResult(testResult);
                            childTestResult.add(stressPerformanceResult);
                        }

                        // Returned as soon as the array is read, even when no flag is set and the
                        // list is empty.
                        return childTestResult;
                    }
                }

            }
            break;


            case "checkmulticameraresult": {
                if (mResult.getData() != null && mResult.getData() instanceof ArrayList) {
                    ArrayList<Result> resultlist = (ArrayList<Result>) mResult.getData();
                    if (resultlist != null && resultlist.size() > 0 ){
                        for (int i = 0; i < resultlist.size(); i++) {

                            String    testName  = resultlist.get(i).getTestID();
                            int       sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                            resultlist.get(i).setSdkTestId(sdkTestId);
                            int       testResult = mapResultCode(resultlist.get(i).getTestResult());
                            resultlist.get(i).setTestResult(testResult);
                            childTestResult.add(resultlist.get(i));
                        }
                        return childTestResult;
                    }
                }
            }
            break;


            case "checkforfrequencymatch": {
                if (mResult.getData() != null && mResult.getData() instanceof ArrayList) {
                    ArrayList<Result> resultlist = (ArrayList<Result>) mResult.getData();
                    if (resultlist != null && resultlist.size() > 0 ){
                        for (int i = 0; i < resultlist.size(); i++) {

                            String    testName  = resultlist.get(i).getTestID();
                            int       sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                            resultlist.get(i).setSdkTestId(sdkTestId);
                            int       testResult = mapResultCode(resultlist.get(i).getTestResult());
                            resultlist.get(i).setTestResult(testResult);
                            childTestResult.add(resultlist.get(i));
                        }
                        return childTestResult;
                    }
                }
            }
            break;



            default: {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getResultList ", " default");
            }
        }
        // Default and fallback path: the parent itself, with its id and code set, becomes a
        // one-element list, and its data is kept.
        String  testName  = mResult.getTestID();
        int     sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
        mResult.setSdkTestId(sdkTestId);
        int     testResult = mapResultCode(mResult.getTestResult());
        mResult.setTestResult(testResult);
        childTestResult.add(mResult);
        return childTestResult;


    }

    /**
     * This method is used to create Data which is used to set data to final result for series
     * test like stress battery.
     * @param confirmCondition confirm condition name
     * @param testResult state code of the test
     * @param reasonCode reason code of the test
     * @return Object - Object (Array) will store the sub test data. e.g. battery heating info
     */
    public Object buildResultData(String confirmCondition, int testResult, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getResultData ", " ");
        Object dataObj = null;
        // Unlike the other methods, the condition is matched exactly without lower-casing, so only
        // these lowercase spellings produce data. Any other condition returns null.
        switch(confirmCondition) {


            // Builds a one-element ArrayList holding a single mapped result for the named
            // microphone sub-test.
            case "prespeakermicrophonescreen": {
                testResult = mapResultCode(testResult);
                Result    mResult    = new Result();
                mResult.setTestId("SpeakerMicrophone_Mic");
                int     sdkTestId = TestNameRegistry.getInstance().getTestId("SpeakerMicrophone_Mic");
                mResult.setSdkTestId(sdkTestId);
                mResult.setTestResult(testResult);
                mResult.setReasonCode(reasonCode);
                ArrayList<Result> mResultList = new ArrayList<Result>();
                mResultList.add(mResult);
                dataObj = mResultList;
                break;
            }
            case "prelongruntestscreen": {

                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getResultData ", " loadgeneration ");

                // The one mapped code and reason are applied to all three sub-results.
                testResult = mapResultCode(testResult);
                Result    batteryTempResult   = (new BatteryTempLogic()).resultForState(testResult, reasonCode);
                String  testName  = batteryTempResult.getTestID();
                int     sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                batteryTempResult.setSdkTestId(sdkTestId);

                Result    batteryDrainResult       = (new BatteryDrainLogic()).resultForState(testResult, reasonCode);
                String  testName1 = batteryDrainResult.getTestID();
                int     sdkTestId1 = TestNameRegistry.getInstance().getTestId(testName1);
                batteryDrainResult.setSdkTestId(sdkTestId1);


                Result    stressPerformanceResult   = (new StressPerformanceLogic()).createStateResult(testResult, reasonCode);
                String  testName2 = stressPerformanceResult.getTestID();
                int     sdkTestId2 = TestNameRegistry.getInstance().getTestId(testName2);
                stressPerformanceResult.setSdkTestId(sdkTestId2);


                // BatteryTempLogic's result goes at index 0, drain at 1 and stress performance at
                // 2, the indices checklongrunresult reads.
                Object[] obdataObj = new Object[]{batteryTempResult, batteryDrainResult, stressPerformanceResult};
                dataObj = obdataObj;
                break;
            }

            // Builds a one-element list with a single "Back Camera_1" result, the ArrayList shape
            // that checkmulticameraresult reads.
            case "premulticamera": {
                testResult = mapResultCode(testResult);
                Result    mResult    = new Result();
                mResult.setTestId("Back Camera_1");
                int     sdkTestId = TestNameRegistry.getInstance().getTestId("Back Camera_1");
                mResult.setSdkTestId(sdkTestId);
                mResult.setTestResult(testResult);
                mResult.setReasonCode(reasonCode);
                ArrayList<Result> mResultList = new ArrayList<Result>();
                mResultList.add(mResult);
                dataObj = mResultList;
                break;
            }

            // Unmatched conditions leave dataObj null.
            default: {
            }
        }
        return dataObj;
    }
}
