/*
 * Shows the photo taken for a cosmetic test and collects the user's verdict: retake reports 50001,
 * and accept reports 50002 when the toggle is on or 50003 when it is off. onFile receives the
 * photo; on API 21 and above Glide loads it straight into photoView, while below that
 * ImageDecodeTask decodes it off the UI thread and rotateBitmap corrects its orientation. Each
 * report goes to the listener when one is set, otherwise to the host activity, which must be a
 * FragmentContainerCosmeticTest; the labels and error handling rely on that host too.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.testlogic.TestBaseLogic;
import com.pelritix.ui.FragmentContainerCosmeticTest;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.StringUtils;
import garteto.confirm.TestInfo;

import java.io.File;

public class CosmeticConfirmationFragment extends ParentFragment implements View.OnClickListener {

    private static final String LOG_TAG = "FragmentCosmaticConfirmation";
    LinearLayout panel, container;
    ImageView photoView;
    private ImageView toggleView;
    private Button retakeButton;
    private Button acceptButton;
    private TextView titleText;
    private TextView detailText;
    /**
     * Photo currently shown; ImageDecodeTask and rotateBitmap both read its path, so it must be
     * set before either runs.
     */
    File photoFile;
    /**
     * Test title copied in onCreateView, used by rotateBitmap to choose a fallback rotation.
     */
    private String testName;
    /**
     * Toggle state; it starts off, so an accept without touching the toggle reports 50003.
     */
    boolean isOn = false;

    Bitmap rotateBitmap(Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(this.photoFile.getAbsolutePath());
            // Missing EXIF data yields ORIENTATION_NORMAL, which falls through to the fallback
            // branch below.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            KinesisLogger.getInstance().logRecord(getActivity(), 4, LOG_TAG, "rotateImgeBitmap", "orientation::" + orientation);
            Matrix matr;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matr = new Matrix();
                matr.postRotate(90);
                // Makes a rotated, filtered copy; for 90 and 270 degrees width and height swap,
                // e.g. 4000x3000 becomes 3000x4000.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matr, true);
            } else {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matr = new Matrix();
                    matr.postRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matr, true);
                } else {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matr = new Matrix();
                        matr.postRotate(180);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matr, true);
                    } else {
                        // no EXIF rotation: on older devices rotate according to the test type
                        Matrix matix = new Matrix();
                        DeviceUtils deviceUtils = new DeviceUtils(getActivity());
                        // Only API 21 and lower get a rotation from the test title: 90 degrees for
                        // the screen test, 270 for the back panel, none for other titles.
                        if (Build.VERSION.SDK_INT <= 21) {
                            if (testName.equals("Screen Condition Test")) {
                                matix.postRotate(90);
                            } else if (testName.equals("Back Panel Test")) {
                                matix.postRotate(270);
                            }
                        } else {
                            // A zero rotation, so the copy made below keeps the original layout.
                            matix.postRotate(0);
                        }
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matix, true);
                    }
                }
            }
        } catch (Exception e) {
            // On any failure, such as an unreadable file or a null testName, the bitmap passed in
            // is returned unrotated.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onFile(File f) {
        this.photoFile = f;
        if (this.photoFile != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Disk and memory caching are off so a photo rewritten at the same path is read
                // fresh instead of shown from cache.
                com.bumptech.glide.Glide.with(this).load(this.photoFile)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.photoView);
            } else {
                // Below API 21 the file is decoded in the background and rotated by hand from its
                // EXIF data.
                new ImageDecodeTask(this).execute(new Void[0]);
            }
        }
    }

    @Override
    public void onStatus(Object obj) {
    }

    @Override
    public void onResultWithFlag(final Object obj, final boolean z) {
        try {
            if (getActivity() != null) {
                // Posted to the UI thread because performConfirmation updates the screen; dropped
                // when the fragment is detached.
                getActivity().runOnUiThread(new ConfirmationUpdateRunnable(this, obj, z));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The error goes to the host activity; a host of another type throws there, and
                // that exception is only printed.
                if (getActivity() != null) {
                    ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onReady() {
        // The alert is shown only for optional tests; other tests wait for the user's choice on
        // screen.
        if (this.messages.isOptional()) {
            showAlert();
        }
    }

    @Override
    public void onUpdate(Object obj) {
    }

    @Override
    public void onErrorWithFlag(final Object obj, final boolean z) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ConfirmationResultRunnable(this, obj, z));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (getActivity() != null) {
                    ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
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
            // Needs the host activity's confirm messages; a failure here skips the initial report
            // and goes to handleListenerError.
            updateLabels();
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
                // Sends [title, true, options] for a skipped test, else [title, false, null].
                this.listener.onResult(objArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (getActivity() != null) {
                    ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.retakeButton) {
            if (this.listener != null) {
                // The return keeps the host activity from also getting the code once the listener
                // has taken it.
                this.listener.onSuccess(50001);
                return;
            }
            try {
                if (getActivity() != null) {
                    ((FragmentContainerCosmeticTest) getActivity()).handleConfirmComplete(50001);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == IdRes.acceptButton) {
            // Accept reports 50002 when the toggle is on and 50003 when it is off.
            if (this.isOn) {
                if (this.listener != null) {
                    this.listener.onSuccess(50002);
                    return;
                }
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerCosmeticTest) getActivity()).handleConfirmComplete(50002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (this.listener != null) {
                    this.listener.onSuccess(50003);
                    return;
                }
                try {
                    if (getActivity() != null) {
                        ((FragmentContainerCosmeticTest) getActivity()).handleConfirmComplete(50003);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == IdRes.toggleImage) {
            // Each tap flips isOn and swaps the drawable to match, so the icon shows the state the
            // accept button will report.
            if (this.isOn) {
                this.toggleView.setImageResource(DrawableRes.toggleUnchecked);
                this.isOn = false;
            } else {
                this.toggleView.setImageResource(DrawableRes.toggleChecked);
                this.isOn = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragmentCosmeticConfirmation, viewGroup, false);
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.messages = (TestInfo) arguments.getParcelable("extra_input_action");
            }
            if (this.messages != null) {
                // Stored for rotateBitmap, which compares it with fixed test titles.
                this.testName = this.messages.getTitle();
            }
            this.titleText = (TextView) inflate.findViewById(IdRes.confirmTitle);
            this.photoView = (ImageView) inflate.findViewById(IdRes.photoImage);
            this.retakeButton = (Button) inflate.findViewById(IdRes.retakeButton);
            this.toggleView = (ImageView) inflate.findViewById(IdRes.toggleImage);
            this.detailText = (TextView) inflate.findViewById(IdRes.confirmDetail);
            // All three controls share this fragment's onClick, which tells them apart by view id.
            this.toggleView.setOnClickListener(this);
            this.acceptButton = (Button) inflate.findViewById(IdRes.acceptButton);
            this.acceptButton.setOnClickListener(this);
            this.retakeButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel(e);
                // With a listener present the host activity is not told, so only one side handles
                // the failure.
                return inflate;
            }
            try {
                if (getActivity() != null) {
                    ((FragmentContainerCosmeticTest) getActivity()).handleListenerError(e);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later taps and callbacks fall back to the host activity.
        this.listener = null;
    }

    public void updateLabels() {
        String showConfirmMessage = ((FragmentContainerCosmeticTest) getActivity()).getShowConfirmMessage();
        // A null, empty or "NA" message from the host falls back to the test's note; anything else
        // is shown as given.
        if (StringUtils.isNullOrEmpty(showConfirmMessage) || showConfirmMessage.equals("NA")) {
            this.titleText.setText(this.messages.getNote());
        } else {
            this.titleText.setText(showConfirmMessage);
        }
        showConfirmMessage = ((FragmentContainerCosmeticTest) getActivity()).getShowConfirmInstructionMessage();
        // Same rule for the instruction text, with the built-in confirm instruction string as the
        // fallback.
        if (StringUtils.isNullOrEmpty(showConfirmMessage) || showConfirmMessage.equals("NA")) {
            this.detailText.setText(getString(StringRes.confirmInstruction));
        } else {
            this.detailText.setText(showConfirmMessage);
        }
    }
}
