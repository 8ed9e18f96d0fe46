/*
 * Hosts one test fragment chosen by screen name and turns the fragment's callbacks, permission
 * answers, the location settings result and "confirm" bus events into Result objects for the test
 * id the screen was started with. onCreate reads the test id, screen name, instruction text and
 * TTS flag from the "extra_input" intent array and puts the matching fragment in
 * fragment_container. From there the fragment drives the flow: onResult shows status text and
 * either requests permissions or readies the fragment, onFinish starts the location check, and a
 * matching confirm event ends the screen. Error paths either finish and report through
 * reportObject or stay open and report through reportOutcome.
 */
package com.pelritix.ui;

import android.content.Intent;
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
import com.pelritix.util.LocationSettingsHelper;
import com.pelritix.util.TestConstants;
import garteto.confirm.FragmentProvider;
import garteto.confirm.TestResultBuilder;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

public class FragmentContainerActivity extends SDKContainerActivity implements FragmentInteractionListener {

    /**
     * Fragment currently in fragment_container, or null when FragmentProvider has none for the
     * screen name; most callbacks call into it, and onConfirmResult sends the result directly when
     * it is null.
     */
    ParentFragment fragment;
    private static final String TAG = "FragmentContainerActivity";
    /**
     * Keeps the default "NA" when extra_input[2] is null.
     */
    String instructionText = "NA";
    boolean showTts = false;
    TextView statusText;
    /**
     * Last result built or received on this screen; onPermissionDenied, onActivityResult and
     * setTestConfirmResult each overwrite it.
     */
    Result result;
    String screenName;

    /**
     * Set only in onActivityResult, when the location settings request comes back with RESULT_OK.
     */
    private boolean gpsEnabled;

