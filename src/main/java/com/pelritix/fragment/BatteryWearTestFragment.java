/*
 * Drives a test screen in a host activity: onCreateView inflates the layout, reads a TestInfo from
 * the "extra_input_action" argument and binds the views, then onActivityCreated starts the test
 * logic, fills the views and sends the listener the title, skip flag and options. Result and error
 * callbacks hop to the UI thread through runnables that end in updateStatusView, which recolours
 * the status area from a numeric result code. Charging, location and settings dialogs hand their
 * buttons to separate listener classes, and onActivityResult re-enters that flow. Failures go to
 * listener.onCancel, or to the host activity's handleListenerError when no listener is set.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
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
import androidx.fragment.app.FragmentActivity;

import com.pelritix.communicator.Result;
import com.pelritix.res.ColorRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.ui.FragmentContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.DeviceUtils2;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import garteto.confirm.TestInfo;

public class BatteryWearTestFragment extends ParentFragment {
    private static final String TAG = "FragmentBatteryWearTest";
    /**
     * Holds only the dialog opened by showAlert, so onDetach can dismiss it; the other dialogs
     * built here are shown without being kept.
     */
    AlertDialog dialog;
    boolean dialogShown = false;
    /**
     * onActivityResult compares against the literal 104, the same value as REQUEST_CODE_RETURN;
     * every other request code takes the location path.
     */
    private static final int REQUEST_CODE_LOCATION = 101;
    private static final int REQUEST_CODE_SETTINGS = 102;
    private static final int REQUEST_CODE_GPS = 103;
    private static final int REQUEST_CODE_RETURN = 104;
    AppCompatImageView iconView;
    AppCompatTextView noteText;
    LinearLayout summaryLayout;
    LinearLayout detailsLayout;
    /**
     * Set to the cast result object on each updateStatusView call, before any view is touched.
     */
    Result lastResult;
    boolean waiting;

    /**
     * Shows a non-cancelable dialog asking the user to enable a setting; locationOff picks the
     * location message over the generic one and is also passed to both button listeners. Does
     * nothing once the fragment is detached from its activity.
     */
    void showEnableDialog(boolean locationOff) {
        if (this.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setCancelable(false);
            // The alternate dialog title is used only when the test title equals
            // alternate_test_title ignoring case, for example "ABC" against "abc"; any other title
            // gets the default.
            builder.setTitle(this.getString(this.messages.getTitle().equalsIgnoreCase(this.getString(StringRes.alternate_test_title)) ?
                                     StringRes.alternate_dialog_title :
                                     StringRes.default_dialog_title));
            builder.setMessage(this.getString(locationOff ? StringRes.enable_location_message : StringRes.enable_setting_message));
            builder.setPositiveButton(this.getString(StringRes.open_settings), new LocationSettingsListener(this, locationOff));
            builder.setNegativeButton(this.getString(StringRes.cancel), new SettingsDialogListener(this, locationOff));
            builder.show();
        }
    }

    // Reads a boolean flag from the test-suite JSON; false when it is missing or not a boolean.
    private boolean readFlagFromJson(String key, String prefix, com.jayway.jsonpath.DocumentContext document, String category) {
        // The path is "$.TestSuite." + prefix + category + "." + key; with the prefix used by
        // isWifiOrGpsLoading, category C and key "wifi" it becomes $.TestSuite.["Stress
        // Test"].run.loading.C.wifi.
        boolean defaultValue = false;

        boolean flag;
        try {
            Object value = document.read("$.TestSuite." + prefix + category + "." + key);
            flag = defaultValue;
            // Only a real JSON boolean counts; a string such as "true" or a number leaves the
            // result false.
            if (value instanceof Boolean) {
                flag = (Boolean)value;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = defaultValue;
        }

        return flag;
    }

    /**
     * Shows a non-cancelable charging dialog when the device is charging and the test title
     * matches alternate_test_title ignoring case; otherwise it notifies the listener with 10001
     * and -1 at once. Nothing happens while detached.
     */
    final void ensureLocationEnabled() {
        if (this.getActivity() != null) {
            DeviceUtils deviceUtils = new DeviceUtils(this.getActivity());
            LocationManager locationManager = (LocationManager)this.getActivity().getApplicationContext().getSystemService("location");
            if (deviceUtils.isCharging(this.getActivity()) && this.messages.getTitle().equalsIgnoreCase(this.getString(StringRes.alternate_test_title))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setCancelable(false);
                if (this.messages.getTitle().equalsIgnoreCase(this.getString(StringRes.alternate_test_title))) {
                    builder.setTitle(this.getString(StringRes.alternate_dialog_title));
                    builder.setMessage(this.getString(StringRes.alternate_charging_message));
                } else {
                    builder.setTitle(this.getString(StringRes.default_dialog_title));
                    builder.setMessage(this.getString(StringRes.default_charging_message));
                }

                builder.setPositiveButton(this.getString(StringRes.charging_dialog_positive), new FragmentRefreshListener(this));
                builder.setNegativeButton(this.getString(StringRes.cancel), new FragmentCancelListener(this));
                builder.show();
            } else {
                this.notifyListener(10001, -1);
            }
        }

    }

    /**
     * Returns true when the stored test suite enables loading for wifi or gps under the device's
     * category, and false when detached or when both flags are missing or not true. Both flags are
     * read from the same parsed document.
     */
    private boolean isWifiOrGpsLoading() {
        FragmentActivity activity = this.getActivity();
        boolean result = false;
        if (activity != null) {
            DeviceUtils2 deviceUtils2 = new DeviceUtils2(this.getActivity());
            deviceUtils2.initStats();
            // The category string becomes one segment of the JSON path, so the flags are looked up
            // per category.
            String category = deviceUtils2.getDeviceCategoryByRam(this.getActivity());
            DeviceUtils deviceUtils = new DeviceUtils(this.getActivity());
            // The saved "test_suite" preference is used first; "NA" in any letter case, which is
            // also the default when the preference is unset, falls back to
            // DeviceUtils.getTestSuite().
            String savedSuite = deviceUtils.getStringPref("test_suite", "NA");
            String suiteJson = savedSuite;
            if (savedSuite.equalsIgnoreCase("NA")) {
                suiteJson = deviceUtils.getTestSuite();
            }

            // Parsing sits outside readFlagFromJson's try block, so a parse failure propagates to
            // the caller rather than giving false.
            com.jayway.jsonpath.DocumentContext document = JsonPath.using(Configuration.defaultConfiguration()).parse(suiteJson);
            boolean wifiLoading = this.readFlagFromJson("wifi", "[\"Stress Test\"].run.loading.",
                                                 document,
                                                 category);
            boolean gpsLoading = this.readFlagFromJson("gps", "[\"Stress Test\"].run.loading.",
                                                 document, category);
            result = false;
            if (wifiLoading || gpsLoading) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Posts a DelayedRetryTask to the main thread's looper after 200 ms, so it runs on the UI
     * thread whatever thread calls this; onActivityResult uses it for request code 104.
     */
    final void scheduleDelayedCheck() {
        (new Handler(Looper.getMainLooper())).postDelayed(new DelayedRetryTask(this), 200L);
    }

    /**
     * Non-cancelable warning dialog with the same title rule as showEnableDialog; the positive
     * button goes to BatterySaverSettingsListener2 and the negative one to CancelRetryListener.
     */
    private void showWarningDialog() {
        if (this.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setCancelable(false);
            builder.setTitle(this.getString(this.messages.getTitle().equalsIgnoreCase(this.getString(StringRes.alternate_test_title)) ? StringRes.alternate_dialog_title : StringRes.default_dialog_title));
            builder.setMessage(this.getString(StringRes.warning_message));
            builder.setPositiveButton(this.getString(StringRes.open_settings), new BatterySaverSettingsListener2(this));
            builder.setNegativeButton(this.getString(StringRes.cancel), new CancelRetryListener(this));
            builder.show();
        }
    }

    /**
     * Notifies the listener with 10001 and -1 when location is enabled, and otherwise calls
     * showEnableDialog(true) so the location message and flag are used.
     */
    private void checkLocationAndPrompt() {
        LocationManager locationManager = (LocationManager)this.getActivity().getApplicationContext().getSystemService("location");
        if (this.getActivity() != null) {
            if ((new DeviceUtils(this.getActivity())).isLocationEnabled(locationManager)) {
                this.notifyListener(10001, -1);
            } else {
                this.showEnableDialog(true);
            }
        }

    }

    /**
     * Maps a result code to the status area's colours, icon and text. When finished, 1 is passed,
     * 0 failed, 2, 3 and 4 skipped and 5 not applicable; while unfinished, 1, 0 and 5 all show not
     * applicable and 2, 3 and 4 skipped. Codes outside 0 to 5 leave the views as they were. A
     * PendingCheckTask is then posted for 1500 ms later.
     */
    @Override
    public void updateStatusView(int testResult, Object resultObject, boolean finished) {
        try {
            // A resultObject that is not a Result throws here and goes to the catch branch before
            // any view changes.
            this.lastResult = (Result)resultObject;
            if (finished) {
                if (testResult == 1) {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.status_passed_background));
                    this.statusImage.setImageResource(DrawableRes.ic_status_passed);
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.status_primary_text));
                    this.statusText.setText(this.getResources().getString(StringRes.status_passed));
                } else if (testResult == 0) {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.status_failed_background));
                    this.statusImage.setImageResource(DrawableRes.ic_status_failed);
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.status_failed_text));
                    this.statusText.setText(this.getResources().getString(StringRes.status_failed));
                } else if (testResult == 2 || testResult == 4 || testResult == 3) {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.status_skipped_background));
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.status_skipped_text));
                    // setText with a resource id resolves the string itself, giving the same text
                    // as the getString form used in the other branches.
                    this.statusText.setText(StringRes.status_skipped);
                    this.statusImage.setImageResource(DrawableRes.ic_status_skipped);
                } else if (testResult == 5) {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.status_not_applicable_background));
                    // Not applicable reuses the passed icon and primary text colour with its own
                    // background.
                    this.statusImage.setImageResource(DrawableRes.ic_status_passed);
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.status_primary_text));
                    this.statusText.setText(this.getResources().getString(StringRes.status_not_applicable));
                }
            } else if (testResult == 1 || testResult == 0 || testResult == 5) {
                this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.status_not_applicable_background));
                this.statusImage.setImageResource(DrawableRes.ic_status_passed);
                this.statusText.setTextColor(this.getResources().getColor(ColorRes.status_primary_text));
                this.statusText.setText(this.getResources().getString(StringRes.status_not_applicable));
            } else if (testResult == 2 || testResult == 4 || testResult == 3) {
                this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.status_skipped_background));
                this.statusText.setTextColor(this.getResources().getColor(ColorRes.status_skipped_text));
                this.statusText.setText(StringRes.status_skipped);
                this.statusImage.setImageResource(DrawableRes.ic_status_skipped);
            }

            (new Handler(Looper.getMainLooper())).postDelayed(new PendingCheckTask(this), 1500L);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            } else {
                try {
                    if (this.getActivity() != null) {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(e);
                    }
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onStatus(Object status) {
    }

    /**
     * Moves the result to the UI thread via FlagUpdateTask; unlike the other handlers, a failure
     * here reaches only the listener and is otherwise just printed.
     */
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        try {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new FlagUpdateTask(this, flag, result));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            }

        }
    }

    @Override
    public void onReady() {
        // The alert appears on every call; text-to-speech starts with the serial only when
        // messages exists and reports success.
        this.showAlert();
        if (this.messages != null && this.messages.isSuccess()) {
            this.initializeTTS(this.getActivity(), this.messages.getSerial());
        }

    }

    @Override
    public void onUpdate(Object update) {
    }

    /**
     * Hands the result and flag to ApplyResultRunnable3 on the UI thread; errors follow the
     * listener-then-activity route.
     */
    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        try {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new ApplyResultRunnable3(this, result, flag));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            } else {
                try {
                    if (this.getActivity() != null) {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(e);
                    }
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }

        }
    }

    /**
     * Shows a non-cancelable dialog with the test's subtitle and serial and a single OK button;
     * keeping it in dialog lets onDetach close it.
     */
    @Override
    public void showAlert() {
        try {
            if (this.getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setCancelable(false);
                builder.setTitle(this.messages.getSubtitle());
                builder.setMessage(this.messages.getSerial());
                builder.setPositiveButton(this.getString(StringRes.ok), new RetryClickListener9(this));
                this.dialog = builder.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            } else {
                try {
                    if (this.getActivity() != null) {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(e);
                    }
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }

        }
    }

    /**
     * Runs ensureLocationEnabled while attached; onActivityResult calls this for every request
     * code other than 104.
     */
    @Override
    public void showLocationDialog() {
        if (this.getActivity() != null) {
            new DeviceUtils(this.getActivity());
            this.ensureLocationEnabled();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Order matters: refreshViews below reads messages and the views bound in
            // onCreateView, so a missing argument bundle leaves messages null and the first access
            // throws into the catch.
            this.startTestLogic();
            (new TestBaseLogic()).setListener(this);
            this.refreshViews();
            // The listener gets [title, true, options] for a skipped test and [title, false, null]
            // otherwise.
            Object[] args = new Object[3];

            if (this.listener != null) {
                if (this.messages.isSkipped()) {
                    args[0] = this.messages.getTitle();
                    String[] options = this.messages.getOptions();
                    args[1] = true;
                    args[2] = options;
                } else {
                    args[0] = this.messages.getTitle();
                    args[1] = false;
                    args[2] = null;
                }

                this.listener.onResult(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            } else {
                try {
                    if (this.getActivity() != null) {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(e);
                    }
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Code 104 re-checks after a 200 ms delay; any other code re-runs the charging and
            // location check, and resultCode plays no part in the choice.
            if (requestCode == 104) {
                this.scheduleDelayedCheck();
            } else {
                this.showLocationDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            } else {
                try {
                    if (this.getActivity() != null) {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(e);
                    }
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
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
     * The layout is inflated before the try block, so the view is returned even when reading
     * arguments or binding views fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(LayoutRes.fragment_battery_wear_test, container, false);

        try {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                // Without arguments, messages keeps its earlier value.
                this.messages = (TestInfo)arguments.getParcelable("extra_input_action");
            }

            this.iconView = (AppCompatImageView)view.findViewById(IdRes.iv_test_icon);
            this.statusImage = (AppCompatImageView)view.findViewById(IdRes.iv_status);
            this.statusText = (AppCompatTextView)view.findViewById(IdRes.tv_status);
            this.rootLayout = (LinearLayout)view.findViewById(IdRes.ll_status);
            this.noteText = (AppCompatTextView)view.findViewById(IdRes.tv_note);
            this.summaryLayout = (LinearLayout)view.findViewById(IdRes.ll_summary);
            this.detailsLayout = (LinearLayout)view.findViewById(IdRes.ll_details);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            } else {
                try {
                    if (this.getActivity() != null) {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(e);
                    }
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener cleared, later error paths fall back to the host activity's
        // handleListenerError.
        this.listener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Dismisses only a dialog that is still showing; failures are printed and not
            // rethrown.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops speech begun by initializeTTS in onReady whenever the fragment leaves the
        // foreground.
        this.stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the icon, details and note from messages; getResultCode is used directly as a drawable
     * resource id.
     */
    public void refreshViews() {
        this.iconView.setImageResource(this.messages.getResultCode());
        if (this.messages.isPassed()) {
            this.detailsLayout.setVisibility(View.VISIBLE);
        } else {
            // 4 is View.INVISIBLE: the details are hidden but keep their space in the layout,
            // unlike View.GONE.
            this.detailsLayout.setVisibility(4);
        }

        this.noteText.setText(this.messages.getNote());
    }
}
