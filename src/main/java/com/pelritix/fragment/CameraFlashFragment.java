/*
 * Drives the camera-flash test screen: it inflates the shared hardware-test layout, shows the
 * test's image and result panel, and forwards outcomes to the listener. Results and errors from
 * the test run are posted to the UI thread as FlashResultRunnable and FlashTestResultRunnable.
 * notifyListener either reports at once or, for code 10001, keeps the arguments in resultArgs for
 * a FlashCountdownTimer that reports them when it finishes. Leaving the screen stops speech, and
 * detaching clears the listener so late callbacks report nothing.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;

public class CameraFlashFragment  extends ParentFragment {

    private static final String TAG = "FragmentCameraFlash";
    AppCompatImageView imageView;
    TextView countdownText;
    /**
     * Arguments kept for FlashCountdownTimer, which reads this field in onFinish, so it must be
     * set before the timer starts.
     */
    Object[] resultArgs;
    LinearLayout panelBottom;
    LinearLayout panel;
    /**
     * Milliseconds left on the current countdown, written on each tick and reset to 0 when it
     * finishes.
     */
    long millisRemaining = 0;


    @Override
    public void notifyListener(int errorCode, int testID) {

        try {
            // Stored before the branch so the delayed path reports the same code and test id as
            // the immediate one; e.g. (10001, 7) reaches onError unchanged four seconds later.
            resultArgs = new Object[]{errorCode, testID};

            // optional test: count down before reporting the result
            if(errorCode == 10001){

                // Runs for 4000 ms with 1000 ms ticks; the timer reports through the listener
                // itself, so nothing is sent here.
                new FlashCountdownTimer(this, 4000L, 1000L).start();
            }else if(listener!=null){

                listener.onError(resultArgs);
            }

        } catch(Exception e){

            // Any failure, including one in the timer's constructor while it sets countdownText,
            // turns into onCancel instead of a result.
            e.printStackTrace();

            if(listener!=null){
                listener.onCancel(e);
            }
        }
    }

    @Override
    public void onResultWithFlag(final Object result, final boolean skip) {
        if (getActivity() != null) {
            // Posted to the UI thread because the handler touches views; if the fragment is no
            // longer attached, getActivity is null and the result is dropped.
            getActivity().runOnUiThread(new FlashResultRunnable(this, result, skip));

        }
    }

    @Override
    public void onReady() {
        showAlert();
        if (messages != null && messages.isSuccess()) {

            initializeTTS(getActivity(), messages.getSerial());
        }
    }



    @Override
    public void onErrorWithFlag(final Object result, final boolean skip) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new FlashTestResultRunnable(this, result, skip));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            updateViews();

            // A local array, separate from the resultArgs field that the countdown reads.
            Object[] resultArgs = new Object[3];

            if (listener != null) {

                if (messages.isSkipped()) {

                    resultArgs[0] = messages.getTitle();
                    resultArgs[1] = true;
                    resultArgs[2] = messages.getOptions();

                } else {

                    resultArgs[0] = messages.getTitle();
                    resultArgs[1] = false;
                    resultArgs[2] = null;
                }

                // Sends [title, true, options] for a skipped test and [title, false, null]
                // otherwise.
                listener.onResult(resultArgs);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(  LayoutRes.fragmentHardwareTest, container, false);

        try {

            Bundle args = getArguments();
            if(args!=null) {
                // The TestInfo under this key feeds updateViews and onReady; without arguments,
                // messages keeps whatever value it already had.
                messages = args.getParcelable("extra_input_action");
            }

            imageView = (AppCompatImageView) v.findViewById(IdRes.testImage);
            statusImage = (AppCompatImageView) v.findViewById(IdRes.statusImage);
            statusText = (AppCompatTextView) v.findViewById(IdRes.statusText);
            rootLayout = (LinearLayout) v.findViewById(IdRes.rootLayout);
            countdownText = (TextView) v.findViewById(IdRes.infoText);
            panel = (LinearLayout) v.findViewById(IdRes.resultPanel);

        } catch (Exception e) {
            e.printStackTrace();

            if(listener!=null){
                listener.onCancel(e);
            }
        }

        // The view is returned even when lookups fail, so the fragment still gets a layout.
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks, such as a countdown finishing after detach, skip reporting.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the speech started in onReady when the screen leaves the foreground.
        stopSpeech();

    }

    public void updateViews()
    {
        // getResultCode is used as the drawable resource id for the test image.
        imageView.setImageResource(messages.getResultCode());
        if(messages.isPassed()){
            panel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden panel keeps its space in the layout.
            panel.setVisibility(View.INVISIBLE);
        }



    }
}
