/*
 * Runs the GPS step of a device test: an intro dialog, a check of the location state, dialogs that
 * send the user to settings under request codes 101 to 103, and a status panel. The intro dialog's
 * OK button calls checkGpsEnabled, which reports ready, finishes, or opens a settings dialog. That
 * dialog's listener starts a settings activity that returns through onActivityResult. Results from
 * onResultWithFlag and onErrorWithFlag reach the UI thread through Runnable classes. The
 * awaitingSettings flag, set by those listeners, decides 1.5 s after a status is shown whether the
 * user is asked again or the stored result goes to listener.onSuccess.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.ui.FragmentContainerActivity;
import com.pelritix.util.DeviceUtils;

public class GpsCheckFragment extends ParentFragment {

    /**
     * Shows the icon whose resource id refreshView takes from messages.getResultCode().
     */
    AppCompatImageView statusIcon;
    /**
     * Visible only while messages.isPassed() is true; otherwise it is INVISIBLE, so it still keeps
     * its space in the layout.
     */
    LinearLayout layout;
    /**
     * countText is written only through CounterTextRunnable on the UI thread; titleText takes
     * messages.getNote() in refreshView.
     */
    AppCompatTextView titleText, countText;
    private AppCompatTextView secondaryText;
    /**
     * Result cast from the last error or status object. DelayedResultRunnable2 and
     * SettingsReturnRunnable read it when they run, so a newer value replaces an older one.
     */
    Result result;
    protected FragmentContainerActivity containerActivity;
    private static final String TAG = "FragmentGPS";

    /**
     * Request codes read back in onActivityResult: 101 re-runs the GPS check, 102 finishes after
     * 200 ms, and 103 re-runs the check after the location-mode screen.
     */
    private static final int REQUEST_CODE_GPS_CHECK = 101;
    private static final int REQUEST_CODE_GPS_FALLBACK = 102;
    private static final int REQUEST_CODE_GPS_SETTINGS = 103;
    // Flag that came with the last result
    boolean resultReady;
    // Tracks whether we are waiting for the user to return from the GPS settings screen
    boolean awaitingSettings = false;

    /**
     * The dialog can't be cancelled, so the OK button, which stops speech and calls
     * checkGpsEnabled, is the only way out. With no activity attached, nothing is shown.
     */
    private void showDialog(String title, String message) {
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(getString(R.string.dialog_ok), new DialogOkListener(this));
            builder.show();
        }
    }

    /**
     * hasRetried picks both the text and the follow-up. True, as passed by checkGpsEnabled, shows
     * gps_disabled_message; OK then leads to a re-check under 101, and skip reports 10003/1017.
     * False, as passed by SettingsReturnRunnable, shows gps_still_disabled_message and ends in
     * finishDelayed whichever button is pressed.
     */
    private void showGpsDisabledDialog(boolean hasRetried) {
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.gps_dialog_title));
            builder.setMessage(getString(hasRetried ? R.string.gps_disabled_message : R.string.gps_still_disabled_message));

            builder.setPositiveButton(getString(R.string.open_settings), new OpenSettingsDialogListener(this, hasRetried));
            builder.setNegativeButton(getString(R.string.skip), new SettingsSkipListener(this, hasRetried));

            builder.show();
        }
    }

    // Lets other classes of this package open the private dialog
    static void accessShowGpsDisabledDialog(GpsCheckFragment fragment, boolean hasRetried) {
        fragment.showGpsDisabledDialog(hasRetried);
    }

    /**
     * The counter text is set through runOnUiThread, so callers on other threads may use it. With
     * no activity attached, the update is dropped.
     */
    private void twoDigits(int feature) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new CounterTextRunnable(this, feature));
        }
    }

    /**
     * Any exception, such as a NullPointerException when messages is null, goes to
     * listener.onCancel instead of propagating.
     */
    private void showIntroDialog() {

        try {
            showDialog(messages.getSubtitle(), messages.getSerial());
        } catch (Exception e) {
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }

    }

    /**
     * Has three outcomes. With location on and isOnlyGpsEnabled true, it reports ready with
     * 10001/-1. With location on otherwise, it shows the location-mode dialog. With location off,
     * it calls listener.onFinish when Play services are reported available, and otherwise shows
     * the GPS-disabled dialog with hasRetried true. It runs again from onHidden and
     * onActivityResult after the user returns from settings.
     */
    final void checkGpsEnabled() {
        final LocationManager locManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (getActivity() != null) {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            if (deviceUtils.isLocationEnabled(locManager)) {
                if (deviceUtils.isOnlyGpsEnabled(locManager)) {

                    notifyListener(10001, -1);
                } else {
                    showLocationSettingsDialog();
                }
            } else {
                // The availability call is made once for this log record and again for the branch
                // below.
                KinesisLogger.getInstance().logRecord(getContext(), 4, TAG, "checkGpsEnabled ", " isGooglePlayServicesAvailable " + deviceUtils.isGooglePlayServicesAvailable2(getContext()));
                if (deviceUtils.isGooglePlayServicesAvailable2(getContext())) {
                    if (this.listener != null) {
                        listener.onFinish();
                    }
                } else {
                    showGpsDisabledDialog(true);
                }
            }
        }
    }

    /**
     * The message depends on the platform: location_mode_message_api28 for SDK_INT 28 and above,
     * location_mode_message below that. OK opens settings under request 103; skip reports
     * 10003/1017.
     */
    private void showLocationSettingsDialog() {
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.gps_dialog_title));
            builder.setMessage(getString(Build.VERSION.SDK_INT >= 28 ? R.string.location_mode_message_api28 : R.string.location_mode_message));

            builder.setPositiveButton(getString(R.string.open_settings), new OpenLocationSettingsListener(this));
            builder.setNegativeButton(getString(R.string.skip), new DialogCancelListener(this));
            builder.show();
        }
    }

    /**
     * Each call posts its own callback, so two calls deliver onSuccess twice.
     */
    final void finishDelayed() {
        // Deliver the result to the listener after 200 ms
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedResultRunnable2(this), 200);
    }

    /**
     * Needs the views bound in onCreateView and a non-null messages; it is called from
     * onActivityCreated.
     */
    public void refreshView() {
        statusIcon.setImageResource(messages.getResultCode());

        if (messages.isPassed()){
            layout.setVisibility(View.VISIBLE);
        }else {
            layout.setVisibility(View.INVISIBLE);
        }

        titleText.setText(messages.getNote());
    }

    /**
     * reason picks the panel's look. With isCancelled true, 1 means passed, 0 skipped, and 2, 3 or
     * 4 failed. With isCancelled false, 0 and 1 show in progress and 2 to 4 show failed. Other
     * values leave the panel as it was, but the 1.5 s continuation is still posted. Example:
     * isCancelled false with reason 3 gives the failed colours and ic_test_failed.
     */
    @Override
    public void updateStatusView(int reason, Object object, boolean isCancelled) {

        try {
            // A non-Result object throws ClassCastException here. It is sent to onCancel, and the
            // delayed continuation is never posted.
            result = (Result) object;
            if (isCancelled) {
                if (reason == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.default_testinfo_background_color));
                    statusImage.setImageResource(R.drawable.ic_test_passed);
                    statusText.setTextColor(getResources().getColor(R.color.default_testinfo_passed_text_color));
                    statusText.setText(getResources().getString(R.string.test_passed));
                } else if (reason == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.default_testinfo_skipped_background_color));
                    statusImage.setImageResource(R.drawable.ic_test_skipped);
                    statusText.setTextColor(getResources().getColor(R.color.default_testinfo_skipped_text_color));
                    statusText.setText(getResources().getString(R.string.test_skipped));
                } else if (reason == 2 || reason == 4 || reason == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.default_testinfo_failed_background_color));
                    statusText.setTextColor(getResources().getColor(R.color.default_testinfo_failed_text_color));
                    statusText.setText(R.string.test_failed);
                    statusImage.setImageResource(R.drawable.ic_test_failed);
                }
            } else {
                if (reason == 1 || reason == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.default_testinfo_in_progress_background_color));
                    statusImage.setImageResource(R.drawable.ic_test_passed);
                    statusText.setTextColor(getResources().getColor(R.color.default_testinfo_passed_text_color));
                    statusText.setText(getResources().getString(R.string.test_in_progress));
                } else if (reason == 2 || reason == 4 || reason == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.default_testinfo_failed_background_color));
                    statusText.setTextColor(getResources().getColor(R.color.default_testinfo_failed_text_color));
                    statusText.setText(R.string.test_failed);
                    statusImage.setImageResource(R.drawable.ic_test_failed);
                }
            }

            // Continue after 1.5 seconds
            new Handler(Looper.getMainLooper()).postDelayed(new SettingsReturnRunnable(this), 1500);

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }
    }

    @Override
    public void onStatus(Object object) {
        try {
            Object[] params = (Object[]) object;
            int feature = (int) params[0];

            if ((Integer) ((Object[]) object)[0] == 5113) {
                twoDigits(0);
                stopTestLogic();
            }

            if ((Integer) params[0] == 10001) {
                twoDigits((Integer) params[1]);
            }

            if ((Integer) ((Object[]) object)[0] == 5114) {
                twoDigits(0);
                stopTestLogic();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }

    }

    /**
     * Hands the object and flag to ResultDeliveryRunnable on the UI thread, which sets resultReady
     * before calling performConfirmation. Nothing happens when no activity is attached.
     */
    @Override
    public void onResultWithFlag(Object object, boolean isCancelled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultDeliveryRunnable(this, isCancelled, object));
        }

    }

    @Override
    public void onReady() {
        showIntroDialog();

        if (messages != null) {
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    @Override
    public void onUpdate(Object object) {
        try {

            if ((Integer) ((Object[]) object)[0] == 5114) {
                twoDigits(0);
                stopTestLogic();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }
    }

    @Override
    public void onErrorWithFlag(Object object, boolean isCancelled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultSetRunnable(this, object, isCancelled));
        }
    }

    // Marks the settings flow as pending and runs the GPS check again
    @Override
    public void onHidden() {
        awaitingSettings = true;
        checkGpsEnabled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            startTestLogic();
            refreshView();

            if (listener != null) {
                Object[] objects = new Object[3];
                if (messages.isSkipped()) {
                    objects[0] = messages.getTitle();
                    objects[1] = true;
                    objects[2] = messages.getOptions();
                } else {
                    objects[0] = messages.getTitle();
                    objects[1] = false;
                    objects[2] = null;
                }

                listener.onResult(objects);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }

        }
    }

    // Returning from the location-settings screen; re-run the GPS check to see whether the user enabled it
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // resultCode and data are not read; the location state is checked again instead. 101
            // and 103 re-run checkGpsEnabled, 102 finishes after 200 ms, and any other code
            // reports ready with 10001/-1.
            if (requestCode == REQUEST_CODE_GPS_CHECK || requestCode == REQUEST_CODE_GPS_SETTINGS) {
                checkGpsEnabled();
            } else if (requestCode == REQUEST_CODE_GPS_FALLBACK) {
                finishDelayed();
            } else {
                notifyListener(10001, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }
    }

    //FRAGMENT METHODS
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
        View view = inflater.inflate(R.layout.fragment_gps, container, false);
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }

            statusIcon = view.findViewById(R.id.test_icon);
            statusImage = view.findViewById(R.id.status_image);
            statusText = view.findViewById(R.id.status_text);
            rootLayout = view.findViewById(R.id.status_layout);

            titleText = view.findViewById(R.id.title_text);
            secondaryText = view.findViewById(R.id.detail_text);
            countText = view.findViewById(R.id.count_text);
            layout = view.findViewById(R.id.gps_info_layout);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.listener != null) {
            listener = null;
        }
    }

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
