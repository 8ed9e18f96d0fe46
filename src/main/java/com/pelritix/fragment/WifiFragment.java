/*
 * Runs a Wi-Fi test screen that first checks that Wi-Fi is on and, on Android M and later, that a
 * location provider is on. Through dialogs it sends the user to system settings, and once both
 * checks pass it calls notifyListener(10001, -1). The dialog button listeners and onActivityResult
 * loop back into checkNetwork or retryCheck, and request codes 101 to 103 tell the returns apart.
 * The awaitingSettings flag is shared with those listeners and with DelayedWifiCheck, which
 * decides 1.5 s after a result is drawn whether to reopen the Wi-Fi dialog or hand the stored
 * result to the listener.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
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

import com.pelritix.res.ColorRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

public class WifiFragment extends ParentFragment {
    private static final String TAG = "FragmentWifi";
    /**
     * Location settings request; LocationSettingsClickListener3 passes the same value as a
     * literal.
     */
    private static final int REQUEST_LOCATION = 101;
    /**
     * Wi-Fi settings opened because Wi-Fi was off; on return, checkNetwork runs again.
     */
    private static final int REQUEST_WIFI_SETTINGS = 102;
    /**
     * Wi-Fi settings opened from the restore dialog; on return, awaitingSettings is cleared and
     * the stored result is posted after 200 ms.
     */
    private static final int REQUEST_WIFI_SETTINGS_RETRY = 103;
    /**
     * Counter view written by StatusTextUpdater.
     */
    AppCompatTextView statusText13;
    /**
     * Last Result received. It is set by updateStatusView and WifiResultUpdater and read by
     * DelayedResultPoster and DelayedWifiCheck.
     */
    Result result;
    private AppCompatTextView detailText;
    AppCompatImageView iconView;
    AppCompatTextView titleView;
    LinearLayout panel;
    LinearLayout actionPanel;
    private long startTime;
    /**
     * Flag from the last result callback, set by WifiResultPoster and WifiResultUpdater.
     */
    boolean resumed;
    /**
     * True while the flow expects the user back from Wi-Fi settings; DelayedWifiCheck reads it to
     * choose between reopening the dialog and delivering the result.
     */
    boolean awaitingSettings = false;
    /**
     * Created in onActivityCreated; checkNetwork uses it when no location provider is on, so that
     * path needs onActivityCreated to have completed.
     */
    private DeviceUtils playServices;
    private boolean forceCheck = false;

    /**
     * Dialog to ask user to enable Location Setting
     *
     * @param title   user information string
     * @param message action message string
     */
    private void showDialog(String title, String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so back presses and outside taps do not dismiss it; only OK
            // (location settings, request 101) or Cancel (10003 with 1017) closes it.
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(StringRes.dialog_ok), new LocationSettingsClickListener3(this));
            builder.setNegativeButton(getString(StringRes.dialog_cancel), new WifiCancelClickListener(this));
            builder.show();
        }
    }

    /**
     * Dialog to ask user to enable Wifi
     * @param wifiOff true if the wifi is turn off
     */
    private void showWifiDialog(boolean wifiOff) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.wifi_dialog_title));
            // true picks the enable message and false picks the restore message.
            builder.setMessage(getString(wifiOff ? StringRes.wifi_enable_message : StringRes.wifi_restore_message));
            // Both buttons receive wifiOff. OK opens settings with 102 when it is true or 103 when
            // it is false. Cancel reports 10003 with 1017 when it is true, or delivers the stored
            // result after 200 ms when it is false.
            builder.setPositiveButton(getString(StringRes.dialog_ok), new WifiSettingsClickListener2(this, wifiOff));
            builder.setNegativeButton(getString(StringRes.dialog_cancel), new WifiRetryClickListener(this, wifiOff));
            builder.show();
        }
    }

    /**
     * Posts the trial value to StatusTextUpdater on the UI thread; it is ignored while no activity
     * is attached.
     */
    private void twoDigits(int trial) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new StatusTextUpdater(this, trial));
        }
    }

    // Lets the delayed check in another class open the private Wi-Fi dialog.
    static void openWifiDialog(WifiFragment fragment, boolean wifiOff) {
        fragment.showWifiDialog(wifiOff);
    }

    /**
     * Checks that Wi-Fi and, on Android M and later, location are enabled before the test goes on.
     */
    final void checkNetwork() {
        if (getActivity() != null) {
            WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiMgr.isWifiEnabled()) {
                // Set before the dialog so that a DelayedWifiCheck firing meanwhile reopens the
                // dialog instead of delivering the result.
                awaitingSettings = true;
                showWifiDialog(true);

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LocationManager locMgr = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // A null LocationManager counts as both providers being off.
                    boolean gps = (locMgr != null)
                            ? locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            : false;
                    boolean network = (locMgr != null)
                            ? locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                            : false;
                    // One enabled provider is enough to pass; the code below runs only when GPS
                    // and network are both off.
                    if (!gps && !network) {
                        KinesisLogger.getInstance().logRecord(getContext(), 4, TAG, "checkGpsEnabled ", " isGooglePlayServicesAvailable " + playServices.isGooglePlayServicesAvailable2(getContext()));
                        // With Play Services available, the host handles the disabled location
                        // through listener.onFinish(). Otherwise this fragment's own dialog leads
                        // to location settings.
                        if (playServices.isGooglePlayServicesAvailable2(getContext())) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        } else {
                            showDialog(messages.getSubtitle(), getString(StringRes.location_disabled_message));
                        }
                        // Returning here means 10001 is not sent while location is off; the next
                        // step comes from the host or from the dialog's buttons.
                        return;
                    }
                }
                // Reached with Wi-Fi on and, from M on, at least one location provider on. Below M
                // location is not checked, so Wi-Fi on alone sends 10001 at once.
                notifyListener(10001, -1);
            }
        }
    }

    /**
     * Delivers the stored result instead of checking again. The 200 ms delay is posted on the main
     * looper, so onSuccess runs on the UI thread.
     */
    final void retryCheck() {
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedResultPoster(this), 200);
    }

    /**
     * Stores o as the Result, then styles the root, icon and status text from the code. With the
     * resumed parameter true, 1 means pass, 0 means fail and 2, 3 or 4 mean skip. With it false, 1
     * and 0 both show completed, and 2 to 4 show skip. Any other code leaves the views unchanged.
     * The parameter shadows the field and is not stored here.
     */
    @Override
    public void updateStatusView(int result, Object o, boolean resumed) {
        try {
            this.result = (Result) o;
            if (resumed) {
                if (result == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.pass_background));
                    statusImage.setImageResource(DrawableRes.ic_pass);
                    statusText.setTextColor(getResources().getColor(ColorRes.pass_text));
                    statusText.setText(getResources().getString(StringRes.test_passed));
                } else if (result == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.fail_background));
                    statusImage.setImageResource(DrawableRes.ic_fail);
                    statusText.setTextColor(getResources().getColor(ColorRes.fail_text));
                    statusText.setText(getResources().getString(StringRes.test_failed));
                } else if (result == 2 || result == 4 || result == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.skip_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.skip_text));
                    statusText.setText(StringRes.test_skipped);
                    statusImage.setImageResource(DrawableRes.ic_skip);
                }
            } else {
                if (result == 1 || result == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.done_background));
                    statusImage.setImageResource(DrawableRes.ic_pass);
                    statusText.setTextColor(getResources().getColor(ColorRes.pass_text));
                    statusText.setText(getResources().getString(StringRes.test_completed));
                } else if (result == 2 || result == 4 || result == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.skip_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.skip_text));
                    statusText.setText(StringRes.test_skipped);
                    statusImage.setImageResource(DrawableRes.ic_skip);
                }
            }

            // Posted whether or not the code matched a branch, so the Wi-Fi dialog or the result
            // delivery always follows 1.5 s after a successful update.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedWifiCheck(this), 1500);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Expects an Object[] with an Integer code first. 5051 resets the counter and stops the test,
     * 5053 copies startTime into messages, and 10001 shows params[1] through formatTime. Bad casts
     * or a short array end in listener.onError.
     */
    @Override
    public void onStatus(Object o) {
        try {
            Object[] params = (Object[]) o;
            if ((int) params[0] == 5051) {
                twoDigits(0);
                stopTestLogic();
            }
            if ((int) params[0] == 5053) {
                messages.setStartTime(startTime);
            }
            if ((int) params[0] == 10001) {
                twoDigits((int) params[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }

    }


    /**
     * WifiResultPoster takes the flag before the object, unlike the USB Runnables.
     */
    @Override
    public void onResultWithFlag(Object o, boolean b) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new WifiResultPoster(this, b, o));
        }
    }

    /**
     * Optional tests first show a proceed dialog and read the serial text aloud when messages
     * reports success; checkNetwork then runs only when the user presses Proceed. Other tests
     * check the network at once.
     */
    @Override
    public void onReady() {
        try {


            if (messages.isOptional()) {
                if (getActivity() != null) {
                    if (messages != null) {
                        if (messages.isSuccess()) {
                            initializeTTS(getActivity(), messages.getSerial());
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Not cancelable and with only a positive button, so Proceed is the only way
                    // forward.
                    builder.setCancelable(false);
                    builder.setTitle(messages.getSubtitle());
                    builder.setMessage(messages.getSerial());
                    builder.setPositiveButton(getString(StringRes.dialog_proceed), new RecheckClickListener3(this));
                    builder.show();
                }
            } else {
                checkNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }


    /**
     * Handles only code 5050: the counter is reset to 0 and the test stops, as for 5051 in
     * onStatus.
     */
    @Override
    public void onUpdate(Object o) {
        try {
            Object[] params = (Object[]) o;
            if ((int) params[0] == 5050) {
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
     * WifiResultUpdater casts o to Result on the UI thread, stores it and the flag on this
     * fragment, then calls updateStatusView.
     */
    @Override
    public void onErrorWithFlag(Object o, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new WifiResultUpdater(this, o, flag));
        }
    }


    /**
     * Skips the Wi-Fi and location checks entirely and reports 10001 straight away, after setting
     * forceCheck.
     */
    @Override
    public void onHidden() {
        forceCheck = true;
        notifyListener(10001, -1);
    }

    /**
     * Fills the header from messages: getResultCode as the icon resource, isPassed for the action
     * panel's visibility (INVISIBLE keeps its space), and getNote as the title. It needs views
     * from onCreateView.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
        actionPanel.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(messages.getNote());
    }

    /**
     * Reports the title, the skipped flag, and the options or null to the listener, as UsbFragment
     * does, then creates playServices last. checkNetwork depends on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            ensureLocationEnabled();
            Object[] params = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    params[0] = messages.getTitle();
                    params[1] = true;
                    params[2] = messages.getOptions();
                }else{
                    params[0] = messages.getTitle();
                    params[1] = false;
                    params[2] = null;
                }
                listener.onResult(params);
            }
            playServices = new DeviceUtils(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * A return from Wi-Fi settings (102) or location settings (101) reruns the full check, so a
     * setting that is still off brings its dialog back; for example, 102 with Wi-Fi still off
     * shows the Wi-Fi dialog again. 103 clears awaitingSettings and posts the stored result after
     * 200 ms. Any other request code sends 10001 at once. resultCode is not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_WIFI_SETTINGS || requestCode == REQUEST_LOCATION) {
                checkNetwork();
            } else if (requestCode == REQUEST_WIFI_SETTINGS_RETRY) {
                awaitingSettings = false;
                retryCheck();
            } else {
                notifyListener(10001, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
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
     * Reads messages from extra_input_action, then binds views. The inherited statusImage,
     * statusText and rootLayout are the views updateStatusView restyles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_test_status, container, false);
        try {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                messages = arguments.getParcelable("extra_input_action");
            }

            iconView = rootView.findViewById(IdRes.icon_view);
            statusImage = rootView.findViewById(IdRes.status_image);
            statusText = rootView.findViewById(IdRes.status_text);
            rootLayout = rootView.findViewById(IdRes.root_layout);
            titleView = rootView.findViewById(IdRes.title_text);
            detailText = rootView.findViewById(IdRes.detail_text);
            statusText13 = rootView.findViewById(IdRes.counter_text);
            actionPanel = rootView.findViewById(IdRes.action_panel);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * After this, the null checks here and in DelayedResultPoster and DelayedWifiCheck skip the
     * listener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Stops speech started for the optional-test dialog when the fragment pauses.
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
