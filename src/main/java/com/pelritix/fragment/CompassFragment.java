/*
 * Runs the compass test screen: onReady shows a non-cancelable prompt whose Continue button goes
 * through CompassRetryListener to ensureLocationEnabled, which checks the device for a compass
 * sensor. With a sensor it reports code 10001; without one it shows a second dialog whose OK
 * button reports 10003 via CompassCancelListener. Results and errors from the test logic are
 * posted to the UI thread as CompassUpdateRunnable and CompassResultRunnable. Leaving the screen
 * stops speech, and detaching clears the listener so late callbacks do nothing.
 */
package com.pelritix.fragment;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.testlogic.TestBaseLogic;
import garteto.confirm.TestInfo;

public class CompassFragment extends ParentFragment {

    private static final String TAG = "FragmentCompass";

    AppCompatImageView compassIcon;
    AppCompatTextView subtitle;
    LinearLayout panelBottom, panel;

    /**
     * Checks the package manager's compass sensor feature, not any location setting; nothing
     * happens while the fragment is detached.
     */
    final void ensureLocationEnabled() {
        if (getActivity() != null) {
            if (getActivity().getPackageManager().hasSystemFeature("android.hardware.sensor.compass")) {
                // Reports -1 as the test id on the success path; the missing-sensor path uses
                // 1012.
                notifyListener(10001, -1);
                return;
            }
            // no compass sensor on this device
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the only way out is OK, which always sends a result.
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.compassMissingTitle));
            builder.setMessage(getString(StringRes.compassMissingMessage));
            builder.setPositiveButton(getString(StringRes.dialogOk), new CompassCancelListener(this));
            builder.show();
        }
    }

    /**
     * Status and update callbacks are ignored by this screen.
     */
    @Override
    public void onStatus(Object obj) {
    }

    @Override
    public void onResultWithFlag(final Object obj, final boolean z) {
        try {
            if (getActivity() != null) {
                // Posted to the UI thread since the handler touches views; dropped when the
                // fragment is detached.
                getActivity().runOnUiThread(new CompassUpdateRunnable(this, obj, z));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            }
        }
    }

    @Override
    public void onReady() {
        // The prompt appears before speech starts; its Continue button stops speech again before
        // the sensor check.
        showAlert();
        if (this.messages != null && this.messages.isSuccess()) {
            initializeTTS(getActivity(), this.messages.getSerial());
        }
    }

    @Override
    public void onUpdate(Object obj) {
    }

    @Override
    public void onErrorWithFlag(final Object obj, final boolean z) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new CompassResultRunnable(this, obj, z));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            }
        }
    }

    @Override
    public void showAlert() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                // Title and message come from the test's subtitle and serial; a null messages
                // throws here and ends in onCancel.
                builder.setTitle(this.messages.getSubtitle());
                builder.setMessage(this.messages.getSerial());
                builder.setPositiveButton(getString(StringRes.dialogContinue), new CompassRetryListener(this));
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            startTestLogic();
            // Registers this fragment as listener of a new TestBaseLogic after startTestLogic has
            // run.
            new TestBaseLogic().setListener(this);
            // updateViews needs messages and the views from onCreateView; a failure here skips the
            // initial onResult and calls onCancel.
            updateViews();
            Object[] objArr = new Object[3];
            if (this.listener != null) {
                if (this.messages.isSkipped()) {
                    objArr[0] = this.messages.getTitle();
                    objArr[1] = Boolean.valueOf(true);
                    objArr[2] = this.messages.getOptions();
                } else {
                    objArr[0] = this.messages.getTitle();
                    objArr[1] = Boolean.valueOf(false);
                    objArr[2] = null;
                }
                // Reports [title, true, options] for a skipped test, else [title, false, null].
                this.listener.onResult(objArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragmentHardwareTest, viewGroup, false);
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // The TestInfo under this key drives the dialogs, images and reports, so it must
                // be set before onActivityCreated.
                this.messages = (TestInfo) arguments.getParcelable("extra_input_action");
            }
            this.compassIcon = (AppCompatImageView) inflate.findViewById(IdRes.testImage);
            this.statusImage = (AppCompatImageView) inflate.findViewById(IdRes.statusImage);
            this.statusText = (AppCompatTextView) inflate.findViewById(IdRes.statusText);
            this.rootLayout = (LinearLayout) inflate.findViewById(IdRes.rootLayout);
            this.subtitle = (AppCompatTextView) inflate.findViewById(IdRes.infoText);
            this.panelBottom = (LinearLayout) inflate.findViewById(IdRes.bottomPanel);
            this.panel = (LinearLayout) inflate.findViewById(IdRes.resultPanel);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
            }
        }
        // Returned even after a failed lookup so the fragment still has a view.
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks arriving after detach do not report.
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();
    }

    public void updateViews() {
        this.compassIcon.setImageResource(this.messages.getResultCode());
        if (this.messages.isPassed()) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, which hides the panel but keeps its
            // space.
            this.panel.setVisibility(0);
        } else {
            this.panel.setVisibility(4);
        }
        // The note from TestInfo fills the info text under the icon.
        this.subtitle.setText(this.messages.getNote());
    }
}
