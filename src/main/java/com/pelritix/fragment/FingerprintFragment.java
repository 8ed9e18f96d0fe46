/*
 * Runs the fingerprint-sensor check screen from the input action passed in the fragment arguments.
 * onCreateView binds the shared result layout and reads the action. onActivityCreated then starts
 * the test logic, fills the icon and title, and reports a three-element skip array to the
 * listener. onReady shows an instructions dialog whose start button calls ensureLocationEnabled.
 * On API 23+ with detected hardware, that method calls notifyListener(10001, -1); otherwise it
 * opens a no-sensor dialog whose OK reports 10003/1012. Result and error callbacks reach the UI
 * thread through FingerprintUiRunnable and FingerprintResultRunnable, and the dialog field lets
 * onResume dismiss the current dialog and retry.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;

/**
 * This class is responsible for FingerPrint test
 */
public class FingerprintFragment extends ParentFragment
{
    /**
     * Log tag passed to KinesisLogger when the no-sensor dialog is reported.
     */
    private static final String TAG = "FragmentFingerPrint";

    /**
     * Bound in onCreateView; updateViews dereferences iconView and titleView, so it must run after
     * onCreateView.
     */
    AppCompatImageView iconView;
    LinearLayout primaryLayout;
    LinearLayout secondaryLayout;
    AppCompatTextView titleView;
    /**
     * Reassigned from the activity's system service each time isFingerprintAvailable runs.
     */
    private FingerprintManager fingerprintManager;
    /**
     * Holds the last dialog created by showDialog or showNoSensorDialog; onResume checks whether
     * it is still showing.
     */
    AlertDialog dialog;
    /**
     * Read and reset in onResume: the value 1 makes the next resume dismiss a showing dialog and
     * re-run the sensor check, and other values leave resume untouched.
     */
    public int state;

    private void showDialog(String title, String message) {
        if (this.getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            // Back press and outside touches cannot dismiss it; the start button stops speech and
            // re-runs ensureLocationEnabled.
            alertDialog.setCancelable(false);

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(getString(R.string.button_start), new FingerprintRetryListener(this));
            dialog = alertDialog.show();
        }
    }

    /**
     * Starts the test if a fingerprint sensor is present, otherwise shows the no sensor dialog
     */
    void ensureLocationEnabled()
    {
        // FingerprintManager exists from API 23 (M), so older devices go straight to the no-sensor
        // dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (isFingerprintAvailable())
                notifyListener(10001, -1);
            else
                showNoSensorDialog();
        } else {
            showNoSensorDialog();
        }
    }

    /**
     * Checks whether fingerprint hardware is present
     *
     * @return {@link Boolean}
     */
    private boolean isFingerprintAvailable() {
        if (getActivity() != null) {
            // getSystemService may return null, hence the null check before isHardwareDetected; a
            // fragment with no activity reports false.
            fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } else
            return false;
    }

    /**
     * Show No Sensor Dialog
     */
    private void showNoSensorDialog() {
        // Records under TAG that the no-sensor dialog was reached.
        KinesisLogger.getInstance().logRecord(getActivity(), Log.INFO, TAG, "noSensorAvailableDialog", "");
        if (this.getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setCancelable(false);

            alertDialog.setTitle(R.string.fingerprint_unavailable_title);
            alertDialog.setMessage(R.string.fingerprint_unavailable_message);
            // OK reports status 10003 with message 1012 through notifyListener; this dialog offers
            // no retry.
            alertDialog.setPositiveButton(R.string.button_ok, new FingerprintSettingsListener(this));
            dialog = alertDialog.show();
        }
    }

    @Override
    public void onStatus(Object params) {
        // params must be an Object[] whose first element is an Integer, or the casts throw; status
        // 5143 stops the test logic and any other value is ignored.
        Object[] arraySkip = (Object[]) params;
        if ((Integer) arraySkip[0] == 5143)
            stopTestLogic();
    }

    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            // runOnUiThread runs the runnable at once if already on the main thread, otherwise
            // posts it; with no activity the result is dropped.
            getActivity().runOnUiThread(new FingerprintUiRunnable(this, result, flag));
        }
    }

    @Override
    public void onReady() {
        // Instructions use the action's subtitle as title and serial text as message; the serial
        // text goes to initializeTTS only when isSuccess is set.
        showDialog(messages.getSubtitle(), messages.getSerial());
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    @Override
    public void onUpdate(Object params) {
        Object[] arrayParams = (Object[]) params;
        // Same Object[] contract as onStatus, but here status 5080 is the value that stops the
        // test logic.
        if ((Integer) arrayParams[0] == 5080)
            stopTestLogic();
    }

    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            // Error payloads go through FingerprintResultRunnable, which casts them to Result.
            getActivity().runOnUiThread(new FingerprintResultRunnable(this, result, flag));
        }
    }

    /**
     * The Fragment life cycle starts from here
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateViews needs both messages and the views from onCreateView, which has already run
        // by this point in the lifecycle.
        startTestLogic();
        updateViews();
        // Skip report sent only when a listener is attached: a skipped action titled T gives {T,
        // true, options}, an unskipped one gives {T, false, null}.
        Object[] skip = new Object[3];
        if (listener != null) {
            if (messages.isSkipped()) {
                skip[0] =  messages.getTitle();
                skip[1] =  true;
                skip[2] =   messages.getOptions();
            } else {
                skip[0] =   messages.getTitle();
                skip[1] =  false;
                skip[2] = null;
            }
            listener.onResult(skip);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // The action must be present under this key, because onActivityCreated and updateViews
            // dereference messages.
            messages = args.getParcelable("extra_input_action");
        }

        iconView = view.findViewById(R.id.icon_image);
        // statusImage, statusText and rootLayout are inherited fields assigned here.
        this.statusImage = view.findViewById(R.id.status_image);
        this.statusText = view.findViewById(R.id.test_status);
        this.rootLayout = view.findViewById(R.id.progress_layout);
        titleView = view.findViewById(R.id.title_text);
        primaryLayout = view.findViewById(R.id.primary_layout);
        secondaryLayout = view.findViewById(R.id.secondary_layout);
        return view;
    }

    /**
     * The Fragment is detached from here
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener turns this class's listener-guarded calls into no-ops after
        // detach.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls stopSpeech whenever the fragment leaves the foreground.
        stopSpeech();
    }

    /**
     * The Fragment is Resumed from here
     */
    @Override
    public void onResume() {
        super.onResume();

        // Example: with state 1 and the dialog still showing, state becomes 0, the dialog is
        // dismissed and ensureLocationEnabled runs again. With state 1 and no dialog showing, only
        // the reset happens, and a later resume with state 0 does nothing.
        if (state == 1) 
        {
            state = 0;
            if (dialog != null && dialog.isShowing()) 
            {
                dialog.dismiss();
                ensureLocationEnabled();
            }
        }
    }

    public void updateViews() {
        // Icon resource id comes from the action's getResultCode.
        iconView.setImageResource(messages.getResultCode());

        // set label of the Title
        titleView.setText(messages.getNote());
    }
}
