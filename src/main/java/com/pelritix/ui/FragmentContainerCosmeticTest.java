/*
 * Runs a cosmetic test: the screen first shows a test fragment, and a confirm event with code
 * 20001 and a "showresult" popup swaps in an ask-user fragment whose answer decides the final
 * result. onCreate reads the test id, screen name, instruction, an optional Result, resultShow
 * text, messages and a TTS flag from "extra_input". onConfirmResult keeps the incoming Result in
 * cachedResult; other outcomes are mapped through mapErrorCode and sent at once. When the ask-user
 * fragment loads, onResult passes it the test id and result file, and its onSuccess choice goes
 * through handleConfirmComplete, which rewrites cachedResult and finishes the screen.
 */
package com.pelritix.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelritix.PelriTix;
import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.fragment.FragmentInteractionListener;
import com.pelritix.fragment.ParentFragment;
import com.pelritix.util.StringUtils;
import com.pelritix.util.TestConstants;
import garteto.confirm.FragmentProvider;
import garteto.confirm.TestResultBuilder;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentContainerCosmeticTest extends SDKContainerActivity implements FragmentInteractionListener {
    String instructionText = "NA";
    /**
     * Text from extra_input[4]; here it is only written to the log.
     */
    String resultShow = "NA";
    /**
     * Message list from extra_input[5]; getShowInstructionMessage reads entry 0 and
     * getShowConfirmMessage entry 1.
     */
    ArrayList<String> messages = null;
    /**
     * Result from extra_input[3] or from a matching confirm event; handleConfirmComplete edits and
     * sends it, and onResult reads its "File" entry.
     */
    private Result cachedResult;
    private boolean showTts;
    /**
     * Taken from the "File" entry of cachedResult's data when the ask-user screen is shown.
     */
    File resultFile;
    ParentFragment fragment;
    TextView statusText;
    Result result;
    String screenName;
    private final static String TAG = "FragmentContainerCosmeticTest";

    /**
     * Finishes the screen, reports the result and unregisters from the given event.
     *
     * @param result    result to report
     * @param eventtype event to unregister from
     */
    private void sendResult(Result result, String eventtype) {
        // finish() only schedules destruction, so the report and the unregister after it still
        // run; the lifecycle observer is removed first.
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "sendResultToCommand ", " ");
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(result);
        EventBus.getInstance().unregister(this, eventtype);
    }

    /**
     * to update the fragment in order to run the test
     *
     * @param mTestId         Id of the test, used for logging
     * @param screenname      screen name passed by the caller
     * @param instructionText instruction contains in the fragment
     */
    private void updateFragment(String mTestId, String screenname, String instructionText, boolean shouldPlayTts) {
        // The fragment is looked up from the screenName field rather than the screenname
        // parameter, so callers set the field first, as onCreate and onConfirmResult do; mTestId
        // is only logged.
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "updateFragment ", " testID " + mTestId);
        fragment = new FragmentProvider(this).getFragment(screenName, instructionText, shouldPlayTts);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,
                    fragment);
            // commitAllowingStateLoss does not throw when the activity state was already saved,
            // which matters because onConfirmResult swaps fragments from a bus event that can
            // arrive at any point in the lifecycle.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // fragment not defined for the given screen name
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "updateFragment ", "Fragment is null");
            // No fragment for the name: code 10004 with reason 1001 is reported and the screen
            // stays open.
            Result result1 = new Result();
            result1.setTestId(this.sessionId);
            result1.setTestResult(10004);
            result1.setReasonCode(1001);
            reportOutcome(result1);
        }
    }

    /**
     * Reports the exception as a failed result and finishes the screen.
     *
     * @param object the exception
     */
    private void setError(Object object) {
        // Builds a 10004 / reason 4 result carrying the exception and data for the current screen,
        // then finishes before reporting.
        Exception e = (Exception) object;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError ", "exception " + e.getMessage());
        Object res = (Object) new TestResultBuilder(this).buildResultData(screenName, 10004,
                4);
        Result result  = new Result();
        result.setTestId(sessionId);
        result.setTestResult(10004);
        result.setReasonCode(4);
        result.setException(e);
        result.setData(res);
        finish();
        reportObject(result);
    }

    /**
     * Reports the exception as a failed result without finishing the screen.
     *
     * @param object the exception
     */
    private void setShowError(Object object) {
        // Same result as setError, but reported through reportOutcome with the screen left open.
        Exception e = (Exception) object;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setShowError ", "exception " + e.getMessage());
        Object result = (Object) new TestResultBuilder(this).buildResultData(screenName, 10004,
                4);
        Result mResult = new Result();
        mResult.setTestId(sessionId);
        mResult.setTestResult(10004);
        mResult.setReasonCode(4);
        mResult.setException(e);
        mResult.setData(result);
        reportOutcome(mResult);
    }

    /**
     * sent the result from the fragment
     *
     * @param object Object to get the result
     */
    private void setTestConfirmResult(Object object) {
        // Confirmed results from onConfirmResult and handleConfirmComplete end here, which
        // finishes the screen and unregisters from "confirm".
        result = (Result) object;
        sendResult(result, "confirm");
    }

    /**
     * Builds and reports the result from a result code and a reason code.
     *
     * @param object array of result code and reason code
     */
    private void sendOkToCommand(Object object) {
        Result mResult = new Result();
        mResult.setTestId(sessionId);
        // params[0] is the result code and params[1] the reason, both boxed ints; 10001 sets only
        // the result code, while any other code also gets the reason and data built for screenName
        // from both numbers.
        Object[] params = (Object[]) object;
        Object result = null;
        if (((Integer) params[0]).intValue() == 10001) {
            mResult.setTestResult((int) (params[0]));
        } else {
            mResult.setTestResult((int) (params[0]));
            mResult.setReasonCode(params[1]);
            result = (Object) new TestResultBuilder(this).buildResultData(screenName, (int) (params[0]),
                    (int) (params[1]));
            mResult.setData(result);
        }
        reportOutcome(mResult);
    }


    /**
     * Empty body: the back key does nothing during the test.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }


    @Override
    public void onPermissionGranted() {
        try {
            // Reached after the permissions requested in onResult are granted; a throw from the
            // fragment is reported with the screen left open.
            fragment.onReady();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onSuccess ", "exception " + e.getMessage());
            setShowError(e);
        }

    }

    @Override
    public void onPermissionDenied() {
        try {
            // A denied permission is reported as code 10003 with reason 1003; the screen stays
            // open.
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(10003);
            result.setReasonCode(1003);
            Object data = (Object) (new TestResultBuilder(this)).buildResultData(screenName, 10003,
                    1003);
            result.setData(data);
            reportOutcome(result);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onFailed ", "exception " + e.getMessage());
            setShowError(e);
        }
    }


    @Override
    public void onResult(Object object) {
        try {
            // Expected array: [0] status text, [1] Boolean whether to request permissions, [2]
            // permission names; a bad entry is caught and reported through setShowError.
            Object[] objectArray = (Object[]) object;
            String mStatus = (String) objectArray[0];
            boolean requestPermission = (Boolean) objectArray[1];
            String[] permissionTopermission = (String[]) objectArray[2];
            statusText.setText(mStatus);
            if (requestPermission)
                requestPermissions(this, permissionTopermission, this);
            else
                fragment.onReady();

            // Runs whether permissions were requested or onReady was called, so the fragment gets
            // the test id in both cases.
            if (fragment != null) {
                fragment.onMessage(sessionId);
            }

            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "FragmentLoadComplete ", "screenName " + screenName + " resultShow " + resultShow);

            // Only the two ask-user screens get the file, read from cachedResult's "File" entry;
            // onConfirmResult sets cachedResult before switching to them, and if it is null here
            // the access throws and setShowError reports it.
            if ((screenName.equals("askuserbackpanel") || screenName.equals("askuserscreencondition")) && cachedResult.getData() != null) {
                File file = (File) ((HashMap) cachedResult.getData()).get("File");
                if (fragment != null) {
                    fragment.onFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "FragmentLoadComplete ", " Exception " + e.getMessage());
            setShowError(e);
        }
    }


    @Override
    public void onError(Object object) {
        try {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "FragmentInstructionComplete ", " ");
            // The fragment's error callback carries the result-code and reason-code array that
            // sendOkToCommand expects.
            sendOkToCommand(object);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "FragmentInstructionComplete ", " Exception " + e.getMessage());
            setShowError(e);
        }
    }

    @Override
    public void onSuccess(Object object) {
        // On this screen the fragment's success value is the user's choice code, not a Result.
        handleConfirmComplete(object);
    }

    /**
     * Empty: nothing follows the fragment's finish here, so no location check is started.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel(Object error) {
        // The error object must be an Exception; the cast runs before logging.
        Exception e = (Exception) error;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "FragmentError ", " exception " + e.getMessage());
        setError(error);
    }

    /**
     * Applies the user's choice to the cached result and sends it.
     *
     * @param object code of the user's choice
     */
    public void handleConfirmComplete(Object object) {
        try {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "confirmComplete ", " ");
            // The choice arrives as a boxed Integer. 50001 sets result 0 with reason 50001, 50002
            // sets result 1 with reason 1051, and 50003 sets result 0 with reason 1002. Any other
            // value leaves cachedResult as the confirm event left it; in every case it is then
            // sent and the screen finishes.
            int data = (int) object;
            switch (data) {
                case 50001:
                    cachedResult.setTestResult(0);
                    cachedResult.setReasonCode(50001);
                    break;
                case 50002:
                    cachedResult.setTestId(sessionId);
                    cachedResult.setTestResult(1);
                    cachedResult.setReasonCode(1051);
                    break;
                case 50003:
                    cachedResult.setTestId(sessionId);
                    cachedResult.setTestResult(0);
                    cachedResult.setReasonCode(1002);
                    break;
            }
            setTestConfirmResult(cachedResult);

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "confirmComplete ", " Exception " + e.getMessage());
            // Any failure here finishes the screen with a 10004 result.
            setError(e);
        }
    }


    /**
     * to handle the exceptions/Done on screens
     *
     * @param object callback to set result
     */
    public void handleListenerError(Object object) {
        // Builds the same 10004 / reason 4 result as setError and finishes before reporting.
        Exception e = (Exception) object;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "ListnerError ", "exception " + e.getMessage());
        Object res = (Object) new TestResultBuilder(this).buildResultData(screenName, 10004,
                4);
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(10004);
        result.setReasonCode(4);
        result.setException(e);
        result.setData(res);
        finish();
        reportObject(result);
    }


    /**
     * Handles the confirm event for the current test.
     *
     * @param object popup type, result and flag as sent with the confirm event
     */
    @Subscribe(event = "confirm")
    public void onConfirmResult(Object object) {
        try {
            // Payload: [0] popup type, [1] Result, [2] Boolean showResultFirst.
            Object[] params = (Object[]) object;
            String popUpType = (String) params[0];
            // Kept in cachedResult so onResult and handleConfirmComplete can use it once the
            // ask-user screen is up. A confirm event of another test is left to its own screen.
            if (!((Result) params[1]).getTestID().equalsIgnoreCase(sessionId)) {
                return;
            }
            cachedResult = (Result) params[1];
            boolean showResultFirst = (Boolean) params[2];
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onConfirmResult", " result.getTestResult():: " + cachedResult.getTestResult());
            // Any code other than 20001 is converted with mapErrorCode, given this screen's test
            // id and sent at once.
            if (!(cachedResult.getTestResult() == 20001)) {
                int errorcodemapped = mapErrorCode(cachedResult.getTestResult());
                cachedResult.setTestId(sessionId);
                cachedResult.setTestResult(errorcodemapped);
                setTestConfirmResult(cachedResult);
            } else {
                // 20001 with a "showresult" popup, in any letter case, swaps in the ask-user
                // fragment: test id "Back Panel Test" selects "askuserbackpanel" and any other id
                // "askuserscreencondition". The field is set before the call because
                // updateFragment reads it.
                if (popUpType.toLowerCase().equalsIgnoreCase("showresult")) {
                    screenName = sessionId.equals("Back Panel Test") ?
                            "askuserbackpanel" :
                            "askuserscreencondition";
                    updateFragment(this.sessionId, screenName, instructionText, showTts);
                    // When present, the result data must be a HashMap; its "File" entry is kept in
                    // resultFile.
                    if (cachedResult.getData() != null) {
                        resultFile = (File) ((HashMap) cachedResult.getData()).get("File");
                    }
                } else {
                    // 20001 with any other popup type is mapped and sent the same way as the other
                    // codes.
                    int errorcodemapped = mapErrorCode(cachedResult.getTestResult());
                    cachedResult.setTestId(sessionId);
                    cachedResult.setTestResult(errorcodemapped);
                    setTestConfirmResult(cachedResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onConfirmResult ", " Exception " + e.getMessage());
            // A failure while reading the event finishes the screen with a 10004 result.
            setError(e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        statusText = (TextView) findViewById(R.id.status_text);
        EventBus.getInstance().register(this, new String[]{"confirm"});
        getLifecycle().addObserver(PelriTix.getInstance());
        try {
            if (getIntent() != null) {
                // extra_input layout: [0] test id, [1] screen name, [2] instruction or null, then
                // optionally [3] Result, [4] resultShow text, [5] message list and [7] Boolean TTS
                // flag; [6] is not read. Once the array has more than three entries it needs at
                // least six (the confirm screen's input has six, without [7]).
                Object[] input = (Object[]) getIntent().getSerializableExtra("extra_input");
                this.sessionId = (String) input[0];
                this.screenName = (String) input[1];
                if (input[2] != null)
                    instructionText = (String) input[2];
                if (input.length > 3) {
                    if (input[3] != null) {
                        // A value at [3] that is not a Result is ignored, and cachedResult stays
                        // null until a confirm event fills it.
                        if (input[3] instanceof Result)
                            this.cachedResult = (Result) input[3];

                    }
                    if (input[4] != null) {
                        resultShow = (String) input[4];
                    }
                    if (input[5] != null) {
                        messages = (ArrayList<String>) input[5];
                    }
                    // With six entries the TTS flag is skipped and showTts keeps its default of
                    // false.
                    if (input.length > 7 && input[7] != null)
                        showTts = (Boolean) input[7];
                }
            }
            updateFragment(this.sessionId, screenName, instructionText, showTts);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "OnCraete ", " Exception " + e.getMessage());
            setShowError(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters even if sendResult already did, so screens closed by other paths stop
        // receiving confirm events.
        EventBus.getInstance().unregister(this, "confirm");
        releaseTts();
        TestConstants.isScreenActive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // TTS is released on every pause, not only on destroy.
        releaseTts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isScreenActive is true only between onResume and the next onStop or onDestroy.
        TestConstants.isScreenActive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TestConstants.isScreenActive = false;
    }

    /**
     * Returns the first message, or "NA" when the list is null or empty or its first entry is
     * empty according to StringUtils.isEmpty.
     */
    public String getShowInstructionMessage(){
        String message = "NA";
        if(messages!=null && messages.size()>0 && !StringUtils.isEmpty(messages.get(0))){
            message = messages.get(0);
        }
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "getShowInstructionMessage ", "message: "+message);
        return message;
    }
    /**
     * Same rule for the second message, so a one-entry list gives "NA".
     */
    public String getShowConfirmMessage(){
        String message = "NA";
        if(messages!=null && messages.size()>1 && !StringUtils.isEmpty(messages.get(1))){
            message = messages.get(1);
        }
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "getShowConfirmMessage ", "message: "+message);
        return message;
    }
    /**
     * The test id must match exactly, including case: "Back Panel Test" and "Screen Condition
     * Test" get their string resources, and any other id gets "NA".
     */
    public String getShowConfirmInstructionMessage(){
        String message = "NA";
        if(sessionId.equals("Back Panel Test")){
            message = getString(R.string.back_panel_confirm_instruction);
        } else if(sessionId.equals("Screen Condition Test")){
            message = getString(R.string.screen_condition_confirm_instruction);
        }
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "getShowConfirmInstructionMessage ", "message: "+message);
        return message;
    }
}
