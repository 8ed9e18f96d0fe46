/*
 * Runs a camera test screen as a chain of dialogs that ends in a code passed to notifyListener.
 * onReady shows an intro alert and may speak its serial. Its continue button leads to
 * ensureLocationEnabled, which gates on API level and then on battery. Results and errors reach
 * the UI thread through small Runnable classes holding this fragment.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Build;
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
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.util.DeviceUtils;

public class MultiCameraFragment extends ParentFragment {

    private static final String TAG = "FragmentMultiCamera";
    LinearLayout primaryPanel;
    LinearLayout secondaryPanel;
    AppCompatImageView iconView;
    AppCompatTextView descriptionView;

    /**
     * Status messages are not used by this screen.
     */
    @Override
    public void onStatus(Object obj) {

    }

    /**
     * Posts performConfirmation to the UI thread through ResultCallbackTask; with no activity the
     * result is dropped.
     */
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResultCallbackTask(this, result, flag));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * The alert is shown before speech starts, so the serial is read while the dialog is open.
     */
    @Override
    public void onReady() {
        showAlert();

        // initialize text to speech
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }

    }

    /**
     * Update messages are not used by this screen.
     */
    @Override
    public void onUpdate(Object obj) {

    }

    /**
     * Errors go to updateStatusView, not to performConfirmation, through ResultUpdateRunnable2 on
     * the UI thread.
     */
    @Override
    public void onErrorWithFlag(Object obj, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResultUpdateRunnable2(this, obj, flag));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * Intro alert built from messages. It is non-cancelable, so only the continue button moves the
     * flow on; failures go to onError.
     */
    @Override
    public void showAlert() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setTitle(messages.getSubtitle());
                dialog.setMessage(messages.getSerial());
                dialog.setPositiveButton(getString(StringRes.button_continue), new RecheckClickListener2(this));
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * Branches on DeviceUtils.isBatteryAboveFifteen: when true it reports 10001 with -1 at once;
     * otherwise the user must acknowledge a dialog, whose OK reports 10003 with 1005.
     */
    @Override
    public void showLocationDialog() {
        if (getActivity() != null) {

            DeviceUtils device = new DeviceUtils(getActivity());
            if (device.isBatteryAboveFifteen()) {
                notifyListener(10001, -1);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setTitle(messages.getDialogText());
                dialog.setMessage(messages.getActionText());
                dialog.setPositiveButton(getString(StringRes.button_ok), new CameraClickListener(this));
                dialog.show();
            }
        }
    }

    /**
     * Needs the bound views and a non-null messages; INVISIBLE keeps the secondary panel's space
     * when isPassed is false.
     */
    public void updateViews() {
        iconView.setImageResource(messages.getResultCode());
        secondaryPanel.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        descriptionView.setText(messages.getNote());
    }

    /**
     * API gate: below 23 showLocationDialog is never reached, and a notice appears whose OK
     * reports 10003 with 1011.
     */
    final void ensureLocationEnabled() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                showLocationDialog();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setTitle(messages.getSubtitle());
                dialog.setMessage(getActivity().getString(StringRes.sdk_version_unsupported));
                dialog.setPositiveButton(getString(StringRes.button_ok), new PermissionClickListener(this));
                dialog.show();
            }
        }
    }

    /**
     * Runs after onCreateView. Starts the test logic, fills the panel, then reports [title,
     * skipped, options or null] to the listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            TestBaseLogic logic = new TestBaseLogic();
            logic.setListener(this);
            updateViews();
            Object result[] = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    result[0] = messages.getTitle();
                    result[1] = true;
                    result[2] = messages.getOptions();
                } else {
                    result[0] = messages.getTitle();
                    result[1] = false;
                    result[2] = null;
                }
                listener.onResult(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the input parcel into messages and binds views, primary_panel included. A binding
     * failure is reported, but the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_multi_camera, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }
            iconView = view.findViewById(IdRes.test_icon);
            statusImage = view.findViewById(IdRes.result_icon);
            statusText = view.findViewById(IdRes.result_text);
            rootLayout = view.findViewById(IdRes.result_layout);
            descriptionView = view.findViewById(IdRes.test_description);
            primaryPanel = view.findViewById(IdRes.primary_panel);
            secondaryPanel = view.findViewById(IdRes.test_panel);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
        return view;
    }

    /**
     * Drops the listener on detach, so the null checks in later callbacks skip the host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    /**
     * Stops speech begun in onReady.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }
}
