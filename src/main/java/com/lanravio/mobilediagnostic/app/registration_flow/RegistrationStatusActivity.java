/*
 * Result screen for registration that picks its state on creation and then reacts to one action
 * button. onCreate starts the upload task only when the application reports a count of 1 for both
 * the "Screen Condition" and "Touch" tests and the network is up; otherwise it shows the failure
 * or network-error state. Each show method inflates the layout again, rebinds views through
 * disableMenuIfUnsupported and sets one state flag, which onClick reads. Retries are counted
 * through the application and end in the unable-to-register state.
 */
package com.lanravio.mobilediagnostic.app.registration_flow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.DignosticTestController;
import com.lanravio.mobilediagnostic.app.network.UploadRegistrationDetailsAsyncTask;
import com.lanravio.mobilediagnostic.app.registration_flow.homepage.RegistrationFlowHomePageActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

public class RegistrationStatusActivity extends DignosticTestController {
    TextView messageText2;
    TextView headingText;
    TextView dateText;
    Button actionButton;
    /**
     * Set only when both test counts equal 1; read in onClick's failed branch.
     */
    private boolean screenAndTouchOk;
    MobileDiagnosticApplication app3;

    /**
     * Package-visible so RetryClickListener can clear it before switching to the
     * unable-to-register state.
     */
    boolean retryable;
    private boolean passed;
    private boolean failed;
    private boolean unableToRegister;

    private LinearLayout parentLayout;
    ImageView statusImage4;
    private LinearLayout validityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app3 = (MobileDiagnosticApplication) getApplicationContext();

        int countOverallScreen = app3.getTestCount("Screen Condition");
        int countOverallTouch = app3.getTestCount("Touch");

