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

/**
 * Battery temperature screen. It needs no hardware check: the intro dialog's continue button
 * reports 10001, and the reading sent by the run-stage logic is shown in valueText.
 */
public class BatteryTemperatureFragment extends ParentFragment {

    AppCompatImageView iconView;
    AppCompatTextView titleText;
    AppCompatTextView valueText;
    LinearLayout actionLayout;
    LinearLayout detailsLayout;

    /**
     * 5071 carries [code, temperature in whole degrees, threshold, upper limit]. Other codes are
     * ignored; a malformed payload goes to onCancel.
     */
    @Override
    public void onStatus(Object o) {
        try {
            Object[] payload = (Object[]) o;
            if ((int) payload[0] == 5071 && getActivity() != null) {
                getActivity().runOnUiThread(new TemperatureTextRunnable(this, (int) payload[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    // Ask-user step: the Yes/No dialog runs on the UI thread.
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new CallbackRunnable2(this, result, flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    // Show-result step: the banner is updated on the UI thread.
    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResultDispatchTask(this, result, flag));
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
        showAlert();
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * Icon from the result code, the reading row only when passed, and the note as the title.
     */
    public void refreshViews() {
        iconView.setImageResource(messages.getResultCode());
        detailsLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        titleText.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            refreshViews();
            // [title, skipped flag, options when skipped, otherwise null]
            Object[] status = new Object[3];
            if (listener != null) {
                status[0] = messages.getTitle();
                if (messages.isSkipped()) {
                    status[1] = true;
                    status[2] = messages.getOptions();
                } else {
                    status[1] = false;
                    status[2] = null;
                }
                listener.onResult(status);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barometer, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }
            iconView = view.findViewById(R.id.sensor_icon);
            statusImage = view.findViewById(R.id.status_image);
            statusText = view.findViewById(R.id.status_text);
            rootLayout = view.findViewById(R.id.root_layout);
            titleText = view.findViewById(R.id.title_text);
            actionLayout = view.findViewById(R.id.action_layout);
            valueText = view.findViewById(R.id.value_text);
            detailsLayout = view.findViewById(R.id.details_layout);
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
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }
}
