/*
 * Displays a test screen from the input action in the fragment arguments, with no hardware check
 * of its own. onCreateView binds the shared result layout and reads the action. onActivityCreated
 * starts the test logic, fills the icon, hint visibility and title, and reports a three-element
 * skip array to the listener. onReady shows the instructions alert only for optional actions.
 * Result and error callbacks move to the UI thread through FirstSetUiRunnable and
 * FirstSetResultRunnable, and these steps send any caught exception to listener.onCancel instead
 * of letting it escape.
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

import com.pelritix.R;
import com.pelritix.testlogic.TestBaseLogic;

public class FirstSetFragment extends ParentFragment
{
    private static final String TAG = "FragmentFirstSet";

    AppCompatImageView iconView;
    LinearLayout primaryLayout;
    LinearLayout secondaryLayout;
    AppCompatTextView titleView;

    /**
     * Status and update callbacks have no effect on this screen.
     */
    @Override
    public void onStatus(Object result) {

    }

    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        // Only failures while scheduling are caught here; anything thrown later inside the
        // runnable on the UI thread is outside this try.
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new FirstSetUiRunnable(this, result, flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    @Override
    public void onReady() {
        // For non-optional actions neither the alert nor initializeTTS runs.
        if (messages.isOptional()) {
            showAlert();
            if (messages != null && messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    @Override
    public void onUpdate(Object params) {

    }

    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new FirstSetResultRunnable(this, result, flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * The Fragment life cycle starts from here
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            // A freshly created TestBaseLogic receives this fragment as its listener.
            new TestBaseLogic().setListener(this);
            updateViews();
            // Same skip rule as the other screens: {title, true, options} when skipped, {title,
            // false, null} otherwise.
            Object[] skip = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    skip[0] =  messages.getTitle();
                    skip[1] =  true;
                    skip[2] =   messages.getOptions();
                } else {
                    skip[0] =   messages.getTitle();
                    skip[1] =  false;
                    skip[2] =  null;
                }
                listener.onResult(skip);
            }
        } catch(Exception e) {
            // Any startup failure, including a NullPointerException from an absent action, is
            // passed to listener.onCancel when one is attached.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        // Binding failures reach onCancel, yet the inflated view is still returned.
        try {
            Bundle args = getArguments();
            if (args != null) {
                messages = args.getParcelable("extra_input_action");
            }

            iconView = view.findViewById(R.id.icon_image);
            this.statusImage = view.findViewById(R.id.status_image);
            this.statusText = view.findViewById(R.id.test_status);
            this.rootLayout = view.findViewById(R.id.progress_layout);
            titleView = view.findViewById(R.id.title_text);
            primaryLayout = view.findViewById(R.id.primary_layout);
            secondaryLayout = view.findViewById(R.id.secondary_layout);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Speech is stopped on detach as well as on pause.
        stopSpeech();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

    public void updateViews() {
        iconView.setImageResource(messages.getResultCode());
        // Passed actions show the secondary layout; others set it INVISIBLE, which keeps its
        // layout space.
        secondaryLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        // set label of the Title
        titleView.setText(messages.getNote());
    }
}
