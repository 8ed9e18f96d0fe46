/*
 * Runs a batch of tests one at a time and reports outcomes to the ResultDispatcher listener.
 * startTests takes the id at testIndex, startTest loads its LaunchParams, and runBehaviour runs
 * the first pending stage among a title screen, a subtitle run step and a label confirmation.
 * Handlers on the event bus tags showresult, runresult and confirmresult mark a stage done and
 * either call runBehaviour again or call advanceTest. advanceTest finalizes currentResult, adds it
 * to results and starts the next id, or after the last id publishes the batch and uploads.
 * Configuration failures produce a result with test result 2.
 */
package com.pelritix.communicator;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.testlogic.TestRunner;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.ResultUploadIntentService;
import com.pelritix.util.TestNameRegistry;

import java.util.ArrayList;
import java.util.List;

import garteto.confirm.ActivityIntentBuilder;
import garteto.confirm.ConfirmBuilder;
import garteto.confirm.LaunchParams;
import garteto.confirm.RunLogicBuilder;
import garteto.confirm.RunTypeProvider;
import garteto.confirm.TestActivityProvider;
import garteto.confirm.TestResultBuilder;
import garteto.confirm.TestSuiteParser;

import org.json.JSONObject;

/**
 * Class to receive the test id from sdk and run the corresponding test :)
 */
@SuppressWarnings({"unchecked"})
public class TestCommand {
    /**
     logging tag.
     */
    private static final String TAG = "Command";
    /**
     list of test ID s in the batch Result object that is passed as input
     */
    private List<String> testIds;
    /**
     instance of the batch Result object that is passed as input to capture
     individual Result object for each test
     */
    private ResultBatch batch;
    /**
     context passed by the caller, used to display screens
     */
    private Context baseContext;
    /**
     context currently in use
     */
    private Context context;
    /**
     variable to maintain test in progress Result object
     */
    private Result currentResult;
    /**
     variable to maintain the list of all test Result object
     */
    private List<Result> results;
    /**
     variable to maintain the count of the test execution
     */
    private int testIndex = 0;
    /**
     variable to maintain the test behavious for individual test execution
     */
    private LaunchParams behaviour;

    /** run mode passed by the caller */
    private int runMode = 1;

    /**
     * maintain the test id of the current test in execution
     */
    private String currentTestId = "NA";

    /**
     * Instantiates a new command.
     *
     * @param baseContext the context calling the sdk.
     */
    public TestCommand(ResultBatch payload,
                       Context baseContext, int runMode) {
        KinesisLogger.getInstance().logRecord(baseContext, Log.INFO, TAG, "Command"," ");
        /*Register Eventbus event*/
        if (this.batch == null) {
            // The payload batch supplies the ordered test ids; results collects each finalized
            // Result and is written back into the batch as tests finish.
            this.batch = payload;
            this.baseContext = baseContext;
            this.context = baseContext;
            results = new ArrayList<>();
            this.runMode = runMode;
            // Registration has to happen before startTests, or results posted under these tags
            // would not reach the handlers; advanceTest removes it after the final test.
            garteto.eventbus.EventBus.getInstance().register(this, "showresult", "runresult", "confirmresult");
        } else {
            // Reports the error through the listener's onError without touching any test state.
            sendInProgressError();
        }

    }

