/*
 * Drives a SIM check screen with two result rows and five signal bars. Before the test,
 * showPermissionDialog2 walks a chain of blocking dialogs (airplane mode, no SIM, slot 1 empty,
 * settings change, Android below API 24). It calls notifyListener(10001, -1) only when every check
 * passes. Status arrays reaching onStatus are decoded and posted through runOnUiThread to small
 * task classes that write row titles, counts and bar visibility. onPause dismisses the open dialog
 * and sets resumePending, so onResume rebuilds it and rechecks the SIM state, and views bound in
 * onCreateView must exist before onActivityCreated calls ensureLocationEnabled.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.pelritix.util.AirplaneModeSettingState;
import com.pelritix.util.SimCardUtil;

public class Sim2TestFragment extends ParentFragment {
    private static final String LOG_TAG = "FragmentSim2Test";
    /**
     * Package-private rather than private because task classes in this package, such as
     * ResultDisplayTask and SetTextByIndexTask, write these views directly.
     */
    AppCompatTextView countTextOne;
    AppCompatTextView countTextTwo;
    LinearLayout container1;
    LinearLayout hiddenLayout1;
    LinearLayout layout2;
    private AppCompatTextView label1;
    private AppCompatTextView label2;
    LinearLayout progressLayout;
    /**
     * Set in onPause and cleared in onResume, which then rebuilds the dialog; it starts false, so
     * only a resume that follows a pause does this.
     */
    private boolean resumePending;
    private ImageView signalBar1;
    private ImageView signalBar2;
    private ImageView signalBar3;
    private ImageView signalBar4;
    private ImageView signalBar5;
    AppCompatTextView statusText10;
    public long timeoutMillis;
    AppCompatTextView titleTextOne;
    AppCompatTextView titleTextTwo;
    /**
     * Dialog last shown by showPermissionDialog2, kept so onPause can dismiss it; the
     * all-checks-passed path does not replace it.
     */
    AlertDialog permissionDialog;

    /**
     * Skipped when getActivity() is null, as before attach or after detach; HideLayoutTask then
     * acts only for index 1 with state 1 or 0.
     */
    private void hideLayout(int flag, int error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new HideLayoutTask(this, flag, error));
        }
    }

    /**
     * Index 0 updates the first row's title and any other index the second; posting is skipped
     * without an activity.
     */
    private void setTitleText(int index, String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SetTextByIndexTask(this, index, text));
        }
    }

    /**
     * The task constructor takes the values in a different order: unit goes to its note slot and
     * isSuccess comes last.
     */
    private void showResultDetails(int index, String networkName, int signalStrength, boolean isSuccess, String unit) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultDisplayTask(this, index, networkName, signalStrength, unit, isSuccess));
        }
    }

    /**
     * Shows zero to five bars on one of two scales chosen by isSuccess. When false, dbm is
     * compared with thresholds from -115 upward in steps of 5; when true, with positive bands up
     * to 5, 15, 25, 35 and beyond. Visibility 4 is View.INVISIBLE, so hidden bars keep their
     * space, and 0 is View.VISIBLE. A value no band matches, such as a negative dbm with isSuccess
     * true, leaves the bars unchanged.
     */
    void updateSignalBars(int dbm, boolean isSuccess) {
        // Checked before isSuccess, so Integer.MAX_VALUE hides every bar on both scales and also
        // overwrites both count texts with "0", replacing what ResultDisplayTask just wrote.
        if (dbm == Integer.MAX_VALUE) {
            signalBar1.setVisibility(4);
            signalBar2.setVisibility(4);
            signalBar3.setVisibility(4);
            signalBar4.setVisibility(4);
            signalBar5.setVisibility(4);
            countTextOne.setText("0");
            countTextTwo.setText("0");
        } else if (!isSuccess) {
            // Example: -98 fails the first four tests and lands in [-100, -95), giving four bars;
            // both [-95, -90) and -90 upward give all five.
            if (dbm < -115) {
                signalBar1.setVisibility(4);
                signalBar2.setVisibility(4);
                signalBar3.setVisibility(4);
                signalBar4.setVisibility(4);
                signalBar5.setVisibility(4);
            } else if (dbm >= -115 && dbm < -110) {
                signalBar1.setVisibility(0);
                signalBar2.setVisibility(4);
                signalBar3.setVisibility(4);
                signalBar4.setVisibility(4);
                signalBar5.setVisibility(4);
            } else if (dbm >= -110 && dbm < -105) {
                signalBar1.setVisibility(0);
                signalBar2.setVisibility(0);
                signalBar3.setVisibility(4);
                signalBar4.setVisibility(4);
                signalBar5.setVisibility(4);
            } else if (dbm >= -105 && dbm < -100) {
                signalBar1.setVisibility(0);
                signalBar2.setVisibility(0);
                signalBar3.setVisibility(0);
                signalBar4.setVisibility(4);
                signalBar5.setVisibility(4);
            } else if (dbm >= -100 && dbm < -95) {
                signalBar1.setVisibility(0);
                signalBar2.setVisibility(0);
                signalBar3.setVisibility(0);
                signalBar4.setVisibility(0);
                signalBar5.setVisibility(4);
            } else if (dbm >= -95 && dbm < -90) {
                signalBar1.setVisibility(0);
                signalBar2.setVisibility(0);
                signalBar3.setVisibility(0);
                signalBar4.setVisibility(0);
                signalBar5.setVisibility(0);
            } else if (dbm >= -90) {
                signalBar1.setVisibility(0);
                signalBar2.setVisibility(0);
                signalBar3.setVisibility(0);
                signalBar4.setVisibility(0);
                signalBar5.setVisibility(0);
            }
        } else if (dbm == 0 || dbm == 99) {
            signalBar1.setVisibility(4);
            signalBar2.setVisibility(4);
            signalBar3.setVisibility(4);
            signalBar4.setVisibility(4);
            signalBar5.setVisibility(4);
        } else if (dbm > 0 && dbm <= 5) {
            signalBar1.setVisibility(0);
            signalBar2.setVisibility(4);
            signalBar3.setVisibility(4);
            signalBar4.setVisibility(4);
            signalBar5.setVisibility(4);
        } else if (dbm > 5 && dbm <= 15) {
            signalBar1.setVisibility(0);
            signalBar2.setVisibility(0);
            signalBar3.setVisibility(4);
            signalBar4.setVisibility(4);
            signalBar5.setVisibility(4);
        } else if (dbm > 15 && dbm <= 25) {
            signalBar1.setVisibility(0);
            signalBar2.setVisibility(0);
            signalBar3.setVisibility(0);
            signalBar4.setVisibility(4);
            signalBar5.setVisibility(4);
        } else if (dbm > 25 && dbm <= 35) {
            signalBar1.setVisibility(0);
            signalBar2.setVisibility(0);
            signalBar3.setVisibility(0);
            signalBar4.setVisibility(0);
            signalBar5.setVisibility(4);
        } else if (dbm > 35 && dbm <= 40) {
            signalBar1.setVisibility(0);
            signalBar2.setVisibility(0);
            signalBar3.setVisibility(0);
            signalBar4.setVisibility(0);
            signalBar5.setVisibility(0);
        } else if (dbm > 40) {
            signalBar1.setVisibility(0);
            signalBar2.setVisibility(0);
            signalBar3.setVisibility(0);
            signalBar4.setVisibility(0);
            signalBar5.setVisibility(0);
        }
    }

    /**
     * Checks run in a fixed order, and only the first one that fails shows a dialog. Each dialog
     * is non-cancelable, so it stays until a button is pressed, and that button's listener passes
     * a fixed code pair to notifyListener. When all checks pass, notifyListener(10001, -1) runs
     * instead and permissionDialog keeps its earlier value. Any exception is printed and
     * swallowed.
     */
    private void showPermissionDialog2() {
        try {
            if (getActivity() != null) {
                AirplaneModeSettingState airplaneModeSettingState = new AirplaneModeSettingState(getActivity());
                SimCardUtil simCardUtil = new SimCardUtil(getActivity());
                AlertDialog alert;
                // API 24 and up run the device checks; older versions get only the
                // unsupported-version dialog.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (airplaneModeSettingState.isAirplaneModeOn(getActivity())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setTitle(messages.getTitle());
                        builder.setMessage(getString(R.string.airplane_mode_message));
                        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogClickAction4902(this));
                        alert = builder.show();
                    } else if (!simCardUtil.hasSimCard()) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        builder2.setCancelable(false);
                        builder2.setTitle(getString(R.string.sim_dialog_title));
                        builder2.setMessage(getString(R.string.no_sim_message));
                        builder2.setPositiveButton(getString(R.string.dialog_ok), new DialogClickAction1012(this));
                        alert = builder2.show();
                    } else if (!simCardUtil.isSimInSlot(1)) {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(getActivity());
                        builder3.setCancelable(false);
                        builder3.setTitle(getString(R.string.sim_dialog_title));
                        builder3.setMessage(getString(R.string.sim_slot_two_message));
                        builder3.setPositiveButton(getString(R.string.dialog_ok), new DialogClickAction4904(this));
                        alert = builder3.show();
                    } else if (simCardUtil.requiresSettingsChange(1)) {
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(getActivity());
                        builder4.setCancelable(false);
                        builder4.setTitle(getString(R.string.sim_dialog_title));
                        builder4.setMessage(getString(R.string.sim_settings_message));
                        builder4.setPositiveButton(getString(R.string.open_settings), new OpenSettingsClickListener3(this));
                        builder4.setNegativeButton(getString(R.string.dialog_cancel), new DialogClickAction4908(this));
                        alert = builder4.show();
                    } else {
                        // Returning here skips the assignment below, so no dialog reference is
                        // stored on this path.
                        notifyListener(10001, -1);
                        return;
                    }
                } else {
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(getActivity());
                    builder5.setCancelable(false);
                    // Resource-id overloads of the builder, equivalent to the getString calls in
                    // the other branches.
                    builder5.setTitle(R.string.sim_dialog_title);
                    builder5.setMessage(R.string.unsupported_version_message);
                    builder5.setPositiveButton(R.string.dialog_ok, new DialogClickAction1011(this));
                    alert = builder5.show();
                }
                this.permissionDialog = alert;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: ensureLocationEnabled reads views bound in onCreateView and messages taken
     * from the arguments. A null messages makes it throw, and that exception is reported through
     * listener.onError. On success the listener gets a three-element array of title, skipped flag
     * and options, with options null unless skipped.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            // The new TestBaseLogic is used only to register this fragment as its listener; no
            // reference to it is kept here.
            new TestBaseLogic().setListener(this);
            ensureLocationEnabled();
            Object[] array = new Object[3];
            // Without a listener the array is built but never sent.
            if (listener == null) {
                return;
            }
            if (messages.isSkipped()) {
                array[0] = messages.getTitle();
                array[1] = Boolean.valueOf(true);
                array[2] = messages.getOptions();
                listener.onResult(array);
                return;
            }
            array[0] = messages.getTitle();
            array[1] = Boolean.valueOf(false);
            array[2] = null;
            listener.onResult(array);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Only requestCode -1 reruns the dialog checks; the result code and returned intent are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int flag, Intent data) {
        super.onActivityResult(requestCode, flag, data);
        if (requestCode == -1) {
            try {
                showPermissionDialog2();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e);
                }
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

    /**
     * The inflated view is returned even when the try fails, so later code may meet view fields
     * that are still null; messages keeps its earlier value when there are no arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sim2_test, container, false);
        try {
            Bundle args = getArguments();
            if (args != null) {
                messages = args.getParcelable("extra_input_action");
            }
            container1 = view.findViewById(R.id.container_one);
            progressLayout = view.findViewById(R.id.progress_layout);
            titleTextOne = view.findViewById(R.id.title_text_one);
            countTextOne = view.findViewById(R.id.count_text_one);
            titleTextTwo = view.findViewById(R.id.title_text_two);
            countTextTwo = view.findViewById(R.id.count_text_two);
            hiddenLayout1 = view.findViewById(R.id.hidden_layout_one);
            layout2 = view.findViewById(R.id.layout_two);
            label1 = view.findViewById(R.id.label_one);
            label2 = view.findViewById(R.id.label_two);
            statusImage = view.findViewById(R.id.status_image);
            statusText = view.findViewById(R.id.status_text);
            rootLayout = view.findViewById(R.id.root_layout);
            statusText10 = view.findViewById(R.id.status_text10);
            container1 = view.findViewById(R.id.container_one);
            signalBar2 = view.findViewById(R.id.signal_bar_two);
            signalBar1 = view.findViewById(R.id.signal_bar_one);
            signalBar3 = view.findViewById(R.id.signal_bar_three);
            signalBar4 = view.findViewById(R.id.signal_bar_four);
            signalBar5 = view.findViewById(R.id.signal_bar_five);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        return view;
    }

    /**
     * Clearing listener makes every later listener != null guard skip reporting.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Pairs with onResume: the dialog is dismissed here and rebuilt there, so after a trip to
     * settings it reflects the new SIM and airplane-mode state.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
        this.resumePending = true;
        try {
            if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
                this.permissionDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first dialog, or reports 10001 at once when all checks pass; speech is initialized
     * only if messages exists and isOptional() and isSuccess() are both true.
     */
    @Override
    public void onReady() {
        showPermissionDialog2();
        if (messages != null && messages.isOptional() && messages.isSuccess()) {
            initializeTTS(getActivity(), messages.getSerial());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.resumePending) {
            this.resumePending = false;
            showPermissionDialog2();
        }
    }

    /**
     * Forwarded unchanged to performConfirmation on the UI thread; dropped when no activity is
     * attached.
     */
    @Override
    public void onResultWithFlag(Object result, boolean isCanceled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResultCallTask(this, result, isCanceled));
        }
    }

    @Override
    public void onUpdate(Object object) {
    }

    /**
     * status must be an Object[] led by an Integer code: 5242 carries an index and state for
     * hideLayout, and 5243 an index and title. 5244 carries a row index, name, signal value,
     * success flag and unit. The codes are tested by independent ifs, so unknown codes do nothing,
     * and a wrong type or short array throws with the exception only printed.
     */
    @Override
    public void onStatus(Object status) {
        try {
            Object[] objects = (Object[]) status;
            ((Integer) objects[0]).intValue();
            if (((Integer) objects[0]).intValue() == 5242) {
                hideLayout(((Integer) objects[1]).intValue(), ((Integer) objects[2]).intValue());
            }
            if (((Integer) objects[0]).intValue() == 5243) {
                setTitleText(((Integer) objects[1]).intValue(), (String) objects[2]);
            }
            if (((Integer) objects[0]).intValue() == 5244) {
                String language;
                int simNo = ((Integer) objects[1]).intValue();
                String networkName = (String) objects[2];
                int signalStrength = ((Integer) objects[3]).intValue();
                boolean isSuccess = ((Boolean) objects[4]).booleanValue();
                String unit = (String) objects[5];
                // The literal "NA" becomes an empty note, so the row text reads "-98 " instead of
                // "-98 NA"; a null unit throws here and lands in the catch.
                if (unit.equals("NA")) {
                    language = "";
                } else {
                    language = unit;
                }
                showResultDetails(simNo, networkName, signalStrength, isSuccess, language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The try guards only the posting; a non-Result error object fails later inside
     * ResultDispatchTask3 on the UI thread, outside this catch.
     */
    @Override
    public void onErrorWithFlag(Object error, boolean isCanceled) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResultDispatchTask3(this, error, isCanceled));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Only sets visibility: when messages.isPassed() is true, progressLayout shows with the note
     * text, otherwise it is invisible but keeps its space. hiddenLayout1 is collapsed in both
     * cases, and the method needs views bound and messages non-null.
     */
    public void ensureLocationEnabled() {
        if (messages.isPassed()) {
            progressLayout.setVisibility(View.VISIBLE);
            statusText10.setText(messages.getNote());
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
        }
        hiddenLayout1.setVisibility(View.GONE);
    }
}
