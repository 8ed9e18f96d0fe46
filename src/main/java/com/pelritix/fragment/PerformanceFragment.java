/*
 * Runs a performance test screen. onCreateView reads the "extra_input_action" parcelable into
 * messages and binds the views. onActivityCreated then starts the test logic and reports the title
 * and options to listener. Coded arrays arriving in onStatus and onUpdate fill in the progress,
 * CPU, battery and memory labels, or reset the status text and stop the test. Results and errors
 * are wrapped in small Runnables and run on the UI thread, where they call back into the fragment.
 */
package com.pelritix.fragment;

import com.pelritix.res.LayoutRes;
import com.pelritix.res.IdRes;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public class PerformanceFragment extends ParentFragment {

    private static final String LOG_TAG = "FragmentPerformance";
    private static final int REQUEST_CODE = 101;

    AppCompatImageView iconView;

    AppCompatTextView progressText;
    AppCompatTextView cpuText;
    AppCompatTextView batteryText;
    AppCompatTextView maxMemoryText;
    AppCompatTextView currentMemoryText;
    /**
     * Package-private because PerformanceStatusUpdater writes it from its run method.
     */
    AppCompatTextView statusText8;
    private AppCompatTextView titleText;
    private long lastUpdateTime;

    /**
     * Sets iconView to the image resource returned by messages.getResultCode(), so onCreateView
     * must already have bound iconView and set messages.
     */
    public void ensureLocationEnabled() {
        iconView.setImageResource(messages.getResultCode());
    }

    /**
     * Formats to two decimals in the default locale, so 12.345f shows as "12.35 %". The view is
     * written directly, so the caller must be on the main thread.
     */
    private void showCpuUsage(float cpuUsage) {
        cpuText.setText(String.format("%.2f", cpuUsage) + " %");
    }

    /**
     * Both values are shown unconverted with an " MB" suffix, so callers must already pass
     * megabytes; current comes first, max second.
     */
    private void showMemoryUsage(long currentMemory, long maxMemory) {
        maxMemoryText.setText(maxMemory + " MB");
        currentMemoryText.setText(currentMemory + " MB");
    }

    private void showBatteryUsage(float cpuUsage) {
        batteryText.setText(String.format("%.2f", cpuUsage) + " %");
    }

    /**
     * Posts a PerformanceStatusUpdater, which rewrites statusText8 with formatTime(v) on the UI
     * thread. When the fragment is detached, getActivity() is null and the update is dropped.
     */
    private void twoDigits(int v) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new PerformanceStatusUpdater(this, v));
        }
    }

    private void showProgress(int value) {
        progressText.setText(value + " %");
    }

    /**
     * Dispatches on the code in p[0], and p[1] holds that code's payload. The casts unbox, so p[0]
     * must be an Integer and the payload must match exactly: Integer for 5101 and 10001, Float for
     * 5102 and 5103, and a two-element Object[] of Longs for 5104. Any other type throws
     * ClassCastException into the catch.
     */
    @Override
    public void onStatus(Object params) {
        try {
            Object[] p = ((Object[]) params);
            p[0].toString();

            // 5091 resets the status text with formatTime(0) and then stops the test logic.
            if ((int) p[0] == 5091) {
                twoDigits(0);
                stopTestLogic();
            }

            p[0].toString();
            if ((int) p[0] == 5101) {
                showProgress((int) p[1]);
            }

            if ((int) p[0] == 5102) {
                showCpuUsage((float) p[1]);
            }

            if ((int) p[0] == 5103) {
                showBatteryUsage((float) p[1]);
            }

            if ((int) p[0] == 5104) {
                // The payload is {current, max}, so {512L, 2048L} shows 512 MB as current and 2048
                // MB as max.
                Object[] memoryUsage = ((Object[]) p[1]);
                showMemoryUsage((long) memoryUsage[0], (long) memoryUsage[1]);
            }

            if ((int) p[0] == 10001) {
                twoDigits((int) p[1]);
            }

        } catch (Exception ex) {

            // Bad casts and a null params both end here. They are reported to listener.onCancel
            // while a listener is attached.
            ex.printStackTrace();
            if (listener != null) {
                listener.onCancel(ex);
            }
        }
    }

    /**
     * PerformanceResultPoster runs performConfirmation on the UI thread; the result is dropped
     * once the fragment is detached.
     */
    @Override
    public void onResultWithFlag(Object result, boolean flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new PerformanceResultPoster(this, result, flag));
        }
    }

    /**
     * 性能処理
     */
    @Override
    public void onReady() {
        // retryShowDialog runs first. Speech is set up only when messages exists and reports
        // success, and getSerial() is what gets passed to initializeTTS.
        retryShowDialog();
        if (messages != null) {
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    /**
     * Only 5090 is handled here; like 5091 in onStatus, it resets the status text and stops the
     * test logic.
     */
    @Override
    public void onUpdate(Object params) {
        try {

            Object[] p = ((Object[]) params);

            if ((int) p[0] == 5090) {
                twoDigits(0);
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
            getActivity().runOnUiThread(new PerformanceResultUpdater(this, result, flag));
        }
    }

    /**
     * The test logic starts before the icon is set and the result is reported. The listener gets
     * {title, true, options} when messages is skipped and {title, false, null} otherwise. A null
     * messages throws inside ensureLocationEnabled, so no result is sent and onCancel is called
     * instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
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
        View view = inflater.inflate(com.pelritix.res.LayoutRes.aH, container, false);
        // statusImage, rootLayout and statusText are inherited fields. On a failure, onCancel is
        // called but the inflated view is still returned, so the fields after the failing line
        // stay null.
        try {

            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }


            iconView = view.findViewById(com.pelritix.res.IdRes.bj);
            statusImage = view.findViewById(com.pelritix.res.IdRes.bi);
            rootLayout = view.findViewById(com.pelritix.res.IdRes.cv);
            titleText = view.findViewById(com.pelritix.res.IdRes.eQ);
            statusText8 = view.findViewById(com.pelritix.res.IdRes.eR);
            statusText = view.findViewById(com.pelritix.res.IdRes.eP);

            progressText = view.findViewById(com.pelritix.res.IdRes.fc);
            cpuText = view.findViewById(com.pelritix.res.IdRes.eZ);
            batteryText = view.findViewById(com.pelritix.res.IdRes.fa);
            maxMemoryText = view.findViewById(com.pelritix.res.IdRes.fd);
            currentMemoryText = view.findViewById(com.pelritix.res.IdRes.fb);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once listener is cleared, later failures are only printed.
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
