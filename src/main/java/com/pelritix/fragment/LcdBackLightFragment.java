/*
 * Screen-backlight test screen. It reads its test description from the fragment arguments, binds
 * icon, title and brightness views, and reacts to status codes by queueing runnables on the UI
 * thread. Status 5022 changes the brightness and its label, 5023 moves only the progress bar, 5025
 * sets a window brightness directly, and 5021 stops the test. Those runnables read and write this
 * fragment's package-private views and brightness value, so onCreateView must have run before any
 * status arrives. Results and errors are routed to the inherited performConfirmation and
 * updateStatusView.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;

public class LcdBackLightFragment extends ParentFragment {
    private static final String TAG = "FragmentLcdBackLight";

    /**
     * Package-private so that BrightnessLevelRunnable, BrightnessRunnable and ProgressRunnable can
     * update it on the UI thread.
     */
    ProgressBar progressBar;
    AppCompatTextView statusView;
    /**
     * Shown only when the test description reports passed; see bindInfo.
     */
    LinearLayout levelLayout;
    /**
     * Current brightness as a 0–1 fraction. It starts at half and is overwritten by each 5022
     * status, e.g. 80 percent becomes 0.8.
     */
    float brightness = 0.5f;
    AppCompatImageView iconView;
    AppCompatTextView titleView;

    /**
     * Hands the value to BrightnessRunnable on the UI thread and does nothing without an attached
     * activity. Only exceptions raised while posting reach this catch, not those thrown inside the
     * runnable; they are printed and forwarded to onCancel.
     */
    private void setScreenBrightness(float brightnessValue) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new BrightnessRunnable(this, brightnessValue));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(ex);
            }
        }
    }

    /**
     * Queues BrightnessLevelRunnable without its own try block, so a failure while posting falls
     * through to the catch in onStatus.
     */
    private void updateBrightnessLevel(int brightnessPercent, int mode) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new BrightnessLevelRunnable(this, brightnessPercent, mode));
        }
    }

    /**
     * Moves only the progress bar to the given value via ProgressRunnable; exceptions are printed
     * but not reported to the listener.
     */
    private void twoDigits(int value) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ProgressRunnable(this, value));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects an Object[] whose first entry is a boxed Integer code, with that code's values after
     * it. Any other shape fails a cast and ends in onCancel. For example {5022, 60, 1} sets
     * brightness to 0.6 and shows the increasing label.
     */
    @Override
    public void onStatus(Object arg) {
        try {
            // status[0] holds the event code, the following entries its values
            Object[] status = (Object[]) arg;
            if ((int) status[0] == 5022) {
                updateBrightnessLevel((int) status[1], (int) status[2]);
            }

            if ((int) status[0] == 5023) {
                twoDigits((int) status[1]);
            }

            if ((int) status[0] == 5025) {
                // The value must be boxed as a Float; an Integer or Double here fails the cast and
                // is reported through onCancel.
                setScreenBrightness((float) status[1]);
            }

            if ((int) status[0] == 5021) {
                stopTestLogic();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onCancel(ex);
            }
        }
    }

    /**
     * Runs performConfirmation on the UI thread through LcdUiRunnable; results that arrive after
     * the activity is gone are dropped.
     */
    @Override
    public void onResultWithFlag(Object obj, boolean isSuccess) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new LcdUiRunnable(this, obj, isSuccess));
        }
    }

    /**
     * Calls retryShowDialog first, then calls initializeTTS with the serial only when messages
     * exists and reports success.
     */
    @Override
    public void onReady() {
        retryShowDialog();
        if (this.messages != null && this.messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * Any update, whatever its payload, ends the test the same way as status 5021.
     */
    @Override
    public void onUpdate(Object obj) {
        stopTestLogic();
    }

    /**
     * Error payloads must be Result objects; LcdResultRunnable casts them and passes the test
     * result code to updateStatusView on the UI thread.
     */
    @Override
    public void onErrorWithFlag(Object obj, boolean isSuccess) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new LcdResultRunnable(this, obj, isSuccess));
        }
    }

    /**
     * Needs messages and the views from onCreateView; if either is null these calls throw, and
     * onActivityCreated reports that as a cancel.
     */
    public void bindInfo() {
        iconView.setImageResource(messages.getResultCode());
        levelLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(messages.getNote());
    }

    /**
     * Calls startTestLogic, then binds the views. It then reports {title, true, options} for a
     * skipped test and {title, false, null} otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            bindInfo();
            if (listener != null) {
                if (messages.isSkipped()) {
                    listener.onResult(new Object[]{messages.getTitle(), true, messages.getOptions()});
                } else {
                    listener.onResult(new Object[]{messages.getTitle(), false, null});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onCancel(ex);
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
     * Reads the test description from the extra_input_action argument, then binds views.
     * statusImage, statusText and rootLayout are inherited fields that are also set here. On
     * failure onCancel is called, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lcd_back_light, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.messages = bundle.getParcelable("extra_input_action");
            }

            iconView = root.findViewById(R.id.lcd_icon);
            titleView = root.findViewById(R.id.lcd_description);
            statusImage = root.findViewById(R.id.lcd_status_image);
            statusText = root.findViewById(R.id.lcd_status_text);
            rootLayout = root.findViewById(R.id.lcd_status_layout);
            progressBar = root.findViewById(R.id.brightness_progress);
            statusView = root.findViewById(R.id.brightness_status);
            levelLayout = root.findViewById(R.id.brightness_level_layout);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onCancel(ex);
            }
        }


        return root;
    }


    /**
     * Clearing the listener stops later callbacks from reaching a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.listener != null) {
            this.listener = null;
        }
    }

    /**
     * Calls stopSpeech every time the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.stopSpeech();
    }
}
