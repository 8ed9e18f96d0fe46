/*
 * A Bluetooth test screen. onCreateView reads the "extra_input_action" parcelable into messages
 * and binds the views, then onActivityCreated starts the test logic, fills the views and reports
 * the title and options through listener.onResult. onReady either shows an instruction dialog
 * whose retry calls ensureLocationEnabled, or calls that routing directly; the routing ends in a
 * location check, a settings dialog or notifyListener(10001, -1). Status callbacks refresh the
 * countdown and info text on the UI thread and stop the logic on codes 5060 and 5061. Result
 * callbacks color the status area, and 1.5 seconds later DelayedResultRunnable either reopens the
 * enable dialog or reports the result, depending on waitingForEnable.
 */
package com.pelritix.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

public class BluetoothFragment extends ParentFragment {
    private static final String TAG = "FragmentBluetooth";
    /**
     * Request codes 1001 and 1002 must equal the literals BluetoothSettingsClickListener passes to
     * startActivityForResult, since onActivityResult routes on them.
     */
    private final int REQUEST_ENABLE_BLUETOOTH = 1001;
    private final int REQUEST_ENABLE_BLUETOOTH_SETTINGS = 1002;
    /**
     * Matches the literal 101 used by LocationSettingsClickListener.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 101;
    LinearLayout topLayout;
    boolean passed;
    LinearLayout instructionLayout;
    private AlertDialog dialog;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * True only while the user is in Bluetooth settings opened from the Bluetooth variant of the
     * enable dialog. DelayedResultRunnable reads it to choose between a second enable prompt and
     * reporting success.
     */
    boolean waitingForEnable = false;
    AppCompatImageView iconView;
    /**
     * Last result received. RestartRunnable and DelayedResultRunnable pass it to
     * listener.onSuccess, so it is null if they run before any result arrives.
     */
    Result result;
    AppCompatTextView titleView, infoText, statusText3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated outside the try, so the view is returned even when reading arguments or binding
        // views throws.
        final View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Dialog titles, messages and view contents later in this class are all read from
                // messages.
                messages = bundle.getParcelable("extra_input_action");
            }

            iconView = view.findViewById(R.id.iconView);
            statusImage = view.findViewById(R.id.statusImage);
            statusText = view.findViewById(R.id.statusText);
            rootLayout = view.findViewById(R.id.rootLayout);
            titleView = view.findViewById(R.id.titleView);
            infoText = view.findViewById(R.id.infoText);
            statusText3 = view.findViewById(R.id.statusText3);
            instructionLayout = view.findViewById(R.id.instructionLayout);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The enable dialog is dismissed here so it does not outlive its window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (listener != null) {
            // Clearing the listener makes the delayed runnables still queued (200 ms and 1.5 s)
            // skip their listener calls after detach.
            listener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Location dialog. Its positive button opens location settings with request 101, which comes
     * back through onActivityResult; its negative button reports 10003/1017.
     */
    private void showDialog(String title, String message) {
        if (getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.info_lean_gps_lesson), new LocationSettingsClickListener(this));
            builder.setNegativeButton(getString(R.string.text_info_proceed), new ProceedClickListener(this));
            builder.show();
        }
    }

    /**
     * isBluetooth is true when called from ensureLocationEnabled and false when called from
     * DelayedResultRunnable. The flag picks the message and is handed to both buttons, so each can
     * tell which prompt was clicked. The dialog is kept in the dialog field so restartAfterDelay
     * and onDetach can dismiss it.
     */
    void showEnableDialog(boolean isBluetooth) {
        if (getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(messages.getTitle());
            builder.setMessage(getString((isBluetooth) ? R.string.textbluetooth_on_lesson : R.string.infobluetooth_on2_lesson));
            builder.setPositiveButton(getString(R.string.info_lean_gps_lesson), new BluetoothSettingsClickListener(this, isBluetooth));
            builder.setNegativeButton(getString(R.string.text_info_proceed), new EnableClickListener(this, isBluetooth));
            dialog = builder.show();
        }
    }

    @Override
    public void updateStatusView(int status, Object data, boolean isAgreed) {
        try {
            result = (Result) data;
            if (isAgreed) {
                if (status == 1) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    statusImage.setImageResource(R.drawable.failure_icon);
                    statusText.setTextColor(getResources().getColor(R.color.color_failure_bottom));
                    statusText.setText(getResources().getString(R.string.test_status_failed));
                } else if (status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.success_background));
                    statusImage.setImageResource(R.drawable.success_icon);
                    statusText.setTextColor(getResources().getColor(R.color.color_success_bottom));
                    statusText.setText(getResources().getString(R.string.test_status_passed));
                } else if (status == 2 || status == 4 || status == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.error_background));
                    statusText.setTextColor(getResources().getColor(R.color.color_dialog_bg));
                    statusText.setText(R.string.test_status_error);
                    statusImage.setImageResource(R.drawable.report_icon);
                }
            } else {
                if (status == 1 || status == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.color_secondary));
                    statusImage.setImageResource(R.drawable.failure_icon);
                    statusText.setTextColor(getResources().getColor(R.color.color_failure_bottom));
                    statusText.setText(getResources().getString(R.string.test_status_skipped));
                } else if (status == 2 || status == 4 || status == 3) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.error_background));
                    statusText.setTextColor(getResources().getColor(R.color.color_dialog_bg));
                    statusText.setText(R.string.test_status_error);
                    statusImage.setImageResource(R.drawable.report_icon);
                }
            }
            // The 1500 ms wait keeps the status visible before DelayedResultRunnable moves on.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedResultRunnable(this), 1500L);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Posts to the UI thread so statusText3 is written there whichever thread delivered the
     * status.
     */
    private void twoDigits(int depth) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new StatusTextRunnable(this, depth));
        }
    }

    /**
     * Dismisses the enable dialog first, then reports the stored result 200 ms later through
     * RestartRunnable.
     */
    final void restartAfterDelay() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new RestartRunnable(this), 200L);
    }

    private void updateInfoText() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UpdateInfoRunnable(this));
        }
    }


    /**
     * value[0] must be an Integer code in an Object array; any other shape throws
     * ClassCastException, which is caught and sent to onError. The codes are distinct, so at most
     * one branch runs. 5060 and 5061 reset the countdown to formatTime(0) and stop the logic;
     * 10001 shows value[1].
     */
    @Override
    public void onStatus(Object obj) {
        try {
            Object[] value = (Object[]) obj;
            if ((int) value[0] == 5062) {
                updateInfoText();
            }
            if ((int) value[0] == 5061) {
                twoDigits(0);
                stopTestLogic();
            }
            if ((int) value[0] == 5060) {
                twoDigits(0);
                stopTestLogic();
            }
            if ((int) value[0] == 10001) {
                twoDigits((int) value[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onUpdate(Object obj) {
        try {
            Object[] res = (Object[]) obj;
            if ((int) res[0] == 5060) {
                twoDigits(0);
                stopTestLogic();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Codes go out through onError as an Object[] {code, eventCode}, the same callback used for
     * exceptions, so the receiver must tell them apart by type.
     */
    @Override
    public void notifyListener(int code, int eventCode) {
        Object[] message = new Object[]{code, eventCode};
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void onReady() {
        try {
            KinesisLogger.getInstance().logRecord(getContext(), Log.INFO,
                    TAG, "showInstructionDialog ", "");
            // Optional mode shows a non-cancelable dialog with the subtitle and serial text, and
            // text-to-speech is initialised first when isSuccess is set. Otherwise the routing
            // runs at once.
            if (messages.isOptional()) {
                KinesisLogger.getInstance().logRecord(getContext(), Log.INFO,
                        TAG, "showInstructionDialog ", " isShowInstructionDialog");
                if (getActivity() != null) {
                    if (messages != null) {
                        if (messages.isSuccess()) {
                            initializeTTS(getActivity(),messages.getSerial());
                        }
                    }

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle(messages.getSubtitle());
                    builder.setMessage(messages.getSerial());
                    // Retry stops speech and reruns ensureLocationEnabled, so the dialog is the
                    // only gate before routing in optional mode.
                    builder.setPositiveButton(getString(R.string.dialog_try_again), new RetryClickListener2(this));
                    builder.show();
                }
            } else {
                ensureLocationEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Routing: Bluetooth off on HUAWEI at API 28 or higher shows the enable dialog. Bluetooth off
     * on other makers at API 29 or higher, or Bluetooth on at API 29 or higher, checks location.
     * Every other case sends 10001/-1 at once. Exceptions here are printed and forwarded to
     * onError.
     */
    final void ensureLocationEnabled() {
        try {
            DeviceUtils deviceUtils = new DeviceUtils(getContext());

            KinesisLogger.getInstance().logRecord(getContext(), Log.INFO,
                    TAG, "startBluetoothInstruction ", "isEnabled " + bluetoothAdapter.isEnabled());
            if (!bluetoothAdapter.isEnabled()) {
                if (deviceUtils.getManufacturer().equalsIgnoreCase("HUAWEI")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        showEnableDialog(true);
                        return;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        checkLocation();
                        return;
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    checkLocation();
                    return;
                }
            }
            // Reached by every branch that did not return; for example, Bluetooth off on any maker
            // below API 28 lands here.
            notifyListener(10001, -1);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Either the GPS or the network provider counts as location enabled. A null LocationManager
     * leaves both false, so it is treated as location off. When location is off, the services
     * check decides between listener.onFinish and the manual location dialog.
     */
    private void checkLocation() {
        DeviceUtils deviceUtils = new DeviceUtils(getContext());
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        if (manager != null) {
            enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        boolean enabled1 = false;
        if (manager != null) {
            enabled1 = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (enabled || enabled1) {
            notifyListener(10001, -1);
        } else {
            KinesisLogger.getInstance().logRecord(getContext(), Log.INFO,
                    TAG, "checkLocation ", " isGooglePlayServicesAvailable " + deviceUtils.isGooglePlayServicesAvailable2(getContext()));
            if (deviceUtils.isGooglePlayServicesAvailable2(getContext())) {
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                showDialog(messages.getSubtitle(), getString(R.string.manual_location));
            }
        }
    }

    @Override
    public void onHidden() {
        // Sends the same 10001/-1 pair as the routing pass-through.
        notifyListener(10001, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never read: each return rechecks the live state instead.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 1001 only logs and then falls through to ensureLocationEnabled, as 101 does. 1002
            // clears the flag and reports after 200 ms. Any other code sends 10001/-1.
            if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
                KinesisLogger.getInstance().logRecord(getContext(), Log.INFO,
                        TAG, "onActivityResult ", " ");
            } else if (requestCode == REQUEST_ENABLE_BLUETOOTH_SETTINGS) {
                waitingForEnable = false;
                restartAfterDelay();
                return;
            } else if (requestCode != REQUEST_LOCATION_SETTINGS) {
                notifyListener(10001, -1);
                return;
            }
            ensureLocationEnabled();
        } catch (Exception s) {
            s.printStackTrace();
            if (listener != null) {
                listener.onError(s);
            }
        }
    }
    /**
     * getResultCode is used directly as a drawable resource id. INVISIBLE hides the instruction
     * layout but keeps its space in the layout.
     */
    public void updateViews() {
        iconView.setImageResource(messages.getResultCode());
        instructionLayout.setVisibility((messages.isPassed()) ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(messages.getNote());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            updateViews();

            // The message is {title, skipped flag, options}; options are sent only when isSkipped
            // is true and are null otherwise.
            Object[] message = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    message[0] = messages.getTitle();
                    message[1] = true;
                    message[2] = messages.getOptions();
                } else {
                    message[0] = messages.getTitle();
                    message[1] = false;
                    message[2] = null;
                }
                listener.onResult(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped whenever the screen leaves the foreground.
        stopSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResultWithFlag(Object result, boolean isAgreed) {
        if (getActivity() != null) {
            // Hops to the UI thread, where ShowResultRunnable records passed and calls
            // performConfirmation.
            getActivity().runOnUiThread(new ShowResultRunnable(this, isAgreed, result));
        }
    }

    @Override
    public void onErrorWithFlag(Object data, boolean isAgreed) {
        if (getActivity() != null) {
            // ApplyResultRunnable2 casts data to Result, so data must be a Result or the cast
            // throws on the UI thread.
            getActivity().runOnUiThread(new ApplyResultRunnable2(this, data, isAgreed));
        }
    }
}
