/*
 * Runs a stress test screen that holds back the start behind device checks: battery level,
 * charging, battery saver, and location when the suite config enables Wi-Fi or GPS loading. Each
 * check is a non-cancelable dialog whose buttons are small listener classes, and settings screens
 * come back through onActivityResult, which picks up the chain by request code. Passing every
 * check calls notifyListener(10001, -1). Results from the test logic are posted to the UI thread
 * and drawn by updateStatusView. About 1.5 s later they either bring back the location prompt,
 * when waitingForSettings is set, or go to the listener as the stored Result.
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

import com.pelritix.res.ColorRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.ui.FragmentContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.DeviceUtils2;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;
import garteto.confirm.TestInfo;

public class StressTestFragment extends ParentFragment
{
    private static final String TAG = "FragmentStressTest";
    /**
     * Request codes for the settings screens, which onActivityResult routes on: 101 is Wi-Fi, 102
     * battery saver, 103 required location and 104 suggested location.
     */
    private static final int WIFI_REQUEST_CODE = 101;
    private static final int BATTERY_REQUEST_CODE = 102;
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 103;
    private static final int SETTINGS_REQUEST_CODE = 104;
    LinearLayout visibilityLayout;
    LinearLayout buttonLayout;
    AppCompatTextView infoText;
    AppCompatImageView iconView;
    /**
     * The last Result received. It is set in updateStatusView and in StressTestShowResultRunnable,
     * and the delayed runnables read it when they report success.
     */
    Result result;
    /**
     * Only the start dialog is kept here, so that onDetach can dismiss it; the check dialogs are
     * not stored.
     */
    AlertDialog dialog;
    /**
     * The pass flag of the latest result, written on the UI thread by both result runnables.
     */
    boolean resultPassed;
    /**
     * Set when the user is sent to required location settings or the screen is hidden. While it is
     * true, FinishCheckRunnable shows the suggested-location prompt instead of reporting success;
     * the decline and suggested-settings buttons clear it.
     */
    boolean waitingForSettings = false;

    /**
     * Flag true means location is required (from the check chain); false means it is only
     * suggested (from FinishCheckRunnable after a result). The flag picks the message and is
     * passed on to both buttons, which branch on it.
     */
    void showLocationDialog(final boolean flag)
    {
        if (getActivity() != null)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            String title;
            // The title depends on whether this test's title matches the reference test name,
            // ignoring case; showBatterySaverDialog uses the same rule.
            if (messages.getTitle().equalsIgnoreCase(getString(StringRes.referenceTestName)))
            {
                title = getString(StringRes.alertTitle);
            }
            else
            {
                title = getString(StringRes.alternateAlertTitle);
            }
            builder.setTitle(title);
            String message;
            if (flag)
            {
                message = getString(StringRes.locationRequiredMessage);
            }
            else
            {
                message = getString(StringRes.locationSuggestedMessage);
            }
            builder.setMessage(message);
            builder.setPositiveButton(getString(StringRes.settingsButton), new StressTestLocationSettingsClickListener(this, flag));
            builder.setNegativeButton(getString(StringRes.cancelButton), new LocationDeclineClickListener(this, flag));
            builder.show();
        }
    }

    // Reads a boolean flag from the test suite JSON; false when it is missing or unreadable.
    private boolean readConfigFlag(final String suffix, final String testPath, final DocumentContext document, final String deviceCategory)
    {
        boolean enabled = false;
        try
        {
            // For example, category c with suffix gps reads $.TestSuite.["Stress
            // Test"].run.loading.c.gps. The bracket form is needed because the key contains a
            // space.
            final Object value = document.read("$.TestSuite." + testPath + deviceCategory + "." + suffix, new Predicate[0]);
            // A value that is not a Boolean, such as the string "true", leaves the result false.
            if (value instanceof Boolean)
            {
                enabled = (boolean)value;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            KinesisLogger.getInstance().logRecord(this.getActivity(), 6, "FragmentStressTest", "getConfigFromJSON ", "error " + ex.getMessage());
        }
        return enabled;
    }

    /**
     * The order matters: charging is checked first, then battery saver, then location. Only the
     * first condition that fails shows its dialog, whose buttons either run the chain again or end
     * it. If nothing fails, the test proceeds with notifyListener(10001, -1).
     */
    final void checkLocationAndProceed()
    {
        if (this.getActivity() != null)
        {
            final DeviceUtils deviceUtils = new DeviceUtils(this.getActivity());
            final LocationManager locationManager = (LocationManager)this.getActivity().getApplicationContext().getSystemService("location");
            if (deviceUtils.isCharging(this.getActivity()))
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setCancelable(false);
                builder.setTitle(this.getString(StringRes.alertTitle));
                builder.setMessage(this.getString(StringRes.chargingMessage));
                builder.setPositiveButton(this.getString(StringRes.okButton), new LocationCheckClickListener(this));
                builder.setNegativeButton(this.getString(StringRes.cancelButton), new StressTestCancelClickListener(this));
                builder.show();
            }
            else if (deviceUtils.isPowerSaveOn())
            {
                this.showBatterySaverDialog();
            }
            else if (this.isStressTestEnabled() && !deviceUtils.isLocationEnabled(locationManager))
            {
                KinesisLogger.getInstance().logRecord(this.getContext(), 4, "FragmentStressTest", "checkGpsEnabled ", " isGooglePlayServicesAvailable " + deviceUtils.isPlayServicesAvailable(this.getContext()));
                // With Play Services present, the fragment hands off through listener.onFinish
                // instead of its own dialog. Without them, the required-location prompt is shown.
                if (deviceUtils.isPlayServicesAvailable(this.getContext()))
                {
                    if (this.listener != null)
                    {
                        this.listener.onFinish();
                    }
                }
                else
                {
                    this.showLocationDialog(true);
                }
            }
            else
            {
                this.notifyListener(10001, -1);
            }
        }
    }

    /**
     * Returns true when the config for this device's RAM category enables Wi-Fi or GPS loading. It
     * returns false when neither flag reads as true or the fragment has no activity.
     */
    private boolean isStressTestEnabled()
    {
        boolean enabled = false;
        if (this.getActivity() != null)
        {
            final DeviceUtils2 deviceStatsUtils = new DeviceUtils2(this.getActivity());
            deviceStatsUtils.initStats();
            final String deviceCategoryByRam = deviceStatsUtils.getDeviceCategoryByRam(this.getActivity());
            final DeviceUtils deviceUtils = new DeviceUtils(this.getActivity());
            String testSuite;
            // The suite JSON comes from the test_suite preference. Its default NA, compared
            // ignoring case, marks it as absent, and then getTestSuite supplies the JSON.
            if ((testSuite = deviceUtils.getStringPref("test_suite", "NA")).equalsIgnoreCase("NA"))
            {
                testSuite = deviceUtils.getTestSuite();
            }
            // Parsed once here and read twice below, once for each flag.
            final DocumentContext document = JsonPath.using(Configuration.defaultConfiguration()).parse(testSuite);
            final String testPath = "[\"Stress Test\"].run.loading.";
            final boolean wifiEnabled = this.readConfigFlag("wifi", testPath, document, deviceCategoryByRam);
            final boolean gpsEnabled = this.readConfigFlag("gps", testPath, document, deviceCategoryByRam);
            if (wifiEnabled || gpsEnabled)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Reports the stored result 200 ms later on the main looper. It is used after the
     * suggested-location prompt is declined and on return from code 104, and it is callable from
     * any thread because the Handler targets the main looper.
     */
    final void scheduleResultCallback()
    {
        new Handler(Looper.getMainLooper()).postDelayed(new StressTestResultCallbackRunnable(this), 200L);
    }

    /**
     * Settings reopens battery saver settings with code 102, and onActivityResult shows this
     * dialog again while power saving stays on. Cancel ends the test with 10003 and 1017.
     */
    private void showBatterySaverDialog()
    {
        if (this.getActivity() != null)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setCancelable(false);
            String title;
            if (messages.getTitle().equalsIgnoreCase(this.getString(StringRes.referenceTestName)))
            {
                title = this.getString(StringRes.alertTitle);
            }
            else
            {
                title = this.getString(StringRes.alternateAlertTitle);
            }
            builder.setTitle(title);
            builder.setMessage(this.getString(StringRes.batterySaverMessage));
            builder.setPositiveButton(this.getString(StringRes.settingsButton), new BatterySaverClickListener(this));
            builder.setNegativeButton(this.getString(StringRes.cancelButton), new SkipWifiClickListener(this));
            builder.show();
        }
    }

    /**
     * Reached only from onActivityResult for code 101 while there is still no internet connection.
     * Settings reopens Wi-Fi settings, so the loop lasts until a connection exists or the user
     * cancels.
     */
    private void showWifiDialog()
    {
        if (this.getActivity() != null)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setCancelable(false);
            builder.setTitle(this.getString(StringRes.alertTitle));
            builder.setMessage(this.getString(StringRes.wifiMessage));
            builder.setPositiveButton(this.getString(StringRes.settingsButton), new WifiSettingsClickListener(this));
            builder.setNegativeButton(this.getString(StringRes.cancelButton), new SkipWifiCheckListener(this));
            builder.show();
        }
    }

    /**
     * Runs after the battery saver screen. Unlike checkLocationAndProceed, it skips the charging
     * and Play Services checks and goes straight to the required-location prompt when location is
     * needed and off. It assumes an attached activity.
     */
    private void checkGpsAndProceed()
    {
        final DeviceUtils deviceUtils = new DeviceUtils(this.getActivity());
        final LocationManager locationManager = (LocationManager)this.getActivity().getApplicationContext().getSystemService("location");
        if (this.isStressTestEnabled() && !deviceUtils.isLocationEnabled(locationManager))
        {
            this.showLocationDialog(true);
        }
        else
        {
            this.notifyListener(10001, -1);
        }
    }

    /**
     * Runs on return from location settings (code 103). It proceeds if location is now on;
     * otherwise it shows the required prompt again. waitingForSettings stays set from the Settings
     * button, so after the result FinishCheckRunnable shows the suggested prompt.
     */
    private void checkLocationSettings()
    {
        final LocationManager locationManager = (LocationManager)this.getActivity().getApplicationContext().getSystemService("location");
        if (this.getActivity() != null)
        {
            if (new DeviceUtils(this.getActivity()).isLocationEnabled(locationManager))
            {
                this.notifyListener(10001, -1);
            }
            else
            {
                this.showLocationDialog(true);
            }
        }
    }

    /**
     * Draws the result banner and then posts FinishCheckRunnable for 1.5 s later; this is the path
     * by which a drawn result reaches listener.onSuccess.
     */
    @Override
    public void updateStatusView(final int status, final Object data, final boolean passed)
    {
        try
        {
            // The cast comes first, so data that is not a Result jumps to the catch before any
            // view changes, and nothing is posted.
            this.result = (Result)data;
            // With passed true, 0 means pass, 1 fail, 2 to 4 skipped and 5 error. With passed
            // false, 0, 1 and 5 all show the error look and 2 to 4 stay skipped. Any other code
            // leaves the views unchanged, but the delayed check is still posted.
            if (passed)
            {
                if (status == 1)
                {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.failBackground));
                    this.statusImage.setImageResource(DrawableRes.failIcon);
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.failTextColor));
                    this.statusText.setText(this.getResources().getString(StringRes.failedText));
                }
                else if (status == 0)
                {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.passBackground));
                    this.statusImage.setImageResource(DrawableRes.passIcon);
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.passTextColor));
                    this.statusText.setText(this.getResources().getString(StringRes.passedText));
                }
                else if (status == 2 || status == 4 || status == 3)
                {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.skipBackground));
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.skipTextColor));
                    this.statusText.setText(StringRes.skippedText);
                    this.statusImage.setImageResource(DrawableRes.skipIcon);
                }
                else if (status == 5)
                {
                    this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.errorBackground));
                    this.statusImage.setImageResource(DrawableRes.failIcon);
                    this.statusText.setTextColor(this.getResources().getColor(ColorRes.failTextColor));
                    this.statusText.setText(this.getResources().getString(StringRes.errorText));
                }
            }
            else if (status == 1 || status == 0 || status == 5)
            {
                this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.errorBackground));
                this.statusImage.setImageResource(DrawableRes.failIcon);
                this.statusText.setTextColor(this.getResources().getColor(ColorRes.failTextColor));
                this.statusText.setText(this.getResources().getString(StringRes.errorText));
            }
            else if (status == 2 || status == 4 || status == 3)
            {
                this.rootLayout.setBackgroundColor(this.getResources().getColor(ColorRes.skipBackground));
                this.statusText.setTextColor(this.getResources().getColor(ColorRes.skipTextColor));
                this.statusText.setText(StringRes.skippedText);
                this.statusImage.setImageResource(DrawableRes.skipIcon);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new FinishCheckRunnable(this), 1500L);
        }
        catch (Exception ex)
        {
            // On failure the listener is cancelled with the exception. With no listener, the
            // hosting activity, cast to FragmentContainerActivity, receives it, and a failure
            // there is only printed; the other callbacks repeat this fallback.
            ex.printStackTrace();
            KinesisLogger.getInstance().logRecord(this.getActivity(), 4, "FragmentStressTest", "updateResultUI ", "Error " + ex.getMessage());
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
            else
            {
                try
                {
                    if (this.getActivity() != null)
                    {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(ex);
                    }
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStatus(final Object data)
    {
    }

    /**
     * Moves the work to the UI thread through UpdateStateRunnable, which records the pass flag and
     * calls performConfirmation. A fragment with no activity drops the result silently.
     */
    @Override
    public void onResultWithFlag(final Object data, final boolean passed)
    {
        try
        {
            if (this.getActivity() != null)
            {
                this.getActivity().runOnUiThread(new UpdateStateRunnable(this, passed, data));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
        }
    }

    /**
     * Shows the start dialog first. If the test info reports success, it then starts
     * text-to-speech with the serial text, the same text used as the dialog message.
     */
    @Override
    public void onReady()
    {
        this.showAlert();
        if (this.messages != null && this.messages.isSuccess())
        {
            this.initializeTTS(this.getActivity(), this.messages.getSerial());
        }
    }

    @Override
    public void onUpdate(final Object data)
    {
    }

    /**
     * Posts StressTestShowResultRunnable to the UI thread, which stores the Result and pass flag
     * and then draws the status view; without an activity nothing happens.
     */
    @Override
    public void onErrorWithFlag(final Object data, final boolean passed)
    {
        try
        {
            if (this.getActivity() != null)
            {
                this.getActivity().runOnUiThread(new StressTestShowResultRunnable(this, data, passed));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
            else
            {
                try
                {
                    if (this.getActivity() != null)
                    {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(ex);
                    }
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the start dialog with the subtitle as its title and the serial text as its message.
     * Start leads to the battery gate and the device checks.
     */
    @Override
    public void showAlert()
    {
        try
        {
            if (this.getActivity() != null)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setCancelable(false);
                builder.setTitle(this.messages.getSubtitle());
                builder.setMessage(this.messages.getSerial());
                builder.setPositiveButton(this.getString(StringRes.startButton), new StressTestStartClickListener(this));
                this.dialog = builder.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
            else
            {
                try
                {
                    if (this.getActivity() != null)
                    {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(ex);
                    }
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
    }

    /**
     * The start button's battery gate passes the test info's retry count to isBatteryAboveLevel.
     * If the battery is above that level, the device checks run; otherwise a message from the test
     * info is shown whose only button ends the test with 10003 and 1005.
     */
    @Override
    public void showLocationDialog()
    {
        if (this.getActivity() != null)
        {
            if (new DeviceUtils(this.getActivity()).isBatteryAboveLevel(this.messages.getRetryCount()))
            {
                this.checkLocationAndProceed();
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setCancelable(false);
                builder.setTitle(this.messages.getDialogText());
                builder.setMessage(this.messages.getActionText());
                builder.setPositiveButton(this.getString(StringRes.okButton), new SkipLocationListener(this));
                builder.show();
            }
        }
    }

    /**
     * Sets waitingForSettings and proceeds at once, so when the result later arrives,
     * FinishCheckRunnable shows the suggested-location prompt instead of reporting success
     * directly.
     */
    @Override
    public void onHidden()
    {
        this.waitingForSettings = true;
        this.notifyListener(10001, -1);
    }

    /**
     * Fills the fixed part of the screen from the test info: the icon from its result code and the
     * info text from its note. The extra layout is VISIBLE (0) when passed, or INVISIBLE (4),
     * which hides it but keeps its space. It needs onCreateView to have bound these views.
     */
    public void ensureLocationEnabled()
    {
        this.iconView.setImageResource(this.messages.getResultCode());
        LinearLayout linearLayout;
        if (this.messages.isPassed())
        {
            linearLayout = this.visibilityLayout;
        }
        else
        {
            linearLayout = this.visibilityLayout;
        }
        int visibility = 0;
        if (!this.messages.isPassed())
        {
            visibility = 4;
        }
        linearLayout.setVisibility(visibility);
        this.infoText.setText(this.messages.getNote());
    }

    /**
     * Startup order: start the test logic, register this fragment on a new TestBaseLogic, fill the
     * screen, then send the listener the title. If skipped it also sends true and the options;
     * otherwise false and null.
     */
    @Override
    public void onActivityCreated(final Bundle bundle)
    {
        super.onActivityCreated(bundle);
        try
        {
            this.startTestLogic();
            new TestBaseLogic().setListener(this);
            this.ensureLocationEnabled();
            if (this.listener != null)
            {
                if (this.messages.isSkipped())
                {
                    this.listener.onResult(new Object[] { this.messages.getTitle(), true, this.messages.getOptions() });
                }
                else
                {
                    this.listener.onResult(new Object[] { this.messages.getTitle(), false, null });
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
            else
            {
                try
                {
                    if (this.getActivity() != null)
                    {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(ex);
                    }
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        try
        {
            // For 101 (Wi-Fi): if still offline, the Wi-Fi dialog shows again; otherwise battery
            // saver is checked again before the test proceeds.
            if (requestCode == 101)
            {
                final DeviceUtils deviceUtils = new DeviceUtils(this.getActivity());
                if (!deviceUtils.hasInternetConnection())
                {
                    this.showWifiDialog();
                }
                else if (deviceUtils.isPowerSaveOn())
                {
                    this.showBatterySaverDialog();
                }
                else
                {
                    this.notifyListener(10001, -1);
                }
            }
            else if (requestCode == 102)
            {
                // For 102 (battery saver): if it is still on, the dialog repeats; if off, control
                // moves to checkGpsAndProceed, skipping the charging check.
                final DeviceUtils deviceUtils2 = new DeviceUtils(this.getActivity());
                if (deviceUtils2.isPowerSaveOn())
                {
                    this.showBatterySaverDialog();
                }
                else
                {
                    this.checkGpsAndProceed();
                }
            }
            else if (requestCode == 103)
            {
                // For 103, location is checked again, and the prompt repeats until it is on.
                this.checkLocationSettings();
            }
            else if (requestCode == 104)
            {
                // For 104 (return from suggested settings), the stored result is simply reported
                // after 200 ms.
                this.scheduleResultCallback();
            }
            else
            {
                // Any other request code lets the test proceed with 10001 and -1.
                this.notifyListener(10001, -1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
            else
            {
                try
                {
                    if (this.getActivity() != null)
                    {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(ex);
                    }
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle)
    {
        final View inflate = layoutInflater.inflate(LayoutRes.fragmentStressTest, viewGroup, false);
        try
        {
            final Bundle arguments = this.getArguments();
            if (arguments != null)
            {
                // The test info arrives as a parcelable under extra_input_action; without
                // arguments, messages is not assigned here.
                this.messages = (TestInfo)arguments.getParcelable("extra_input_action");
            }
            // Views are bound by id. A view of the wrong type throws into the catch, but the
            // inflated view is still returned.
            this.iconView = (AppCompatImageView)inflate.findViewById(IdRes.testIcon);
            this.statusImage = (AppCompatImageView)inflate.findViewById(IdRes.statusImage);
            this.statusText = (AppCompatTextView)inflate.findViewById(IdRes.statusText);
            this.rootLayout = (LinearLayout)inflate.findViewById(IdRes.statusLayout);
            this.infoText = (AppCompatTextView)inflate.findViewById(IdRes.infoText);
            this.buttonLayout = (LinearLayout)inflate.findViewById(IdRes.buttonLayout);
            this.visibilityLayout = (LinearLayout)inflate.findViewById(IdRes.visibilityLayout);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (this.listener != null)
            {
                this.listener.onCancel(ex);
            }
            else
            {
                try
                {
                    if (this.getActivity() != null)
                    {
                        ((FragmentContainerActivity)this.getActivity()).handleListenerError(ex);
                    }
                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }
            }
        }
        return inflate;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the listener makes any delayed runnables still queued on the main looper do
        // nothing after the fragment is destroyed.
        this.listener = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // Only the stored start dialog is dismissed, and the isShowing check skips one that is
            // already closed.
            if (this.dialog != null && this.dialog.isShowing())
            {
                this.dialog.dismiss();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the spoken instructions when the screen leaves the foreground.
        this.stopSpeech();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