    /**
     * Starts the test with the given id.
     */
    /*method for starting test*/
    private void startTest(String testId) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest", "starting test :" + testId);
        try {
            TestSuiteParser parser = new TestSuiteParser();
            // The suite name comes from the test_suite preference, defaulting to "NA", and
            // TestSuiteParser resolves this id's LaunchParams within it.
            String testSuite = new DeviceUtils(context).getStringPref("test_suite", "NA");
            // behaviour is shared state: runBehaviour, the three result handlers and advanceTest
            // all read it, and startTests clears it before each test.
            behaviour = parser.getTestBehaviour(context, testSuite, testId);
            if (behaviour != null) {
                runBehaviour();
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest: ", "behaviourpojo is null ");
                // With behaviour null, this ends the same way sendConfigError would: an error
                // result and an immediate advance.
                addConfigError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from parsing, or from a stage started synchronously inside
            // runBehaviour, restores the caller's context and reports a configuration error for
            // this test.
            context = baseContext;
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "startTest: ", "exeception  " + e.getMessage());
            sendConfigError();
        }
    }

    /**
     * Method to provide confirmation screen
     */
    /*Method to provide confirmation screen*/
    private void confirm(String confirmCondition, boolean isKeyScreen) {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "confirm", " confirmCondition " + confirmCondition);
        // A null or empty condition fails the test with a configuration error; otherwise
        // ConfirmBuilder receives the current result, test id and behaviour.
        if (confirmCondition != null && !confirmCondition.isEmpty()) {
            ConfirmBuilder confirmBuilder = new ConfirmBuilder(context);
            confirmBuilder.executeConfirm(confirmCondition, isKeyScreen, currentResult, currentTestId, behaviour, false);
        } else {
            sendConfigError();
        }
    }

    /**
     * Method to upload the result to the channel
     */
    //Method to upload the result to the channel
    private void uploadResult(JSONObject jsonObject) {
        DeviceUtils deviceUtils = new DeviceUtils(context);
        // The JSON is enqueued for background upload only when a connection is available;
        // otherwise it is not enqueued here.
        if (deviceUtils.hasInternetConnection()) {
            ResultUploadIntentService.enqueueResult(context, jsonObject);
        }
    }

    // Launches the title-stage screen, passing its inputs as a positional Object array under
    // extra_input.
    private void showScreen(String screenName) {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "show", " ScreenName " + screenName);
        JSONObject options = behaviour.getOptions() != null ? behaviour.getOptions() : null;
        boolean showTts = behaviour.isEnabled();
        Log.e("TTS_OPERATION", "showTts" + showTts);
        // Options travel as JSON text, or "NA" when the behaviour has none.
        String optionsString = (options != null) ? options.toString() : "NA";
        Intent intent = null;
        // These two tests get an 8-slot array with the behaviour's tags at index 5 and the TTS
        // flag at index 7; every other test gets 5 slots with the TTS flag at index 4. In both
        // layouts slots 0 to 2 hold the test id, the lowercased screen name and the options text.
        if (currentTestId.equals("Back Panel Test") ||
                currentTestId.equals("Screen Condition Test")) {
            Object[] tagsArray = new Object[8];
            tagsArray[0] = currentTestId;
            tagsArray[1] = screenName.toLowerCase();
            tagsArray[2] = optionsString;
            tagsArray[3] = "NA";
            tagsArray[4] = "NA";
            tagsArray[5] = behaviour.getTags();
            tagsArray[7] = showTts;
            intent = new TestActivityProvider(context).getIntentForScreen(screenName);
            intent.putExtra("extra_input", tagsArray);
        } else {
            Object[] tagsArray = new Object[5];
            tagsArray[0] = currentTestId;
            tagsArray[1] = screenName.toLowerCase();
            tagsArray[2] = optionsString;
            tagsArray[4] = showTts;
            intent = new TestActivityProvider(context).getIntentForScreen(screenName);
            intent.putExtra("extra_input", tagsArray);
        }
        context.startActivity(intent);
    }

    /**
     * Method for launching activity based on the json
     */
    private void showRunScreen(String screenName) {
        // Launches or reuses the screen for the run stage; performCondition passes the behaviour's
        // subtitle as the screen name.
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "showRun", " ScreenName " + screenName);
        TestActivityProvider activityProvider = new TestActivityProvider(context);
        Intent intent = null;
        int screenCategory = activityProvider.getScreenCategory(screenName);
        // Category 2 screens take a 3-slot array of test id, lowercased name and null. If the key
        // activity for this behaviour is already in front, the array is posted on runValues
        // instead of starting a new activity.
        if (screenCategory == 2) {
            Object[] tagsArray = new Object[3];
            tagsArray[0] = currentTestId;
            tagsArray[1] = screenName.toLowerCase();
            tagsArray[2] = null;
            DeviceUtils deviceUtils = new DeviceUtils(context);
            boolean result = deviceUtils.isKeyActivityForeground(behaviour);
            if (result) {
                garteto.eventbus.EventBus.getInstance().post(tagsArray, "runValues");
                return;
            } else {
                intent = activityProvider.getIntentForScreen(screenName);
                intent.putExtra("extra_input", tagsArray);
            }
        } else {
            // Other categories get their intent from ActivityIntentBuilder using the behaviour's
            // settings; a null intent means no activity matched and is reported as a configuration
            // error.
            ActivityIntentBuilder activityIntentBuilder = new ActivityIntentBuilder(context);
            intent = activityIntentBuilder.getIntent(screenName, currentTestId, behaviour.getSettings());
            if (intent == null) {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "showRun", " activity to run not found. Intent is null from Intent provider ");
                sendConfigError();
                return;
            }
        }
        context.startActivity(intent);
    }

    // True when the fragment container for this behaviour is in front; callers then post the
    // result to the confirm channel with showresultandfinish instead of advancing at once.
    private boolean shouldShowResult() {
        DeviceUtils deviceUtils = new DeviceUtils(context);
        return deviceUtils.isFragmentContainerForeground(behaviour);
    }

    /**
     * Method to perform condition for type of json that is provided
     */
    /* Method to perform condition for type of json that is provided*/
    private void performCondition(String optionsJson) {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "run", " performCondition " + optionsJson);
        // The run type of the subtitle picks the step: "show" opens a run screen and "action"
        // starts a TestRunner. A null or empty subtitle, or the type "NA", gives a configuration
        // error.
        if (optionsJson != null && !optionsJson.isEmpty()) {
            RunTypeProvider typeProvider = new RunTypeProvider(context);
            String runCondition = typeProvider.getRunType(optionsJson);
            if (!runCondition.equals("NA")) {
                if (runCondition.equals("show")) {
                    showRunScreen(optionsJson);
                    return;
                } else if (runCondition.equals("action")) {
                    loadLogicTest(optionsJson);
                    return;
                }
                // Any other run type returns without sending a result or calling advanceTest.
                return;
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "run", "runType is NA:");
            }
        }
        sendConfigError();
    }

    // True when the key activity for this behaviour is in the foreground.
    private boolean isReadyToRun() {
        DeviceUtils deviceUtils = new DeviceUtils(context);
        return deviceUtils.isKeyActivityForeground(behaviour);
    }

    /**
     * Advance the test depending upon the configuration
     */
    private void advanceTest() {
        // testIndex is incremented before the check, so it counts the test just finished. With
        // three ids, finishing the third makes it 3, 3 > 3 fails, and the final branch runs.
        testIndex++;
        if (testIds.size() > testIndex) {
            // currentResult is finalized here while behaviour still belongs to the finished test;
            // startTests clears both, so this has to happen before that call.
            if (currentResult != null) {
                String testName = currentResult.getTestID();
                int sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                // A name unknown to TestNameRegistry (id 0) becomes "Invalid Test" only when
                // currentTestId is still "NA", meaning no id was ever picked.
                if (sdkTestId == 0 && (currentTestId != null && currentTestId.equals("NA"))) {
                    currentResult.setTestId("Invalid Test");
                }
                currentResult.setSdkTestId(sdkTestId);
                Result finalResult;
                TestResultBuilder builder = new TestResultBuilder(context);
                // The parent result is built under the behaviour's label, or under "default" when
                // the test had no configuration.
                if (behaviour != null) {
                    finalResult = builder.buildParentTestResult(behaviour.getLabel(), currentResult);
                } else {
                    finalResult = builder.buildParentTestResult("default", currentResult);
                }
                results.add(finalResult);
                // The listener receives each test's result as soon as it is final, before the
                // batch ends.
                ResultDispatcher.getInstance().publishResult(finalResult);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "sendResultToCaller", " testResult " + currentResult.toJSON());
            }
            // startTests can call back into advanceTest synchronously for a failing test, so a run
            // of configuration errors nests calls rather than looping.
            batch.setResults(results);
            startTests();
        } else {
            // After the last test the handlers are detached first, so late results on the three
            // tags no longer reach this instance.
            garteto.eventbus.EventBus.getInstance().unregister(this, "showresult", "runresult", "confirmresult");
            if (currentResult != null) {
                String testName = currentResult.getTestID();
                int sdkTestId = TestNameRegistry.getInstance().getTestId(testName);
                if (sdkTestId == 0 && (currentTestId != null && currentTestId.equals("NA"))) {
                    currentResult.setTestId("Invalid Test");
                }
                currentResult.setSdkTestId(sdkTestId);
                Result finalResult;
                TestResultBuilder builder = new TestResultBuilder(context);
                if (behaviour != null) {
                    finalResult = builder.buildParentTestResult(behaviour.getLabel(), currentResult);
                } else {
                    finalResult = builder.buildParentTestResult("default", currentResult);
                }
                results.add(finalResult);
                ResultDispatcher.getInstance().publishResult(finalResult);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "sendResultToCaller", " testResult " + currentResult.toJSON());
            }
            batch.setResults(results);
            // The whole batch reaches the listener once; batch is then cleared and uploadResults
            // takes over the results list.
            ResultDispatcher.getInstance().publishBatch(batch);
            batch = null;
            uploadResults();
        }
    }

    private void loadLogicTest(String action) {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "loadLogicTest", " action " + action);
        /*Checks for action in case of null*/
        if (action == null || action.isEmpty()) {
            action = "NA";
        }
        if (!action.equalsIgnoreCase("NA")) {
            Log.e("RUN_LOGIC_JSON", "json " + behaviour.getSettings());
            RunLogicBuilder builder = new RunLogicBuilder(context);
            TestRunner testRunner = builder.createRunLogic(action, currentTestId, behaviour.getSettings(), false);
            if (testRunner != null) {
                testRunner.start();
                return;
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "loadLogicTest", " testClass to run not found. testclass is null from testLogicBuilder ");
            }
        }
        sendConfigError();
    }

    private void uploadResults() {
        try {
            DeviceUtils deviceUtils = new DeviceUtils(context);
            // With the resultupload preference on (default true) the combined JSON is built and
            // queued for upload; with it off the JSON is still built, but only logged.
            if (deviceUtils.getBooleanPref("resultupload", true)) {
                // An empty list returns early and leaves results as it is.
                if (results != null && results.size() > 0) {
                    TestSuiteParser parser = new TestSuiteParser();
                    JSONObject resultJSON = parser.createResultJson(context, results, deviceUtils);
                    uploadResult(resultJSON);
                    KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "uploadResultToDynamoDB", " resultJSON " + resultJSON);
                } else {
                    return;
                }
            } else {
                if (results.size() <= 0) {
                    return;
                }
                TestSuiteParser parser = new TestSuiteParser();
                JSONObject resultJSON = parser.createResultJson(context, results, deviceUtils);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "uploadResultToDynamoDB", " resultJSON " + resultJSON);
            }
            // Any exception above skips this clearing and is only logged.
            results = null;
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "uploadResultToDynamoDB", e.getMessage());
        }
    }

    /**
     * Adds the config error for the currently running test.
     */
    private void addConfigError() {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "addconfigErrorForTest", "");
        /*SDK failure*/
        currentResult = new Result();
        currentResult.setTestId(currentTestId);
        int sdkTestId = TestNameRegistry.getInstance().getTestId(currentTestId);
        currentResult.setSdkTestId(sdkTestId);
        currentResult.setTestResult(2);
        currentResult.setReasonCode(1001);
        advanceTest();
    }

    /**
     * Sends the config error result to the caller.
     */
    private void sendConfigError() {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "sendConfigErrorResultToCaller", "");
        // Builds the same result-2, reason-1001 error as addConfigError. When the test has a
        // behaviour and its subtitle screen is category 2, or the fragment container is in front,
        // the error is posted to the confirm channel with showresultandfinish and true instead of
        // advancing here.
        currentResult = new Result();
        currentResult.setTestId(currentTestId);
        int sdkTestId = TestNameRegistry.getInstance().getTestId(currentTestId);
        currentResult.setSdkTestId(sdkTestId);
        currentResult.setTestResult(2);
        currentResult.setReasonCode(1001);
        if (behaviour != null) {
            int category = new TestActivityProvider(context).getScreenCategory(behaviour.getSubtitle());
            if (category == 2) {
                Object[] tagsArray = new Object[3];
                tagsArray[0] = "showresultandfinish";
                tagsArray[1] = currentResult;
                tagsArray[2] = true;
                garteto.eventbus.EventBus.getInstance().post(tagsArray, "confirm");
            } else {
                if (shouldShowResult()) {
                    Object[] tagsArray = new Object[3];
                    tagsArray[0] = "showresultandfinish";
                    tagsArray[1] = currentResult;
                    tagsArray[2] = true;
                    garteto.eventbus.EventBus.getInstance().post(tagsArray, "confirm");
                } else {
                    advanceTest();
                }
            }
        } else {
            // With no behaviour there is no screen to pick, so the batch advances directly.
            advanceTest();
        }
    }

    /*Returns Error that the test batch is already in progress by specifid caller*/
    private void sendInProgressError() {
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "sendTestAlreadyInProgressToCaller", " Previous execution is in progress. ");
        Exception e = new Exception("Unable to execute new test set. Previous execution is in progress.");
        ResultDispatcher.getInstance().publishError(e);
    }

    /**
     * Runs each of the test objects queued for run.
     */
    /*Initiative method that starts the test execution*/
    public void startTests() {
        // The ids are reread from the batch on every call, and currentResult and behaviour are
        // reset so nothing from the previous test carries into the next one.
        this.testIds = batch.getTestIds();
        this.currentResult = null;
        this.behaviour = null;
        if (testIds != null) {
            KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "startTest", " testID list not null");
            // testIndex is the position of the next id; advanceTest increments it before each call
            // here.
            if (testIds.size() > testIndex) {
                currentTestId = testIds.get(testIndex);
                startTest(currentTestId);
                return;
            } else {
                // With no id at this index, or no id list at all, the caller's context is restored
                // and a configuration error is sent.
                context = baseContext;
                KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "startTest", " testID list size greater than  mTestListCount");
            }
        } else {
            context = baseContext;
            KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "startTest", " testID list is null");
        }
        sendConfigError();
    }

    /**
     * Initiates the test behaviour based on the sequential order of the Json.
     */
    public void runBehaviour() {
        // Runs the first stage that is configured (not "NA") and not yet done: the title shows a
        // screen until active is set, the subtitle runs a step until debug is set, and the label
        // confirms until verified is set. Each handler sets its flag and calls this again.
        // Example: title and label set, subtitle "NA": the screen is shown, then a 10001 show
        // result leads to confirm.
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "start", "");
        context = baseContext;
        if (!behaviour.getTitle().equals("NA") &&
                !behaviour.isActive()) {
            showScreen(behaviour.getTitle());
        } else if (!behaviour.getSubtitle().equals("NA") &&
                !behaviour.isDebug()) {
            performCondition(behaviour.getSubtitle());
        } else if (!behaviour.getLabel().equals("NA") &&
                !behaviour.isVerified()) {
            confirm(behaviour.getLabel(), behaviour.isLocked());
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.DEBUG, TAG, "start", "no valid case ");
            // Arriving here after earlier stages completed also yields test result 2, for example
            // a 20001 run result when no label is configured.
            sendConfigError();
            return;
        }
    }

    // Handles results posted on confirmresult. The Result replaces currentResult before the id
    // check, and only a case-insensitive match with currentTestId acts on it.
    @SuppressWarnings("unused")
    @garteto.annotations.Subscribe(tag = "confirmresult")
    public void onConfirmResult(Object o) {
        try {
            currentResult = (Result) o;
            KinesisLogger.getInstance().logRecord
                    (context, Log.DEBUG, TAG, "onConfirmResult", "for testId " + currentResult.getTestID());
            if (currentTestId.equalsIgnoreCase(currentResult.getTestID())) {
                behaviour.setVerified(true);
                if (currentResult.getReasonCode() != null &&
                        (int) currentResult.getReasonCode() == 50001) {
                    behaviour.setActive(false);
                    behaviour.setDebug(false);
                    behaviour.setVerified(false);
                    runBehaviour();
                } else {
                    advanceTest();
                }
            }
        } catch (Exception e) {
            // A payload that is not a Result, or a reason code that is not an Integer, throws; it
            // is only logged, and the test does not advance from this call.
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onConfirmResult Channel ", e.getMessage());
        }

    }

    // Handles runresult for the run stage and marks that stage done by setting debug to true.
    @SuppressWarnings("unused")
    @garteto.annotations.Subscribe(tag = "runresult")
    public void onRunResult(Object o) {
        try {
            currentResult = (Result) o;
            int resultcode = currentResult.getTestResult();
            KinesisLogger.getInstance().logRecord
                    (context, Log.DEBUG, TAG, "onRunResult", "for testId " + currentResult.getTestID());
            if (currentTestId.equalsIgnoreCase(currentResult.getTestID())) {
                behaviour.setDebug(true);
                // Codes 20001 and 20002 move on to the next stage through runBehaviour. Other
                // codes become a final test result: 20003 gives 3 with reason code 1012 and 2
                // otherwise, 20004 gives 4, and anything else gives 0.
                if (resultcode == 20001 ||
                        resultcode == 20002) {
                    runBehaviour();
                } else {
                    if (resultcode == 20003) {
                        if (currentResult.getReasonCode() != null) {
                            if ((int) currentResult.getReasonCode() == 1012) {
                                currentResult.setTestResult(3);
                            } else {
                                currentResult.setTestResult(2);
                            }
                        } else {
                            currentResult.setTestResult(2);
                        }
                    } else if (resultcode == 20004) {
                        currentResult.setTestResult(4);
                    } else {
                        currentResult.setTestResult(0);
                    }
                    // The final result, with the behaviour's locked flag, goes to the confirm
                    // channel when the subtitle screen is category 2 or the fragment container is
                    // in front; otherwise advanceTest runs at once.
                    int category = new TestActivityProvider(context).getScreenCategory(behaviour.getSubtitle());
                    if (category == 2) {
                        Object[] tagsArray = new Object[3];
                        tagsArray[0] = "showresultandfinish";
                        tagsArray[1] = currentResult;
                        tagsArray[2] = behaviour.isLocked();
                        garteto.eventbus.EventBus.getInstance().post(tagsArray, "confirm");
                    } else if (shouldShowResult()) {
                        Object[] tagsArray = new Object[3];
                        tagsArray[0] = "showresultandfinish";
                        tagsArray[1] = currentResult;
                        tagsArray[2] = behaviour.isLocked();
                        garteto.eventbus.EventBus.getInstance().post(tagsArray, "confirm");
                    } else {
                        advanceTest();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onRunResult Channel ", e.getMessage());
        }
    }

    // Same flow as onRunResult for the title stage: active is set, code 10001 continues with
    // runBehaviour, and 10003 (3 with reason 1012, else 2), 10004 (4) and any other code (0)
    // become the final result.
    @SuppressWarnings("unused")
    @garteto.annotations.Subscribe(tag = "showresult")
    public void onShowResult(Object o) {
        try {
            currentResult = (Result) o;
            int resultcode = currentResult.getTestResult();
            KinesisLogger.getInstance().logRecord
                    (context, Log.DEBUG, TAG, "onShowResult", "for testId " + currentResult.getTestID());
            if (currentTestId.equalsIgnoreCase(currentResult.getTestID())) {
                behaviour.setActive(true);
                if (resultcode == 10001) {
                    runBehaviour();
                } else {
                    if (((Result) o).getTestResult() == 10003) {
                        if (((Result) o).getReasonCode() != null) {
                            if ((int) ((Result) o).getReasonCode() == 1012) {
                                currentResult.setTestResult(3);
                            } else {
                                currentResult.setTestResult(2);
                            }
                        } else {
                            currentResult.setTestResult(2);
                        }
                    } else if (((Result) o).getTestResult() == 10004) {
                        currentResult.setTestResult(4);
                    } else {
                        currentResult.setTestResult(0);
                    }
                    // Here the screen category comes from the title rather than the subtitle.
                    int category = new TestActivityProvider(context).getScreenCategory(behaviour.getTitle());
                    if (category == 2) {
                        Object[] tagsArray = new Object[3];
                        tagsArray[0] = "showresultandfinish";
                        tagsArray[1] = currentResult;
                        tagsArray[2] = behaviour.isLocked();
                        garteto.eventbus.EventBus.getInstance().post(tagsArray, "confirm");
                    } else if (shouldShowResult()) {
                        Object[] tagsArray = new Object[3];
                        tagsArray[0] = "showresultandfinish";
                        tagsArray[1] = currentResult;
                        tagsArray[2] = behaviour.isLocked();
                        garteto.eventbus.EventBus.getInstance().post(tagsArray, "confirm");
                    } else {
                        advanceTest();
                    }
                }
            }
        } catch (Exception e) {
            // Cast failures are only logged, and the test stays at its current stage.
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onShowResult Channel ", e.getMessage());
        }
    }


}
