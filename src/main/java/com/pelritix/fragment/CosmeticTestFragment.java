/*
 * Runs a cosmetic test screen. onCreateView reads messages from the arguments and binds an image,
 * an instruction text and an action button whose click stops speech and notifies 10001. onMessage
 * chooses an animated GIF and an instruction text depending on whether the message is "Back Panel
 * Test". Results and errors go to the UI thread as DeferredResultTask and ResultDeliveryTask2.
 * Caught failures go to listener.onCancel or, when there is no listener, to the host
 * FragmentContainerCosmeticTest's handleListenerError.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.RawResourceIds;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.ui.FragmentContainerCosmeticTest;
import com.pelritix.util.StringUtils;

public class CosmeticTestFragment extends ParentFragment {

    private static final String TAG = "FragmentCosmaticTest";

    ImageView iconView;
    TextView statusText14;
    Button actionButton;

    @Override
    public void onStatus(Object o) {
    }

    /**
     * Posts DeferredResultTask so that performConfirmation runs on the UI thread with the payload
     * and flag.
     */
    @Override
    public void onResultWithFlag(Object o, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new DeferredResultTask(this, o, flag));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (listener != null) {
                listener.onCancel(e1);
            } else {
                // Here the host activity is cast to FragmentContainerCosmeticTest; if it is
                // another type, the ClassCastException reaches the inner catch and is only
                // printed.
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e1);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the exact string "Back Panel Test" loads the back panel GIF; any other string loads the
     * panel GIF. Both branches then show the host's instruction message, or messages' note when
     * that message is empty or "NA". For example, a host message of "NA" shows the note. A null s
     * throws immediately.
     */
    @Override
    public void onMessage(String s) {
        String status_info = "";
        if (s.equals("Back Panel Test")) {
            com.bumptech.glide.Glide.with(getActivity())
                    .asGif()
                    .load(Integer.valueOf(RawResourceIds.back_panel_image))
                    .into(iconView);
            // This cast is not guarded, so the host activity must be a
            // FragmentContainerCosmeticTest.
            status_info = ((FragmentContainerCosmeticTest) getActivity()).getShowInstructionMessage();
            if (!StringUtils.isEmpty(status_info) && !status_info.equals("NA")) {
                statusText14.setText(status_info);
            } else {
                statusText14.setText(messages.getNote());
            }
        } else {
            com.bumptech.glide.Glide.with(getActivity())
                    .asGif()
                    .load(Integer.valueOf(RawResourceIds.panel_image))
                    .into(iconView);
            status_info = ((FragmentContainerCosmeticTest) getActivity()).getShowInstructionMessage();
            if (!StringUtils.isEmpty(status_info) && !status_info.equals("NA")) {
                statusText14.setText(status_info);
            } else {
                statusText14.setText(messages.getNote());
            }
        }
    }

    /**
     * The dialog is shown only when messages is optional, and speech is initialized only when it
     * reports success; with a null messages neither happens.
     */
    @Override
    public void onReady() {
        if (messages != null) {
            if (messages.isOptional()) {
                showAlert();
            }
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    @Override
    public void onUpdate(Object o) {
    }

    /**
     * Posts ResultDeliveryTask2, which casts the payload to Result and passes its test result code
     * to updateStatusView.
     */
    @Override
    public void onErrorWithFlag(Object o, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResultDeliveryTask2(this, o, flag));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (listener != null) {
                listener.onCancel(e1);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e1);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void ensureLocationEnabled() {

    }

    /**
     * The sequence is the same as the other test screens except that ensureLocationEnabled is not
     * called. Failures go to onCancel, or to the host's handleListenerError when no listener is
     * set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            TestBaseLogic testBaseLogic = new TestBaseLogic();
            testBaseLogic.setListener(this);
            Object[] returnArray = new Object[3];
            if (listener != null) {
                if (messages.isSkipped()) {
                    returnArray[0] = messages.getTitle();
                    returnArray[1] = true;
                    returnArray[2] = messages.getOptions();
                    listener.onResult(returnArray);
                } else {
                    returnArray[0] = messages.getTitle();
                    returnArray[1] = false;
                    returnArray[2] = null;
                    listener.onResult(returnArray);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (listener != null) {
                listener.onCancel(e1);
            } else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e1);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_cosmetic_test, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }
            actionButton = view.findViewById(IdRes.action_button);
            iconView = view.findViewById(IdRes.icon_view);
            statusText14 = view.findViewById(IdRes.instruction_text);
            // If any lookup above throws, the button gets no click handler and the error is routed
            // as in the other catch blocks.
            actionButton.setOnClickListener(new CosmeticTestClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onCancel(e);
            else {
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        // Speech is stopped on detach as well as on pause. Clearing the listener routes later
        // caught failures to the host's handleListenerError instead.
        super.onDetach();
        stopSpeech();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();

    }

}
