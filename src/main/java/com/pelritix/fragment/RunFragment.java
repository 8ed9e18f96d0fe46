/*
 * Shows a timed run screen built from the "extra_input_action" messages. After onActivityCreated
 * starts the test logic and reports the title and options, onReady does one of two things. For
 * optional messages it shows a non-cancelable dialog; otherwise it starts a RunCountDownTimer
 * whose length comes from the host activity minus the ticks already counted. The timer writes
 * remainingMillis and tickCount back into the fragment, which lets onShown restart from the last
 * remaining time.
 */
package com.pelritix.fragment;

import androidx.appcompat.app.AlertDialog;
import com.pelritix.res.StringRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.IdRes;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.ui.FragmentContainerKeyActivity;

public class RunFragment extends ParentFragment {

    private static final String LOG_TAG = "FragmentRunKey";

    AppCompatImageView iconView;
    AppCompatTextView statusText9;
    private AppCompatTextView hintText;
    AppCompatTextView countdownText;
    /**
     * Set in onAttach from the host context; RunCountDownTimer.onFinish calls onTimeUp on it.
     */
    RunFragmentListener listener3;
    AlertDialog dialog;
    public int runStatus;
    /**
     * Updated on every tick, and onShown restarts from it; it holds 10000 ms until the first tick.
     */
    public long remainingMillis = 10000;

    LinearLayout contentLayout;
    LinearLayout controlsLayout;

    RunCountDownTimer countDownTimer;

    public RunFragment() {

    }

    private void onLoadComplete() {
    }

    /**
     * Seconds = host countdown + 1 - ticks seen, so 10 + 1 - 3 = 8 gives an 8000 ms timer. The
     * host must be a FragmentContainerKeyActivity, or the cast throws.
     */
    private void startTimer() {
        runStatus = 1;
        remainingMillis = (((FragmentContainerKeyActivity) getActivity()).getCountdownSeconds() + 1 - tickCount) * 1000;
        countDownTimer = new RunCountDownTimer(this, remainingMillis, 1000);
        countDownTimer.start();
    }

    /**
     * Resets the label to "00:00" and nulls the timer, so a second call does nothing.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countdownText.setText("00:00");
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDone() {
        try {
            stopTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(int code) {
    }

    /**
     * Starts a timer of the given length with one-second ticks and keeps it in countDownTimer.
     */
    public void startTimerFor(long millis) {
        try {
            countDownTimer = new RunCountDownTimer(this, millis, 1000);
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(Object params) {
    }

    private void showDialog(String title, String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Back presses and outside taps do not dismiss this dialog; its single button runs
            // RunDialogClickListener.
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(com.pelritix.res.StringRes.iT), new com.pelritix.fragment.RunDialogClickListener(this));
            builder.show();
        }
    }

    @Override
    public void onReady() {
        // Optional messages get the dialog, with the subtitle as title and getSerial() as message,
        // plus speech when successful. Otherwise the countdown starts at once.
        if (messages.isOptional()) {
            showDialog(messages.getSubtitle(), messages.getSerial());
            if (messages != null) {
                if (messages.isSuccess()) {
                    initializeTTS(getActivity(), messages.getSerial());
                }
            }
        } else {
            startTimer();
        }
    }

    @Override
    public void onUpdate(Object params) {
    }

    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new RunResultUpdater(this, result, flag));
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        try {
            // Resumes from the time left at the last tick, so 7000 ms left gives a new 7 s
            // countdown.
            startTimerFor(remainingMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon, shows controlsLayout only when messages.isPassed() (INVISIBLE keeps its
     * space), and writes the note into statusText9.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
        controlsLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        statusText9.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports {title, true, options} for skipped messages and {title, false, null} otherwise.
        // Failures here are only printed, not sent to onCancel.
        try {
            startTestLogic();
            ensureLocationEnabled();
            Object[] obj = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    obj[0] = messages.getTitle();
                    String[] actionStr = messages.getOptions();
                    obj[1] = true;
                    obj[2] = actionStr;
                } else {
                    obj[0] = messages.getTitle();
                    obj[1] = false;
                    obj[2] = null;
                }
                listener.onResult(obj);
            }
            onLoadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RunFragmentListener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof RunFragmentListener) {
            listener3 = (RunFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Uses the same layout and ids as SecondSetFragment. There is no try block, so a failure here
     * propagates to the caller.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.pelritix.res.LayoutRes.aI, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            messages = bundle.getParcelable("extra_input_action");
        }

        iconView = view.findViewById(com.pelritix.res.IdRes.bj);
        statusImage = view.findViewById(com.pelritix.res.IdRes.bi);
        statusText = view.findViewById(com.pelritix.res.IdRes.eP);
        rootLayout = view.findViewById(com.pelritix.res.IdRes.cv);

        statusText9 = view.findViewById(com.pelritix.res.IdRes.eN);
        hintText = view.findViewById(com.pelritix.res.IdRes.eQ);
        countdownText = view.findViewById(com.pelritix.res.IdRes.eR);

        controlsLayout = view.findViewById(com.pelritix.res.IdRes.bI);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from reaching the fragment or listener3 after it is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopSpeech();
    }

    /**
     * Counts ticks across every timer this fragment starts; startTimer subtracts it from the
     * host's seconds.
     */
    int tickCount = 0;

}
