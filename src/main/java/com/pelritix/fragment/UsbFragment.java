/*
 * Shows a USB test status screen and reacts to integer codes from the test logic. A connect or
 * disconnect code writes a message into the title, resets the counter to 0 and stops the test,
 * while code 10001 updates the counter. UI changes from callbacks run on the UI thread through
 * Runnables that hold this fragment: TextSetter, CountSetter, ResultPoster and UsbResultRunnable.
 * onCreateView must run before onActivityCreated, because the latter reads the views it binds and
 * the messages object taken from the arguments. Exceptions in callbacks go to listener.onError
 * when a listener is set.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;

public class UsbFragment extends ParentFragment {
    private static final String TAG = "FragmentUsb";
    private AppCompatTextView detailText;
    /**
     * Bound to counter_text in onCreateView and written by CountSetter, so it is package-private.
     */
    AppCompatTextView statusText12;
    AppCompatImageView iconView;
    /**
     * Title view written by TextSetter and by ensureLocationEnabled.
     */
    AppCompatTextView titleView;
    LinearLayout contentLayout;
    /**
     * Action panel whose visibility follows messages.isPassed.
     */
    LinearLayout layout;

    /**
     * Shows the given text in the title view on the UI thread.
     *
     * @param str text to show
     */
    private void showText(String str) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new TextSetter(this, str));
        }
    }



    /**
     * Posts the counter value to CountSetter on the UI thread; it does nothing once the fragment
     * has no activity.
     */
    private void twoDigits(final int value) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new CountSetter(this, value));
        }
    }



    /**
     * Expects an Object[] whose first element is an Integer code. A null array, an empty array or
     * a non-Integer first element throws, and the catch below reports that to listener.onError.
     * Codes 5153 and 5154 get the same reset and stop and differ only in the message. Code 10001
     * also needs params[1] as an Integer counter value.
     */
    @Override
    public void onStatus(Object o) {
        try {
            Object[] params = (Object[]) o;
            if ((int) params[0] == 5153) {
                if (getActivity() != null) {
                    showText(getActivity().getString(StringRes.usb_connected));
                }
                twoDigits(0);
                stopTestLogic();
            }
            if ((int) params[0] == 10001) {
                twoDigits((int)params[1]);
            }
            if ((int) params[0] == 5154) {
                if (getActivity() != null) {
                    showText(getActivity().getString(StringRes.usb_disconnected));
                }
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
     * Runs performConfirmation on the UI thread through ResultPoster; it is skipped while no
     * activity is attached.
     */
    @Override
    public void onResultWithFlag(Object o, final boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultPoster(this, o, flag));
        }
    }

    /**
     * Calls retryShowDialog first. Text-to-speech of the serial text starts only when messages is
     * non-null and reports success.
     */
    @Override
    public void onReady() {
        retryShowDialog();
        if (messages != null) {
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }


    /**
     * Handles only code 5154, with the same disconnect handling as onStatus.
     */
    @Override
    public void onUpdate(Object o) {
        try {
            Object[] params = (Object[]) o;
            if ((int) params[0] == 5154) {
                if (getActivity() != null) {
                    showText(getActivity().getString(StringRes.usb_disconnected));
                }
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
     * The cast to Result happens later, in UsbResultRunnable.run on the UI thread, not here.
     */
    @Override
    public void onErrorWithFlag(Object o, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UsbResultRunnable(this, o, flag));
        }
    }



    /**
     * Fills the header from messages: getResultCode is used as the drawable resource for the icon,
     * isPassed sets the action panel's visibility, and getNote sets the title. It needs the views
     * from onCreateView and a non-null messages.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
        // INVISIBLE hides the panel but keeps its space in the layout.
        layout.setVisibility(messages.isPassed()?View.VISIBLE:View.INVISIBLE);
        titleView.setText(messages.getNote());

    }

    /**
     * Starts the test logic, fills the header, then reports a three-element array to the listener.
     * The array holds the title, whether the test is skipped, and the options when it is skipped
     * or null when it is not.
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




    /**
     * Reads messages from the extra_input_action argument, then binds views. statusImage,
     * statusText and rootLayout are not declared in this class and come from ParentFragment.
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
            statusText12 = rootView.findViewById(IdRes.counter_text);
            layout=rootView.findViewById(IdRes.action_panel);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        return rootView;
    }



    /**
     * After this, the listener null checks in the callbacks skip the listener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener  = null;
    }

    /**
     * Stops speech started in onReady when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }
}
