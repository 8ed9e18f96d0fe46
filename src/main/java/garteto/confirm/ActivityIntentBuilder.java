/*
 * Maps a test screen name to an Android Intent that starts the activity for that test, with the
 * test's input attached. getIntent lowercases the name and asks a new RunShowBuilder for a
 * ResultPayload, using a fixed numeric code for each screen. It returns null when that payload is
 * null or the name is not recognized. The camera preview and video cases read a camera type string
 * from the payload array to choose between a native activity and a CameraIntentBuilder or recorder
 * intent, and return at once. The other cases break out of the switch and share one putExtra step
 * at the end, so every returned intent carries the payload under extra_input.
 */
package garteto.confirm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.testlogic.ui.AccelerometerSDKActivity;
import com.pelritix.testlogic.ui.AutorotationTestActivity;
import com.pelritix.testlogic.ui.BatteryWearActivity;
import com.pelritix.testlogic.ui.CameraCaptureSDKActivity;
import com.pelritix.testlogic.ui.CompassTestActivity;
import com.pelritix.testlogic.ui.DisplayScreenSDKActivity;
import com.pelritix.testlogic.ui.DragTestSdkActivity;
import com.pelritix.testlogic.ui.FingerPrintActivity;
import com.pelritix.testlogic.ui.LCDColorSDKActivity;
import com.pelritix.testlogic.ui.MicrophoneTalkBackSDKActivity;
import com.pelritix.testlogic.ui.MultiTouchSDKActivity;
import com.pelritix.testlogic.ui.NativeCameraCaptureSDKActiviy;
import com.pelritix.testlogic.ui.NativeCameraVideoRecordingSDKActivity;
import com.pelritix.testlogic.ui.NfcTestActivity;
import com.pelritix.testlogic.ui.SpeakerFourSoundActivity;
import com.pelritix.testlogic.ui.StressTestActivity;
import com.pelritix.testlogic.ui.TouchGridSDKActivity;
import com.pelritix.testlogic.ui.VideoRecorderSDKActivity;
import com.pelritix.util.DeviceUtils;

import org.json.JSONObject;

public class ActivityIntentBuilder {

    private static final String TAG = "ActivityIntentBuilder";
    /**
     * Set once in the constructor and used for every Intent, for the RunShowBuilder, DeviceUtils
     * and CameraIntentBuilder made on each call, and for logging.
     */
    private Context context;

