/*
 * Startup wizard screen that plays a staged loading display and then chains two child activities.
 * The stage field counts down from 4 to 1; each one-second ProgressCountdownTimer reveals the next
 * progress layout and percentage, and when the stage 1 timer ends PreerquisitesActivity is
 * started. A successful result from it launches SmartCheckActivity with the test names and
 * rejected tests, and that screen's result becomes this activity's result. onPause and onResume
 * cancel and recreate the timer matching the current stage, and a wizard time in seconds is stored
 * on MobileDiagnosticApplication.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.smartchk.PreerquisitesActivity;
import com.lanravio.mobilediagnostic.app.smartchk.SmartCheckActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import java.util.ArrayList;

public class WizardStatrupPage extends Activity implements View.OnClickListener{
    private static final String TAG = "WizardStatrupPage";
    /**
     * Request codes that tell onActivityResult which child activity is returning.
     */
    private final int PREREQUISITES_REQUEST = 1111;
    private final int SMART_CHECK_REQUEST = 2222;

    private MobileDiagnosticApplication app;
    private Button helpButton;
    private ImageView closeImage;
    private RelativeLayout percentLayout;
    private TextView infoText,testNameText,percentText;
    private String testNames;
    /**
     * Starts at 4 and is lowered by each timer finish until it rests at 1; onResume, onPause and
     * the timer all switch on it.
     */
    int stage = 4;
    private ImageView progressImage;
    private LinearLayout progressLayout1,progressLayout2,progressLayout3,progressLayout4;
    private ProgressCountdownTimer initialTimer;
    public ProgressCountdownTimer stageOneTimer,stageTwoTimer,stageThreeTimer;
    private ArrayList<Integer> rejectedTests;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_startup_act);

        closeImage = (ImageView)findViewById(R.id.closeImage);
        closeImage.setOnClickListener(this);

        helpButton = (Button)findViewById(R.id.helpImage);
        helpButton.setOnClickListener(this);
        testNameText = (TextView)findViewById(R.id.test_name);


        app = (MobileDiagnosticApplication)getApplication();
        infoText = (TextView)findViewById(R.id.informationText);
        percentText =(TextView)findViewById(R.id.informationPercent);
        percentLayout = (RelativeLayout)findViewById(R.id.informationPercentLayout);
        percentLayout.bringToFront();
        app.setCurrentTestId(0);
        progressLayout1 =(LinearLayout)findViewById(R.id.progressInnerLayout1);
        progressLayout2 =(LinearLayout)findViewById(R.id.progressInnerLayout2);


        progressLayout3 =(LinearLayout)findViewById(R.id.progressInnerLayout3);
        progressLayout4 =(LinearLayout)findViewById(R.id.progressInnerLayout4);


        progressImage = (ImageView)findViewById(R.id.progressImage);

        Intent intent = getIntent();
        // Optional test names from the launching intent, forwarded to both child activities when
        // present.
        testNames = intent.getStringExtra("tests");
        testNameText.setText(getString(R.string.test_wizard));
        if (testNames != null) {
            Log.e(TAG,testNames);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the current stage's timer only when onPause has cleared it, so a running timer is
        // not duplicated.
        switch (stage) {
            case 1:
                if (stageOneTimer == null) {
                    stageOneTimer = new ProgressCountdownTimer(1000,1000);
                    stageOneTimer.start();
                }
                break;
            case 2:
                if (stageTwoTimer == null) {
                    stageTwoTimer = new ProgressCountdownTimer(1000,1000);
                    stageTwoTimer.start();
                }
                break;
            case 3:
                if (stageThreeTimer == null) {
                    stageThreeTimer = new ProgressCountdownTimer(1000,1000);
                    stageThreeTimer.start();
                }
                break;
            case 4:
                if (initialTimer == null) {
                    // The first resume shows 0% before the initial one-second wait.
                    showProgress(0, getString(R.string.loadingApplication));
                    initialTimer = new ProgressCountdownTimer(1000,1000);
                    initialTimer.start();
                }
                break;
        }
    }

    public class ProgressCountdownTimer extends CountDownTimer
    {

        /**
         * Only the total duration matters because onTick is empty; the 100 ms interval used by the
         * stage timers changes nothing.
         */
        public ProgressCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The checks run in ascending order and each later branch lowers stage, so one finish
            // runs one branch: at 4 it shows 25% and moves to 3, at 3 shows 50%, at 2 shows 75%,
            // at 1 shows 100% and opens prerequisites. In descending order a single finish would
            // run every remaining step.
            if (stage == 1) {
                progressImage.setVisibility(View.GONE);
                progressLayout1.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.loadingApplication));
                percentText.setText("100%");
                // stage stays 1 afterwards, so a later resume that finds no timer starts another
                // one-second wait that opens prerequisites again.
                startPrerequisites();
            }
            if (stage == 2) {
                progressImage.setVisibility(View.VISIBLE);
                progressLayout2.setVisibility(View.VISIBLE);
                // Each branch starts the timer that the next stage's onPause and onResume cases
                // manage, since stage is lowered right after.
                stageOneTimer = new ProgressCountdownTimer(1000, 100);
                stageOneTimer.start();
                infoText.setText(getString(R.string.loadingApplication));
                percentText.setText("75%");
                stage--;
            }
            if (stage == 3) {
                progressImage.setVisibility(View.VISIBLE);
                progressLayout3.setVisibility(View.VISIBLE);
                stageTwoTimer = new ProgressCountdownTimer(1000, 100);
                stageTwoTimer.start();
                infoText.setText(getString(R.string.loadingApplication));
                percentText.setText("50%");
                stage--;
            }
            if (stage == 4) {
                progressImage.setVisibility(View.VISIBLE);
                progressLayout4.setVisibility(View.VISIBLE);
                stageThreeTimer = new ProgressCountdownTimer(1000, 100);
                stageThreeTimer.start();
                infoText.setText(getString(R.string.loadingApplication));
                percentText.setText("25%");
                stage--;
            }
        }
    }
    public void showProgress(int percent, String text) {
        infoText.setText(text);
        percentText.setText(percent + "%");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the timer tied to the current stage and nulls it so onResume can recreate it; an
        // already finished timer is just dropped.
        switch (stage) {
            case 1:
                if (stageOneTimer != null) {
                    stageOneTimer.cancel();
                    stageOneTimer = null;
                }
                break;
            case 2:
                if (stageTwoTimer != null) {
                    stageTwoTimer.cancel();
                    stageTwoTimer = null;
                }
                break;
            case 3:
                if (stageThreeTimer != null) {
                    stageThreeTimer.cancel();
                    stageThreeTimer = null;
                }
                break;
            case 4: if (initialTimer != null) {
                initialTimer.cancel();
                initialTimer = null;
            }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close is the user's only way out, reporting RESULT_CANCELED, because onBackPressed
            // is empty.
            case R.id.closeImage:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.helpImage:
                startActivity(new Intent(WizardStatrupPage.this, HelpActivity.class));
                break;
            default:
                break;
        }
    }

    private void startPrerequisites() {
        Intent preReqIntent = new Intent(this, PreerquisitesActivity.class);
        if (testNames != null) {
            preReqIntent.putExtra("tests", testNames);
        }
        startActivityForResult(preReqIntent, PREREQUISITES_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PREREQUISITES_REQUEST:
                switch (resultCode) {
                    case RESULT_OK:
                        // On success the test id is set to 0 and the rejected tests and names go
                        // to SmartCheckActivity; result codes other than OK and CANCELED are
                        // ignored.
                        app.setCurrentTestId(0);

                        Intent smartCheckAct = new Intent(this, SmartCheckActivity.class);

                        if (data != null) {
                            rejectedTests = data.getIntegerArrayListExtra("rejected_tests");
                            smartCheckAct.putIntegerArrayListExtra("rejected_tests", rejectedTests);
                        }

                        if (testNames != null) {
                            smartCheckAct.putExtra("tests", testNames);
                            }
                        startActivityForResult(smartCheckAct, SMART_CHECK_REQUEST);

                        long t1 = System.currentTimeMillis()/1000;
                        // Stored in whole seconds since the epoch, just after the smart check is
                        // launched.
                        app.setWizardTime(t1);
                        Log.d("wiztime"," WizStartupPage- case PREREQUISITES- RESULT_OK: "+t1);
                        break;
                    case RESULT_CANCELED:
                        // Cancellation at either step clears the wizard time to 0 and closes the
                        // wizard with RESULT_CANCELED.
                        app.setWizardTime(0);
                        Log.d("wiztime"," WizStartupPage-case PREREQUISITES- RESULT_CANCELED: "+0);
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
                break;
            case SMART_CHECK_REQUEST:
                switch (resultCode) {
                    case RESULT_OK:
                        app.setCurrentTestId(2);
                        long t2 = System.currentTimeMillis()/1000;
                        // Keeps the time set after prerequisites; only a stored 0 is replaced with
                        // the current time.
                        if (app.getWizardTime() == 0) {
                            Log.d("wiztime", "onActivityResult:SMART_CHK: RESULT_OK:" + t2);
                            app.setWizardTime(t2);
                        }
                        setResult(RESULT_OK);

                        finish();
                        break;
                    case RESULT_CANCELED:
                        app.setWizardTime(0);
                        Log.d("wiztime"," WizStartupPage- RESULT_CANCELED: "+0);
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Left empty so the back button does nothing while the wizard runs.
     */
    @Override
    public void onBackPressed() {
    }
}