        if (countOverallScreen == 1 && countOverallTouch == 1) {
            screenAndTouchOk = true;

            if (isNetworkConnected()) {
                // The task gets this activity as context and callback; false here, while the retry
                // path in onClick passes true.
                UploadRegistrationDetailsAsyncTask task = new UploadRegistrationDetailsAsyncTask(this, this, false);
                task.execute("");
            } else {
                showNetworkError();
            }
        } else {
            showFailure(false);
        }
    }


    /**
     * Runs after each setContentView in the show methods; views looked up before a layout is set
     * would be null.
     */
    public void disableMenuIfUnsupported() {
        super.setup(this);

        parentLayout = findViewById(R.id.llParent);

        testNameText.setText(getString(R.string.registration));

        actionButton = findViewById(R.id.button_registration_status_page);
        actionButton.setOnClickListener(this);

        statusImage4 = findViewById(R.id.id_status_image);
        headingText = findViewById(R.id.textView_status_heading);
        messageText2 = findViewById(R.id.textView_status_message);
        dateText = findViewById(R.id.text_registration_date);
        validityLayout = findViewById(R.id.layout_registration_validity_info);
    }

    /**
     * true shows the "error_message_status_page" preference, or empty text if unset; false shows
     * the default failure text. The validity area is hidden either way.
     */
    public void showFailure(boolean useStoredMessage) {
        setContentView(R.layout.activity_registration_status);
        disableMenuIfUnsupported();

        statusImage4.setImageResource(R.drawable.image_fail_reg);
        headingText.setText(getString(R.string.registration_failed_heading));

        if (useStoredMessage) {
            String errorMessage = PreferenceHelper.getString(RegistrationStatusActivity.this, "error_message_status_page", "");
            messageText2.setText(errorMessage);
        } else {
            messageText2.setText(getString(R.string.registration_failed_message));
        }
        actionButton.setText(getString(R.string.ok));
        headingText.setTypeface(app3.secondaryTypeface);
        validityLayout.setVisibility(View.INVISIBLE);
        failed = true;
    }

    public void showSuccess() {
        setContentView(R.layout.activity_registration_status);
        disableMenuIfUnsupported();

        statusImage4.setImageResource(R.drawable.image_pass_reg);
        headingText.setText(getString(R.string.thank_you));
        messageText2.setText(getString(R.string.for_registering_your_product));

        actionButton.setText(getString(R.string.done));

        // Same id as headingText, so this styles the heading.
        TextView textView = findViewById(R.id.textView_status_heading);
        textView.setTypeface(app3.secondaryTypeface);

        // Without a stored "start_date" the date line stays empty rather than showing the label
        // alone.
        String date = PreferenceHelper.getString(this, "start_date", null);
        if (date != null)
            dateText.setText(getString(R.string.default_information_registered_on) + " " + date);
        else
            dateText.setText("");

        passed = true;
    }

    public void showNetworkError() {
        setContentView(R.layout.activity_registration_status);
        disableMenuIfUnsupported();

        // Besides the alert dialog, the screen switches to the network-error look, with the
        // message hidden and the button offering a retry.
        showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_please_check_your_internet_connection_));

        statusImage4.setImageResource(R.drawable.internet_error);
        headingText.setText(getString(R.string.network_error_message));
        headingText.setTypeface(app3.primaryTypeface);
        headingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageText2.setVisibility(View.INVISIBLE);
        actionButton.setText(getString(R.string.retry));
        validityLayout.setVisibility(View.INVISIBLE);

        // Enables the retry branch in onClick.
        retryable = true;
    }


    /**
     * Final state once retries run out or the last offline retry is confirmed; its button returns
     * to the home page with a cleared task.
     */
    public void showUnableToRegister() {
        setContentView(R.layout.activity_registration_status);
        disableMenuIfUnsupported();

        statusImage4.setImageResource(R.drawable.internet_error);
        headingText.setText(getString(R.string.unable_to_register));
        headingText.setTypeface(app3.secondaryTypeface);
        messageText2.setText(getString(R.string.registration_failed_message));
        actionButton.setText(getString(R.string.ok));
        validityLayout.setVisibility(View.INVISIBLE);

        unableToRegister = true;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_registration_status_page:
                // Flags are checked in the order failed, passed, retryable, unableToRegister, and
                // only retryable is ever cleared, so the first true one decides the action.
                if (failed) {
                    // Both branches open the home page and finish this screen.
                    if (screenAndTouchOk) {
                        Intent intent = new Intent(this, RegistrationFlowHomePageActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent registrationHomePageIntent = new Intent(this, RegistrationFlowHomePageActivity.class);
                        startActivity(registrationHomePageIntent);
                        finish();
                    }

                } else if (passed) {
                    Intent intent = new Intent(this, RegistrationFlowHomePageActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the back stack so the home page starts fresh;
                    // the extra names the screen that sent the user.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("Activity", "RegistrationStatusActivity");
                    startActivity(intent);
                    finish();
                } else if (retryable) // network not connected
                {
                    // The returned value picks the path: above 0 with network, a new upload runs;
                    // exactly 1 offline, a non-cancelable dialog leads to unable-to-register;
                    // above 1 offline, a plain alert keeps retry on; 0 or less, retries end.
                    int remaining = app3.decrementRemaining();
                    if (remaining > 0) {
                        if (isNetworkConnected()) {
                            UploadRegistrationDetailsAsyncTask task = new UploadRegistrationDetailsAsyncTask(this, this, true);

                            task.execute("");
                            // Cleared so further clicks do nothing until another show method sets
                            // a flag.
                            retryable = false;
                        } else if (remaining == 1) // retry no internet
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.network_problem));
                            builder.setMessage(getString(R.string.could_not_connect_to_server_please_check_your_internet_connection_));
                            // The dialog can only be closed with OK, which goes through
                            // RetryClickListener to showUnableToRegister.
                            builder.setPositiveButton(R.string.ok, new RetryClickListener(this));
                            builder.show();
                        } else {
                            showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_please_check_your_internet_connection_));
                        }
                    } else {
                        // Cleared first so retryable cannot win over unableToRegister on later
                        // clicks.
                        retryable = false;
                        showUnableToRegister();
                    }
                } else if (unableToRegister) {
                    Intent intent = new Intent(this, RegistrationFlowHomePageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
        }
    }
}
