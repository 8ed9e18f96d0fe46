package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import com.pelritix.util.AirplaneModeSettingState;
import com.pelritix.util.SimCardUtil;

/**
 * Call test screen. After the intro dialog it checks that a call can be placed: airplane mode
 * must be off (else 10003 with 4902) and a SIM present (else 10003 with 1012). The call itself is
 * placed by the run-stage logic; the user then confirms whether it went through.
 */
public class MakeCallFragment extends ParentFragment {

    AppCompatImageView iconView;
    LinearLayout primaryLayout;
    LinearLayout secondaryLayout;
    AppCompatTextView titleView;

    /**
     * The continue button runs checkCallState. Does nothing while detached.
     */
    private void showIntroDialog() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(messages.getSubtitle());
                builder.setMessage(messages.getSerial());
                builder.setPositiveButton(getString(R.string.dialog_continue), new MakeCallCheckListener(this));
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Airplane mode is checked first, then the SIM. The first failing check shows a dialog whose
     * button reports 10003 with its reason; when both pass, 10001 is reported.
     */
    final void checkCallState() {
        if (getActivity() != null) {
            AirplaneModeSettingState airplaneModeSettingState = new AirplaneModeSettingState(getActivity());
            SimCardUtil simCardUtil = new SimCardUtil(getActivity());
            if (airplaneModeSettingState.isAirplaneModeOn(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(messages.getTitle());
                builder.setMessage(getString(R.string.airplane_mode_message));
                builder.setPositiveButton(getString(R.string.dialog_ok), new MakeCallSkipListener(this, 4902));
                builder.show();
            } else if (!simCardUtil.hasSimCard()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.sim_dialog_title));
                builder.setMessage(getString(R.string.no_sim_message));
                builder.setPositiveButton(getString(R.string.dialog_ok), new MakeCallSkipListener(this, 1012));
                builder.show();
            } else {
                notifyListener(10001, -1);
            }
        }
    }

    // Ask-user step: the Yes/No dialog runs on the UI thread.
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new MakeCallConfirmRunnable(this, result, flag));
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
                getActivity().runOnUiThread(new MakeCallResultRunnable(this, result, flag));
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
        showIntroDialog();
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * Icon from the result code, the secondary row only when passed, and the note as the title.
     */
    public void updateViews() {
        iconView.setImageResource(messages.getResultCode());
        secondaryLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            updateViews();
            // [title, permissions needed, the permissions or null]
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
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        try {
            Bundle args = getArguments();
            if (args != null) {
                messages = args.getParcelable("extra_input_action");
            }
            iconView = view.findViewById(R.id.icon_image);
            statusImage = view.findViewById(R.id.status_image);
            statusText = view.findViewById(R.id.test_status);
            rootLayout = view.findViewById(R.id.progress_layout);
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
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }
}