    /**
     * Finishes the screen, reports the result and unregisters from the given event.
     *
     * @param result    result to report
     * @param eventtype event to unregister from
     */
    private void sendResult(Result result, String eventtype) {
        // Used for the final confirm result: the lifecycle observer is detached first, finish()
        // only schedules destruction so reportObject still runs after it, and the bus registration
        // for eventtype is then dropped so no further event of that type reaches this finishing
        // screen.
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "sendResultToCommand ", "");
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(result);
        EventBus.getInstance().unregister(this, eventtype);
    }

    /**
     * to update the fragment in order to run the test
     *
     * @param mTestId          Id to differ tests
     * @param screenname       screen whose fragment is shown
     * @param instructionText  instruction contains in the fragment
     * @param playInstructions whether the instructions are spoken
     */
    private void updateFragment(String mTestId, String screenname, String instructionText, boolean playInstructions) {
        // The id and screen name go into fields because setError, setShowError and the result
        // builders read them later instead of taking parameters.
        this.sessionId = mTestId;
        this.screenName = screenname;
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "updateFragment ", "screenname: " + screenName + "mTestId: " + this.sessionId
                + "showTTS: " + playInstructions);
        // FragmentProvider maps the screen name to a fragment; replace() removes whatever was in
        // the container, so one test fragment is shown at a time.
        fragment = new FragmentProvider(this).getFragment(screenName, instructionText, playInstructions);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,
                    fragment);
            fragmentTransaction.commit();
        } else {
            // fragment not defined for the given screen name
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "updateFragment ", "Fragment is null");
            // With no fragment nothing can drive the test, so code 10004 with reason 1001 is
            // reported at once; the screen is not finished here.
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
        // The cast assumes an Exception; any other object throws ClassCastException out of this
        // method. Data is built for the current screenName with code 10004 and reason 4, the same
        // pair set on the Result, so the report carries both the exception and screen-specific
        // data.
        Exception exception = (Exception) object;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError :", " exception " + exception.getMessage());
        Object res = (Object) new TestResultBuilder(this).buildResultData(screenName, 10004,
                4);
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(10004);
        result.setReasonCode(4);
        result.setException(exception);
        result.setData(res);
        // Unlike setShowError, this ends the screen before reporting.
        finish();
        reportObject(result);
    }

    /**
     * Reports the exception as a failed result without finishing the screen.
     *
     * @param object the exception
     */
    private void setShowError(Object object) {
        // Same result as setError, but reported through reportOutcome with the screen left open;
        // onCreate and the fragment callbacks use it for failures while the fragment is still
        // running.
        Exception e = (Exception) object;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setShowError :", " exception " + e.getMessage());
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
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestConfirmResult ", "");
        // The object must already be a Result, as passed by onConfirmResult or onSuccess; it is
        // kept in the field and sent as the final result.
        result = (Result) object;
        sendResult(result, "confirm");
    }

    /**
     * Builds and reports the result from a result code and a reason code.
     *
     * @param object array of result code and reason code
     */
    private void sendOkToCommand(Object object) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "sendOkToCommand ", "");
        Result mResult = new Result();
        mResult.setTestId(sessionId);
        // params[0] is an Integer result code and params[1] the reason code. Example: {10003,
        // 1017} gives result 10003, reason 1017 and data built for screenName from those two
        // numbers; with 10001 only the result code is set and params[1] is never read.
        Object[] params = (Object[]) object;
        Object result = null;
        if (((Integer) params[0]).intValue() == 10001) {
            mResult.setTestResult((Integer) params[0]);
        } else {
            mResult.setTestResult((Integer) params[0]);
            mResult.setReasonCode(params[1]);
            result = (Object) new TestResultBuilder(this).buildResultData(screenName, ((Integer) params[0]).intValue(),
                    ((Integer) params[1]).intValue());
            mResult.setData(result);
        }
        reportOutcome(mResult);
    }


    /**
     * Asks the location settings helper to check that location is enabled.
     */
    private void startListening() {

        // The listener is bound to this screen; the settings outcome itself is handled in
        // onActivityResult under request code 9001.
        LocationSettingsHelper builder = new LocationSettingsHelper(this);
        builder.checkLocationSettings(new FragmentContainerLocationListener(this));
    }


    /**
     * Empty body: the back key does nothing, so the user cannot leave the running test with it.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }


    @Override
    public void onPermissionGranted() {
        try {
            // Reached after the permissions requested in onResult are granted; a throw from the
            // fragment is reported without closing the screen.
            fragment.onReady();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onSuccess ", " exception " + e.getMessage());
            setShowError(e);
        }

    }

    @Override
    public void onPermissionDenied() {
        try {
            // A denied permission is reported as code 10003 with reason 1003, with data built the
            // same way as the other failure results; the screen stays open.
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(10003);
            result.setReasonCode(1003);
            Object data = (Object) (new TestResultBuilder(this)).buildResultData(screenName, 10003, 1003);
            result.setData(data);
            reportOutcome(result);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onFailed ", " exception " + e.getMessage());
            setShowError(e);
        }
    }


    @Override
    public void onResult(Object object) {
        try {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "FragmentLoadComplete :", " ");
            // Expected array: [0] status text, [1] Boolean whether to request permissions, [2]
            // permission names. A missing entry or a wrong type lands in the catch and is reported
            // through setShowError.
            Object[] objectArray = (Object[]) object;
            String mStatus = (String) objectArray[0];
            boolean requestPermission = (Boolean) objectArray[1];
            String[] permissionTopermission = (String[]) objectArray[2];
            statusText.setText(mStatus);
            // The fragment reaches onReady either way: directly here, or through
            // onPermissionGranted once the user allows the request.
            if (requestPermission)
                requestPermissions(this, permissionTopermission, this);
            else
                fragment.onReady();
        } catch (Exception e) {
            e.printStackTrace();
            setShowError(e);
        }
    }


    @Override
    public void onError(Object object) {
        try {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "FragmentLoadComplete :", " ");
            // The fragment's error callback carries the same result-code and reason-code array
            // that sendOkToCommand expects.
            sendOkToCommand(object);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "FragmentInstructionComplete ", " exception " + e.getMessage());
            setShowError(e);
        }
    }

    @Override
    public void onSuccess(Object object) {
        try {
            // Expects a Result; any other type throws in the cast and is reported through
            // setError, which does finish the screen.
            setTestConfirmResult(object);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "FragmentConfirmComplete ", " exception " + e.getMessage());
            setError(e);
        }
    }

    @Override
    public void onFinish() {
        // Once the fragment reports it is done, the screen checks location settings before going
        // on.
        startListening();
    }

    @Override
    public void onCancel(Object error) {
        // The error object must be an Exception; the cast runs before logging.
        Exception e = (Exception) error;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "FragmentError ", " exception " + e.getMessage());
        setError(error);
    }

    /**
     * to handle the exceptions/Done on screens
     *
     * @param object callback to set result
     */
    public void handleListenerError(Object object) {
        // Builds the same 10004 / reason 4 result as setError and likewise finishes before
        // reporting.
        Exception e = (Exception) object;
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "ListnerError :", " exception " + e.getMessage());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onActivityResult ", "requestCode: " + requestCode
                + "resultCode: " + resultCode);
        // result of the location settings check
        if (requestCode == 9001) {

            // -1 is Activity.RESULT_OK; on it the flag is set and the fragment's onHidden is
            // called.
            if (resultCode == -1) {
                gpsEnabled = true;
                Log.d("GPS_CHECK","onactivity result isGps "+gpsEnabled);
                if (gpsEnabled) {
                    fragment.onHidden();
                } else {
                    try {
                        result = new Result();
                        result.setTestId(sessionId);
                        result.setTestResult(10003);
                        result.setReasonCode(1017);
                        Object res = (Object) new TestResultBuilder(this).buildResultData(screenName, 10003,
                                1017);
                        result.setData(res);
                        reportOutcome(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setShowError(e);
                    }
                }
            } else {
                // Any other result code for request 9001 is reported as code 10003 with reason
                // 1017, and the screen stays open.
                try {
                    result = new Result();
                    result.setTestId(sessionId);
                    result.setTestResult(10003);
                    result.setReasonCode(1017);
                    Object res = (Object) new TestResultBuilder(this).buildResultData(screenName, 10003,
                            1017);
                    result.setData(res);
                    reportOutcome(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    setShowError(e);
                }
            }
        }
    }


    /**
     * Handles the confirm event for the current test.
     *
     * @param object popup type, result and flag as sent with the confirm event
     */
    @Subscribe(event = "confirm")
    public void onConfirmResult(Object object) {
        try {
            // Event payload: [0] popup type, [1] Result, [2] Boolean showResultFirst. The test id
            // is compared ignoring case, so "TestA" matches a screen started with "testa"; an
            // event for another id is only logged.
            Object[] params = (Object[]) object;
            String popUpType = (String) params[0];
            Result result = (Result) params[1];
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onConfirmResult :",
                    " result.getTestID() " + result.getTestID());
            boolean showResultFirst = (Boolean) params[2];
            if (result.getTestID().equalsIgnoreCase(this.sessionId)) {
                // Popup types are matched ignoring case: "askUser" hands the result to the
                // fragment's onResultWithFlag, "showresult" and "showresultandfinish" to
                // onErrorWithFlag, and any other type sends it as the final result. With no
                // fragment, every branch sends the result directly.
                if (popUpType.toLowerCase().equalsIgnoreCase("askUser")) {
                    if (fragment != null) {
                        fragment.onResultWithFlag(params[1], showResultFirst);
                    } else {
                        setTestConfirmResult(params[1]);
                    }
                } else if (popUpType.toLowerCase().equalsIgnoreCase("showresult")) {
                    if (fragment != null) {
                        fragment.onErrorWithFlag(params[1], showResultFirst);
                    } else {
                        setTestConfirmResult(params[1]);
                    }
                } else if (popUpType.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                    if (fragment != null) {
                        fragment.onErrorWithFlag(params[1], showResultFirst);
                    } else {
                        setTestConfirmResult(params[1]);
                    }
                } else {
                    setTestConfirmResult(params[1]);
                }

            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onConfirmResult ", "test id not matched");
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onConfirmResult :", " exception " + e.getMessage());
            // Any failure while reading the payload finishes the screen with a 10004 result.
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
        // Registration happens before the fragment is shown; sendResult and onDestroy both remove
        // it.
        EventBus.getInstance().register(this, new String[]{"confirm"});
        getLifecycle().addObserver(PelriTix.getInstance());
        try {
            if (getIntent() != null) {
                // extra_input layout: [0] test id, [1] screen name, [2] instruction or null, [4]
                // Boolean TTS flag or null; [3] is not read. An array with fewer than five entries
                // throws here, so setShowError reports it and no fragment is shown.
                Object[] input = (Object[]) getIntent().getSerializableExtra("extra_input");
                this.sessionId = (String) input[0];
                this.screenName = (String) input[1];
                KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "oncreate :", " mTestId " + this.sessionId);
                if (input[2] != null)
                    instructionText = (String) input[2];
                if (input[4] != null)
                    showTts = (Boolean) input[4];
            }
            updateFragment(this.sessionId, screenName, instructionText, showTts);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "oncreate :", " exception " + e.getMessage());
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
}
