/*
 * Shows battery charging information for a test screen. onCreateView reads messages from the
 * arguments and binds the views, keeping the battery gauge invisible until the first reading, and
 * onActivityCreated starts the test logic and reports title and skip data to the listener. Status
 * callbacks carry Object arrays keyed by element 0: 5084 delivers a level, a health code and a
 * text to updateBattery, 10001 passes element 1 to twoDigits, and 5080 and 5081 pass 0 and stop
 * the test logic. Results and errors are posted to the UI thread as UiUpdateRunnable and
 * ResultForwardRunnable.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.ColorRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.testlogic.ui.CircularBatteryView;

public class BatteryChargingFragment extends ParentFragment {

    private static final String TAG = "FragmentBatteryCharging";

    /**
     * Stays INVISIBLE from onCreateView until updateBattery sets it visible with a level.
     */
    private CircularBatteryView batteryView;

    AppCompatTextView chargeStatusText;
    AppCompatTextView stateText;
    AppCompatTextView levelText;
    AppCompatTextView titleText;

    /**
     * Shows the level as the number followed by the level suffix string, puts the gauge at that
     * level, maps the code to a health label and colour, and sets the state text. For example,
     * (80, 3, s) shows 80 with the suffix and the overheat label in the negative colour.
     * Exceptions here are only printed and are not reported to the listener.
     */
    private void updateBattery(int progress, int plugged, String energy) {
        try {
            levelText.setText((progress + getString(StringRes.level_suffix)));
            batteryView.setVisibility(View.VISIBLE);
            batteryView.setBatteryLevel(progress);
            // Only state code 2 is shown in the positive colour
            if (plugged == 2) {
                chargeStatusText.setTextColor(getResources().getColor(ColorRes.status_positive));
                chargeStatusText.setText((getString(StringRes.battery_health_good)));
            } else if (plugged == 3) {
                chargeStatusText.setTextColor(getResources().getColor(ColorRes.status_negative));
                chargeStatusText.setText((getString(StringRes.battery_health_overheat)));
            } else if (plugged == 4) {
                chargeStatusText.setTextColor(getResources().getColor(ColorRes.status_negative));
                chargeStatusText.setText((getString(StringRes.battery_health_dead)));
            } else if (plugged == 5) {
                chargeStatusText.setTextColor(getResources().getColor(ColorRes.status_negative));
                chargeStatusText.setText((getString(StringRes.battery_health_over_voltage)));
            } else if (plugged == 6) {
                chargeStatusText.setTextColor(getResources().getColor(ColorRes.status_negative));
                chargeStatusText.setText((getString(StringRes.battery_health_failure)));
            } else {
                chargeStatusText.setTextColor(getResources().getColor(ColorRes.status_negative));
                chargeStatusText.setText((getString(StringRes.battery_health_unknown)));
            }
            stateText.setText(energy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an IndexTextRunnable holding the value to the UI thread; nothing happens once the
     * fragment has no activity.
     */
    private void twoDigits(final int pValue) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new IndexTextRunnable(this, pValue));
        }
    }

    @Override
    public void onStatus(Object o) {
        try {
            // The checks are separate ifs, but the codes are distinct, so at most one branch runs
            // per call. A 5084 array must be {5084, Integer, Integer, String}. A wrong type or a
            // short array is caught and passed to listener.onCancel without being printed.
            Object payload[] = (Object[]) o;
            int type = (int) payload[0];
            if ((int) payload[0] == 5084) {
                updateBattery(((int) payload[1]), ((int) payload[2]),
                        ((String) payload[3]));
            }
            if ((int) payload[0] == 5081) {
                twoDigits(0);
                stopTestLogic();
            }
            type = (int) payload[0];
            if ((int) payload[0] == 10001) {
                twoDigits(((int) payload[1]));
            }
            if ((int) payload[0] == 5080) {
                twoDigits(0);
                stopTestLogic();
            }
        } catch (Exception e1) {
            if (listener != null) {
                listener.onCancel(e1);
            }
        }
    }

    /**
     * Hands the payload and flag to UiUpdateRunnable on the UI thread. There is no try/catch here,
     * so a failure propagates to the caller.
     */
    @Override
    public void onResultWithFlag(Object o, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UiUpdateRunnable(this, o, flag));
        }
    }

    /**
     * The continue dialog comes first. Speech is initialized with the serial only when messages is
     * set and reports success.
     */
    @Override
    public void onReady() {
        showAlert();
        if (messages != null) {
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    /**
     * Code 5080 has the same effect here as in onStatus: the count is reset to 0 and the test
     * logic stops.
     */
    @Override
    public void onUpdate(Object o) {
        Object payload[] = (Object[]) o;
        if ((int) payload[0] == 5080) {
            twoDigits(0);
            stopTestLogic();
        }
    }

    /**
     * Hands the payload and flag to ResultForwardRunnable on the UI thread, again without
     * exception handling.
     */
    @Override
    public void onErrorWithFlag(Object o, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultForwardRunnable(this, o, flag));
        }
    }

    public void ensureLocationEnabled() {

    }

    /**
     * Starts the test logic and creates a TestBaseLogic listening here before calling
     * ensureLocationEnabled. It then sends {title, true, options} when the test is skipped, or
     * {title, false, null}, to listener.onResult. Exceptions are printed and sent to onCancel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            TestBaseLogic testBaseLogic = new TestBaseLogic();
            testBaseLogic.setListener(this);
            ensureLocationEnabled();
            Object[] returnArray = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    returnArray[0] = messages.getTitle();
                    returnArray[1] = true;
                    returnArray[2] = messages.getOptions();
                    listener.onResult(returnArray);
                } else {
                    returnArray[0] = messages.getTitle();
                    returnArray[1] = false;
                    returnArray[2] = null;
                    listener.onResult(returnArray);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (listener != null) {
                listener.onCancel(e1);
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
        View view = inflater.inflate(LayoutRes.fragment_battery_charging, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }
            statusImage = view.findViewById(IdRes.status_image);
            statusText = view.findViewById(IdRes.status_text);
            rootLayout = view.findViewById(IdRes.root_layout);
            stateText = view.findViewById(IdRes.state_text);
            chargeStatusText = view.findViewById(IdRes.charge_status_text);
            levelText = view.findViewById(IdRes.level_text);
            // titleText is bound to the value_text view.
            titleText = view.findViewById(IdRes.value_text);
            batteryView = view.findViewById(IdRes.battery_view);
            // If the battery_view lookup fails, this call throws and the catch reports the failure
            // to onCancel while the view is still returned.
            batteryView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onCancel(e);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops later callbacks from reporting through it after detach.
        if (listener != null)
            listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any speech in progress stops when the fragment leaves the foreground.
        stopSpeech();
    }

}
