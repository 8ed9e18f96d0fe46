/*
 * Checks the microphone by asking the user to say today's weekday and matching it against a
 * speech-recognizer result. onCreate binds the views, reads the test label from the input payload,
 * wires the retry and help controls in setUpUi and launches the recognizer. onActivityResult
 * finishes with a pass when the first transcript contains the weekday and otherwise relaunches the
 * recognizer. The help button opens a dialog whose confirm, dismiss and retry controls are handed
 * to listener classes that receive this activity. The three reporting methods share testState, so
 * only the first of them to run finishes the activity and sends a Result.
 */
package com.pelritix.testlogic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicrophoneTalkBackSDKActivity extends SDKContainerActivity implements View.OnClickListener {
    private static final String logTag = "MicrophoneTalkBackSDKActivity";
    /**
     * Taken from the payload label in onCreate and set as the test id on every Result.
     */
    public String testId;
    private ResultPayload testInput;
    /**
     * Ties onActivityResult to the recognizer launch; onActivityResult also passes the literal
     * 3000 to finishActivity, so the two values must stay equal.
     */
    private final int speechRequestCode = 3000;
    private TextView titleText;
    private TextView subtitleText;
    ImageView icon;
    TextView retryText;
    Button helpButton;
    /**
     * Created anew on each onActivityResult, so it stays null until the recognizer has returned at
     * least once.
     */
    Dialog resultDialog;
    /**
     * First transcript from the recognizer; stays empty if none arrived, and is sent as the first
     * element of the result data.
     */
    private String spokenText = "";
    /**
     * Full weekday name for the current date, e.g. Monday, recomputed on each recognizer launch.
     */
    String expectedDay = "";
    /**
     * Variable holds the current task state (1 started, 2 finished)
     */
    int testState=0;
    /**
     * Same as finishWithResult but also attaches a reason code; the data array holds the
     * transcript, then the expected day.
     */
    @SuppressLint("LogNotLogged")
    void reportResultWithReason( int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, logTag, "setUpResult  ", " testResultState " + testResultState + " Reason " + reasonCode);
        if (testState != 2) {
            this.finish();
            testState = 2;
            /* Send the Result */
                Result result = new Result();
                result.setTestId(testId);
                result.setTestResult(testResultState);
                result.setReasonCode(reasonCode);
                result.setData(new Object[]{spokenText,expectedDay});
                reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpResult  ","isTestStarted is " +testState);
        }
    }

    @SuppressLint("LogNotLogged")
    private void handleError(Exception e) {
        KinesisLogger.getInstance().logRecord(this,Log.ERROR,logTag,"setError  ","error message "+e.getMessage());
        // Only the first terminal call reports; later calls only log.
        if (testState != 2) {
            this.finish();
            testState = 2;
                Result result = new Result();
                result.setTestId(testId);
                result.setException(e);
                // Error outcome: 20004 with reason 4 and the exception, without the transcript
                // data.
                result.setTestResult(20004);
                result.setReasonCode(4);
                reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setError  ","isTestStarted is " +testState);
        }
    }
    @SuppressLint("LogNotLogged")
    private void finishWithResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpResult  "," testResultState " + testResultState);
        if(testState != 2){
            this.finish();
            testState = 2;
            /* Send the Result */
                Result result = new Result();
                result.setTestId(testId);
                result.setTestResult(testResultState);
                result.setData(new Object[]{spokenText,expectedDay});
                reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpResult  ","isTestStarted is " +testState);
        }
    }
    private void setUpUi(){
        KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpUI "," ");
        // Title and subtitle both show the same instruction string.
        titleText.setText(StringRes.talkback_instruction);
        icon.setImageResource(DrawableRes.ic_microphone);
        subtitleText.setText(StringRes.talkback_instruction);
        retryText.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }
    /**
     * Function to start Speech recognizer
     */
    private void startSpeechRecognizer() {
        KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"startSpeechRecognizer "," ");
        // EEEE gives the full day name in the default locale, so a match depends on the recognizer
        // returning text in that same language.
        expectedDay = new SimpleDateFormat("EEEE").format(new Date());
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.valueOf(20000000L));
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 20000000);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "say " + expectedDay);
        // The outcome comes back through onActivityResult under speechRequestCode.
        startActivityForResult(intent, speechRequestCode);
    }
    @SuppressLint("LogNotLogged")
    private void showHelpDialog() {
        // Before the first recognizer result this does nothing; afterwards it reuses the latest
        // Dialog and replaces its content each time.
        if (resultDialog != null){
            resultDialog.setContentView(LayoutRes.dialog_microphone_talkback);
            resultDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back presses and outside touches do not close the dialog, so it relies on its own
            // controls.
            resultDialog.setCancelable(false);
            ((TextView) resultDialog.findViewById(IdRes.talkback_dialog_title)).setText(getText(StringRes.talkback_dialog_title));
            ((TextView) resultDialog.findViewById(IdRes.talkback_dialog_message)).setText(getText(StringRes.talkback_dialog_message_start)+" "+expectedDay+" "+getString(StringRes.talkback_dialog_message_end));
            ((TextView) resultDialog.findViewById(IdRes.talkback_dialog_confirm)).setOnClickListener(new MicrophoneTalkBackConfirmListener(this));
            ((TextView) resultDialog.findViewById(IdRes.talkback_dialog_dismiss)).setOnClickListener(new MicrophoneTalkBackDismissListener(this));
            ((TextView) resultDialog.findViewById(IdRes.talkback_dialog_retry)).setOnClickListener(new MicrophoneTalkBackRetryListener(this));
            resultDialog.show();
        }
    }
    @SuppressLint("LogNotLogged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"onActivityResult "," ");
        resultDialog = new Dialog(this);
        // A cancelled or failed recognition falls through with no result, leaving retry and help
        // to the user.
        if(requestCode == speechRequestCode && resultCode == Activity.RESULT_OK){
            spokenText = (intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).get(0);
            // contains() is case-sensitive: "today is Monday" passes when expectedDay is Monday,
            // but "monday" does not.
            if(spokenText.contains(expectedDay)){
                KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"onActivityResult ","matched");
                finishWithResult(20001);
            }
            else{
                KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"onActivityResult ","not matched ");
                // Closes any recognizer still open under code 3000 before launching a fresh one,
                // so a mismatch repeats until a match or another exit.
                finishActivity(3000);
                startSpeechRecognizer();
            }
        }
    }
    @Override
    public void onBackPressed(){

    }

    @SuppressLint("LogNotLogged")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void onClick(View view) {
        // Help opens the dialog; retry relaunches recognition with a freshly computed weekday.
        if (view.getId() == IdRes.talkback_help_button){
            showHelpDialog();
        }else if(view.getId() == IdRes.talkback_retry){
            startSpeechRecognizer();
        }
    }
    @SuppressLint("LogNotLogged")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_microphone_talkback);
        KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"onCreate "," ");
        titleText = (TextView) this.findViewById(IdRes.talkback_title);
        icon =  this.findViewById(IdRes.talkback_icon);
        retryText =  this.findViewById(IdRes.talkback_retry);
        helpButton = (Button) this. findViewById(IdRes.talkback_help_button);
        subtitleText =  this.findViewById(IdRes.talkback_subtitle);
        // Set before the try block; handleError reports for any state other than 2.
        testState = 1;///Set task state to started
        try {
            if (this.getIntent() != null) {
                // extra_input must hold a ResultPayload, whose label becomes testId.
                this.testInput = (ResultPayload) this.getIntent().getSerializableExtra("extra_input");
                this.testId = testInput.getLabel();
                Object[] inputData = (Object[]) this.testInput.getPayload();
            }
            setUpUi();///Init and setup the UI style and attributes
            startSpeechRecognizer();
        }catch (Exception e){
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this,Log.ERROR,logTag,"onCreate "," exception "+e.getMessage());
            handleError(e);
        }
    }
}
