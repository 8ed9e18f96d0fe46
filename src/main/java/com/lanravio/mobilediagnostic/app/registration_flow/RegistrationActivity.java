/*
 * Screen where the user enters a registration code, checks it locally, starts network tasks and
 * moves to the KYC screen on success. onCreate inflates the layout, asks for phone-state
 * permission and binds the views. The text watcher keeps the field grouped, while the Go click
 * checks the 19-character pattern and the network before starting the portal-details task.
 * registrationCode is captured on each Go click for validateRegistration. The activity also
 * listens to the permission helper and the diagnostic SDK, storing the SDK result in preferences.
 */
package com.lanravio.mobilediagnostic.app.registration_flow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.pelritix.PelriTix;
import com.pelritix.common.TaskCallback;
import com.pelritix.communicator.ProgressInfo;
import com.lanravio.mobilediagnostic.app.DignosticTestController;
import com.lanravio.mobilediagnostic.app.network.GetPortalDetailsThroughClientIDAsyncTask;
import com.lanravio.mobilediagnostic.app.network.RegistrationValidationAsyncTask;
import com.lanravio.mobilediagnostic.app.registration_flow.kycpage.KYCActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.xtune.app.PreferenceHelper;

public class RegistrationActivity extends DignosticTestController implements TaskCallback, PermissionRequester.PermissionCallback {

    public static int REQUEST_CODE = 111;
    private final PermissionRequester.PermissionCallback permissionListener;
    private LinearLayout parentLayout;
    private Button goButton;
    private MobileDiagnosticApplication app2;
    private EditText registrationCodeField;

    private String registrationCode;
    private TextView errorText;
    private PermissionRequester permissionHelper;
    private boolean cameraPermissionGranted = false;

    {
        // Assigned in an instance initializer because the value is the activity itself; it is
        // handed to the permission helper in onCreate.
        this.permissionListener = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_registration);

        //Request for Permissions
        permissionHelper = new PermissionRequester();
        // Uses request code 1; the outcome comes back through onRequestPermissionsResult, which
        // passes it to permissionHelper.
        permissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1, permissionListener);

        disableMenuIfUnsupported();
    }

    /**
     * Must run after setContentView, because every view here is found by id in the inflated
     * layout; setup(this) runs before testNameText is used.
     */
    public void disableMenuIfUnsupported() {

        super.setup(this);

        app2 = (MobileDiagnosticApplication) getApplicationContext();
        parentLayout = findViewById(R.id.llParent);

        testNameText.setText(getString(R.string.registration));

        registrationCodeField = findViewById(R.id.input_registration_code);
        registrationCodeField.setTypeface(app2.secondaryTypeface);

        errorText = findViewById(R.id.text_registration_code_error);

        registrationCodeField.addTextChangedListener(new RegistrationCodeFormatter(this));

        goButton = findViewById(R.id.go);
        goButton.setOnClickListener(this);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.go:
                registrationCode = registrationCodeField.getText().toString();
                // Accepts exactly 19 ASCII letters, digits or hyphens, which the formatter yields
                // for 16 characters in four groups, e.g. "AB12-CD34-EF56-GH78". Letters outside
                // ASCII pass the formatter but fail here and show the default error.
                if (registrationCode.matches("([a-zA-Z0-9-]){19}")) {
                    if (isNetworkConnected())
                        fetchPortalDetails();
                    else
                        showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_) + getString(R.string.please_check_your_internet_connection_));
                } else {
                    showError(true);
                }
                break;
            default: // do nothing
        }
    }

    private void fetchPortalDetails() {
        // The activity is passed as both context and callback; the string argument is empty.
        GetPortalDetailsThroughClientIDAsyncTask getPortalDetailsThroughClientIDAsyncTask = new GetPortalDetailsThroughClientIDAsyncTask(this, this);
        getPortalDetailsThroughClientIDAsyncTask.execute("");
    }


    /**
     * Not called from this class; it uses the code stored by the last Go click, and passes null if
     * no click has happened.
     */
    public void validateRegistration() {
        RegistrationValidationAsyncTask registrationValidationAsyncTask = new RegistrationValidationAsyncTask(this, this, registrationCode);
        registrationValidationAsyncTask.execute();
    }


    /**
     * true shows the built-in message; false shows the stored "error_message" preference, or empty
     * text if none is stored. Either way the label turns to the retry text and the field gets a
     * red border.
     */
    public void showError(boolean defaultMessage) {
        ((TextView) findViewById(R.id.registration_code_textView)).setText(getString(R.string.please_retry));
        errorText.setVisibility(View.VISIBLE);

        String errorMessage = PreferenceHelper.getString(this, "error_message", "");
        if (defaultMessage) {
            errorText.setText(getText(R.string.registration_flow_homepage_error_message));
        } else {
            errorText.setText(errorMessage);
        }
        errorText.setTextColor(Color.RED);
        registrationCodeField.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_red));
    }

    public void onRegistrationSuccess() {

        // Makes this activity the SDK listener before any register call, so the SDK can report to
        // the callbacks below.
        PelriTix.getInstance().setListener(this);
        String key = PreferenceHelper.getString(RegistrationActivity.this, "SDK_API_KEY", "");

        // SDK registration is skipped when no API key is stored; the KYC screen opens either way.
        if (!key.equals(""))
            PelriTix.getInstance().register(RegistrationActivity.this, key, "");

        Intent KYCIntent = new Intent(this, KYCActivity.class);
        startActivity(KYCIntent);
        // Error text and red border are reset before finish() closes this screen.
        errorText.setVisibility(View.INVISIBLE);
        registrationCodeField.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Sets the flag when the camera permission is already held on return; nothing here clears
        // it again.
        if (PermissionRequester.hasPermission(this, Manifest.permission.CAMERA)) {
            if (!cameraPermissionGranted)
                cameraPermissionGranted = true;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Sets the flag for any granted request, whatever requestCode holds.
        cameraPermissionGranted = true;
    }

    @Override
    public void onPermissionDenied() {
        // A denial opens the helper's permission dialog.
        permissionHelper.showPermissionDialog(false, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //DIAGNOSTIC SDK

    @Override
    public void onSuccess(ProgressInfo progressInfo) {
        Log.d("FlashPage", "OnComplete: " + progressInfo.isRunning());
        // Stores the SDK's isRunning() value under sdkRegistrationKey.
        PreferenceHelper.setBoolean(this, DiagnosticConstants.sdkRegistrationKey, progressInfo.isRunning());
    }

    @Override
    public void onComplete(ProgressInfo progressInfo) {
        Log.d("FlashPage", "onNext: ");
    }

    @Override
    public void onFailure(Throwable e) {
        Log.d("FlashPage", "onError: " + e.getMessage());
    }
}
