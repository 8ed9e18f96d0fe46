/*
 * Shows a non-cancelable fingerprint dialog hosted by a FingerPrintActivity. Callers hand in the
 * crypto object and manager through setFingerprintParams and may choose a mode with setMode. In
 * FINGERPRINT mode, onResume creates a fresh FingerprintAuthCallback with this fragment as its
 * listener and starts authentication with those parameters, and onPause cancels it. onSuccess,
 * onFailed and onError2 restyle the icon and message and post a delayed runnable on the message
 * view. Errors use one shared reset task that is rescheduled on each error.
 */
package com.pelritix.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelritix.R;
import com.pelritix.testlogic.FingerprintAuthCallback;
import com.pelritix.testlogic.FingerprintListener;
import com.pelritix.testlogic.ui.FingerPrintActivity;

public class FingerprintDialogFragment extends DialogFragment implements FingerprintListener {

    FingerPrintActivity activity;

    private FingerprintEvent mode = FingerprintEvent.FINGERPRINT;
    TextView messageView;
    ImageView iconView;

    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
    private FingerprintAuthCallback authenticator;
    private View fingerprintIcon;

    @Override
    public void onAttach(@NonNull Activity activity) {
        try {
            super.onAttach(activity);
            // A host that is not a FingerPrintActivity throws ClassCastException here; it is
            // printed and activity stays null.
            this.activity = (FingerPrintActivity) activity;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Delays in milliseconds: error text is kept for 1.6 s, and both the success and failure paths
     * wait 1.3 s.
     */
    static final long DELAY_ERROR_MS = 1_600;
    static final long DELAY_SUCCESS_MS = 1_300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the crypto parameters and mode across configuration changes.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.fingerprint_authentication));
        View view = inflater.inflate(R.layout.fragment_finger_print, container, false);
        // Back presses and outside touches do not dismiss the dialog.
        setCancelable(false);

        // Get views
        iconView = view.findViewById(R.id.icon);
        messageView = view.findViewById(R.id.message);
        fingerprintIcon = view.findViewById(R.id.fingerprint_container);
        updateFingerprintVisibility();

        return view;
    }

    @SuppressWarnings("ConstantConditions")
    private void updateFingerprintVisibility() {
        // Only FINGERPRINT is handled; other modes leave the container at its layout visibility.
        switch (mode) {
            case FINGERPRINT:
                fingerprintIcon.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onPause() {
        try {
            super.onPause();
            // The catch also covers authenticator being null, which happens when onResume did not
            // run in FINGERPRINT mode.
            authenticator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mode == FingerprintEvent.FINGERPRINT) {
            // A new callback is built on each resume because the previous one was cancelled in
            // onPause.
            authenticator = new FingerprintAuthCallback(this);
            authenticator.authenticate(fingerprintManager, cryptoObject);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onSuccess() {
        try {
            iconView.setImageResource(R.drawable.error_sign);
            messageView.setTextColor(messageView.getResources().getColor(R.color.colorOrange, null));
            messageView.setText(messageView.getResources().getString(R.string.fingerprint_success));
            // Posting on messageView runs the runnable on that view's UI thread after the delay.
            messageView.postDelayed(new DismissDialogRunnable(this), DELAY_SUCCESS_MS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onFailed() {
        try {
            iconView.setImageResource(R.drawable.error_sign);
            messageView.setTextColor(messageView.getResources().getColor(R.color.colorOrange, null));
            messageView.setText(messageView.getResources().getString(R.string.try_again));
            // Failure reuses the success delay, so both wait 1.3 s.
            messageView.postDelayed(new DismissRunnable(this), DELAY_SUCCESS_MS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // Allowing state loss lets the dismissal proceed even after the host saved its state.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single instance lets onError2 cancel a pending reset before scheduling a new one.
     */
    Runnable resetRunnable = new TextResetTask(this);

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onError2(String error) {
        try {
            iconView.setImageResource(R.drawable.fingerprint_error_icon);
            messageView.setTextColor(messageView.getResources().getColor(R.color.colorOrange, null));
            messageView.setText(error);
            // Removing first restarts the countdown: errors at 0 ms and 1000 ms reset the text at
            // 2600 ms, not 1600 ms.
            messageView.removeCallbacks(resetRunnable);
            messageView.postDelayed(resetRunnable, DELAY_ERROR_MS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Must be called before onResume, which reads both fields when it starts authentication.
     */
    public void setFingerprintParams(FingerprintManager.CryptoObject cryptoObject,
                                     FingerprintManager manager) {
        this.cryptoObject = cryptoObject;
        this.fingerprintManager = manager;
    }

    /**
     * Read in onCreateView and onResume, so it takes effect only if set before those run.
     */
    public void setMode(FingerprintEvent mode) {
        this.mode = mode;
    }

}
