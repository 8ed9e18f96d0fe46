/*
 * Drives an infrared emitter test on the same layout and view ids as the headphone screen.
 * Arguments supply messages. onActivityCreated starts the test logic, paints the icon, note and
 * result area, and reports the title, skip flag and options to the listener; onReady shows the
 * intro dialog and starts speech. showIrPermissionDialog checks the API level and
 * ConsumerIrManager, then either notifies the listener with code 10001 or explains why the test
 * cannot run. Result callbacks pass through InfraredStateRunnable, which records isSuccess.
 * updateStatusView colours the status area by result code and hands the result on after 1500 ms.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.ColorRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.communicator.Result;

public class InfraredTestFragment extends ParentFragment {

    /**
     * Set by InfraredStateRunnable on the UI thread just before performConfirmation.
     */
    boolean isSuccess;
    private static final String TAG = "FragmentInfrared";
    private boolean pendingResult = false;
    private AppCompatTextView messageText;
    AppCompatImageView statusImage3;
    AppCompatTextView statusText5, scoreText;

    LinearLayout resultLayout;
    /**
     * Holds the last payload passed to updateStatusView.
     */
    Result testResult;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Non-cancelable, so the dialog only closes through its button, which is handled by
     * ResetClickListener2. Nothing is shown without an activity.
     */
    private void showDialog(String title, String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(StringRes.intro_dialog_button), new ResetClickListener2(this));
            builder.show();
        }
    }

    /**
     * Posts num to CountTextRunnable on the UI thread. The update is dropped when there is no
     * activity.
     */
    private void twoDigits(final int num) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new CountTextRunnable(this, num));
        }
    }

    /**
     * Uses the subtitle as the dialog title and the serial text as the message. A null messages
     * goes to listener.onCancel, or is swallowed when no listener is set.
     */
    private void showIntroDialog() {
        try {
            showDialog(messages.getSubtitle(), messages.getSerial());
        } catch (Exception e) {
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Has three outcomes. On KITKAT or later with an emitter, the listener is notified with 10001
     * and -1, and no dialog appears. On KITKAT or later without an emitter, a no-emitter dialog is
     * shown. Below KITKAT, an unsupported-version dialog is shown. Each dialog is non-cancelable
     * and has its own button listener, and nothing happens without an activity.
     */
    final void showIrPermissionDialog() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (hasIrEmitter()) {
                    notifyListener(10001, -1);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle(getActivity().getString(StringRes.infrared_dialog_title));
                    builder.setMessage(getActivity().getString(StringRes.infrared_no_emitter_message));
                    builder.setPositiveButton(getString(StringRes.infrared_dialog_button), new Error10003ClickListener(this));
                    builder.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getActivity().getString(StringRes.infrared_dialog_title));
                builder.setMessage(getActivity().getString(StringRes.infrared_unsupported_version_message));
                builder.setPositiveButton(getString(StringRes.infrared_dialog_button), new Error10003AltClickListener(this));
                builder.show();
            }
        }
    }

    /**
     * ConsumerIrManager exists only from KITKAT, hence the version gate. The method returns false
     * without an activity, below KITKAT, when the service lookup returns null, or when the service
     * reports no emitter.
     */
    private boolean hasIrEmitter() {
        boolean deviceHasEmitter = false;
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context appContext = getActivity().getApplicationContext();
            ConsumerIrManager irMgr = (ConsumerIrManager) appContext.getSystemService(Context.CONSUMER_IR_SERVICE);
            if (irMgr != null && irMgr.hasIrEmitter()) {
                deviceHasEmitter = true;
            }
        }
        return deviceHasEmitter;
    }

    /**
     * Posts CallbackRunnable to the main looper, so it runs on the UI thread 200 ms later.
     */
    private void scheduleDelayedCheck() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new CallbackRunnable(this), 200);
    }

    /**
     * Needs the views bound in onCreateView and a non-null messages. getResultCode() is used as a
     * drawable resource id, and INVISIBLE keeps the result area's space.
     */
    public void refreshView() {

        statusImage3.setImageResource(messages.getResultCode());
        resultLayout.setVisibility(messages.isPassed() ? View.VISIBLE : View.INVISIBLE);
        statusText5.setText(messages.getNote());

    }

    /**
     * On success, code 1, code 0 and codes 2 to 4 each get their own background, icon and text. On
     * failure, codes 1 and 0 share the unsuccessful background, the code 1 icon and the
     * result_unsuccessful text, while codes 2 to 4 look the same as on success. For example,
     * status 0 with success false shows result_unsuccessful. Any other code leaves the status
     * views unchanged.
     */
    @Override
    public void updateStatusView(int status, Object response, boolean success) {
        try {
            testResult = (Result) response;
            // Show the result, then hand it on after a short delay
            if (success) {

                if (status == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_code1_background));
                    statusImage.setImageResource(DrawableRes.ic_result_code1);
                    statusText.setTextColor(getResources().getColor(ColorRes.result_code1_text_color));
                    statusText.setText(getResources().getString(StringRes.result_code1));

                } else if (status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_code0_background));
                    statusImage.setImageResource(DrawableRes.ic_result_code0);
                    statusText.setTextColor(getResources().getColor(ColorRes.result_code0_text_color));
                    statusText.setText(getResources().getString(StringRes.result_code0));

                } else if (status == 2 || status == 4 || status == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_other_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.result_other_text_color));
                    // The int overload of setText resolves the string resource itself.
                    statusText.setText(StringRes.result_other);
                    statusImage.setImageResource(DrawableRes.ic_result_other);

                }
            } else {

                if (status == 1 || status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_unsuccessful_background));
                    statusImage.setImageResource(DrawableRes.ic_result_code1);
                    statusText.setTextColor(getResources().getColor(ColorRes.result_code1_text_color));
                    statusText.setText(getResources().getString(StringRes.result_unsuccessful));

                } else if (status == 2 || status == 4 || status == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.result_other_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.result_other_text_color));
                    statusText.setText(StringRes.result_other);
                    statusImage.setImageResource(DrawableRes.ic_result_other);

                }
            }
            // A main-looper Handler runs SuccessCallbackRunnable on the UI thread after 1500 ms.
            // This step is skipped if any styling call above throws, and the catch reports the
            // error instead.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new SuccessCallbackRunnable(this, response), 1500);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Reads an Integer code at index 0. Code 5273 zeroes the count and stops the test logic. Code
     * 10001 shows the count from index 1; for example, {10001, 5} posts 5. Other codes are
     * ignored. A malformed payload goes to listener.onCancel, or is dropped when no listener is
     * set.
     */
    @Override
    public void onStatus(Object response) {
        try {
            Object[] responseArray = (Object[]) response;
            if ((Integer) responseArray[0] == 5273) {
                int countVal = 0;
                twoDigits(countVal);
                stopTestLogic();

            }
            if ((Integer) responseArray[0] == 10001) {
                int countVal = (Integer) responseArray[1];
                twoDigits(countVal);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Posts InfraredStateRunnable, so that isSuccess is set and performConfirmation runs on the UI
     * thread. The result is dropped without an activity.
     */
    @Override
    public void onResultWithFlag(Object response, boolean status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new InfraredStateRunnable(this, status, response));
        }
    }

    /**
     * Shows the intro dialog first. Speech with the serial text starts only when messages is
     * non-null and reports success.
     */
    @Override
    public void onReady() {
        showIntroDialog();
        if (messages != null && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    /**
     * Only code 5274 acts: it zeroes the count and stops the test logic. Other updates are
     * ignored.
     */
    @Override
    public void onUpdate(Object response) {
        try {
            Object[] responseArray = (Object[]) response;
            if ((Integer) responseArray[0] == 5274) {
                int countVal = 0;
                twoDigits(countVal);

                stopTestLogic();

            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Posts ResultDispatchRunnable2 with the payload and flag to the UI thread. The callback is
     * dropped without an activity.
     */
    @Override
    public void onErrorWithFlag(Object response, boolean status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultDispatchRunnable2(this, response, status));
        }
    }

    /**
     * The listener receives {title, true, options} for a skipped action and {title, false, null}
     * otherwise. A failure before that point, such as a null messages in refreshView, goes to
     * onCancel instead.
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
                // A null argument Bundle leaves messages unchanged.
                messages = inputAction.getParcelable("extra_input_action");
            }
            statusImage3 = (AppCompatImageView) messageView.findViewById(IdRes.test_icon);
            statusImage = (AppCompatImageView) messageView.findViewById(IdRes.status_icon);
            statusText = (AppCompatTextView) messageView.findViewById(IdRes.status_text);
            rootLayout = (LinearLayout) messageView.findViewById(IdRes.status_container);
            statusText5 = (AppCompatTextView) messageView.findViewById(IdRes.note_text);

            messageText = (AppCompatTextView) messageView.findViewById(IdRes.message_text);
            scoreText = (AppCompatTextView) messageView.findViewById(IdRes.score_text);

            resultLayout = (LinearLayout) messageView.findViewById(IdRes.result_layout);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }

        return messageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * With the listener cleared, the catch blocks here no longer report errors and only print
     * them.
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