    public ActivityIntentBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns null rather than throwing when the screen is unknown or no test input is built, so
     * callers must check for null before starting the activity. screenName must be non-null
     * because it is lowercased before the switch, while testId and options go unchanged to
     * getTestInput.
     */
    public Intent getIntent(String screenName, String testId, JSONObject options) {
        Intent intent = null;
        ResultPayload resultPayload = null;
        // A fresh builder is made on each call, so this object keeps no test input state between
        // calls.
        RunShowBuilder runShowBuilder = new RunShowBuilder(context);

        // The requested screen is logged before dispatch, so unknown names are still recorded even
        // though they end in null.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getIntent ", "screenName " + screenName);
        // Matching ignores case through toLowerCase, so BackCameraPreview becomes
        // backcamerapreview and takes the code 3 branch. Each case string has its own code for
        // getTestInput, and the codes do not follow the order of the cases.
        switch (screenName.toLowerCase()) {
            case "touchgrid":
                // A null payload means no input could be built for this test, and the branch then
                // returns null instead of an Intent with no input.
                resultPayload = runShowBuilder.getTestInput(1, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, TouchGridSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "multitouch":
                resultPayload = runShowBuilder.getTestInput(2, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, MultiTouchSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "backcamerapreview":
                resultPayload = runShowBuilder.getTestInput(3, testId, options);
                if (resultPayload != null) {
                    // For still-camera previews the payload must be an Object[] with a String at
                    // index 4. A payload of another shape fails here with a cast or index
                    // exception rather than returning null.
                    String cameraType = (String) ((Object[]) resultPayload.getPayload())[4];
                    DeviceUtils deviceUtils = new DeviceUtils(context);
                    // The comparison ignores case, so Native and NATIVE both select the native
                    // capture activity, and any other value takes the custom camera path.
                    if (cameraType.equalsIgnoreCase("native")) {
                        intent = new Intent(this.context, NativeCameraCaptureSDKActiviy.class);
                        intent.putExtra("extra_input", resultPayload);
                        // The camera branches return right after attaching the payload, so they
                        // skip the shared putExtra after the switch.
                        return intent;
                    } else {
                        CameraIntentBuilder cameraIntentBuilder = new CameraIntentBuilder(context);
                        // CameraIntentBuilder chooses the intent from the screen name, the fixed
                        // mode custom and the device model read through DeviceUtils.
                        intent = cameraIntentBuilder.getCameraIntent("backcamerapreview", "custom", deviceUtils.getModel());
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    }
                } else {
                    return null;
                }
            case "frontcamerapreview":
                resultPayload = runShowBuilder.getTestInput(4, testId, options);
                if (resultPayload != null) {
                    // This follows the same index 4 rule as the back camera case; only the screen
                    // name passed to CameraIntentBuilder differs.
                    String cameraType = (String) ((Object[]) resultPayload.getPayload())[4];
                    if (cameraType.equalsIgnoreCase("native")) {
                        intent = new Intent(this.context, NativeCameraCaptureSDKActiviy.class);
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    } else {
                        DeviceUtils deviceUtils = new DeviceUtils(context);
                        CameraIntentBuilder cameraIntentBuilder = new CameraIntentBuilder(context);
                        intent = cameraIntentBuilder.getCameraIntent("frontcamerapreview", "custom", deviceUtils.getModel());
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    }
                } else {
                    return null;
                }
            // The back panel, multi-camera and screen condition captures go through
            // CameraIntentBuilder with no native option. They then break and rely on the shared
            // putExtra at the end instead of attaching the input here.
            case "backpanelcapture":
                resultPayload = runShowBuilder.getTestInput(23, testId, options);
                if (resultPayload != null) {
                    DeviceUtils deviceUtils = new DeviceUtils(context);
                    CameraIntentBuilder cameraIntentBuilder = new CameraIntentBuilder(context);
                    intent = cameraIntentBuilder.getCameraIntent("backpanelcapture", "custom", deviceUtils.getModel());
                } else {
                    return null;
                }
                break;
            case "multicameraimagecapture":
                resultPayload = runShowBuilder.getTestInput(21, testId, options);
                if (resultPayload != null) {
                    if (resultPayload != null) {
                        DeviceUtils deviceUtils = new DeviceUtils(context);
                        CameraIntentBuilder cameraIntentBuilder = new CameraIntentBuilder(context);
                        intent = cameraIntentBuilder.getCameraIntent("multicameraimagecapture", "custom", deviceUtils.getModel());
                    }
                } else {
                    return null;
                }
                break;
            case "screenconditioncapture":
                resultPayload = runShowBuilder.getTestInput(24, testId, options);
                if (resultPayload != null) {
                    DeviceUtils deviceUtils = new DeviceUtils(context);
                    CameraIntentBuilder cameraIntentBuilder = new CameraIntentBuilder(context);
                    intent = cameraIntentBuilder.getCameraIntent("screenconditioncapture", "custom", deviceUtils.getModel());
                } else {
                    return null;
                }
                break;
            case "backcameravideopreview":
                resultPayload = runShowBuilder.getTestInput(5, testId, options);
                if (resultPayload != null) {
                    // The video cases read the camera type at index 2 instead of 4, so the payload
                    // layout differs between still and video tests.
                    String cameraType = (String) ((Object[]) resultPayload.getPayload())[2];
                    if (cameraType.equalsIgnoreCase("native")) {
                        intent = new Intent(context, NativeCameraVideoRecordingSDKActivity.class);
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    } else {
                        // Any type other than native uses VideoRecorderSDKActivity, for both back
                        // and front cameras.
                        intent = new Intent(context, VideoRecorderSDKActivity.class);
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    }
                } else {
                    return null;
                }
            case "frontcameravideopreview":
                resultPayload = runShowBuilder.getTestInput(6, testId, options);
                if (resultPayload != null) {
                    String cameraType = (String) ((Object[]) resultPayload.getPayload())[2];
                    if (cameraType.equalsIgnoreCase("native")) {
                        intent = new Intent(this.context, NativeCameraVideoRecordingSDKActivity.class);
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    } else {
                        intent = new Intent(context, VideoRecorderSDKActivity.class);
                        intent.putExtra("extra_input", resultPayload);
                        return intent;
                    }
                } else {
                    return null;
                }
            // From here on, each case pairs one code with one fixed activity class. It gets the
            // input, builds an explicit Intent when the input is non-null, then breaks.
            case "displayscreen":
                resultPayload = runShowBuilder.getTestInput(7, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, DisplayScreenSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "lcdcolordisplay":
                resultPayload = runShowBuilder.getTestInput(8, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, LCDColorSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "dragballscreen":
                resultPayload = runShowBuilder.getTestInput(9, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, DragTestSdkActivity.class);
                } else {
                    return null;
                }
                break;
            case "accelerometerscreen":
                resultPayload = runShowBuilder.getTestInput(10, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, AccelerometerSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "autorotationperform":
                resultPayload = runShowBuilder.getTestInput(22, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, AutorotationTestActivity.class);
                } else {
                    return null;
                }
                break;
            case "camerafocuspreview":
                resultPayload = runShowBuilder.getTestInput(11, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, CameraCaptureSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "fingerprintscan":
                resultPayload = runShowBuilder.getTestInput(12, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, FingerPrintActivity.class);
                } else {
                    return null;
                }
                break;
            case "compass":
                resultPayload = runShowBuilder.getTestInput(13, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, CompassTestActivity.class);
                } else {
                    return null;
                }
                break;
            case "performbatterywear":
                resultPayload = runShowBuilder.getTestInput(14, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, BatteryWearActivity.class);
                } else {
                    return null;
                }
                break;
            case "performlongrun":
                resultPayload = runShowBuilder.getTestInput(20, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, StressTestActivity.class);
                } else {
                    return null;
                }
                break;
            case "nfc":
                resultPayload = runShowBuilder.getTestInput(19, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, NfcTestActivity.class);
                } else {
                    return null;
                }
                break;
            case "microphonetalkback":
                resultPayload = runShowBuilder.getTestInput(25, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, MicrophoneTalkBackSDKActivity.class);
                } else {
                    return null;
                }
                break;
            case "speaker4sounds":
                resultPayload = runShowBuilder.getTestInput(26, testId, options);
                if (resultPayload != null) {
                    intent = new Intent(context, SpeakerFourSoundActivity.class);
                } else {
                    return null;
                }
                break;
            // Unrecognized screen names return null without calling getTestInput.
            default:
                return null;
        }
        // Only cases that break reach this line, and each has already returned null when
        // resultPayload was null. Attaching here uses the same extra key as the camera branches
        // that return early.
        intent.putExtra("extra_input", resultPayload);
        return intent;
    }

}
