/*
 * Runs one diagnostic test through the PelriTix singleton and records what comes back. startTest
 * fills the shared fields (application, test name and id, callback id), picks a full or basic
 * config map and either starts the SDK or records a failure straight away. The SDK then calls back
 * into onResult, onPayload or onError on this object. Those callbacks turn each Result into JSON,
 * copy or upload any files it names, and persist a status through persistResult. They then tell
 * the TestCompletionListener the test is done. startTest must run before any callback, since the
 * callbacks read the fields it sets.
 */
package garteto.diagnostics;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.pelritix.PelriTix;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of only the latest startTest call, because every call overwrites the fields that
 * the callbacks later read.
 */
public class TestExecutor implements ResponseCallback {

    /**
     * Passed as the tag of every KinesisLogger record made here.
     */
    private static String TAG = "TestExecutor";
    private String testName;
    /**
     * Comes from getTestDescription and is later passed to Integer.parseInt, so it must hold a
     * numeric string or persisting throws NumberFormatException.
     */
    private String testId;
    private final Activity activity;
    /**
     * Stays null until startTest assigns it, and every callback and persistResult reads it.
     */
    private MobileDiagnosticApplication application;
    private TestCompletionListener listener;
    /**
     * Handed back unchanged to the listener so the caller can tell which started test has
     * finished.
     */
    private int callbackId;


    /**
     * Only stores its arguments; no test work starts until startTest.
     */
    public TestExecutor(Activity activity, TestCompletionListener listener) {
        this.activity = activity;
        this.listener = listener;


    }

