/*
 * Drives a test screen from coded arrays. onStatus and onUpdate read an Integer code from p[0]
 * and, depending on the code, change the message text, the countdown, the status views or the
 * start time; many codes also stop the test logic. View changes go through small Runnables handed
 * to runOnUiThread, which runs at once on the main thread and otherwise queues in call order; when
 * the fragment is detached they are dropped. Results reach performConfirmation through
 * SecondSetResultPoster, and errors go through ResultDispatchTask2.
 */
package com.pelritix.fragment;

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

/**
 * [二段]
 */
public class SecondSetFragment extends ParentFragment {

    private static final String LOG_TAG = "FragmentSecondSet";

    private long elapsedTime;

    AppCompatImageView iconView;
    /**
     * Passed to updateTimeLabel for code 5005. The label itself is built from countValue, which
     * SecondSetTextUpdater reads.
     */
    private long timeoutMillis = 6000;
    AppCompatTextView titleText;
    AppCompatTextView timerText;

    int countValue;
    AppCompatTextView messageText;
    LinearLayout contentLayout;
    LinearLayout controlsLayout;

    public SecondSetFragment() {
    }

    /**
     * Posts SecondSetTextUpdater, which writes the jp string plus countValue into timerText and
     * the gm string into messageText.
     */
    private void updateTimeLabel(long l) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SecondSetTextUpdater(this));
        }
    }

    /**
     * Posts SetTitleTextTask with s; codes 5122 and 5179 pass "".
     */
    private void showText(String s) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SetTitleTextTask(this, s));
        }
    }

    private void twoDigits(int v) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SecondsTextUpdater(this, v));
        }
    }

    /**
     * Posts SetStatusTextTask, which receives only the fragment.
     */
    private void showCompleted(int result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SetStatusTextTask(this));
        }
    }

    /**
     * Posts SetCountTextTask with the given result; every call in this class passes 0.
     */
    private void showFailure(int result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SetCountTextTask(this, result));
        }
    }

    private void showInitial() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new HideViewTask(this));
        }
    }

    /**
     * Public; posts ElapsedTimeUpdater with millis to the UI thread. Code 5124 passes 0.
     */
    public void showCountdown(long millis) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ElapsedTimeUpdater(this, millis));
        }
    }


    @Override
    public void onStatus(Object params) {
        // Each if tests p[0] on its own, and the codes are distinct, so at most one branch runs
        // per call. Payloads for 5008 and 5123 must be Long. An autoboxed int such as 3000 is an
        // Integer and throws ClassCastException into the catch.
        try {

            // These codes end the test: 5001, 5011, 5031, 5041, 5162, 5164, 5165, 5173, 5174,
            // 5177, 5179, 5180 and 5233. 5176 and 5231 update views but keep it running.
            Object[] p = ((Object[]) params);

            if ((int) p[0] == 5005) {
                updateTimeLabel(timeoutMillis);
            }

            if ((int) p[0] == 5001) {
                stopTestLogic();
            }

            p[0].toString();

            // 5013 and 5003 copy elapsedTime into messages as the start time.
            if ((int) p[0] == 5013) {
                messages.setStartTime(elapsedTime);
            }

            if ((int) p[0] == 5011) {
                stopTestLogic();
            }

            if ((int) p[0] == 5003) {
                messages.setStartTime(elapsedTime);
            }

            p[0].toString();
            if ((int) p[0] == 5008) {
                showCountdown((long) p[1]);
            }

            p[0].toString();

            if ((int) p[0] == 5031) {
                twoDigits(0);
                stopTestLogic();
            }

            p[0].toString();

            p[0].toString();

            if ((int) p[0] == 5041) {
                twoDigits(0);
                stopTestLogic();
            }

            p[0].toString();

            if ((int) p[0] == 5121) {
                // The int payload goes into the hU format string. HideViewTask is queued first, so
                // it runs before the new text.
                int progressDisplay = (int) p[1];
                showInitial();
                showText(getString(com.pelritix.res.StringRes.hU, progressDisplay));
            }

            if ((int) p[0] == 5122) {
                showText("");
            }

            // 5123 shows the hS text and starts showCountdown with the Long payload, while 5124
            // passes 0 and shows hT.
            if ((int) p[0] == 5123) {
                long timeoutMs = (long) p[1];
                showText(getString(com.pelritix.res.StringRes.hS));
                showCountdown(timeoutMs);
            }

            if ((int) p[0] == 5124) {
                showCountdown(0);
                showText(getString(com.pelritix.res.StringRes.hT));
            }

            if ((int) p[0] == 5162) {
                stopTestLogic();
            }

            // The int payload goes to twoDigits, which posts SecondsTextUpdater.
            if ((int) p[0] == 10001) {
                twoDigits((int) p[1]);
            }

            if ((int) p[0] == 5163) {
                showText(getString(com.pelritix.res.StringRes.eO));
            }

            if ((int) p[0] == 5164) {
                showText(getString(com.pelritix.res.StringRes.eP));
                stopTestLogic();
            }

            if ((int) p[0] == 5165) {
                showText(getString(com.pelritix.res.StringRes.eP));
                stopTestLogic();
            }
            if ((int) p[0] == 5171) {
                showText(getString(com.pelritix.res.StringRes.eG));
            }

            if ((int) p[0] == 5173) {
                showCompleted(0);
                stopTestLogic();
            }

            if ((int) p[0] == 5174) {
                showCompleted(0);
                stopTestLogic();
            }

            if ((int) p[0] == 5175) {
                showText(getString(com.pelritix.res.StringRes.eH));
            }

            if ((int) p[0] == 5176) {
                showCompleted(0);
            }

            if ((int) p[0] == 5177) {
                showCompleted(0);
                stopTestLogic();
            }

            if ((int) p[0] == 5178) {
                showText(getString(com.pelritix.res.StringRes.eE));
            }

            if ((int) p[0] == 5179) {
                showText("");
                showCompleted(0);
                stopTestLogic();
            }

            if ((int) p[0] == 5180) {
                showText(getString(com.pelritix.res.StringRes.eF));
                showCompleted(0);
                stopTestLogic();
            }

            // 5231 queues SetCountTextTask before the im text and does not stop the test.
            if ((int) p[0] == 5231) {
                showFailure(0);
                showText(getString(com.pelritix.res.StringRes.im));
            }

            if ((int) p[0] == 5233) {
                showCompleted(0);
                stopTestLogic();
            }

        } catch (Exception ex) {
            // Bad casts, a null params or a null messages (5013, 5003) all end here. They are
            // reported to onCancel while a listener is attached.
            ex.printStackTrace();
            if (listener != null) {
                listener.onCancel(ex);
            }
        }
    }

    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SecondSetResultPoster(this, result, flag));
        }
    }


    @Override
    public void onReady() {
        // showAlert runs first. messages must be non-null, since it is read without a check.
        showAlert();
        if (messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }


    @Override
    public void onUpdate(Object params) {
        // Same independent checks as onStatus. 5004 shows messages.getHint(), 5000 and 5007 show
        // gn, 5030 and 5040 queue SetCountTextTask and stop, and 5166 only stops.
        try {

            Object[] p = ((Object[]) params);

            if ((int) p[0] == 5004) {
                showText(messages.getHint());
            }

            if ((int) p[0] == 5000) {
                showText(getString(com.pelritix.res.StringRes.gn));
            }

            if ((int) p[0] == 5007) {
                showText(getString(com.pelritix.res.StringRes.gn));
            }

            p[0].toString();

            if ((int) p[0] == 5030) {
                showFailure(0);
                stopTestLogic();
            }

            p[0].toString();

            if ((int) p[0] == 5040) {
                showFailure(0);
                stopTestLogic();
            }

            p[0].toString();

            if ((int) p[0] == 5166) {
                stopTestLogic();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            if (listener != null) {
                listener.onCancel(ex);
            }
        }
    }

    @Override
    public void onErrorWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultDispatchTask2(this, result, flag));
        }
    }

    /**
     * Sets the icon, shows controlsLayout only when messages.isPassed() (INVISIBLE keeps its
     * space), and puts the note into titleText.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());

        controlsLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        titleText.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports {title, true, options} for skipped messages or {title, false, null} otherwise. A
        // failure before onResult skips the report and goes to onCancel.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the layout
        View view = inflater.inflate(com.pelritix.res.LayoutRes.aI, container, false);
        // Same layout and ids as RunFragment, but bound to different fields: eN becomes titleText
        // here. On a failure onCancel is called, and the partly bound view is still returned.
        try {

            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }


            iconView = view.findViewById(com.pelritix.res.IdRes.bj);
            statusImage = view.findViewById(com.pelritix.res.IdRes.bi);
            statusText = view.findViewById(com.pelritix.res.IdRes.eP);
            rootLayout = view.findViewById(com.pelritix.res.IdRes.cv);

            titleText = view.findViewById(com.pelritix.res.IdRes.eN);
            messageText = view.findViewById(com.pelritix.res.IdRes.eQ);
            timerText = view.findViewById(com.pelritix.res.IdRes.eR);
            controlsLayout = view.findViewById(com.pelritix.res.IdRes.bI);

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
        // Stops speech and clears listener, so later failures are only printed.
        stopSpeech();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopSpeech();
    }
}
