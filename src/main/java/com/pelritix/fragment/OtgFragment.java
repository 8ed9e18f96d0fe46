/*
 * Runs the OTG check screen on top of ParentFragment and shows a count in countText. onCreateView
 * binds views from the argument parcel. onActivityCreated starts the test logic, fills the icon,
 * note and status row, and sends the title to the listener. Status and update events arrive as
 * Object arrays whose first element is an int code: some codes reset the count to 0 and stop the
 * test logic, and one sets the count from the second element. Results and errors are posted to the
 * UI thread for performConfirmation and updateStatusView, and exceptions go to the listener's
 * onCancel.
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

public class OtgFragment extends ParentFragment {
    private static final String TAG = "FragmentOtg";
    AppCompatTextView descriptionText;
    LinearLayout actionLayout;
    AppCompatImageView iconView;
    AppCompatTextView countText;
    private long testId;
    private AppCompatTextView titleText;
    private int lastProgress;
    LinearLayout statusLayout;

    public OtgFragment() {

    }

    /**
     * Posts the count change to the UI thread; while the fragment is not attached, the update is
     * dropped.
     */
    private void twoDigits(int percent) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new OtgCountRunnable(this, percent));
    }

    @Override
    public void onStatus(Object resultObj) {
        // Each code is tested separately, and the codes differ, so an array matches at most one
        // branch. A non-array, an empty array or a non-Integer first element throws, and the
        // exception goes to listener.onCancel. Example: {10001, 7} shows the count 7, while {5303}
        // shows 0 and stops the test logic.
        try {
            Object[] objects = (Object[]) resultObj;
            if ((int) objects[0] == 5303) {
                twoDigits(0);
                stopTestLogic();
            }
            if ((int) objects[0] == 5302) {
                messages.setStartTime(testId);
            }
            if ((int) objects[0] == 10001) {
                twoDigits((int) objects[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * The result is dropped while the fragment is not attached.
     */
    @Override
    public void onResultWithFlag(Object resultObj, boolean number) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new OtgCallbackRunnable(this, resultObj, number));
        }
    }

    /**
     * The alert opens every time; speech starts only for a test marked successful.
     */
    @Override
    public void onReady() {
        showAlert();
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * Only code 5304 is acted on: the count resets to 0 before the test logic stops, and other
     * codes are ignored.
     */
    @Override
    public void onUpdate(Object resultObj) {
        try {
            Object[] objects = (Object[]) resultObj;

            if ((int) objects[0] == 5304) {
                twoDigits(0);

                stopTestLogic();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    @Override
    public void onErrorWithFlag(Object resultObj, boolean number) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new OtgResultRunnable(this, resultObj, number));
        }
    }

    /**
     * Needs the views bound in onCreateView. The status row is INVISIBLE, keeping its space,
     * unless isPassed.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
        statusLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        descriptionText.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Exceptions from starting the test or filling the views go to listener.onCancel.
        // Otherwise the listener gets the title, the skipped flag, and the options or null.
        try {
            startTestLogic();
            ensureLocationEnabled();
            Object[] objects = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    objects[0] = messages.getTitle();
                    objects[1] = true;
                    String[] args = messages.getOptions();
                    objects[2] = args;
                    listener.onResult(objects);
                } else {
                    objects[0] = messages.getTitle();
                    objects[1] = false;
                    objects[2] = null;
                    listener.onResult(objects);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the same layout as NfcFragment, with the eR text view holding the count instead
        // of a timer.
        View view = inflater.inflate(LayoutRes.aI, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // TestInfo
                messages = bundle.getParcelable("extra_input_action");
            }
            iconView = (AppCompatImageView) view.findViewById(IdRes.bj);
            statusImage = (AppCompatImageView) view.findViewById(IdRes.bi);
            statusText = (AppCompatTextView) view.findViewById(IdRes.eP);
            rootLayout = (LinearLayout) view.findViewById(IdRes.cv);
            descriptionText = (AppCompatTextView) view.findViewById(IdRes.eN);
            titleText = (AppCompatTextView) view.findViewById(IdRes.eQ);
            countText = (AppCompatTextView) view.findViewById(IdRes.eR);
            statusLayout = (LinearLayout) view.findViewById(IdRes.bI);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
        return view;
    }

    /**
     * Drops the result listener, so later reports have no target.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Stops speech when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

}