    /**
     * testType 0 selects the full config map and any other value selects the basic one; the name
     * selects both the app test id and the SDK test id.
     */
    public void startTest(int testType, String testName, int callbackId) {


        application = (MobileDiagnosticApplication)activity.getApplication();
        this.callbackId = callbackId;
        this.testName = testName;
        // The app-side id used for persisting comes from getTestDescription, while the SDK-side id
        // below comes from getTestStatus, both looked up by the same name.
        this.testId = application.getTestDescription(0, testName);

        int sdkTestID = application.getTestStatus(0, this.testName);
        // The callback is set before the test starts, so results from this run are delivered to
        // this instance.
        PelriTix.getInstance().setCallback(this);
        ArrayList<Integer> testIds = new ArrayList<>();
        testIds.add(sdkTestID);
        ResultBatch sdkTestObj = new ResultBatch();
        sdkTestObj.setCodes(testIds);
        TestConfigMapper testConfigMapper = new TestConfigMapper(application);
        // The wizard time is stamped only when the stored value is 0, so only the first test to
        // reach this point sets it. For example, 1700000000123 ms divided by 1000 gives 1700000000
        // s.
        if (application.getWizardTime() ==0) {
            long timeStamp = System.currentTimeMillis() / 1000L; // in seconds
            application.setWizardTime(timeStamp);
            Log.d("wiztime"," test Executor: " + timeStamp);
        }


        Map<String, Object> valueMap = (testType == 0) ? testConfigMapper.getFullConfig() :
                testConfigMapper.getBasicConfig();

        try {

            // Reads the registration flag from preferences and falls back to
            // DiagnosticConstants.sdkFlag when nothing is stored.
            boolean registered = PreferenceHelper.getBoolean(activity, DiagnosticConstants.sdkRegistrationKey,
                    DiagnosticConstants.sdkFlag);
            if (registered) {
                PelriTix.getInstance().startTestWithMap(activity, sdkTestObj, valueMap);
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "startTest",
                        "SDK initialised With testSet " + sdkTestObj.getTestIds());

            } else {
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "startTest",
                        "updateResult - Not performed, reason Error In SDK registration");
                // When the SDK is not registered it is never called, and status 2 is persisted
                // directly. No callback follows, and this path does not notify the listener.
                persistResult(Integer.parseInt(this.testId), 2, this.testName, "Error In SDK registration");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "startTest",
                    "updateResult - TEST_STATE_NP : Test Not Available in SDK with Exception :" + e.getMessage());
            // String.valueOf turns a null message into "null", and single quotes are stripped
            // before the message is stored.
            persistResult(Integer.parseInt(this.testId), 2, this.testName, "Message : Test Not Available in SDK - Exception :" + String.valueOf(e.getMessage()).replaceAll("'",""));

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "startTest", "updateResult - TEST_STATE_NP with Exception : " + e.getMessage());
            // Any other failure while starting is stored the same way, with status 2 and the
            // quote-free exception message.
            persistResult(Integer.parseInt(this.testId), 2, this.testName, "Exception : " + String.valueOf(e.getMessage()).replaceAll("'",""));
        }

    }

    /**
     * Only the first Result of the batch is used. Its children are processed before the parent
     * itself. Every exception is caught and logged, so the listener is notified at the end even
     * for a null batch or a failed step.
     */
    @Override
    public void onPayload(ResultBatch sdkDataSet) {
        List<Result> resultList;
        JSONObject resultObject;
        if (sdkDataSet != null) {
            try {
                resultList = sdkDataSet.getResults();

                KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "OnComplete", "resultList :" + resultList.toString());
                // An empty result list makes get(0) throw, which the catch below logs. Nothing is
                // persisted in that case, but the listener is still notified.
                Result sdkResult = resultList.get(0);

                if (sdkResult != null) {
                    // The child flag is stored before any result is processed, so it is set even
                    // if processing later fails.
                    storeChildTestFlag(sdkResult);
                if (sdkResult.getChildTestResult() != null) {
                    for (Result childResult : sdkResult.getChildTestResult()) {

                        processResult(childResult);
                    }

                }
                processResult(sdkResult);
                } else {
                    // A null first result is recorded as an empty Result with status 2 under this
                    // executor's own test id and name.
                    resultObject = buildResultJson(new Result());
                    reportResult(resultObject, 2, testId, testName);
                    KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "OnComplete", "Result updated for " + testName + "with result State" + 2 + " result object " + resultObject.toString());

                }
            } catch (Exception exception) {
                KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "OnComplete", "Exception = " + exception.getMessage());
            }
        }
        listener.onTestFinished(callbackId);
    }

    /**
     * Marks the SDK test enabled exactly when the result carries a child list. An empty list also
     * counts as enabled.
     */
    private void storeChildTestFlag(Result sdkResult) {
            int SDKtestId = sdkResult.getSdkTestId();
            boolean isEnabled = (sdkResult.getChildTestResult() != null);
            application.setTestEnabled(SDKtestId, isEnabled);
        }

    /**
     * Maps the SDK id back to the app test id and name, so each child result is persisted under
     * its own test rather than the executor's. A result carrying an exception is stored as status
     * 2 and skips all file handling.
     */
    private void processResult(Result sdkresult){
        JSONObject resultObject;
        int sdkTestId = sdkresult.getSdkTestId();
        String testID = application.getTestField(0, sdkTestId);
        String testName = application.getTestName(Integer.parseInt(testID));
        ResultJsonMapper resultHelper = new ResultJsonMapper(activity);
        if (sdkresult.getException() != null) {
            // in this case just handle result object with the exception message
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "OnComplete", "Result contain Exception :" + sdkresult.getException().getMessage());
            resultObject= resultHelper.toJson(sdkresult);
            persistResult(Integer.parseInt(testID), 2, testName, resultObject.toString());


        } else {
            // The data is cast to HashMap outside the inner try, so other map types throw
            // ClassCastException. That exception is caught by onPayload, and this result is then
            // never reported.
            if (sdkresult.getData() != null) {
                // store the files reported by the SDK

                HashMap<String, Object> outputMap = (HashMap<String, Object>) sdkresult.getData();
                // loop on multiple keys.

                try {
                    // Only the keys "File" and "File path" are acted on, and other keys are
                    // ignored. One exception stops the rest of the loop, but the result is still
                    // reported below.
                    for (Map.Entry<String, Object> entry : outputMap.entrySet()) {
                        switch (entry.getKey()) {

                            case "File":

                                if (outputMap.get(entry.getKey()) != null) {
                                    // The value is turned into a path with String.valueOf. The
                                    // file is uploaded only for the four SDK test ids listed and
                                    // is otherwise left alone.
                                    File logFile = new File(String.valueOf(outputMap.get(entry.getKey())));
                                    if (sdkresult.getSdkTestId() == 10001 || sdkresult.getSdkTestId() == 10051 || sdkresult.getSdkTestId() == 10052 || sdkresult.getSdkTestId() == 10053) {

                                        TestResultWriter resultWriter = new TestResultWriter(activity);

                                        resultWriter.upload(logFile);

                                    }
                                }
                                break;

                            case "File path":

                                //Copy file from the reported location to the app's own directory.

                                if (outputMap.get(entry.getKey()) != null) {

                                    // Unlike the "File" case, this value is cast to String, so a
                                    // non-String value throws and ends the loop.
                                    File sourceFile = new File((String) outputMap.get(entry.getKey()));
                                    TestResultWriter resultWriter = new TestResultWriter(activity);

                                    // The copy target is the app's external files directory, in a
                                    // subfolder named after the data directory's absolute path.
                                    String path = activity.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
                                    // Dispatches on the SDK's test name, which must match one of
                                    // the case labels exactly, including spaces and case. An
                                    // unmatched name copies and deletes nothing.
                                    switch (sdkresult.getTestID()) {
                                        case "BackCamera":
                                            // Each image case copies under its own prefix and then
                                            // deletes the reported source file.
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"camera");

                                            sourceFile.delete();
                                            break;

                                        case "FrontCamera":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera");

                                            sourceFile.delete();

                                            break;

                                        case "AutoBackCamera":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"auto_camera");


                                            sourceFile.delete();
                                            break;

                                        case "AutoFrontCamera":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"auto_front_camera");

                                            sourceFile.delete();
                                            break;

                                        case "Back Panel Test":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_panel");

                                            sourceFile.delete();
                                            break;

                                        case "Screen Condition Test":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"screen_condition");

                                            sourceFile.delete();
                                            break;
                                        case "BackCameraVideo":
                                            // The two video cases pass 0 or 1 to saveVideo and
                                            // then delete the source.
                                            resultWriter.saveVideo(sourceFile,0);
                                            sourceFile.delete();

                                            break;
                                        case "AutoBackCameraVideo":
                                            resultWriter.saveVideo(sourceFile,1);
                                            sourceFile.delete();

                                            break;
                                        case "Back Camera_1":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_1");

                                            sourceFile.delete();
                                            break;

                                        case "Back Camera_2":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_2");

                                            sourceFile.delete();
                                            break;

                                        case "Back Camera_3":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_3");

                                            sourceFile.delete();
                                            break;

                                        case "Back Camera_4":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_4");

                                            sourceFile.delete();
                                            break;
                                        case "Back Camera_5":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_5");

                                            sourceFile.delete();
                                            break;

                                        case "Back Camera_6":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_6");

                                            sourceFile.delete();
                                            break;
                                        case "Back Camera_7":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_7");

                                            sourceFile.delete();
                                            break;
                                        case "Back Camera_8":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"back_camera_8");

                                            sourceFile.delete();
                                            break;
                                        case "Front Camera_1":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_1");

                                            sourceFile.delete();
                                            break;

                                        case "Front Camera_2":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_2");

                                            sourceFile.delete();
                                            break;
                                        case "Front Camera_3":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_3");

                                            sourceFile.delete();
                                            break;
                                        case "Front Camera_4":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_4");

                                            sourceFile.delete();
                                            break;
                                        case "Front Camera_5":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_5");

                                            sourceFile.delete();
                                            break;

                                        case "Front Camera_6":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_6");

                                            sourceFile.delete();
                                            break;

                                        case "Front Camera_7":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_7");

                                            sourceFile.delete();
                                            break;
                                        case "Front Camera_8":
                                            TestResultWriter.copyImages(sourceFile.getAbsolutePath(), path,"front_camera_8");

                                            sourceFile.delete();
                                            break;
                                        case "Microphone":

                                            // Microphone audio is copied into internal storage
                                            // under a fixed name, so each run replaces the last
                                            // copy. The source is not deleted here.
                                            resultWriter.copyFileInBackground(sourceFile, new File(activity.getFilesDir(),"mic_audio.mp3"));

                                            break;

                                        case "HeadsetMicrophone":

                                            resultWriter.copyFileInBackground(sourceFile, new File(activity.getFilesDir(),"head_mic_audio.mp3"));

                                            break;
                                    }
                                }

                        }
                    }
                }catch(Exception e){
                    KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "processResult", "Exception = " + e.getMessage());
                }

            }

            // The JSON is built and reported with the SDK's own status after file handling, so a
            // file error does not stop the result from being stored.
            resultObject = resultHelper.toJson(sdkresult);
            reportResult(resultObject, sdkresult.getTestResult(), testID, testName);
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "OnComplete", "Result updated for " + this.testName + "with result State" + sdkresult.getTestResult() + " reason " + resultObject.toString());

        }

    }

    /**
     * Intermediate results are only logged here. Nothing is persisted and the listener is not
     * notified.
     */
    @Override
    public void onResult(Result result) {

        KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "onNext", (result.getTestID() + (result.getTestResult() + result.getDataDescription() + result.getData())));


    }

    /**
     * Records an SDK error as a synthetic Result with status 2 and reason code 4 under this
     * executor's test id. The listener is notified only if that whole block succeeds.
     */
    @Override
    public void onError(Throwable e) {
        JSONObject resultObject;
        KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "onError", "");
        try {
            int sdkTestID = application.getTestStatus(0, this.testName);
            // The Throwable is wrapped because setException is given an Exception.
            Exception exception = new Exception(e);
            Result sdkresult = new Result();
            sdkresult.setTestResult(2);
            sdkresult.setException(exception);
            sdkresult.setReasonCode(4);
            sdkresult.setTestId(testId);
            sdkresult.setSdkTestId(sdkTestID);
            resultObject = buildResultJson(sdkresult);
            reportResult(resultObject, 2, this.testId, this.testName);
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "OnError", "Result updated for " + this.testName + "with result State" + 2 + " result object " + resultObject.toString());
            listener.onTestFinished(callbackId);
        } catch (Exception exception) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onError", "Exception = " + e.getMessage());
        }

    }

    /**
     * Missing description, exception or reason code are stored as the text "null". Each key begins
     * with a space, as written. Single quotes are removed from the description, so "it's ok"
     * becomes "its ok".
     */
    private JSONObject buildResultJson(Result sdkResult) throws Exception {
        JSONObject result = new JSONObject();
        String dataDescription = (sdkResult.getDataDescription() != null) ? sdkResult.getDataDescription() : "null";
        String exception = (sdkResult.getException() != null) ? sdkResult.getException().toString() : "null";
        String reasonCode = (sdkResult.getReasonCode() != null) ? sdkResult.getReasonCode().toString() : "null";
        result.put(" testResult", String.valueOf(sdkResult.getTestResult()));
        result.put(" dataDes", dataDescription.replaceAll("'", ""));
        result.put(" exception", exception);
        result.put(" testReasonCode", reasonCode);
        return result;
    }

    /**
     * Maps an SDK status to a stored one: 0 stays 0 and 1 stays 1, while 2, 3 and 4 are stored as
     * 2. For example, status 3 persists as 2. Any other value persists nothing.
     */
    private void reportResult(JSONObject resultObject, int status, String testID, String testName) {
        switch (status) {
            case 2:

                persistResult(Integer.parseInt(testID), 2, testName, resultObject.toString());

                break;
            case 0:
                persistResult(Integer.parseInt(testID), 0, testName, resultObject.toString());
                break;
            case 3:
                persistResult(Integer.parseInt(testID), 2, testName, resultObject.toString());
                break;
            case 1:
                persistResult(Integer.parseInt(testID), 1, testName, resultObject.toString());
                break;
            case 4: {

                persistResult(Integer.parseInt(testID), 2, testName, resultObject.toString());
                break;

            }
            default:
                break;
        }
    }


    /**
     * Writes each status twice: to the application's step record, then to the result file. A new
     * TestResultWriter is made per call, and initResultFile runs before the record and write
     * calls.
     */
    private void persistResult(int testID, int status, String testName, String resultObject) {
        application.recordTestStep(testID, status, resultObject);

        TestResultWriter resultLogger = new TestResultWriter();
        resultLogger.initResultFile();
        resultLogger.recordResult(testID, status);
        resultLogger.writeResult(testName, status);

    }


    /**
     * Receives the callbackId given to startTest once a run has been handled.
     */
    public interface TestCompletionListener {
        void onTestFinished(int position);
    }
}
