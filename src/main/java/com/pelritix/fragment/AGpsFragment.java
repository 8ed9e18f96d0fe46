/*
 * Runs a location-services check as one screen of a test flow. onCreateView reads the input parcel
 * into messages and binds views, onActivityCreated starts the test logic and reports the screen's
 * title and skip state, and onReady shows an intro dialog. Status and update messages arrive as
 * Object arrays keyed by an integer code and drive the two-digit footer and stopTestLogic. Results
 * from any thread are redrawn on the UI thread and handed to the listener 1.5 s later. Returns
 * from other screens are routed by request code to an immediate or a delayed location recheck.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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

public class AGpsFragment extends ParentFragment {

    private static final String TAG = "FragmentAGps";
    /**
     * Request codes told apart in onActivityResult.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 101;
    private static final int REQUEST_PLAY_SERVICES = 102;
    /**
     * Last result passed to updateStatusView; the delayed success callback reads this field when
     * it fires, so a newer result stored within the 1.5 s is the one delivered.
     */
    Result result;
    boolean canRetry;
    boolean actionTriggered = false;
    boolean userTurnedOffGps = false;
    AppCompatImageView iconView;
    AppCompatTextView descriptionView;
    LinearLayout panelLayout;
    private AppCompatTextView subtitleView;
    AppCompatTextView footerView;

    /**
     * Paints the result banner, then schedules the listener callback. With flag true the status
     * counts as confirmed: 1 is success, 0 is failure, and 2, 3 or 4 are neutral. With flag false,
     * 1 and 0 both get the unconfirmed background with the success icon, while 2 to 4 stay
     * neutral. Any other status leaves the banner unchanged but still schedules the callback.
     */
    @Override
    public void updateStatusView(int status, Object result, boolean flag) {
        try {
            // Cast first, so a non-Result object fails before any view changes and is reported
            // through onError.
            this.result = (Result) result;
            if (flag) {
                if (status == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_success_background));
                    statusImage.setImageResource(DrawableRes.ic_result_success);
                    statusText.setTextColor(getResources().getColor(ColorRes.result_success_text));
                    statusText.setText(getResources().getString(StringRes.result_success));
                } else if (status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_failure_background));
                    statusImage.setImageResource(DrawableRes.ic_result_failure);
                    statusText.setTextColor(getResources().getColor(ColorRes.result_failure_text));
                    statusText.setText(getResources().getString(StringRes.result_failure));
                }
                else if (status == 2 || status == 4 || status == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_neutral_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.result_neutral_text));
                    statusText.setText(StringRes.result_neutral);
                    statusImage.setImageResource(DrawableRes.ic_result_neutral);
                }
            } else {
                if (status == 1 || status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_unconfirmed_background));
                    statusImage.setImageResource(DrawableRes.ic_result_success);
                    statusText.setTextColor(getResources().getColor(ColorRes.result_success_text));
                    statusText.setText(getResources().getString(StringRes.result_unconfirmed));
                } else if (status == 2 || status == 4 || status == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_neutral_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.result_neutral_text));
                    statusText.setText(StringRes.result_neutral);
                    statusImage.setImageResource(DrawableRes.ic_result_neutral);
                }
            }

            // Posted to the main looper so the callback runs on the UI thread once the banner has
            // been shown for 1500 ms; the null check at run time skips it if onDetach cleared the
            // listener in between.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(AGpsFragment.this.result);
                    }
                }
            }, 1500L);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * Expects an Object array whose first element is an Integer code. Code 5113 resets the footer
     * to "00" and stops the test logic, 10001 shows data[1] in the footer, and other codes are
     * ignored. A wrong shape, such as a non-array or a missing second element, throws and goes to
     * onError.
     */
    @Override
    public void onStatus(Object obj) {
        try {
            Object data[] = (Object[]) obj;
            switch ((int) data[0]) {
                case 5113:
                    twoDigits(0);
                    stopTestLogic();
                    break;
                case 10001:
                    twoDigits((int)data[1]);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * May be called from any thread; the redraw is posted to the UI thread. With no activity
     * nothing is drawn, and so no success callback follows either.
     */
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatusView(((Result) result).getTestResult(), result, flag);
                }
            });
        }
    }

    @Override
    public void onReady() {
        showIntroDialog();
    }

    /**
     * Same array shape as onStatus; only code 5114 is handled, resetting the footer to "00" and
     * stopping the test logic.
     */
    @Override
    public void onUpdate(Object obj) {
        try {
            Object data[] = (Object[]) obj;
            switch ((int) data[0]) {
                case 5114:
                    twoDigits(0);
                    stopTestLogic();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * Errors are drawn like results: the object must still be a Result, and its test result picks
     * the banner.
     */
    @Override
    public void onErrorWithFlag(Object obj, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatusView(((Result) obj).getTestResult(), obj, flag);
                }
            });
        }
    }

    /**
     * Marks the action as triggered and reports code 10001 with -1, the same call checkGpsEnabled
     * makes when location is on.
     */
    @Override
    public void onHidden() {
        actionTriggered = true;
        notifyListener(10001, -1);
    }

    /**
     * Non-cancelable, so the dialog closes only through its continue button, whose handler
     * receives this fragment.
     */
    private void showDialog(String _title, String _description) {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(_title);
            dialog.setMessage(_description);
            dialog.setPositiveButton(getString(StringRes.button_continue), new FragmentDismissListener(this));
            dialog.show();
        }
    }

    /**
     * Asks the user to turn location on; retry picks the follow-up wording and is passed to both
     * button handlers.
     */
    void showEnableLocationDialog(boolean retry) {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(getString(StringRes.location_dialog_title));
            if (retry) {
                dialog.setMessage(getString(StringRes.location_dialog_message_retry));
            } else {
                dialog.setMessage(getString(StringRes.location_dialog_message));
            }

            dialog.setPositiveButton(getString(StringRes.location_dialog_positive), new OpenLocationSettingsListener2(this, retry));
            dialog.setNegativeButton(getString(StringRes.location_dialog_negative), new LocationDeclineListener(this, retry));
            dialog.show();
        }
    }

    /**
     * Needs the views from onCreateView and a non-null messages. INVISIBLE rather than GONE keeps
     * the panel's space in the layout when isPassed is false.
     */
    public void updateViews() {
        iconView.setImageResource(messages.getResultCode());
        panelLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        descriptionView.setText(messages.getNote());
    }

    /**
     * Writes value to the footer on the UI thread and pads single digits: 7 becomes "07", 0
     * becomes "00", 12 stays "12". Does nothing when detached.
     */
    private void twoDigits(final int value) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (value < 10) {
                        footerView.setText(String.format("0%s", value));
                    } else {
                        footerView.setText(value+"");
                    }
                }
            });
        }
    }

    /**
     * Shows the subtitle as the title and the serial as the message, then speaks the serial only
     * when messages reports success. Exceptions go to onError instead of escaping onReady.
     */
    private void showIntroDialog() {
        try {
            showDialog(messages.getSubtitle(), messages.getSerial());
            // initialize text to speech
            if (messages != null && messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }

        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    /**
     * Runs after onCreateView, so views and messages are set. Starts the test logic, fills the
     * panel, then gives the listener a three-element array: the title, whether the screen is
     * skipped, and the options when skipped or null otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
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

    /**
     * With 101 location is rechecked at once, with 102 after 200 ms; any other request code
     * reports 10001 with -1 without checking. Failures go to onError.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_LOCATION_SETTINGS) {
                checkGpsEnabled();
            } else if (requestCode == REQUEST_PLAY_SERVICES) {
                scheduleGpsRecheck();
            } else {
                notifyListener(10001, -1);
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
     * Inflates the layout, reads the input parcel and binds views. Without a bundle, messages
     * keeps whatever it already held. A binding failure is reported, but the view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_agps, container, false);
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
            subtitleView = view.findViewById(IdRes.test_subtitle);
            footerView = view.findViewById(IdRes.test_footer);
            panelLayout = view.findViewById(IdRes.test_panel);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clearing the listener keeps callbacks still queued on the main looper, such as the 1.5 s
     * success post, from reaching a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Stops speech started by initializeTTS so it does not go on while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("GPS_CHECK","onResume didUserTurnedOffGps "+userTurnedOffGps);
    }

    /**
     * Reads the location state through DeviceUtils. If location is on it reports 10001 with -1.
     * Otherwise it logs whether Google Play services is available; if so it ends the step through
     * onFinish, else it shows the enable-location dialog in its retry wording. No-op when
     * detached.
     */
    final void checkGpsEnabled() {
        if (getActivity() != null) {
            LocationManager locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            DeviceUtils device = new DeviceUtils(getActivity());
            if (device.isLocationEnabled(locationManager)) {
                notifyListener(10001, -1);
            } else {
                KinesisLogger.getInstance().logRecord(getContext(), Log.INFO, "FragmentAGps", "checkGpsEnabled ", " isGooglePlayServicesAvailable " + device.isGooglePlayServicesAvailable2(getContext()));
                if (device.isGooglePlayServicesAvailable2(getContext())) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    showEnableLocationDialog(true);
                }
            }
        }
    }

    /**
     * Defers checkGpsEnabled by 200 ms on the main looper instead of reading the location state at
     * once.
     */
    final void scheduleGpsRecheck() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                checkGpsEnabled();
            }
        }, 200L);
    }

}
