/*
 * Runs the NFC check screen on top of ParentFragment. onCreateView reads the argument parcel into
 * messages and binds views. onActivityCreated then starts the test logic, fills the icon, note and
 * status row, and reports the title to the listener, and onShown starts a one-second countdown
 * from timeoutMillis. The retry dialog calls checkNfc, which reports 10001, -1 when an adapter or
 * the NFC feature is present, and otherwise opens a dialog whose button reports 10003, 1012. Error
 * results are moved to the UI thread and shown by updateStatusView, and the end of the countdown
 * reaches the host through listener2.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;

public class NfcFragment extends ParentFragment {
    private static final String TAG = "FragmentNFC";
    LinearLayout contentLayout;
    AlertDialog dialog;
    AppCompatImageView iconView;
    /**
     * Remaining time in ms. It starts at 20000 and is overwritten by each timer tick, so it
     * carries over to the next onShown.
     */
    public long timeoutMillis = 20000;
    LinearLayout statusLayout;
    AppCompatTextView descriptionText;
    /**
     * Host activity, set in onAttach; it receives onTimeUp when the countdown finishes.
     */
    RunFragmentListener listener2;
    private AppCompatTextView titleText;
    AppCompatTextView timerText;
    /**
     * Set by startTimer and cleared by cancelTimer.
     */
    NfcCountdownTimer timer;
    public int resultCode;

    public NfcFragment() {

    }

    private void onNfcReady() {

    }

    /**
     * Treats NFC as present if the system returns a default adapter or the package manager reports
     * the NFC feature; either one is enough. Does nothing while the fragment is not attached to an
     * activity.
     */
    final void checkNfc() {
        if (getActivity() != null) {
            NfcManager nfcManager = (NfcManager) getActivity().getSystemService(Context.NFC_SERVICE);
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            if (nfcAdapter != null || getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                notifyListener(10001, -1);
            } else {
                showNfcUnavailableDialog();
            }
        }
    }

    /**
     * Not cancelable, so the dialog closes only through its button, which reports the pair 10003,
     * 1012.
     */
    private void showNfcUnavailableDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(StringRes.hb);
            builder.setMessage(StringRes.hd);
            builder.setPositiveButton(StringRes.hp, new NfcCancelClickListener(this));
            builder.show();
        }
    }

    /**
     * Not cancelable; the only button stops speech and reruns checkNfc, so dismissing the dialog
     * always passes through the check again.
     */
    private void showDialog(String title, String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(StringRes.iT), new NfcRetryClickListener(this));
            builder.show();
        }

    }

    /**
     * Shows 00:00 and drops the timer reference; the null check makes a repeated call, for example
     * from onDone, do nothing. timeoutMillis keeps the value the last tick wrote.
     */
    private void cancelTimer() {
        if (timer != null) {
            timerText.setText("00:00");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDone() {
        try {
            cancelTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks every 1000 ms for timeLeft ms, and each tick updates timerText through
     * NfcCountdownTimer.
     */
    public void startTimer(long timeLeft) {
        try {
            timer = new NfcCountdownTimer(this, timeLeft, 1000);
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(Object resultObj) {
    }

    @Override
    public void onReady() {
        // The retry dialog appears only for optional tests. Speech with the serial text starts
        // only when the test is also marked successful.
        if (messages.isOptional()) {
            showDialog(messages.getSubtitle(), messages.getSerial());

            if (messages != null && messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    @Override
    public void onUpdate(Object resultObj) {

    }

    @Override
    public void onErrorWithFlag(Object resultObj, boolean hasNumber) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new NfcResultRunnable(this, resultObj, hasNumber));
        }
    }

    @Override
    public void onShown() {
        // The parent runs first, then the countdown restarts from whatever time the previous run
        // left.
        super.onShown();
        try {
            startTimer(timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon from getResultCode and fills the note text. The status row is shown only when
     * isPassed, and otherwise is INVISIBLE, so it keeps its space. Needs the views bound in
     * onCreateView.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
        statusLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        descriptionText.setText(messages.getNote());
    }

    /**
     * Test logic starts before the views are filled. The listener then gets a three-element array
     * of title, skipped flag and options, with null options when the test is not skipped. Example:
     * a skipped test sends {title, true, options}.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startTestLogic();
        ensureLocationEnabled();
        Object[] objects = new Object[3];
        if (listener != null) {
            if (messages.isSkipped()) {
                objects[0] = messages.getTitle();
                objects[1] = true;
                String[] args = messages.getOptions();
                objects[2] = args;
                listener.onResult(objects);
            } else {
                objects[0] = messages.getTitle();
                objects[1] = false;
                objects[2] = null;
                listener.onResult(objects);
            }
        }
        onNfcReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RunFragmentListener; any other context throws here, so the
        // countdown's onFinish has a host to call.
        if (context instanceof RunFragmentListener) {
            listener2 = (RunFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.aI, container, false);
        // Without arguments, messages keeps its earlier value; the key must hold the parcel that
        // every later step reads.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // TestInfo
            messages = bundle.getParcelable("extra_input_action");
        }
        iconView = (AppCompatImageView) view.findViewById(IdRes.bj);
        statusImage = (AppCompatImageView) view.findViewById(IdRes.bi);
        statusText = (AppCompatTextView) view.findViewById(IdRes.eP);
        rootLayout = (LinearLayout) view.findViewById(IdRes.cv);
        descriptionText = (AppCompatTextView) view.findViewById(IdRes.eN);
        titleText = (AppCompatTextView) view.findViewById(IdRes.eQ);
        timerText = (AppCompatTextView) view.findViewById(IdRes.eR);
        statusLayout = (LinearLayout) view.findViewById(IdRes.bI);
        return view;
    }

    /**
     * Clears the result listener and cancels a running countdown, so it stops ticking into this
     * fragment's views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops speech whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
