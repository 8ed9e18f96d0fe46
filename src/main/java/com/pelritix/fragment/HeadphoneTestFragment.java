/*
 * Drives a headphone test screen. onCreateView reads the input action into messages and binds the
 * views. onActivityCreated starts the test logic, paints the icon, note and result area, and
 * reports the title, skip flag and options to the listener. onReady then shows the intro dialog
 * and starts speech. Status callbacks map integer codes to message and score text, and some codes
 * also stop the test logic. Result and error callbacks go through runnables posted to the UI
 * thread, and text updates are dropped when the fragment has no activity.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.ui.FragmentContainerActivity;

public class HeadphoneTestFragment extends ParentFragment {

    private static final String TAG = "FragmentHeadphoneTests";

    private static final int REQUEST_CODE =101;

     /**
      * Made visible or invisible by refreshView, according to messages.isPassed().
      */
     LinearLayout resultLayout;
    private boolean isRetrying = false;
    private boolean isFinished = false;

     /**
      * These fields are package-visible so that MessageTextRunnable and ScoreTextRunnable can
      * write messageText and scoreText from their posted run methods.
      */
     AppCompatTextView statusText4, messageText, scoreText;
     LinearLayout controlsLayout;
     AppCompatImageView statusImage2;

    /**
     * Builds a non-cancelable dialog, so it can only close through its single button. The flag
     * goes to RetryClickListener3, which either requests location or notifies the listener with
     * 10001. Nothing is shown when the fragment has no activity.
     */
    private void showRetryPrompt(boolean showRetry) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(messages.getSubtitle());
            builder.setMessage(messages.getSerial());
            builder.setPositiveButton(getString(StringRes.intro_dialog_button), new RetryClickListener3(this, showRetry));
            builder.show();
        }
    }

    /**
     * Posts the text to the UI thread, so it may be called from any callback thread. An empty
     * string clears the message line.
     */
    private void showText(String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new MessageTextRunnable(this, text));
        }
    }

    /**
     * Hands num to ScoreTextRunnable, which writes formatTime(num) into scoreText on the UI
     * thread.
     */
    private void twoDigits(final int num) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ScoreTextRunnable(this, num));
        }
    }

    /**
     * The retry variant is chosen when the title equals any of the three location test titles,
     * ignoring case; any other title gets the plain variant. If messages or its title is null, the
     * exception goes to listener.onCancel, or is swallowed when no listener is set.
     */
    private void showIntroDialog() {
        try {

            if (messages.getTitle().equalsIgnoreCase(getString(StringRes.location_test_title))
                    || messages.getTitle().equalsIgnoreCase(getString(StringRes.location_test_title_second))
                    || messages.getTitle().equalsIgnoreCase(getString(StringRes.location_test_title_third))) {
                showRetryPrompt(true);
            } else {
                showRetryPrompt(false);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onCancel(e);
            }

        }
    }

    /**
     * Needs the views bound in onCreateView and a non-null messages. getResultCode() is used as a
     * drawable resource id. INVISIBLE, unlike GONE, keeps the result area's space in the layout.
     */
    public void refreshView() {
        statusImage2.setImageResource(messages.getResultCode());
        resultLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        statusText4.setText(messages.getNote());

    }

    /**
     * Expects an Object[] whose first element is an Integer code; codes 10001 and 5121 also read
     * an Integer at index 1. The checks are separate ifs, but each tests a different value of the
     * same element, so at most one branch runs. Unlisted codes do nothing. A null, short or
     * wrongly typed payload throws and ends in the catch.
     */
    @Override
    public void onStatus(Object response) {
        try {
            Object[] responseArray = (Object[]) response;

            // Codes with a message use their own string resource. Several codes show an empty
            // string instead, which clears whatever message was shown before.
            if ((Integer) responseArray[0] == 5161) {
                showText(getString(StringRes.status_5161_message));
            }
            if ((Integer) responseArray[0] == 5171) {
                showText(getString(StringRes.status_5171_message));
            }
            if ((Integer) responseArray[0] == 5167) {
                showText(getString(StringRes.status_5161_message));
                // Most branches post a zero score. Codes 5161, 5171, 5122 and 5123 leave the score
                // untouched, and 10001 takes its score from the payload.
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5162) {
                int score = 0;
                twoDigits(score);
                String message = "";
                showText(message);
                // Codes 5162, 5164, 5174, 5179, 5180 and 5124 also stop the test logic after
                // posting their text and score.
                stopTestLogic();
            }
            if ((Integer) responseArray[0] == 5163) {
                showText(getString(StringRes.status_5163_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5164) {
                showText(getString(StringRes.status_5164_message));
                int score = 0;
                twoDigits(score);

                stopTestLogic();
            }
            if ((Integer) responseArray[0] == 10001) {
                // For example, {10001, 42} posts formatTime(42) to scoreText and leaves the
                // message unchanged.
                int score = (Integer) responseArray[1];
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5175) {
                showText(getString(StringRes.status_5175_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5174) {
                String message = "";
                showText(message);
                int score = 0;
                twoDigits(score);
                stopTestLogic();
            }
            if ((Integer) responseArray[0] == 5177) {
                String message = "";
                showText(message);
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5178) {
                showText(getString(StringRes.status_5178_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5179) {
                String message = "";
                showText(message);
                int score = 0;
                twoDigits(score);
                stopTestLogic();
            }
            if ((Integer) responseArray[0] == 5180) {
                showText(getString(StringRes.status_5180_message));
                int score = 0;
                twoDigits(score);
                stopTestLogic();
            }
            if ((Integer) responseArray[0] == 5121) {
                // The count fills the format argument of status_5121_message; for example, {5121,
                // 3} formats the message with 3 and zeroes the score.
                int count = (Integer) responseArray[1];
                int score = 0;
                twoDigits(score);
                showText(getString(StringRes.status_5121_message, count));
            }
            if ((Integer) responseArray[0] == 5122) {
                String message = "";
                showText(message);
            }
            if ((Integer) responseArray[0] == 5123) {
                showText(getString(StringRes.status_5123_message));
            }
            if ((Integer) responseArray[0] == 5124) {
                int score = 0;
                twoDigits(score);
                showText(getString(StringRes.status_5124_message));
                stopTestLogic();
            }
            if ((Integer) responseArray[0] == 5012) {
                showText(getString(StringRes.status_5012_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5011) {
                showText(getString(StringRes.status_5011_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5002) {
                showText(getString(StringRes.status_5002_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5009) {
                String message = "";
                showText(message);
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5005) {
                showText(getString(StringRes.status_5005_message));
                int score = 0;
                twoDigits(score);
            }
            if ((Integer) responseArray[0] == 5001) {
                showText(getString(StringRes.status_5001_message));
                int score = 0;
                twoDigits(score);

            }

        } catch (Exception e) {
            // Errors go to the listener when one is set. After onDetach has cleared it, they go to
            // the host activity instead; that activity must be a FragmentContainerActivity, or the
            // cast fails and is only printed.
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            } else {
                try {
                    if (getActivity() != null) {
                        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                        activity.handleListenerError(e);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the result and flag to the UI thread through HeadphoneDispatchRunnable, which calls
     * performConfirmation. With no activity the result is dropped.
     */
    @Override
    public void onResultWithFlag(Object response, boolean status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new HeadphoneDispatchRunnable(this, response, status));
        }
    }

    /**
     * The dialog is shown before speech starts. Speech reads getSerial(), the same text as the
     * dialog message, and only starts when messages is non-null and reports success.
     */
    @Override
    public void onReady() {
        showIntroDialog();
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * Whatever its content, any array payload posts a zero score and stops the test logic. A
     * non-array payload fails the cast, skips both steps and is reported like the other errors.
     */
    @Override
    public void onUpdate(Object response) {
        try {
            Object[] responseArray = (Object[]) response;
            int score = 0;
            twoDigits(score);
            stopTestLogic();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            } else {
                try {
                    if (getActivity() != null) {
                        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                        activity.handleListenerError(e);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts to HeadphoneResultRunnable, which turns the payload's test result code into an
     * updateStatusView call on the UI thread.
     */
    @Override
    public void onErrorWithFlag(Object response, boolean status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new HeadphoneResultRunnable(this, response, status));
        }
    }

    /**
     * Runs after onCreateView, so refreshView can use the bound views. The listener receives
     * {title, true, options} for a skipped action and {title, false, null} otherwise. A null
     * messages fails inside refreshView before the listener is called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            refreshView();
            Object[] params = new Object[3];

            if (listener != null) {
                if (messages.isSkipped()) {
                    params[0] = messages.getTitle();
                    params[1] = true;
                    params[2] = messages.getOptions();
                } else {
                    params[0] = messages.getTitle();
                    params[1] = false;
                    params[2] = null;
                }
                listener.onResult(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            } else {
                try {
                    if (getActivity() != null) {
                        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                        activity.handleListenerError(e);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is returned even when binding throws; in that case, the fields after the
        // failing lookup stay unset.
        View messageView = inflater.inflate(LayoutRes.fragment_test, container, false);
        try {
            Bundle inputAction = getArguments();

            if (inputAction != null) {
                // A null argument Bundle leaves messages as it was.
                messages = inputAction.getParcelable("extra_input_action");
            }
            statusImage2 = (AppCompatImageView) messageView.findViewById(IdRes.test_icon);
            statusImage = (AppCompatImageView) messageView.findViewById(IdRes.status_icon);
            statusText = (AppCompatTextView) messageView.findViewById(IdRes.status_text);
            rootLayout = (LinearLayout) messageView.findViewById(IdRes.status_container);
            statusText4 = (AppCompatTextView) messageView.findViewById(IdRes.note_text);

            messageText = (AppCompatTextView) messageView.findViewById(IdRes.message_text);
            scoreText = (AppCompatTextView) messageView.findViewById(IdRes.score_text);

            resultLayout = (LinearLayout) messageView.findViewById(IdRes.result_layout);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            } else {
                try {
                    if (getActivity() != null) {
                        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                        activity.handleListenerError(e);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return messageView;
    }


    /**
     * With the listener cleared, later errors in the catch blocks fall back to the host activity's
     * handleListenerError. showIntroDialog then swallows its errors.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null)
            listener = null;
    }

    /**
     * Stops speech whenever the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }
}
