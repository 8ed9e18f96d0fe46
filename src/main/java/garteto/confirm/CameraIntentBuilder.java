/*
 * Chooses which camera test screen to launch. getCameraIntent logs the request, matches the device
 * model string exactly against three known models, then matches runShowValue case-insensitively
 * against five capture modes. It returns an Intent for the matching activity, built from the
 * stored Context. Unlisted models fall to a default table that picks a Camera2-based activity on
 * API 23 and newer and a legacy one below that. The builder holds no other state, so one instance
 * can serve repeated calls.
 */
package garteto.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.testlogic.ui.Camera2CosmaticTestActivity;
import com.pelritix.testlogic.ui.Camera2ImageCaptureActivity;
import com.pelritix.testlogic.ui.CameraCaptureSDKActivity;
import com.pelritix.testlogic.ui.CameraCosmaticTestActivity;
import com.pelritix.testlogic.ui.MultiCamera2Activity;
import com.pelritix.testlogic.ui.MultiCameraActivity;
import com.pelritix.testlogic.ui.MultiCameraForVivo;

/**
 * The returned Intent is only built here, never started.
 */
public class CameraIntentBuilder {
    private static final String TAG = "CameraBuilder";
    private Context context;

    public CameraIntentBuilder(Context context) {
        // The Context is used both as the Intent source and for logging, so it must be non-null
        // before getCameraIntent runs.
        this.context = context;
    }

    /**
     * please check now in this function you need to get camera intent intent according to runShowValue
     * there are some device behavior is diffrent so please check that what kind of inent is needed as per that
     * device
     *
     * @param runShowValue     to get the type of intent you need to start
     * @param deviceName - this is the device name as per device camera behavior is maintained.
     * @return the intent to start, or null when runShowValue is not known
     */
    public Intent getCameraIntent(String runShowValue, String parentLayoutName, String deviceName) {
        // Both arguments are logged before any matching. A null deviceName or runShowValue then
        // throws a NullPointerException in the comparisons below rather than returning null.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getCameraIntent ", " runShowValue " + runShowValue);
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getCameraIntent ", " model " + deviceName);

        // Model names are compared case-sensitively with equals, so a model string that differs
        // only in letter case lands in the default branch.
        if (deviceName.equals("ASUS_X00TD")) {
            // In this branch every mode maps to a fixed activity with no API-level check.
            if (runShowValue.toLowerCase().equalsIgnoreCase("multicameraimagecapture")) {
                return new Intent(context, MultiCameraActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("screenconditioncapture")) {
                return new Intent(context, CameraCosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backpanelcapture")) {
                return new Intent(context, Camera2CosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backcamerapreview")) {
                return new Intent(context, Camera2ImageCaptureActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("frontcamerapreview")) {
                return new Intent(context, CameraCaptureSDKActivity.class);
            }
        } else if (deviceName.equals("vivo 1818")) {
            if (runShowValue.toLowerCase().equalsIgnoreCase("multicameraimagecapture")) {
                // On this model the multi-camera mode uses a model-specific activity. The other
                // four modes resolve to the same activities as the first model.
                return new Intent(context, MultiCameraForVivo.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("screenconditioncapture")) {
                return new Intent(context, CameraCosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backpanelcapture")) {
                return new Intent(context, Camera2CosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backcamerapreview")) {
                return new Intent(context, Camera2ImageCaptureActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("frontcamerapreview")) {
                return new Intent(context, CameraCaptureSDKActivity.class);
            }

        } else if (deviceName.equals("Redmi Note 4")) {
            if (runShowValue.toLowerCase().equalsIgnoreCase("multicameraimagecapture")) {
                return new Intent(context, MultiCameraActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("screenconditioncapture")) {
                return new Intent(context, CameraCosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backpanelcapture")) {
                // On this model the back panel mode reuses the screen-condition activity, and back
                // preview uses the SDK capture activity, regardless of API level.
                return new Intent(context, CameraCosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backcamerapreview")) {
                return new Intent(context, CameraCaptureSDKActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("frontcamerapreview")) {
                // Front preview is the only mode on this model with an API-level check. For
                // example, API 28 gives Camera2ImageCaptureActivity and API 22 gives
                // CameraCaptureSDKActivity.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        new Intent(context, Camera2ImageCaptureActivity.class) :
                        new Intent(context, CameraCaptureSDKActivity.class);
            }

        } else {
            if (runShowValue.toLowerCase().equalsIgnoreCase("multicameraimagecapture")) {
                // Build.VERSION_CODES.M is API 23. A device on API 28 asking for
                // "MultiCameraImageCapture" gets MultiCamera2Activity, while one on API 21 gets
                // MultiCameraActivity.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        new Intent(context, MultiCamera2Activity.class) :
                        new Intent(context, MultiCameraActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("screenconditioncapture")) {
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        new Intent(context, Camera2CosmaticTestActivity.class) :
                        new Intent(context, CameraCosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backpanelcapture")) {
                // Screen condition and back panel modes resolve to the same pair of activities in
                // this default table.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        new Intent(context, Camera2CosmaticTestActivity.class) :
                        new Intent(context, CameraCosmaticTestActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("backcamerapreview")) {
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        new Intent(context, Camera2ImageCaptureActivity.class) :
                        new Intent(context, CameraCaptureSDKActivity.class);
            } else if (runShowValue.toLowerCase().equalsIgnoreCase("frontcamerapreview")) {
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        new Intent(context, Camera2ImageCaptureActivity.class) :
                        new Intent(context, CameraCaptureSDKActivity.class);
            }
        }
        // Reached whenever runShowValue matches none of the five modes for the selected branch, so
        // callers have to handle the null.
        return null;
    }


}
