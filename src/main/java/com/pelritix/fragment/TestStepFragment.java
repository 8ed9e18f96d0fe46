package com.pelritix.fragment;

import com.pelritix.res.StringRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.ColorRes;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

import garteto.confirm.TestInfo;

/**
 * Test step that checks airplane mode, two device checks and mobile data, may switch Wi-Fi off
 * during the check, and switches it back on before reporting.
 */
public class TestStepFragment extends ParentFragment {

    private static final String TAG = "FragmentMobileData";
    AppCompatImageView iconImage;
    Result result;
    LinearLayout container;
    AppCompatTextView titleText;
    private AppCompatTextView secondaryText;
    AppCompatTextView countText;

    /**
     * When set, onResume clears it and turns Wi-Fi off through
     * {@link #disableWifiTemporarily()}.
     */
    boolean waitingForWifi = false;
    private static final int REQUEST_CODE = 101;

    boolean isRetrying = false;

    /**
     * Set when the user tapped the button that opens the device settings.
     * When they come back (onResume), {@link #scheduleRecheck()} runs.
     */
    boolean openSettingsOnResume = false;

    /**
     * Flag last passed along with a result to {@link #onResultWithFlag(Object, boolean)}.
     */
    boolean loaded;

    /**
     * Tracks whether Wi-Fi was on before we disabled it so we can restore it
     * when the test completes.
     */
    private boolean wifiWasEnabled = false;
    /**
     * Assigned only in disableWifiTemporarily; until then every restore path skips the Wi-Fi
     * switch.
     */
    WifiManager wifiManager;

