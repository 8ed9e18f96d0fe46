/*
 * Runs the noise cancellation check screen on top of ParentFragment. onCreateView binds views and
 * reads the argument parcel. onActivityCreated starts the test logic, fills the icon, note and
 * status row, and sends the title to the listener. onReady opens a dialog whose button reruns
 * checkNoiseCancellation, which reports 10001, -1 at once from API level 23 and otherwise shows a
 * dialog reporting 10003, 1011. Results and errors are posted to the UI thread for
 * performConfirmation and updateStatusView, and setup failures go to the listener's onCancel.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;

public class NoiseCancellationFragment extends ParentFragment {
    private static final String TAG = "FragmentNoiseCancellation";
    AppCompatTextView descriptionText;
    LinearLayout actionLayout;
    AppCompatImageView iconView;
    LinearLayout statusLayout;

    public NoiseCancellationFragment() {

    }

    /**
     * Does nothing while the fragment is not attached. Below API level 23 the dialog cannot be
     * cancelled, and its button reports 10003, 1011; from 23 on, 10001, -1 is reported at once.
     */
    final void checkNoiseCancellation() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT < 23) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getActivity().getString(StringRes.hk));
                builder.setMessage(getActivity().getString(StringRes.hm));
                builder.setPositiveButton(getString(StringRes.hp), new NoiseCancelClickListener(this));

                builder.show();
            } else {
                notifyListener(10001, -1);
            }
        }
    }


    @Override
    public void onStatus(Object resultObj) {
    }

    /**
     * Moves the result to the UI thread; while the fragment is not attached, the result is
     * dropped.
     */
    @Override
    public void onResultWithFlag(Object resultObj, boolean intent) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new NoiseCallbackRunnable(this, resultObj, intent));
        }
    }

    /**
     * The alert opens on every ready call; speech starts only for a test marked successful.
     */
    @Override
    public void onReady() {
        showAlert();

        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    @Override
    public void onUpdate(Object resultObj) {
    }

    /**
     * Errors take the same route as results, but end in updateStatusView through
     * NoiseResultRunnable.
     */
    @Override
    public void onErrorWithFlag(Object resultObj, boolean intent) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new NoiseResultRunnable(this, resultObj, intent));
        }
    }

    /**
     * Uses the test title and serial text. The only button stops speech and reruns
     * checkNoiseCancellation, and the dialog cannot be dismissed any other way.
     */
    @Override
    public void showAlert() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(messages.getTitle());
            builder.setMessage(messages.getSerial());
            builder.setPositiveButton(getString(StringRes.iT), new NoiseRetryClickListener(this));
            builder.show();
        }
    }

    /**
     * Needs the views from onCreateView. The status row is INVISIBLE, keeping its space, unless
     * isPassed.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
        statusLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        descriptionText.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from starting the test or filling the views goes to listener.onCancel
        // instead of escaping. The result array holds the title, the skipped flag, then the
        // options or null.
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
        View view = inflater.inflate(LayoutRes.aD, container, false);
        // If the parcel read or a view lookup throws, the partly bound view is still returned and
        // the listener gets onCancel.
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
            actionLayout = (LinearLayout) view.findViewById(IdRes.bB);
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
