/*
 * Runs the gyroscope step of a device test: an intro alert, a check that the device declares a
 * gyroscope, live x, y and z rates, and a status header. onReady shows the alert. Its OK button
 * calls ensureLocationEnabled, which reports ready with 10001/-1 or shows a one-button unsupported
 * dialog that reports 10003/1012. onStatus takes code 5192 as three float rates, stored in axisX,
 * axisY and axisZ and shown in rad/s, and code 10001 as a status count; onUpdate stops the test on
 * 5193. Results and errors reach the UI thread through GyroUpdateRunnable and
 * ResultDispatchRunnable.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import com.pelritix.testlogic.TestBaseLogic;

public class GyroscopeFragment extends ParentFragment {

    AppCompatImageView statusIcon;
    LinearLayout layout;
    private TextView xValueText,yValueText, zValueText;
    AppCompatTextView detailText1, detailText2,titleText;
    /**
     * Cached answer of hasGyroscopeSensor. It keeps its last value, starting as false, when no
     * activity is attached at check time.
     */
    private boolean hasGyroscope = false;
    private static final String TAG = "FragmentGyroscope";

    /**
     * Last rates from a 5192 event, in the order x, y, z.
     */
    public float axisX;
    public float axisY;
    public float axisZ;
    public long timestamp;

    /**
     * Posts UpdateTextRunnable with reason on the UI thread; the update is dropped when no
     * activity is attached.
     */
    private void twoDigits(int reason){
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UpdateTextRunnable(this, reason));
        }
    }

    /**
     * Posts LabelledCountRunnable with the status from a 10001 event on the UI thread.
     */
    private void showSensorStatus(int status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new LabelledCountRunnable(this, status));
        }
    }

    // Reports readiness when a gyroscope exists, otherwise tells the user it is missing
    final void ensureLocationEnabled() {
        if (getActivity() != null) {

            if(hasGyroscopeSensor()) {
                notifyListener(10001, -1);
            } else {
                // The dialog can't be cancelled, so its single button, GyroDialogCancelListener,
                // is the only way out and always reports 10003/1012.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.gyroscope_unsupported_title));
                builder.setMessage(getString(R.string.gyroscope_unsupported_message));

                builder.setPositiveButton(getString(R.string.gyroscope_unsupported_button), new GyroDialogCancelListener(this));
                builder.show();
            }

        }
    }

    private void updateDisplay() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new StatusTextRunnable2(this));
        }
    }

    /**
     * Posts ResetTextRunnable on the UI thread after each 5192 reading. Exceptions are only
     * printed, not sent to onCancel.
     */
    private  void refreshSensorView(){

    try {

            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResetTextRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like the GPS header but without a title; it needs messages and the views bound in
     * onCreateView.
     */
    public void refreshView() {
        statusIcon.setImageResource(messages.getResultCode());

        if (messages.isPassed()){
            layout.setVisibility(View.VISIBLE);
        }else {
            layout.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Floats use Java's default text form, so 0.5f shows as " 0.5 rad/s". The method touches
     * views, so it must run on the UI thread.
     */
    public void showRotationRates(float rx, float ry, float rz) {

        xValueText.setText(" " + rx + " rad/s");
        yValueText.setText(" " + ry + " rad/s");
        zValueText.setText(" " + rz + " rad/s");

    }



    @Override
    public void onStatus(Object object) {

        try {
            Object[] params = (Object[]) object;
            int reason = (int) params[0];

            if ((Integer) ((Object[]) object)[0] == 5192) {
                axisX = (float) params[1];
                axisY = (float) params[2];
                axisZ = (float) params[3];
                showRotationRates(axisX, axisY, axisZ);
                refreshSensorView();
            }

            if ((Integer) params[0] ==10001) {
                showSensorStatus((int) params[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResultWithFlag(Object object, boolean isCancelled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new GyroUpdateRunnable(this, object, isCancelled));
        }
    }

    @Override
    public void onReady() {

        showAlert();

        if (messages != null) {
            if (messages.isSuccess()) {
                initializeTTS(getActivity(), messages.getSerial());
            }
        }

    }

    @Override
    public void onUpdate(Object object) {

        if ((Integer) ((Object[]) object)[0] == 5193) {
            twoDigits(0);
            stopTestLogic();
        }

    }


    @Override
    public void onErrorWithFlag(Object object, boolean isCancelled) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ResultDispatchRunnable(this, object, isCancelled));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }

        }
    }

    @Override
    public void showAlert() {
        try{
            if (getActivity() != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(messages.getSubtitle());
                builder.setMessage(messages.getSerial());

                builder.setPositiveButton(getString(R.string.dialog_ok), new GyroDialogOkListener(this));
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }
    }

    /**
     * Asks the PackageManager for FEATURE_SENSOR_GYROSCOPE, logs the answer and caches it in
     * hasGyroscope.
     */
    public boolean hasGyroscopeSensor() {

        if (getActivity() != null) {
            hasGyroscope = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        }
        Log.d("Gyro Sensor", hasGyroscope+"");
        return hasGyroscope;
    }

    //FRAGMENT METHODS
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            startTestLogic();
            new TestBaseLogic().setListener(this);
            refreshView();

            if (listener != null) {
                Object[] objects = new Object[3];
                if (messages.isSkipped()) {
                    objects[0] = messages.getTitle();
                    objects[1] = true;
                    objects[2] = messages.getOptions();
                } else {
                    objects[0] = messages.getTitle();
                    objects[1] = false;
                    objects[2] = null;
                }

                listener.onResult(objects);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gyroscope, container, false);
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                messages = bundle.getParcelable("extra_input_action");
            }

            statusIcon = view.findViewById(R.id.test_icon);
            layout = view.findViewById(R.id.gyroscope_info_layout);

            xValueText = view.findViewById(R.id.x_value_text);
            yValueText = view.findViewById(R.id.y_value_text);
            zValueText = view.findViewById(R.id.z_value_text);

            detailText1 = view.findViewById(R.id.detail_text);
            detailText2 = view.findViewById(R.id.count_text);

            statusImage = view.findViewById(R.id.status_image);
            statusText = view.findViewById(R.id.status_text);
            rootLayout = view.findViewById(R.id.status_layout);

            titleText = view.findViewById(R.id.title_text);
            layout = view.findViewById(R.id.gyroscope_info_layout);

        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onCancel(e);
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

}
