/*
 * Runs a SIM check screen that shows the SIM name, two label and value pairs and five signal bars.
 * onCreateView inflates the views and reads the input action from the arguments; onReady then
 * checks airplane mode and the SIM in slot 0. Each failed check opens a blocking dialog whose
 * buttons report a code, and a clean pass reports 10001. Status arrays from the test logic reach
 * onStatus, are dispatched on their first element and applied on the UI thread through small
 * runnables, and results and errors with a skip flag are posted the same way. onPause dismisses
 * any open dialog and sets resumePending so that onResume runs the checks again.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import com.pelritix.R;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.SimCardUtil;

/**
 * messages, listener, notifyListener, startTestLogic, the TTS helpers and the status and root
 * views are inherited, since none of them is declared in this class.
 */
public class SimInfoFragment extends ParentFragment {

    private static final String TAG ="FragmentSimTest";
    AppCompatTextView simNameText;
    AppCompatTextView leftValueText;
    /**
     * Package-private, like the other views the helper runnables touch, so that
     * SetLabelTextRunnable can write it on the UI thread.
     */
    AppCompatTextView leftLabelText;
    AppCompatTextView rightValueText;
    AppCompatTextView rightLabelText;
    LinearLayout containerLayout;
    private AppCompatTextView primaryText, secondaryText;
    LinearLayout simInfoLayout;
    LinearLayout headerLayout;
    LinearLayout footerLayout;
    private ImageView signalBar1;
    private ImageView signalBar2;
    private ImageView signalBar3;
    private ImageView signalBar4;
    private ImageView signalBar5;
    /**
     * The last dialog shown by checkPermissionsAndShowDialog; each new dialog replaces it, and
     * onPause dismisses it if it is still showing.
     */
    AlertDialog dialog;
    /**
     * Set in onPause and cleared in onResume, so the first resume after creation does not run the
     * checks and every resume after a pause does.
     */
    private boolean resumePending;
    public long lastUpdateTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            // Registers this fragment as the listener of a newly created TestBaseLogic.
            new TestBaseLogic().setListener(this);
            updateSimNameRow();
            // The result array holds the title at index 0, the skipped flag at index 1, and at
            // index 2 the options when skipped or null otherwise.
            if (listener != null) {
                Object[] resultObjects = new Object[3];
                resultObjects[0] = messages.getTitle();
                if (messages.isSkipped()) {
                    resultObjects[1] = true;
                    resultObjects[2] = messages.getOptions();
                } else {
                    resultObjects[1] = false;
                    resultObjects[2] = null;
                }
                listener.onResult(resultObjects);
            }
        } catch (Exception e) {
            // Any failure above, including a null messages when the arguments were missing, is
            // printed and passed to listener.onError if a listener is still set.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onReady() {
        // The checks run first, and speech is started only for an action that is both optional and
        // successful, using its serial.
        checkPermissionsAndShowDialog();
        if (messages != null) {
            if (messages.isOptional() && messages.isSuccess()) {

                initializeTTS(getActivity(), messages.getSerial());
            }
        }

    }

    public void updateSimNameRow() {
        // An INVISIBLE row keeps its space in the layout, while the footer is always set to GONE
        // and gives its space up.
        if (messages.isPassed()) {
            simInfoLayout.setVisibility(View.VISIBLE);
            simNameText.setText(messages.getNote());
        } else {

            simInfoLayout.setVisibility(View.INVISIBLE);
        }
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the checks run, so resuming again without a pause does not
        // repeat them.
        if (resumePending) {
            resumePending = false;
            checkPermissionsAndShowDialog();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the listener null checks in this class skip reporting, even for callbacks
        // that arrive late.
        listener = null;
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sim, container, false);
        try {
            Bundle bundle = this.getArguments();
            // Without arguments, messages keeps whatever value it already had, which may be null.
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }
            containerLayout = view.findViewById(R.id.container_layout);
            simInfoLayout = view.findViewById(R.id.sim_info_layout);
            leftLabelText = view.findViewById(R.id.left_label);
            leftValueText = view.findViewById(R.id.left_value);
            rightLabelText = view.findViewById(R.id.right_label);
            rightValueText = view.findViewById(R.id.right_value);
            headerLayout = view.findViewById(R.id.header_layout);
            footerLayout = view.findViewById(R.id.footer_layout);
            primaryText = view.findViewById(R.id.primary_text);
            secondaryText = view.findViewById(R.id.secondary_text);
            // statusImage, statusText and rootLayout are inherited fields, filled here from this
            // layout.
            statusImage = view.findViewById(R.id.status_image);
            statusText = view.findViewById(R.id.status_text);
            rootLayout = view.findViewById(R.id.root_layout);
            simNameText = view.findViewById(R.id.sim_name_text);
            containerLayout = view.findViewById(R.id.container_layout);
            // bar_first to bar_fifth map to signalBar1 to signalBar5, and updateSignalBars relies
            // on that order to show bars from the first one upward.
            signalBar2 = view.findViewById(R.id.bar_second);
            signalBar1 = view.findViewById(R.id.bar_first);
            signalBar3 = view.findViewById(R.id.bar_third);
            signalBar4 = view.findViewById(R.id.bar_forth);
            signalBar5 = view.findViewById(R.id.bar_fifth);
        } catch (Exception e) {
            // The view is returned even when a lookup fails, so later view accesses may meet null
            // fields.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        return view;
    }

    @Override
    public void onStatus(Object object) {
        try {
            // The object must be an Object[] whose element 0 is an Integer code. A wrong type or a
            // short array throws, and the update is only printed.
            Object[] obs = (Object[]) object;
            int i = (Integer) obs[0];
            // Code 5242 carries two ints, which are passed to ViewVisibilityRunnable.
            if ((Integer) obs[0] == 5242) {
                int w = (Integer) obs[1];
                int e = (Integer) obs[2];
                showCounters(w, e);
            }
            // Code 5243 carries a label index and a text, so {5243, 0, "SIM 1"} sets the left
            // label to "SIM 1".
            if ((Integer) obs[0] == 5243) {
                int w = (Integer) obs[1];
                String m = (String) obs[2];
                updateLabelText(w, m);


            } if ((Integer) obs[0] == 5244) {
                int simIndex = (Integer) obs[1];
                String carrierName = (String) obs[2];
                int w = (Integer) obs[3];
                boolean e = (Boolean) obs[4];
                String number = (String) obs[5];
                // "NA" is shown as an empty number. A null number throws here, and the catch drops
                // the whole update.
                if (number.equals("NA")) {
                    number = "";
                }
                updateSimInfo(simIndex, carrierName, w, e, number);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateLabelText(int i, String text) {
        // Updates that arrive while the fragment has no activity are dropped without being queued.
        if(getActivity() != null){
            getActivity().runOnUiThread(new SetLabelTextRunnable(this, i, text));
        }
    }

    private void showCounters(final int w, final int e) {
        // Same guard as updateLabelText: nothing is shown when the fragment is not attached.
        if(getActivity() != null){
            getActivity().runOnUiThread(new ViewVisibilityRunnable(this, w, e));
        }
    }

    private void updateSimInfo(final int simIndex, final String carrirnName, final int signalStrength, final boolean isConnected, String number) {
        if(getActivity() != null){
            // The runnable receives the number before the connected flag, which is a different
            // order from this method's parameters.
            getActivity().runOnUiThread(new TextUpdateRunnable(this, simIndex, carrirnName, signalStrength, number, isConnected));
        }

    }


    // Shows zero to five signal bars for the given strength
    void updateSignalBars(final int signalStrength, final boolean isConnected) {

        // Integer.MAX_VALUE stands for no reading: all bars are hidden and both values are set to
        // "0". The other branches leave the value texts unchanged.
        if (signalStrength == Integer.MAX_VALUE) {
            signalBar1.setVisibility(View.INVISIBLE);
            signalBar2.setVisibility(View.INVISIBLE);
            signalBar3.setVisibility(View.INVISIBLE);
            signalBar4.setVisibility(View.INVISIBLE);
            signalBar5.setVisibility(View.INVISIBLE);

            leftValueText.setText("0");
            rightValueText.setText("0");
        } else {

            // When not connected, the strength is read in bands of 5 below -90: under -115 shows
            // no bars, and each band shows one more bar. For example, -107 falls in [-110, -105)
            // and shows two bars.
            if (!isConnected) {
                if (signalStrength < -115) {
                    signalBar1.setVisibility(View.INVISIBLE);
                    signalBar2.setVisibility(View.INVISIBLE);
                    signalBar3.setVisibility(View.INVISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                } else if (signalStrength >= -115 && signalStrength < -110) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.INVISIBLE);
                    signalBar3.setVisibility(View.INVISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                } else if (signalStrength >= -110 && signalStrength < -105) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.INVISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                } else if (signalStrength >= -105 && signalStrength < -100) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.VISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);

                } else if (signalStrength >= -100 && signalStrength < -95) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.VISIBLE);
                    signalBar4.setVisibility(View.VISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                } else if ((signalStrength >= -95 && signalStrength < -90) || (signalStrength >= -90)) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.VISIBLE);
                    signalBar4.setVisibility(View.VISIBLE);
                    signalBar5.setVisibility(View.VISIBLE);
                }

            } else {
                // When connected, 0 and 99 show no bars. Otherwise 1–5 shows one, 6–15 two, 16–25
                // three, 26–35 four and above 35 five; 99 is caught first, so it never reaches the
                // five-bar branch.
                if (signalStrength == 0 || signalStrength == 99) {
                    signalBar1.setVisibility(View.INVISIBLE);
                    signalBar2.setVisibility(View.INVISIBLE);
                    signalBar3.setVisibility(View.INVISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                } else if (signalStrength > 0 && signalStrength <= 5) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.INVISIBLE);
                    signalBar3.setVisibility(View.INVISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);

                } else if (signalStrength > 5 && signalStrength <= 15) {

                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.INVISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                } else if (signalStrength > 15 && signalStrength <= 25) {

                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.VISIBLE);
                    signalBar4.setVisibility(View.INVISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                }
                else if (signalStrength > 25 && signalStrength <= 35) {

                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.VISIBLE);
                    signalBar4.setVisibility(View.VISIBLE);
                    signalBar5.setVisibility(View.INVISIBLE);
                }
                else if ((signalStrength > 35 && signalStrength <= 40) || (signalStrength > 40)) {
                    signalBar1.setVisibility(View.VISIBLE);
                    signalBar2.setVisibility(View.VISIBLE);
                    signalBar3.setVisibility(View.VISIBLE);
                    signalBar4.setVisibility(View.VISIBLE);
                    signalBar5.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onUpdate(Object object) {

    }

    @Override
    public void onResultWithFlag(final Object object, final boolean isSkip) {
        if(getActivity() != null){
            // UpdateRunnable calls performConfirmation with the same object and flag on the UI
            // thread; nothing happens if the fragment is detached.
            getActivity().runOnUiThread(new UpdateRunnable(this, object, isSkip));
        }
    }

    @Override
    public void onErrorWithFlag(Object object,boolean isSkip) {

        try {
            if(getActivity() != null){
                // ResultRunnable receives the error object and skip flag; a failure while posting
                // is passed to listener.onError.
                getActivity().runOnUiThread(new ResultRunnable(this, object, isSkip));
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(e);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the speech that onReady may have started.
        stopSpeech();
        // Set before the dismissal, so the checks run again on resume. For example, a user who
        // leaves to turn airplane mode off is checked again on return.
        resumePending=true;
        try {
            // Dismissing here stops a second dialog from stacking on this one when onResume reruns
            // the checks.
            if(dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkPermissionsAndShowDialog() {
        try {
            if (getActivity() != null) {
                DeviceUtils devUtil = new DeviceUtils(getActivity());
                SimCardUtil simUtil = new SimCardUtil(getActivity());

                // The checks run in order: airplane mode, then the slot 0 SIM state, then whether
                // slot 0 is disabled. Only the first failure gets a dialog.
                if (devUtil.isAirplaneModeOn(getActivity())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // With setCancelable(false), back and outside taps cannot close the dialog, so
                    // the flow continues only through a button listener.
                    builder.setCancelable(false);
                    builder.setTitle(messages.getTitle());
                    builder.setMessage(getString(R.string.airplane_mode_message));
                    builder.setPositiveButton(getString(R.string.ok), new AirplaneModeClickListener(this));
                    // The dialog is kept so that onPause can dismiss it.
                    dialog=builder.show();
                } else {
                    if (!simUtil.isValidSimState(0)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setTitle(getString(R.string.sim_error_title));
                        builder.setMessage(getString(R.string.sim_not_ready_message));
                        builder.setPositiveButton(getString(R.string.ok), new ErrorRetryClickListener(this));
                        dialog=builder.show();
                    } else {
                        if (simUtil.isSimDisabled(0)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.sim_error_title));
                            builder.setMessage(getString(R.string.sim_disabled_message));
                            // The settings button reports no code. On return, onPause will have
                            // set resumePending, so onResume shows this check again if the SIM is
                            // still disabled.
                            builder.setPositiveButton(getString(R.string.settings), new OpenSimSettingsClickListener(this));
                            builder.setNegativeButton(getString(R.string.cancel), new SimCancelClickListener(this));
                            dialog=builder.show();
                        } else {
                            // Reached only when all three checks pass, and reports 10001 with -1.
                            notifyListener(10001, -1);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // A failure here shows no dialog and reports nothing to the listener.
            e.printStackTrace();
        }

    }

}
