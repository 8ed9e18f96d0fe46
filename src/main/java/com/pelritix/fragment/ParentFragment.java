package com.pelritix.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.pelritix.res.ColorRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.testlogic.TestCallback;
import com.pelritix.util.DeviceUtils;
import garteto.confirm.TestInfo;

import java.io.File;

/**
 * Base fragment for a device test screen: it draws the pass, fail, skipped or completed look,
 * speaks prompts through text-to-speech and walks the user through chains of dialogs. Dialog
 * buttons are separate listener classes that call back into this fragment, so a flow such as
 * showAlert, then StopAndProceedListener, then showLocationDialog or requestLocation, then
 * notifyListener moves back and forth between them. Every outcome goes to the host activity
 * through listener: codes as onError, results as onSuccess after a delay, failures as onCancel.
 * The listener is set in onAttach and cleared in onDetach, and each delivery checks it for null
 * first.
 */
public abstract class ParentFragment extends Fragment implements TestCallback {
    private static final String TAG = "ParentFragment";
    /**
     * Background, icon and text views recoloured by updateStatusView; a subclass must set them
     * before a result is shown.
     */
    LinearLayout rootLayout;
    /**
     * Source of every dialog title and message here; it must be set before any dialog is opened.
     */
    TestInfo messages;
    AppCompatImageView statusImage;
    TextToSpeech tts;
    /**
     * Engine package passed to the TextToSpeech constructor in initializeTTS.
     */
    String ttsEngine="com.google.android.tts";
    AppCompatTextView statusText;
    public FragmentInteractionListener listener;
    TestBaseLogic testLogic;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            // Attaching to a host without the callback interface is a hard failure, so listener is
            // never of the wrong type.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing listener makes delayed deliveries and dialog clicks that come after detach do
        // nothing.
        stopSpeech();
        listener = null;
    }

    /**
     * Single-button dialog whose Continue button stops speech and reports code 10001 with reason
     * -1; it cannot be dismissed without the button.
     */
    private void showDialog(String title, String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(StringRes.dialog_continue), new StopAndRetryListener(this));
            builder.show();
        }
    }

    /**
     * Any text still queued is dropped (QUEUE_FLUSH), and every error, including an engine not yet
     * created, is caught and only printed. The speak status is logged, and an ERROR status is
     * logged a second time.
     */
    void speak(String text) {
        try {
            tts.setPitch(0.75f);
            tts.setSpeechRate(1.0f);
            int speakStatus;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                speakStatus = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                speakStatus = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
            KinesisLogger.getInstance().logRecord(getActivity(), Log.INFO, TAG, "playTTS ", "speechStatus: " + speakStatus);
            if (speakStatus == TextToSpeech.ERROR) {
                KinesisLogger.getInstance().logRecord(getActivity(), Log.INFO, TAG, "playTTS ", "Error in converting Text to Speech! ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07", 42 stays "42", and 125 stays "125" since
     * only one-digit values are padded.
     */
    private String twoDigits(int n) {
        if (n == 0) {
            return "00";
        }
        return n / 10 == 0 ? "0" + n : String.valueOf(n);
    }

    /**
     * Reports 10001 with reason -1 when DeviceUtils.isHeadsetPlugged() is true, and otherwise
     * opens the permission dialog, which keeps reopening until that check passes or the user
     * skips.
     */
    void ensureLocationEnabled() {
        if (getActivity() != null) {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            boolean gpsEnabled = deviceUtils.isHeadsetPlugged();
            if (gpsEnabled) {
                notifyListener(10001, -1);
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * OK rechecks through RecheckLocationListener, and Skip reports code 10003 with reason 1008.
     */
    public void showConfirmDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);  //don't cancel while in the dialog
            builder.setTitle(messages.getRemark());
            builder.setMessage(messages.getSummary());
            builder.setPositiveButton(getString(StringRes.dialog_ok), new RecheckLocationListener(this));
            builder.setNegativeButton(getString(StringRes.dialog_skip), new ReportCode1008Listener(this));
            builder.show();
        }
    }

    public void onDone() {}

    /**
     * Same check as ensureLocationEnabled with the branches swapped: true opens the confirm
     * dialog, and false reports 10001 with reason -1.
     */
    public void requestLocation() {
        if (getActivity() != null) {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            boolean isHeadsetPlugged = deviceUtils.isHeadsetPlugged();
            if (isHeadsetPlugged) {
                showConfirmDialog();
            } else {
                notifyListener(10001, -1);
            }
        }
    }

    public void onProgress(int progress) {}

    // Passes both codes to the listener as one array
    public void notifyListener(int code, int reason) {
        Object[] codes = {code, reason};
        // Reads the field once so the null check and the call use the same reference.
        FragmentInteractionListener listener = this.listener;
        if (listener != null) {
            listener.onError(codes);
        }
    }

    // Shows the result colours, icon and text, then delivers the result after a short delay
    public void updateStatusView(int status, Object result, boolean showResult) {
        // With showResult true, status 1 draws pass, 0 fail, 2 to 4 skipped, and 5 completed. With
        // it false, 0, 1 and 5 all draw completed, and 2 to 4 skipped. Any other status leaves the
        // views as they are but still delivers the result. If drawing throws, the delivery is
        // never posted and the exception goes to onCancel instead.
        try {
            if (showResult) {
                if (status == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.status_pass_background));
                    statusImage.setImageResource(DrawableRes.ic_status_pass);
                    statusText.setTextColor(getResources().getColor(ColorRes.status_pass_text));
                    statusText.setText(getResources().getString(StringRes.status_passed));
                } else if (status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.status_fail_background));
                    statusImage.setImageResource(DrawableRes.ic_status_fail);
                    statusText.setTextColor(getResources().getColor(ColorRes.status_fail_text));
                    statusText.setText(getResources().getString(StringRes.status_failed));
                } else if (status != 2 && status != 4 && status != 3) {
                    if (status == 5) {
                        rootLayout.setBackgroundColor(getResources().getColor(ColorRes.status_completed_background));
                        statusImage.setImageResource(DrawableRes.ic_status_pass);
                        statusText.setTextColor(getResources().getColor(ColorRes.status_pass_text));
                        statusText.setText(getResources().getString(StringRes.status_completed));
                    }
                } else {
                    rootLayout.setBackgroundColor(getResources().getColor(ColorRes.status_skipped_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.status_skipped_text));
                    statusText.setText(StringRes.status_skipped);
                    statusImage.setImageResource(DrawableRes.ic_status_skipped);
                }
            } else if (status == 1 || status == 0 || status == 5) {
                rootLayout.setBackgroundColor(getResources().getColor(ColorRes.status_completed_background));
                statusImage.setImageResource(DrawableRes.ic_status_pass);
                statusText.setTextColor(getResources().getColor(ColorRes.status_pass_text));
                statusText.setText(getResources().getString(StringRes.status_completed));
            } else if (status == 2 || status == 4 || status == 3) {
                rootLayout.setBackgroundColor(getResources().getColor(ColorRes.status_skipped_background));
                statusText.setTextColor(getResources().getColor(ColorRes.status_skipped_text));
                statusText.setText(StringRes.status_skipped);
                statusImage.setImageResource(DrawableRes.ic_status_skipped);
            }
            // The result reaches onSuccess 1500 ms later on the main thread, giving the user time
            // to see the status; if the fragment detaches first, it is dropped.
            new Handler(Looper.getMainLooper()).postDelayed(new DeliverCallbackRunnable(this, result), 1500L);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * The device volume is set to 90 percent before the engine is built. The engine starts
     * asynchronously, so text is spoken later by TtsInitListener, and only if setup succeeds.
     */
    public void initializeTTS(Context context, final String text) {
        try {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            deviceUtils.setVolumePercent(90);
            tts = new TextToSpeech(context,new TtsInitListener(this,text)
            ,ttsEngine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onFile(File file) {}

    @Override
    public void onStatus(Object result) {}

    public void onResultWithFlag(Object result, boolean hasWarning) {}

    public void onMessage(String message) {}

    /**
     * Splits seconds into hours, minutes and seconds; hours appear only when nonzero. 3725 gives
     * "01 : 02 : 05", and 65 gives "01 : 05".
     */
    public String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;
        if (hours > 0) {
            return twoDigits(hours) + " : " + twoDigits(minutes) + " : " + twoDigits(remainingSeconds);
        }
        return twoDigits(minutes) + " : " + twoDigits(remainingSeconds);
    }

    public void onReady() {}

    @Override
    public void onUpdate(Object object) {

    }

    public void onErrorWithFlag(Object result, boolean hasWarning) {}

    /**
     * Its Continue button hands control to StopAndProceedListener, which decides the next step
     * from the messages flags; failures while building the dialog go to onCancel.
     */
    public void showAlert() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(messages.getSubtitle());
                builder.setMessage(messages.getSerial());
                builder.setPositiveButton(getString(StringRes.dialog_continue), new StopAndProceedListener(this));
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    public void onCompleted(Object result) {}

    /**
     * Asks the user to confirm the result: Yes marks it passed with reason 1051, and No marks it
     * failed with reason 1002. Both then call updateStatusView with hasWarning as showResult.
     * Below API 23 the message is shown through an inflated layout instead of setMessage.
     */
    public void performConfirmation(Object result, boolean hasWarning) {
        try {
            KinesisLogger.getInstance().logRecord(getActivity(), Log.INFO, TAG, "performConfirmation", "");
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);  // don't cancel while in the dialog
                builder.setTitle(messages.getDialogMessage());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    View view = getLayoutInflater().inflate(LayoutRes.dialog_message, null);
                    ((AppCompatTextView) view.findViewById(IdRes.dialog_message_text)).setText(messages.getDialogTitle());
                    builder.setView(view);
                } else {
                    builder.setMessage(messages.getDialogTitle());
                }
                builder.setPositiveButton(getString(StringRes.confirm_yes), new PassConfirmListener(this, result, hasWarning));
                builder.setNegativeButton(getString(StringRes.confirm_no), new FailConfirmListener(this, result, hasWarning));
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
     * When DeviceUtils.isBatteryAboveFifteen() is true, the flow goes on with 10001 and reason -1;
     * otherwise a one-button dialog reports 10003 with reason 1005.
     */
    public void showLocationDialog() {
        if (getActivity() != null) {
            DeviceUtils deviceUtils = new DeviceUtils(getActivity());
            boolean isBatteryAboveFifteen = deviceUtils.isBatteryAboveFifteen();
            if (isBatteryAboveFifteen) {
                notifyListener(10001, -1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(messages.getDialogText());
                builder.setMessage(messages.getActionText());
                builder.setPositiveButton(getString(StringRes.dialog_ok), new ReportCode1005Listener(this));
                builder.show();
            }
        }
    }

    public void onCancelled(Object result) {}

    public void onHidden() {}

    public void onShown() {}

    /**
     * Each call builds a fresh TestBaseLogic with this fragment as its callback; stopTestLogic
     * only clears that callback and keeps the instance.
     */
    public void startTestLogic() {
        testLogic = new TestBaseLogic();
        testLogic.setListener(this);
    }

    public void stopTestLogic() {
        if (testLogic != null) {
            testLogic.clearListener();
        }
    }

    /**
     * Any exception, including one from a missing messages object, is handed to onCancel.
     */
    public void retryShowDialog() {
        try {
            showDialog(messages.getSubtitle(), messages.getSerial());
        } catch (Exception e) {
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * OK rechecks through PermissionRetryListener, which reopens this same dialog on failure; Skip
     * reports 10003 with reason 1009.
     */
    public void showPermissionDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(messages.getRemark());
            builder.setMessage(messages.getSummary());
            builder.setPositiveButton(getString(StringRes.dialog_ok), new PermissionRetryListener(this));
            builder.setNegativeButton(getString(StringRes.dialog_skip), new ReportCode1009Listener(this));
            builder.show();
        }
    }

    /**
     * Called from onPause, onDetach and several dialog buttons; shutdown releases the engine, and
     * errors are only printed.
     */
    public void stopSpeech() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