    /**
     * Displays a non-cancelable message dialog with a single button.
     *
     * @param title Dialog heading
     * @param body  Dialog body text
     */
    private void showDialog(String title, String body) {
        // Nothing is shown while the fragment is detached from its activity.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(body);
            builder.setPositiveButton(getString(StringRes.infoDialogButton), new RetryClickListener6(this));
            builder.show();
        }
    }

    /**
     * Re-enables Wi-Fi if it was disabled by this test, then runs
     * {@link DelayedUpdateTask} with the given codes after one second.
     *
     * @param stateCode    state identifier passed to the task
     * @param progressCode progress code passed to the task
     */
    void scheduleRetry(final int stateCode, final int progressCode) {
        try {
            if (wifiWasEnabled && wifiManager != null) {
                wifiManager.setWifiEnabled(true);
            }
            // The task is posted only if re-enabling Wi-Fi does not throw; an exception is printed
            // and nothing is scheduled.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedUpdateTask(this, stateCode, progressCode), 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a countdown label update to the UI thread.
     *
     * @param countdown value shown after the label
     */
    private void twoDigits(final int countdown) {
        // Dropped when the fragment is detached, so the label keeps its last value.
        if (getActivity() != null) getActivity().runOnUiThread(new ProgressTextRunnable(this, countdown));
    }

    /**
     * Shows the dialog with the test's subtitle and serial texts.
     */
    private void showIntroDialog() {
        try {
            // Any failure while building the dialog goes to the listener instead of propagating.
            showDialog(messages.getSubtitle(), messages.getSerial());
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * If Wi-Fi is currently on, turns it off and sets {@code wifiWasEnabled =
     * true} so it is restored later. Then runs {@link RetryRunnable} after
     * one second.
     */
    final void disableWifiTemporarily() {
        if (getActivity() != null) {
            wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                try {
                    if (wifiManager.isWifiEnabled()) {
                        // Set only when Wi-Fi was on, so the restore paths never turn on Wi-Fi the
                        // user had left off.
                        wifiWasEnabled = true;
                        wifiManager.setWifiEnabled(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Posted whether or not Wi-Fi was actually switched off, including when the manager is
            // null or switching threw.
            new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this), 1000);
        }
    }

    private ConnectivityManager connectivityManager;

    /**
     * Checks airplane mode first, then the device checks for indices 0 and 1,
     * then mobile data connectivity. Shows appropriate dialogs based on each
     * condition.
     */
    final void checkNetworkState() {
        // Must be called while attached: getActivity() is used here without a null check.
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        DeviceUtils deviceUtils = new DeviceUtils(getActivity());

        // Airplane mode is checked first, so it wins over the device checks and the mobile data
        // state.
        if (deviceUtils.isAirplaneModeOn(getActivity())) {
            // Wi-Fi is switched back before the dialog because this branch never reaches the
            // mobile data check.
            restoreWifiState();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.mobileDataDialogTitle));
            builder.setMessage(getString(StringRes.airplaneModeMessage));
            builder.setPositiveButton(getString(StringRes.confirmButton), new CancelClickListener3(this));
            builder.show();
        } else if (deviceUtils.getBatteryCheck(0) || deviceUtils.getBatteryCheck(1)) {

            NetworkInfo mobileData = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobileData != null && mobileData.isConnectedOrConnecting()) {
                // Wi-Fi stays off on this path; it is switched back later in updateStatusView or
                // scheduleRetry.
                notifyListener(10001, -1);
            } else {
                showNoConnectionDialog();
            }
        } else {
            restoreWifiState();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.unavailableDialogTitle));
            builder.setMessage(getString(StringRes.unavailableDialogMessage));
            builder.setPositiveButton(getString(StringRes.confirmButton), new ConfirmClickListener2(this));
            builder.show();
        }
    }

    /**
     * Re-enables Wi-Fi if it was disabled by this test. Called before the
     * airplane mode and unavailable dialogs of {@link #checkNetworkState()}.
     */
    private void restoreWifiState() {
        try {
            if (wifiWasEnabled && wifiManager != null) {
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a dialog saying mobile data is not connected, with two buttons.
     */
    private void showNoConnectionDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.mobileDataDialogTitle));
            builder.setMessage(getString(StringRes.noConnectionMessage));
            // The first button opens settings and arms openSettingsOnResume; the second retries
            // with its own codes.
            builder.setPositiveButton(getString(StringRes.openSettingsButton), new OpenSettingsClickListener2(this));
            builder.setNegativeButton(getString(StringRes.secondButton), new RetryClickListener5(this));
            builder.show();
        }
    }

    /**
     * Displays a dialog offering to open the device settings screen, with a
     * second button that schedules a recheck.
     */
    final void showSettingsDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.mobileDataDialogTitle));
            builder.setMessage(getString(StringRes.settingsDialogMessage));
            builder.setPositiveButton(getString(StringRes.openSettingsButton), new OpenSettingsClickListener(this));
            builder.setNegativeButton(getString(StringRes.secondButton), new CancelClickListener2(this));
            builder.show();
        }
    }

    /**
     * Runs {@link ResultDeliveryTask} after 200 ms.
     */
    final void scheduleRecheck() {
        // The recheck runs on the main thread, so it may touch views.
        new Handler(Looper.getMainLooper()).postDelayed(new ResultDeliveryTask(this), 200);
    }

    /**
     * Sends the given state and progress to the listener.
     */
    @Override
    public void notifyListener(int currentState, int currentProgress) {
        // The listener gets [state, progress], for example {10001, -1} from checkNetworkState.
        Object[] outputData = {currentState, currentProgress};
        if (listener != null) {
            listener.onError(outputData);
        }
    }

    /**
     * Shows the test outcome: background, icon and text depend on the status
     * code and on the flag. Afterwards {@link FinishOrDeliverTask} runs after
     * 1.5 seconds.
     *
     * @param statusCode test result code
     * @param result     result payload
     * @param isLoaded   flag selecting which set of messages is shown
     */
    @Override
    public void updateStatusView(int statusCode, Object result, boolean isLoaded) {
        try {
            // A payload that is not a Result throws here, skips all view changes and the follow-up
            // task, and reaches the listener's onError.
            this.result = (Result) result;

            // Wi-Fi is switched back before the outcome is shown, so it is on again whatever the
            // result.
            if (wifiWasEnabled && wifiManager != null) {
                wifiManager.setWifiEnabled(true);
            }


            // With the flag set, codes 1, 0 and 2 to 4 each get their own look; without it 1 and 0
            // share the not-loaded look. Any other code changes no views but still schedules the
            // follow-up task.
            if (isLoaded) {
                if (statusCode == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.resultOneBackground));
                    statusImage.setImageResource(DrawableRes.resultOneIcon);
                    statusText.setTextColor(getResources().getColor(ColorRes.resultOneText));
                    statusText.setText(getResources().getString(StringRes.resultOneMessage));
                } else if (statusCode == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.resultZeroBackground));
                    statusImage.setImageResource(DrawableRes.resultZeroIcon);
                    statusText.setTextColor(getResources().getColor(ColorRes.resultZeroText));
                    statusText.setText(getResources().getString(StringRes.resultZeroMessage));
                } else if (statusCode == 2 || statusCode == 4 || statusCode == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.resultOtherBackground));
                    statusText.setTextColor(getResources().getColor(ColorRes.resultOtherText));
                    statusText.setText(StringRes.resultOtherMessage);
                    statusImage.setImageResource(DrawableRes.resultOtherIcon);
                }
            } else {
                if (statusCode == 1 || statusCode == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.notLoadedBackground));
                    statusImage.setImageResource(DrawableRes.resultOneIcon);
                    statusText.setTextColor(getResources().getColor(ColorRes.resultOneText));
                    statusText.setText(getResources().getString(StringRes.notLoadedMessage));
                } else if (statusCode == 2 || statusCode == 4 || statusCode == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.resultOtherBackground));
                    statusText.setTextColor(getResources().getColor(ColorRes.resultOtherText));
                    statusText.setText(StringRes.resultOtherMessage);
                    statusImage.setImageResource(DrawableRes.resultOtherIcon);
                }
            }
            // Reached only when every view update succeeded.
            new Handler(Looper.getMainLooper()).postDelayed(new FinishOrDeliverTask(this), 1500);
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Handles status events from the host activity: 5263 resets the countdown
     * and stops the test, 10001 shows the countdown value it carries.
     *
     * @param data status event array, code first
     */
    @Override
    public void onStatus(Object data) {
        try {
            Object[] outputData = (Object[]) data;
            // The two codes are tested separately, not as else-if; an array whose first entry is
            // not an Integer throws into the catch.
            if ((((Integer) outputData[0]).intValue()) == 5263) {
                twoDigits(0);
                stopTestLogic();
            }


            if ((((Integer) outputData[0]).intValue()) == 10001) {
                // The second entry must be an Integer; it becomes the countdown value.
                twoDigits((((Integer) outputData[1]).intValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Receives result data from the host activity. Stores the flag and hands
     * the result on, on the UI thread.
     *
     * @param result   result payload
     * @param isLoaded flag passed along with the result
     */
    @Override
    public void onResultWithFlag(Object result, boolean isLoaded) {
        if (getActivity() != null) {
            // The flag is applied on the UI thread; the call is dropped while detached.
            getActivity().runOnUiThread(new UiStateRunnable(this, isLoaded, result));
        }
    }

    /**
     * Called by the host activity when the SDK is ready to begin the test.
     * Shows the info dialog, then, if the test info reports success, calls
     * {@link #initializeTTS} with its serial text.
     */
    @Override
    public void onReady() {
        showIntroDialog();

        if (messages != null && messages.isSuccess()) {
            // Runs only after the info dialog was requested; speech is stopped again in onPause.
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * On event 5264 resets the countdown and stops the test.
     *
     * @param data status event array, code first
     */
    @Override
    public void onUpdate(Object data) {
        try {
            Object[] outputData = (Object[]) data;
            if ((((Integer) outputData[0]).intValue()) == 5264) {
                twoDigits(0);
                stopTestLogic();
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Hands the error and flag to {@link ResultUpdateTask} on the UI thread.
     *
     * @param error error payload
     * @param show  flag passed to the task
     */
    @Override
    public void onErrorWithFlag(Object error, boolean show) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new ResultUpdateTask(this, error, show));
    }

    public void refreshUi() {
        // The result code is used directly as a drawable resource id; messages must already be set
        // from the arguments.
        iconImage.setImageResource(messages.getResultCode());

        // INVISIBLE rather than GONE keeps the container's space, so the layout does not shift.
        if (messages.isPassed()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.INVISIBLE);
        }
        titleText.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The test logic starts before the views are filled and the listener is told.
            startTestLogic();
            refreshUi();

            // The listener receives [title, skipped flag, options or null].
            Object[] outputData = new Object[3];

            if (listener != null) {
                if (messages.isSkipped()) {
                    outputData[0] = messages.getTitle();
                    String[] answer = messages.getOptions();
                    outputData[1] = true;
                    outputData[2] = answer;
                } else {
                    outputData[0] = messages.getTitle();
                    outputData[1] = false;
                    outputData[2] = null;
                }
                listener.onResult(outputData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        View view = inflater.inflate(LayoutRes.fragmentMobileData, container, false);

        try {

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Without arguments messages keeps its earlier value; later calls that read it
                // fail into their catch blocks.
                messages = (TestInfo) bundle.getParcelable("extra_input_action");
            }
            iconImage = view.findViewById(IdRes.iconImage);
            statusImage = view.findViewById(IdRes.statusImage);
            statusText = view.findViewById(IdRes.statusText);
            rootLayout = view.findViewById(IdRes.rootLayout);
            titleText = view.findViewById(IdRes.titleText);
            secondaryText = view.findViewById(IdRes.secondaryText);
            countText = view.findViewById(IdRes.countText);
            // this. is needed because the inflater's container parameter shadows the field.
            this.container = view.findViewById(IdRes.container);
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(e);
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

        if (listener != null) {
            // Clearing the listener stops callbacks after detach; every sender checks it for null
            // first.
            listener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped whenever the fragment leaves the foreground.
        stopSpeech();
    }

    /**
     * Called when the app regains focus. If {@code waitingForWifi} is set, it
     * is cleared and Wi-Fi is turned off; otherwise, if the user opened the
     * settings from the dialog, a recheck is scheduled.
     */
    @Override
    public void onResume() {
        super.onResume();
        // waitingForWifi is checked first; if both flags are set, only the Wi-Fi path runs, and
        // openSettingsOnResume stays set.
        if (waitingForWifi) {
            waitingForWifi = false;
            disableWifiTemporarily();
        } else if (openSettingsOnResume) {
            scheduleRecheck();
        }
    }
}
