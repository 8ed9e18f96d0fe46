/*
 * Generic test screen that shows a title, note and image from its arguments, with a start button.
 * For headset tests a click checks the headset and may open a retry/cancel dialog. Results are
 * confirmed through performConfirmation. Errors go to updateStatusView, which picks a coloured
 * label from the test state and success flag, then posts the payload to the listener 1.5 seconds
 * later. Views are bound in onCreateView and the button listener is set in onActivityCreated, so
 * the views exist before any click.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

public class ResultShowFragment extends ParentFragment {

    Result result;

    private static final String TAG = "FragmentInhanceShow";

    /**
     * Hidden once a status is shown, so it cannot be clicked again on this screen.
     */
    Button actionButton;
    TextView titleView;
    TextView subtitleView;
    ImageView imageView;
    TextView statusView;
    private boolean showing;

    /**
     * The dialog cannot be cancelled, so the user must pick retry or cancel. Retry repeats the
     * headset check and may show this same dialog again; cancel reports 10003 and 1008.
     */
    @Override
    public void showConfirmDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(this.messages.getDialogTitle());
            builder.setMessage(this.messages.getDialogMessage());
            builder.setPositiveButton(getString(R.string.dialog_retry), new RetryPermissionClickListener(this));
            builder.setNegativeButton(getString(R.string.dialog_cancel), new CancelClickListener(this));
            builder.show();
        }
    }

    /**
     * Checks only whether a headset is plugged. If one is, the confirm dialog is shown; otherwise
     * 10001 with -1 is reported. Without an activity nothing happens.
     */
    @Override
    public void requestLocation() {
        if (getActivity() != null) {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            if (deviceUtils.isHeadsetPlugged()) {
                showConfirmDialog();
            } else {
                notifyListener(10001, -1);
            }
        }
    }

    /**
     * Maps isSuccess and testState to a label. On success, 1 means passed, 0 failed, 2 to 4 not
     * completed and 5 not verified. Without success, 0, 1 and 5 become not verified and 2 to 4 not
     * completed. Any other state leaves the label text unchanged but still visible.
     */
    @Override
    public void updateStatusView(int testState, Object data, boolean isSuccess) {
        KinesisLogger.getInstance().logRecord(getContext(), Log.INFO, TAG, "updateResultUI ", "");
        try {
            // Runs before the branches, so even an unmatched state hides the button and the
            // subtitle.
            actionButton.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);

            if (isSuccess) {
                KinesisLogger.getInstance().logRecord(getContext(), Log.INFO, TAG, "updateResultUI ", "testState " + testState);
                if (testState == 1) {
                    statusView.setTextColor(getResources().getColor(R.color.status_passed));
                    statusView.setText(getResources().getString(R.string.status_passed));
                } else if (testState == 0) {
                    statusView.setTextColor(getResources().getColor(R.color.status_failed));
                    statusView.setText(getResources().getString(R.string.status_failed));
                } else if (testState == 2 || testState == 4 || testState == 3) {
                    statusView.setText(R.string.status_not_completed);
                    statusView.setTextColor(getResources().getColor(R.color.status_neutral));
                }else if (testState == 5) {
                    statusView.setTextColor(getResources().getColor(R.color.status_neutral));
                    statusView.setText(getResources().getString(R.string.status_not_verified));
                }
            } else {
                // For example isSuccess false with state 1 shows not verified, not passed, in the
                // neutral colour.
                if(testState == 1 || testState == 0 ||  testState == 5) {
                    statusView.setTextColor(getResources().getColor(R.color.status_neutral));
                    statusView.setText(getResources().getString(R.string.status_not_verified));
                }else if (testState == 2 || testState == 4 || testState == 3) {
                    statusView.setTextColor(getResources().getColor(R.color.status_neutral));
                    statusView.setText(R.string.status_not_completed);
                }
            }

            // The label stays on screen for 1500 ms before the listener receives the data. The
            // runnable checks the listener again because onDetach may clear it in the meantime.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedCallbackRunnable(this, data), 1500);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(ex);
            }
        }
    }

    /**
     * This screen ignores status updates.
     */
    @Override
    public void onStatus(Object obj) {
    }

    /**
     * Success results go to performConfirmation through ResultUiRunnable on the UI thread; nothing
     * happens without an activity.
     */
    @Override
    public void onResultWithFlag(Object obj, boolean isSuccess) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultUiRunnable(this, obj, isSuccess));
        }
    }

    /**
     * Unlike LcdBackLightFragment, this does not call retryShowDialog; it only calls initializeTTS
     * when messages reports success.
     */
    @Override
    public void onReady() {
        if (this.messages != null && this.messages.isSuccess()) {
            initializeTTS(this.getActivity(), this.messages.getSerial());
        }
    }

    @Override
    public void onUpdate(Object obj) {

    }

    /**
     * Error payloads must be Result objects; ResultUpdateRunnable casts them and passes the state
     * to updateStatusView.
     */
    @Override
    public void onErrorWithFlag(Object obj, boolean isSuccess) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultUpdateRunnable(this, obj, isSuccess));
        }
    }

    /**
     * Requires that onCreateView found the extra_input_action argument; a null messages makes
     * these calls throw.
     */
    public void bindInfo() {
        titleView.setText(messages.getTitle());
        subtitleView.setText(messages.getNote());
        imageView.setImageResource(messages.getResultCode());
    }

    /**
     * Sends {title, true, options} if the test is skipped, else {title, false, null}. The start
     * button is wired last, after the listener has been told.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startTestLogic();
        bindInfo();
        if (listener != null) {
            if (messages.isSkipped()) {
                listener.onResult(new Object[]{messages.getTitle(), true, messages.getOptions()});
            } else {
                listener.onResult(new Object[]{messages.getTitle(), false, null});
            }
        }
        actionButton.setOnClickListener(new StartTestClickListener(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The extra_input_action argument carries the parcelable test description that bindInfo, the
     * dialogs and the start button read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inhance_show, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            messages = bundle.getParcelable("extra_input_action");
        }
        titleView = rootView.findViewById(R.id.test_title);
        subtitleView = rootView.findViewById(R.id.test_description);
        imageView = rootView.findViewById(R.id.test_image);
        actionButton = rootView.findViewById(R.id.start_button);
        statusView = rootView.findViewById(R.id.test_status);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, pending DelayedCallbackRunnable tasks skip their callback.
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls stopSpeech on every pause.
        this.stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
