/*
 * Drives a barometer check screen. onCreateView reads the "extra_input_action" parcelable into
 * messages and binds the views, and onActivityCreated starts the test logic, fills the views and
 * reports title and skip data to the listener. onReady shows a continue dialog whose button runs
 * checkBarometer, which calls notifyListener(10001, -1) if the device has a barometer and
 * otherwise shows a dialog that reports 10003 and 1012. Status and update callbacks arrive as
 * Object arrays whose element 0 is a type code; these set the count text on the UI thread, and
 * codes 5213 and 5214 also stop the test logic.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.testlogic.TestBaseLogic;

public class BarometerFragment extends ParentFragment {

    private static final String TAG = "FragmentBarometer";

    AppCompatImageView sensorIcon;
    AppCompatTextView titleText;

    LinearLayout actionLayout;
    LinearLayout detailsLayout;

    AppCompatTextView countText;

    /**
     * Posts a BarometerCountTask so that countText is only changed on the UI thread; once the
     * fragment is detached (getActivity() is null) the value is dropped.
     */
    private void twoDigits(final int pValue) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new BarometerCountTask(this, pValue));
        }
    }

    /**
     * Asks the package manager for FEATURE_SENSOR_BAROMETER. It notifies 10001 with -1 when the
     * feature is present and otherwise shows a dialog whose close button notifies 10003 with 1012.
     * It does nothing when no activity is attached.
     */
    final void checkBarometer() {
        if (getActivity() != null) {
            PackageManager packageManager = getActivity().getPackageManager();
            if (packageManager
                    .hasSystemFeature(
                            PackageManager.FEATURE_SENSOR_BAROMETER)) {
                notifyListener(10001, -1);
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                // With cancelable false, back presses and outside taps cannot dismiss the dialog,
                // so leaving it goes through the close button's notification.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle(getString(StringRes.barometer_not_supported));
                dialogBuilder.setMessage(getString(StringRes.barometer_not_supported_details));
                dialogBuilder.setPositiveButton(getString(StringRes.dialog_close),
                        new BarometerCancelListener(this));
                dialogBuilder.show();
            }
        }
    }

    @Override
    public void onStatus(Object o) {
        // Element 0 must be an Integer type code. For 5215, element 1 is the count, so {5215, 42}
        // shows 42, while 5213 resets the shown count to 0 and stops the test logic. Any other
        // array shape throws out of this method.
        Object payload[] = (Object[]) o;
        int type = (int) payload[0];
        if ((int) payload[0] == 5213) {
            twoDigits(0);
            stopTestLogic();
        }
        type = (int) payload[0];
        if ((int) payload[0] == 5215) {
            twoDigits(((int) payload[1]));
        }
    }

    /**
     * Posts the payload and flag to BarometerDeferredResultTask, which runs performConfirmation on
     * the UI thread. An exception while posting is printed and handed to listener.onCancel when a
     * listener is set.
     */
    @Override
    public void onResultWithFlag(Object o, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new BarometerDeferredResultTask(this, o, flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }


    /**
     * The continue dialog is shown first. Speech is then initialized with the serial text, but
     * only when messages is set and reports success.
     */
    @Override
    public void onReady() {
        showAlert();
        if (messages != null) {
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }
    }

    /**
     * Only code 5214 in element 0 is handled: it resets the count to 0 and stops the test logic.
     */
    @Override
    public void onUpdate(Object o) {
        Object payload[] = (Object[]) o;
        if ((int) payload[0] == 5214) {
            twoDigits(0);
            stopTestLogic();
        }
    }

    /**
     * Posts a BarometerResultDeliveryTask, which casts the payload to Result and passes its test
     * result code to updateStatusView. Failures while posting go to listener.onCancel.
     */
    @Override
    public void onErrorWithFlag(Object o, boolean flag) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new BarometerResultDeliveryTask(this, o, flag));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * The non-cancelable dialog is titled with messages' subtitle and shows its serial as the
     * message. Its continue button runs checkBarometer and then stopSpeech. A null messages throws
     * inside the try, and that exception is printed and forwarded to onCancel.
     */
    @Override
    public void showAlert() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setCancelable(false);
                alertBuilder.setTitle(messages.getSubtitle());
                alertBuilder.setMessage(messages.getSerial());
                alertBuilder.setPositiveButton(getString(StringRes.dialog_continue),
                        new BarometerRetryListener(this));
                alertBuilder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Sets the sensor icon from messages' result code used as a drawable resource and the title
     * from its note. This requires onCreateView to have bound the views and set messages.
     */
    public void ensureLocationEnabled() {
        sensorIcon.setImageResource(messages.getResultCode());
        detailsLayout.setVisibility(
                (messages.isPassed()) ? View.VISIBLE : View.INVISIBLE);
        titleText.setText(messages.getNote());
    }

    /**
     * Order matters here: the test logic starts, a TestBaseLogic is created listening to this
     * fragment, and the views are filled before the listener is told the outcome. Exceptions, such
     * as a null messages, are printed and sent to onCancel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            startTestLogic();
            TestBaseLogic testBaseLogic = new TestBaseLogic();
            testBaseLogic.setListener(this);
            ensureLocationEnabled();
            // The array is {title, skipped flag, options}, with options only when skipped; a
            // skipped test sends {title, true, options}, any other sends {title, false, null}.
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
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.fragment_barometer, container, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }
            // statusImage, statusText and rootLayout are inherited fields bound together with this
            // class's own views; countText is bound to the value_text view.
            sensorIcon = view.findViewById(IdRes.sensor_icon);
            statusImage = view.findViewById(IdRes.status_image);
            statusText = view.findViewById(IdRes.status_text);
            rootLayout = view.findViewById(IdRes.root_layout);
            titleText = view.findViewById(IdRes.title_text);
            actionLayout = view.findViewById(IdRes.action_layout);
            countText = view.findViewById(IdRes.value_text);
            detailsLayout = view.findViewById(IdRes.details_layout);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onCancel(e);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the null checks in later callbacks skip reporting once the
        // fragment is detached.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

}
