/*
 * Runs a front-flash check screen built from the input action in the fragment arguments. onReady
 * shows the instructions alert, and its start button stops speech and calls ensureLocationEnabled.
 * On API 23+ with a front flash that method moves on to showLocationDialog; otherwise an
 * unavailable dialog appears whose button reports 10003 with 1012 (API 23+) or 1011 (older).
 * showLocationDialog reports 10001/-1 when isBatteryAboveFifteen holds, otherwise its dialog
 * button reports 10003/1005. The overridden notifyListener packs each status and message into
 * pendingResult for listener.onError, and result and error callbacks reach the UI thread through
 * FrontFlashUiRunnable and FrontFlashResultRunnable.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.pelritix.R;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.DeviceUtils2;

/**
 * This class is responsible for the front flash test
 */
public class FrontFlashFragment extends ParentFragment
{
    private static final String TAG = "FragmentFrontFlash";
    private long lastClickTime = 0;
    AppCompatImageView iconView;
    TextView messageView;
    /**
     * Two-element {status, message} array rebuilt by every notifyListener call and kept
     * afterwards.
     */
    Object[] pendingResult;
    LinearLayout primaryLayout;
    /**
     * Bound to secondary_layout; updateViews toggles its visibility.
     */
    LinearLayout hintLayout;

    /**
     * Starts the test if a front flash is available, otherwise shows the unavailable dialog
     *
     */
    void ensureLocationEnabled() {
        if (getActivity() != null) {
            DeviceUtils2 utils = new DeviceUtils2(getActivity());
            // hasFrontFlash is consulted only on API 23 and above; older versions go straight to
            // the unavailable dialog with a different button listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (utils.hasFrontFlash()) {
                    showLocationDialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle(getActivity().getString(R.string.front_flash_unavailable_title));
                    builder.setMessage(getActivity().getString(R.string.front_flash_unavailable_message));
                    // On API 23+ without a front flash, OK reports message 1012.
                    builder.setPositiveButton(getString(R.string.button_ok), new FrontFlashSettingsListener(this));
                    builder.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getActivity().getString(R.string.front_flash_unavailable_title));
                builder.setMessage(getActivity().getString(R.string.front_flash_unavailable_message));
                // Same title and message as the API 23+ case, but the button reports 1011 instead
                // of 1012.
                builder.setPositiveButton(getString(R.string.button_ok), new FrontFlashSkipListener(this));
                builder.show();
            }
        }
    }

    @Override
    public void notifyListener(int status, int message)
    {try
    {
        // Example: notifyListener(10003, 1005) leaves pendingResult as {10003, 1005}.
        pendingResult = new Object[2];
        pendingResult[0] = status;
        pendingResult[1] = message;

        // Whatever the status, the array goes to listener.onError when a listener is attached;
        // after onDetach nothing is sent.
        if (status == 10001) {
            if (listener != null) {
                listener.onError(pendingResult);
            }
        } else if(listener != null) {
            listener.onError(pendingResult);
        }
    } catch(Exception e) {
        e.printStackTrace();
        if (listener != null) {
            listener.onCancel(e);
        }
    }}

    /**
     * perform UI Action
     *
     * @param result : Object
     * @param flag   : boolean
     */
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            // Nothing is posted once the fragment has no activity.
            getActivity().runOnUiThread(new FrontFlashUiRunnable(this, result, flag));
        }
    }

    @Override
    public void onReady() {
        // showAlert is overridden below to build the instructions dialog from the subtitle and
        // serial text.
        showAlert();
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new FrontFlashResultRunnable(this, result, flag));
        }
    }

    /**
     * this method shows the instructions dialog of the test
     */
    @Override
    public void showAlert()
    {
        try
        {
            // With no activity nothing is shown; errors while building the dialog go to
            // listener.onCancel.
            if (getActivity() != null)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setCancelable(false);

                alertDialog.setTitle(messages.getSubtitle());
                alertDialog.setMessage(messages.getSerial());
                // Start runs FrontFlashRetryListener, which stops speech and calls
                // ensureLocationEnabled.
                alertDialog.setPositiveButton(getString(R.string.button_start), new FrontFlashRetryListener(this));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * The Fragment life cycle starts from here
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // updateViews needs messages and the views from onCreateView; a failure there, such as
            // a null action, lands in the catch below.
            updateViews();

            // Skip report: a skipped action titled T gives {T, true, options}, an unskipped one
            // {T, false, null}.
            Object[] skip = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    skip[0] =  messages.getTitle();
                    skip[1] =  true;
                    skip[2] =   messages.getOptions();
                } else {
                    skip[0] =   messages.getTitle();
                    skip[1] =  false;
                    skip[2] =  null;
                }
                listener.onResult(skip);
            }

        } catch(Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        try {
            Bundle args = getArguments();
            if (args != null) {
                messages = args.getParcelable("extra_input_action");
            }

            // Views come from the shared fragment_scan_result layout; statusImage, statusText and
            // rootLayout are inherited fields.
            iconView = view.findViewById(R.id.icon_image);
            this.statusImage = view.findViewById(R.id.status_image);
            this.statusText = view.findViewById(R.id.test_status);
            this.rootLayout = view.findViewById(R.id.progress_layout);
            messageView = view.findViewById(R.id.title_text);
            hintLayout = view.findViewById(R.id.secondary_layout);
        } catch(Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }

        // Returned even when binding failed and onCancel was called.
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener turns the guarded onError and onCancel calls into no-ops after
        // detach.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

    /**
     * Starts the test if the device check passes, otherwise shows a dialog that lets the user end the test
     */
    @Override
    public void showLocationDialog()
    {
        if (getActivity() != null)
        {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            // A true result from isBatteryAboveFifteen reports 10001/-1 at once. Otherwise a
            // non-cancelable dialog built from getDialogText and getActionText appears, and its OK
            // reports 10003/1005.
            if (deviceUtils.isBatteryAboveFifteen()) {
                notifyListener(10001, -1);
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setCancelable(false);

                alertDialog.setTitle(messages.getDialogText());
                alertDialog.setMessage(messages.getActionText());
                alertDialog.setPositiveButton(getString(R.string.button_ok), new FrontFlashPermissionListener(this));
                alertDialog.show();
            }
        }
    }

    public void updateViews() {
        iconView.setImageResource(messages.getResultCode());
        // Passed actions show the hint layout; others make it INVISIBLE, which keeps its layout
        // space.
        if (messages.isPassed()) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.INVISIBLE);
        }
    }
}
