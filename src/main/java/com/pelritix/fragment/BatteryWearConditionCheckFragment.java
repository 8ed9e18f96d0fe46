/*
 * Shows a list of six device conditions kept in checkStatuses and walks the user through
 * non-cancelable dialogs that switch Wi-Fi and Bluetooth off and ask about charging, battery saver
 * and location. Outcomes go to the inherited listener through notifyListener codes or a delayed
 * onSuccess. Setup runs in order: onCreateView binds the views and reads the TestInfo, then
 * onActivityCreated calls initState, which fills the map and builds the adapter. Small listener
 * classes handle the dialog buttons and call back into package-private methods here.
 * onActivityResult routes returns from settings screens by request code.
 */
package com.pelritix.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.ui.FragmentContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.DeviceUtils2;
import garteto.b.CheckItem;
import garteto.b.CheckListAdapter;
import garteto.b.CheckListener;
import garteto.confirm.TestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BatteryWearConditionCheckFragment extends ParentFragment implements CheckListener {

    /**
     * Request codes match the literal values tested in onActivityResult: 102 re-checks battery
     * saver, 103 re-requests location and 104 schedules the result. 101, 105 and any other code
     * fall through to notifyListener(10001, -1).
     */
    private static final int REQUEST_ENABLE_WIFI = 101;
    private static final int REQUEST_WIFI_SETTINGS = 102;
    private static final int REQUEST_LOCATION_SETTINGS = 103;
    private static final int REQUEST_BLUETOOTH = 104;
    private static final int REQUEST_RECHECK = 105;

    private static final String TAG = "FragmentBatteryWearTestConditionCheckListUI";

    /**
     * Last Result stored by updateStatusView; ResultDelayRunnable hands it to listener.onSuccess,
     * so it is still null if scheduleRecheck fires before any status update.
     */
    Result result;
    boolean resultPending;
    /**
     * Holds the dialog from showAlert so onDetach can dismiss it; the other dialogs here are shown
     * without being stored.
     */
    AlertDialog dialog;
    CheckListAdapter adapter;
    RecyclerView recyclerView;
    ImageView statusIcon;
    Button actionButton;

    /**
     * Set to the dialog's condition by SetStateClickListener (OK) and cleared by
     * ConditionDialogClickListener (cancel).
     */
    boolean pendingSettingsPrompt = false;
    /**
     * Set by disableWifiTemporarily when it switches Wi-Fi off. restoreWifi acts only when this is
     * set, so a radio the user already had off stays off.
     */
    boolean wifiTurnedOffByApp = false;

    /**
     * Display labels loaded from string resources in initState; they serve both as keys in
     * checkStatuses and as CheckItem labels.
     */
    String locationItemKey;
    String chargingItemKey;
    String bluetoothItemKey;
    String wifiItemKey;
    String gpsItemKey;
    String batteryItemKey;

    DeviceUtils conditionChecker;
    LocationManager locationManager;
    WifiManager wifiManager;

    ArrayList<CheckItem> checkItems = new ArrayList();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where startTimer posts timerRunnable.
     */
    Handler handler = new Handler();
    /**
     * Maps each condition label to a pass flag. hasFailedCheck treats any false as blocking, and
     * ensureLocationEnabled rebuilds the visible list from this map.
     */
    HashMap<String, Boolean> checkStatuses = new HashMap();
    private Runnable timerRunnable = new PollingRunnable(this);

    /**
     * Switches the default adapter off only when it is on. On a device with no adapter,
     * getDefaultAdapter returns null, and the resulting exception is caught and printed.
     */
    private void disableBluetooth() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes disableWifiTemporarily. It does nothing when detached or when the fragment did not
     * switch Wi-Fi off itself, and it only requests enabling if Wi-Fi is still off.
     */
    final void restoreWifi() {
        if (getActivity() != null && this.wifiTurnedOffByApp) {
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService("wifi");
            if (wifiManager != null) {
                try {
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wi-Fi is switched off before the charging check. When the device is not charging, no dialog
     * appears and the method simply ends. When charging, OK goes to ConfirmClickListener and
     * cancel to SkipClickListener.
     */
    final void showLocationPrompt() {
        if (getActivity() != null) {
            disableWifiTemporarily();
            if (conditionChecker.isCharging(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(BatteryWearConditionCheckFragment.this.getString(R.string.condition_check_title));
                builder.setMessage(BatteryWearConditionCheckFragment.this.getString(R.string.charger_connected_message));
                builder.setPositiveButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_ok), new ConfirmClickListener(BatteryWearConditionCheckFragment.this));
                builder.setNegativeButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_cancel), new SkipClickListener(BatteryWearConditionCheckFragment.this));
                builder.show();
            }
        }
    }

    /**
     * Reached from promptWifiOrGps when the checker requires confirmation. OK goes to
     * DismissClickListener and cancel to SkipClickListener2, which reports 10003 and 4512. The
     * dialog is not cancelable, so one of the two buttons must be pressed.
     */
    private void showBatteryConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(BatteryWearConditionCheckFragment.this.getString(R.string.condition_check_title));
        builder.setMessage(BatteryWearConditionCheckFragment.this.getString(R.string.confirm_condition_message));
        builder.setPositiveButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_ok), new DismissClickListener(BatteryWearConditionCheckFragment.this));
        builder.setNegativeButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_cancel), new SkipClickListener2(BatteryWearConditionCheckFragment.this));
        builder.show();
    }

    /**
     * Decides from the test suite JSON whether Wi-Fi or GPS must be on for this device's RAM
     * category; a detached fragment returns false. The suite comes from the test_suite preference,
     * or from getTestSuite when that preference reads as its NA default.
     */
    private boolean isLocationServiceRequired() {
        if (getActivity() == null) {
            return false;
        }
        DeviceUtils2 deviceUtils = new DeviceUtils2(getActivity());
        deviceUtils.initStats();
        String deviceCategory = deviceUtils.getDeviceCategoryByRam(getActivity());
        KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "isLocationServicerequiredToTurnOn ", "deviceCategory " + deviceCategory);
        String testSuite = conditionChecker.getStringPref("test_suite", "NA");
        if (testSuite.equalsIgnoreCase("NA")) {
            testSuite = conditionChecker.getTestSuite();
        }
        // For a category value C, the two reads below look up
        // $.TestSuite.BatteryWearDisCharging.run.loading.C.wifi and the same path ending in gps.
        // If either is true, the method returns true.
        com.jayway.jsonpath.DocumentContext jsonContext = com.jayway.jsonpath.JsonPath.using(com.jayway.jsonpath.Configuration.defaultConfiguration()).parse(testSuite);
        boolean isWifiOn = readConfigFlag("wifi", "BatteryWearDisCharging.run.loading.", jsonContext, deviceCategory);
        boolean isGpsOn = readConfigFlag("gps", "BatteryWearDisCharging.run.loading.", jsonContext, deviceCategory);
        KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "isLocationServicerequiredToTurnOn ", "isWifiOn " + isWifiOn + " isGpsOn " + isGpsOn);
        return isWifiOn || isGpsOn;
    }

    /**
     * Delivery is deferred 200 ms on the main looper through ResultDelayRunnable, which calls
     * listener.onSuccess with the stored result only if the listener is still set.
     */
    final void scheduleRecheck() {
        new Handler(Looper.getMainLooper()).postDelayed(new ResultDelayRunnable(BatteryWearConditionCheckFragment.this), 200);
    }

    /**
     * Shown after returning from request 102 while battery saver is still on. The settings button
     * goes to BatterySaverSettingsListener and cancel goes to RetryClickListener.
     */
    private void showSettingsRequiredDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(BatteryWearConditionCheckFragment.this.getString(R.string.condition_check_title));
            builder.setMessage(BatteryWearConditionCheckFragment.this.getString(R.string.battery_saver_enabled_message));
            builder.setPositiveButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_settings), new BatterySaverSettingsListener(BatteryWearConditionCheckFragment.this));
            builder.setNegativeButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_cancel), new RetryClickListener(BatteryWearConditionCheckFragment.this));
            builder.show();
        }
    }

    /**
     * Runs once battery saver is found off after request 102. It either asks for confirmation
     * first or goes straight to requestLocationEnable(true).
     */
    final void promptWifiOrGps() {
        if (conditionChecker.requiresConfirmation()) {
            showBatteryConfirmDialog();
        } else {
            requestLocationEnable(true);
        }
    }

    /**
     * z picks the on or off message and is passed to both button listeners. OK records z in
     * pendingSettingsPrompt and calls requestLocationEnable(z). Cancel with z true reports 10003
     * and 1017; cancel with z false schedules the result.
     */
    private void showToggleDialog(boolean z) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(BatteryWearConditionCheckFragment.this.getString(R.string.condition_check_title));
            builder.setMessage(BatteryWearConditionCheckFragment.this.getString(z ? R.string.condition_toggle_on_message : R.string.condition_toggle_off_message));
            builder.setPositiveButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_ok), new SetStateClickListener(BatteryWearConditionCheckFragment.this, z));
            builder.setNegativeButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_cancel), new ConditionDialogClickListener(BatteryWearConditionCheckFragment.this, z));
            builder.show();
        }
    }

    /**
     * Reads the value at $.TestSuite. + group + category + . + key, so group must end with a dot.
     * A missing path or any read error is logged and gives false. A non-Boolean value, such as the
     * string "true", also gives false.
     */
    private boolean readConfigFlag(String key, String group, com.jayway.jsonpath.DocumentContext document, String category) {
        boolean result = false;
        try {
            KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "getConfigFromJSON ", "");
            Object flag = document.read("$.TestSuite." + group + category + "." + key);
            if (flag instanceof Boolean) {
                result = (Boolean) flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(getActivity(), 6, TAG, "getConfigFromJSON ", "error " + e.getMessage());
        }
        return result;
    }

    // Lets the standalone dialog listeners reach the private dialog helpers.
    static void requestLocationEnableFor(BatteryWearConditionCheckFragment fragment, boolean flag) {
        fragment.requestLocationEnable(flag);
    }

    /**
     * Uses getActivity() without a null check, so this must only run while the fragment is
     * attached. With flag true and location off, it reports 10001 with -1. Otherwise, including
     * when flag is false, it shows the toggle dialog, whose OK button calls back here with the
     * same flag.
     */
    private void requestLocationEnable(boolean flag) {
        LocationManager locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService("location");
        if (flag && !conditionChecker.isLocationEnabled(locationManager)) {
            notifyListener(10001, -1);
        } else {
            showToggleDialog(flag);
        }
    }

    /**
     * Static bridge for the private showToggleDialog, used the same way as
     * requestLocationEnableFor.
     */
    static void showToggleDialogFor(BatteryWearConditionCheckFragment fragment, boolean flag) {
        fragment.showToggleDialog(flag);
    }

    /**
     * Rebuilds checkItems from checkStatuses and asks the adapter to redraw. HashMap iteration
     * order is unspecified, so row order need not follow the order of puts in initState. This must
     * run after initState has created the adapter.
     */
    final void ensureLocationEnabled() {
        this.checkItems.clear();
        for (Map.Entry<String, Boolean> entry : this.checkStatuses.entrySet()) {
            CheckItem item = new CheckItem();
            item.setLabel(entry.getKey());
            item.setChecked(entry.getValue().booleanValue());
            this.checkItems.add(item);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Removes any pending post of timerRunnable from handler; a run already in progress is not
     * interrupted.
     */
    final void cancelTimer() {
        Log.e("CHECK_LIST", "cancelTimer");
        if (BatteryWearConditionCheckFragment.this.handler != null && BatteryWearConditionCheckFragment.this.timerRunnable != null) {
            BatteryWearConditionCheckFragment.this.handler.removeCallbacks(BatteryWearConditionCheckFragment.this.timerRunnable);
        }
    }

    /**
     * Posts timerRunnable to run as soon as the handler's looper is free; cancelTimer is the
     * matching stop.
     */
    private void startTimer() {
        this.handler.post(this.timerRunnable);
    }

    /**
     * This method and checkAllStatus call getActivity() directly, so they must only be called
     * while attached.
     */
    final void updateUi() {
        getActivity().runOnUiThread(new ButtonStateRunnable(this));
    }

    final void checkAllStatus() {
        Log.e("CHECK_LIST", "checkAllStatus");
        getActivity().runOnUiThread(new StateSaveRunnable(this));
    }

    /**
     * Each probe below starts from "not active" and returns the negation. A detached fragment, a
     * null manager or an exception therefore counts as disabled and returns true. For example, a
     * null wifiManager leaves isConnected false, so the method returns true.
     */
    final boolean isWifiDisabled() {
        boolean isConnected = false;
        if (getActivity() != null) {
            try {
                if (BatteryWearConditionCheckFragment.this.wifiManager != null) {
                    isConnected = BatteryWearConditionCheckFragment.this.wifiManager.isWifiEnabled();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !isConnected;
    }

    final boolean isChargingDisabled() {
        boolean isCharging = false;
        if (getActivity() != null) {
            try {
                isCharging = BatteryWearConditionCheckFragment.this.conditionChecker.isChargerConnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !isCharging;
    }

    final boolean isGpsDisabled() {
        boolean isEnabled = false;
        if (getActivity() != null) {
            try {
                isEnabled = BatteryWearConditionCheckFragment.this.conditionChecker.isLocationEnabled(locationManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !isEnabled;
    }

    /**
     * Returns true when battery saver is off. A detached fragment or a probe that throws also
     * returns true, treating the saver as off.
     */
    final boolean isPowerSaveOff() {
        boolean batterySaverEnabled = false;
        if (getActivity() != null) {
            try {
                batterySaverEnabled = BatteryWearConditionCheckFragment.this.conditionChecker.isPowerSaveOn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !batterySaverEnabled;
    }

    /**
     * Goes by hasInternetConnection: true when the checker reports no network connection.
     */
    final boolean isNetworkDisconnected() {
        boolean hasNetwork = false;
        if (getActivity() != null) {
            try {
                hasNetwork = BatteryWearConditionCheckFragment.this.conditionChecker.hasInternetConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !hasNetwork;
    }

    /**
     * Differs from isChargingDisabled only in the probe: this one asks isCharging with the
     * activity, while that one asks isChargerConnected.
     */
    final boolean isNotCharging() {
        boolean isCharging = false;
        if (getActivity() != null) {
            try {
                isCharging = BatteryWearConditionCheckFragment.this.conditionChecker.isCharging(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !isCharging;
    }

    /**
     * True while any condition is false. Right after initState all six are false, so this stays
     * true until statuses are updated. An empty map returns false.
     */
    final boolean hasFailedCheck() {
        return this.checkStatuses.containsValue(Boolean.valueOf(false));
    }

    /**
     * Acts only when Wi-Fi is on: it sets the restore flag, switches Wi-Fi off and marks the Wi-Fi
     * condition as passed. The flag is set before the disable call, so it stays set even if that
     * call throws. If Wi-Fi was already off, its status is left unchanged.
     */
    private void disableWifiTemporarily() {
        if (getActivity() != null) {
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService("wifi");
            if (wifiManager != null) {
                try {
                    if (wifiManager.isWifiEnabled()) {
                        this.wifiTurnedOffByApp = true;
                        wifiManager.setWifiEnabled(false);
                        this.checkStatuses.put(this.wifiItemKey, Boolean.valueOf(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateStatusView(int statusType, Object status, boolean showUI) {
        StringBuilder stringBuilder;
        try {
            KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "updateResultUI ", "");
            // The cast runs before any UI work. A status of another type throws here, and the
            // catch below sends it to the error path without posting CheckCompleteRunnable.
            this.result = (Result) status;
            // With showUI, type 1 shows passed, 0 failed, 2 to 4 skipped and 5 not completed.
            // Without showUI, types 1, 0 and 5 all show not completed and 2 to 4 show skipped. Any
            // other type leaves the views unchanged.
            if (showUI) {
                if (statusType == 1) {
                    this.rootLayout.setBackgroundColor(getResources().getColor(R.color.status_background_passed));
                    this.statusImage.setImageResource(R.drawable.ic_status_default);
                    this.statusText.setTextColor(getResources().getColor(R.color.status_text_default));
                    this.statusText.setText(getResources().getString(R.string.status_passed));
                } else if (statusType == 0) {
                    this.rootLayout.setBackgroundColor(getResources().getColor(R.color.status_background_failed));
                    this.statusImage.setImageResource(R.drawable.ic_status_failed);
                    this.statusText.setTextColor(getResources().getColor(R.color.status_text_failed));
                    this.statusText.setText(getResources().getString(R.string.status_failed));
                } else if (statusType == 2 || statusType == 4 || statusType == 3) {
                    this.rootLayout.setBackgroundColor(getResources().getColor(R.color.status_background_skipped));
                    this.statusText.setTextColor(getResources().getColor(R.color.status_text_skipped));
                    this.statusText.setText(R.string.status_skipped);
                    this.statusImage.setImageResource(R.drawable.ic_status_skipped);
                } else if (statusType == 5) {
                    this.rootLayout.setBackgroundColor(getResources().getColor(R.color.status_background_not_completed));
                    this.statusImage.setImageResource(R.drawable.ic_status_default);
                    this.statusText.setTextColor(getResources().getColor(R.color.status_text_default));
                    this.statusText.setText(getResources().getString(R.string.status_not_completed));
                }
            } else if (statusType == 1 || statusType == 0 || statusType == 5) {
                this.rootLayout.setBackgroundColor(getResources().getColor(R.color.status_background_not_completed));
                this.statusImage.setImageResource(R.drawable.ic_status_default);
                this.statusText.setTextColor(getResources().getColor(R.color.status_text_default));
                this.statusText.setText(getResources().getString(R.string.status_not_completed));
            } else if (statusType == 2 || statusType == 4 || statusType == 3) {
                this.rootLayout.setBackgroundColor(getResources().getColor(R.color.status_background_skipped));
                this.statusText.setTextColor(getResources().getColor(R.color.status_text_skipped));
                this.statusText.setText(R.string.status_skipped);
                this.statusImage.setImageResource(R.drawable.ic_status_skipped);
            }
            // Posted 1.5 s later on the main looper for every status type that reaches this line,
            // including types that changed no view.
            new Handler(Looper.getMainLooper()).postDelayed(new CheckCompleteRunnable(BatteryWearConditionCheckFragment.this), 1500);
        } catch (Exception e) {
            e.printStackTrace();
            stringBuilder = new StringBuilder();
            stringBuilder.append("Error ");
            stringBuilder.append(e.getMessage());
            KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "updateResultUI ", stringBuilder.toString());
            // Error path used throughout this class: the inherited listener gets onError if set.
            // Otherwise the host activity is cast to FragmentContainerActivity, and a failed cast
            // is caught and printed.
            if (listener != null) {
                listener.onError(e);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerActivity) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStatus(Object packet) {
    }

    @Override
    public void onResultWithFlag(Object result, boolean content) {
        KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "performConfirmation ", "");
        try {
            if (getActivity() != null) {
                // Moves the work to the UI thread. When the fragment is detached, the result is
                // dropped without notice.
                getActivity().runOnUiThread(new ApplyResultRunnable(this, content, result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onItemChecked(CheckItem checkItem) {
    }

    @Override
    public void onReady() {
        // The intro dialog is shown first. Speech starts only when messages is set and reports
        // success, and it uses the same serial text the dialog displays.
        showAlert();
        if (BatteryWearConditionCheckFragment.this.messages != null && BatteryWearConditionCheckFragment.this.messages.isSuccess()) {
            BatteryWearConditionCheckFragment.this.initializeTTS(BatteryWearConditionCheckFragment.this.getActivity(), BatteryWearConditionCheckFragment.this.messages.getSerial());
        }
    }

    @Override
    public void onUpdate(Object data) {
    }

    @Override
    public void onErrorWithFlag(Object packet, boolean isFinal) {
        try {
            KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "showResult ", "");
            if (getActivity() != null) {
                // Same hand-off as onResultWithFlag, passing the packet and the final flag to
                // SetResultRunnable on the UI thread.
                getActivity().runOnUiThread(new SetResultRunnable(this, packet, isFinal));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerActivity) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemClicked(CheckItem checkItem) {
    }

    @Override
    public void showAlert() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(BatteryWearConditionCheckFragment.this.messages.getSubtitle());
                builder.setMessage(BatteryWearConditionCheckFragment.this.messages.getSerial());
                builder.setPositiveButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_continue), new ResetClickListener(BatteryWearConditionCheckFragment.this));
                // Stored so onDetach can dismiss it. The dialog is not cancelable, so only the
                // continue button, handled by ResetClickListener, closes it.
                this.dialog = builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerActivity) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showLocationDialog() {
        if (getActivity() != null) {
            // Wi-Fi and Bluetooth are switched off before either branch. A supported test starts
            // timerRunnable; otherwise an OK-only dialog built from messages is shown, with
            // ActionClickListener on the button.
            disableWifiTemporarily();
            disableBluetooth();
            if (conditionChecker.isTestSupported(BatteryWearConditionCheckFragment.this.messages.getTitle())) {
                startTimer();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(BatteryWearConditionCheckFragment.this.messages.getDialogText());
                builder.setMessage(BatteryWearConditionCheckFragment.this.messages.getActionText());
                builder.setPositiveButton(BatteryWearConditionCheckFragment.this.getString(R.string.button_ok), new ActionClickListener(this));
                builder.show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Order matters here. initState needs the recyclerView bound in onCreateView and the
            // activity's system services, and it runs before the listener is told the title.
            startTestLogic();
            new TestBaseLogic().setListener(this);
            initState();
            if (listener != null) {
                // The listener gets [title, true, options] for a skipped test and [title, false,
                // null] otherwise.
                if (this.messages.isSkipped()) {
                    listener.onResult(new Object[]{this.messages.getTitle(), Boolean.valueOf(true), this.messages.getOptions()});
                } else {
                    listener.onResult(new Object[]{this.messages.getTitle(), Boolean.valueOf(false), null});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerActivity) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // resultCode and data are ignored; only the request code chooses the branch.
            if (requestCode == 102) {
                if (conditionChecker.isPowerSaveOn()) {
                    showSettingsRequiredDialog();
                } else {
                    promptWifiOrGps();
                }
            } else if (requestCode == 103) {
                requestLocationEnable(true);
            } else if (requestCode == 104) {
                scheduleRecheck();
            } else {
                notifyListener(10001, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerActivity) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned even when the binding steps below fail; such a failure
        // goes to the error path instead.
        View binding = inflater.inflate(R.layout.fragment_battery_wear_condition_check, container, false);
        try {
            Bundle args = getArguments();
            if (args != null) {
                this.messages = (TestInfo) args.getParcelable("extra_input_action");
            }
            if (this.messages != null) {
                KinesisLogger.getInstance().logRecord(getActivity(), 4, TAG, "onCreateView ", "title " + this.messages.getTitle());
            }
            this.statusIcon = (ImageView) binding.findViewById(R.id.status_icon);
            this.actionButton = (Button) binding.findViewById(R.id.action_button);
            this.recyclerView = (RecyclerView) binding.findViewById(R.id.check_list);
            // The button starts disabled at half opacity. Its listener also checks hasFailedCheck,
            // so a click does nothing while any condition is false.
            this.actionButton.setEnabled(false);
            this.actionButton.setAlpha(0.5f);
            this.actionButton.setOnClickListener(new ConfirmClickListener3(this));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerActivity) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return binding;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that delayed runnables such as ResultDelayRunnable find no listener and do
        // nothing after destruction.
        BatteryWearConditionCheckFragment.this.listener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Only the showAlert dialog is dismissed here, and any exception during dismissal is
            // swallowed.
            if (BatteryWearConditionCheckFragment.this.dialog != null && BatteryWearConditionCheckFragment.this.dialog.isShowing()) {
                BatteryWearConditionCheckFragment.this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops speech started in onReady whenever the fragment leaves the foreground.
        stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initState() {
        this.wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService("wifi");
        this.locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService("location");
        this.conditionChecker = new DeviceUtils(getActivity());
        this.wifiItemKey = BatteryWearConditionCheckFragment.this.getString(R.string.check_item_wifi);
        this.gpsItemKey = BatteryWearConditionCheckFragment.this.getString(R.string.check_item_gps);
        this.bluetoothItemKey = BatteryWearConditionCheckFragment.this.getString(R.string.check_item_bluetooth);
        this.locationItemKey = BatteryWearConditionCheckFragment.this.getString(R.string.check_item_location);
        this.batteryItemKey = BatteryWearConditionCheckFragment.this.getString(R.string.check_item_battery);
        this.chargingItemKey = BatteryWearConditionCheckFragment.this.getString(R.string.check_item_charging);
        // All six conditions start false, so hasFailedCheck stays true and the action button does
        // nothing until a condition is marked passed. If two resource strings had identical text,
        // they would share one map entry and one row.
        this.checkStatuses.put(this.wifiItemKey, Boolean.valueOf(false));
        this.checkStatuses.put(this.gpsItemKey, Boolean.valueOf(false));
        this.checkStatuses.put(this.bluetoothItemKey, Boolean.valueOf(false));
        this.checkStatuses.put(this.locationItemKey, Boolean.valueOf(false));
        this.checkStatuses.put(this.batteryItemKey, Boolean.valueOf(false));
        this.checkStatuses.put(this.chargingItemKey, Boolean.valueOf(false));
        // Needs the recyclerView bound in onCreateView. The adapter receives checkItems and this
        // fragment as its CheckListener.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new CheckListAdapter(getActivity(), BatteryWearConditionCheckFragment.this.checkItems, this);
        this.recyclerView.setAdapter(BatteryWearConditionCheckFragment.this.adapter);
        ensureLocationEnabled();
    }
}
