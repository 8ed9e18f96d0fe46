package garteto.confirm;

import com.pelritix.res.StringRes;
import com.pelritix.res.DrawableRes;
import android.content.Context;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a lowercased show value to the TestInfo that configures that test's screens: titles,
 * messages, icon, permissions and timing. All text comes from string resources resolved through
 * the Context given at construction.
 */
public class ShowDataBuilder
{
    private static final String TAG;
    /**
     * The builder holds this for its whole lifetime. Every getString call goes through it, so
     * buildShowData throws NullPointerException if it is null.
     */
    private Context context;
    
    static {
        // Tag for this class's Logger2 entries, assigned once when the class loads.
        TAG = "ShowDataBuilder";
    }
    
    public ShowDataBuilder(final Context context) {
        this.context = context;
    }
    
    // Builds the screen data for the given show value; returns null for unknown values.
    public TestInfo buildShowData(String showValue, final String showData, final boolean autoMode) {
        // This logs before the switch, so unknown show values are recorded too, even though they
        // return null.
        KinesisLogger.getInstance().logRecord(this.context, 4, ShowDataBuilder.TAG, "getBundleData ", " show value " + showValue);
        // Matching ignores case because the value is lowercased before the switch, so "PreVibrate"
        // and "previbrate" select the same case. Every case label must stay all lowercase, since a
        // label with an uppercase letter could never match. A null showValue throws
        // NullPointerException here, after the log line above has already run.
        switch (showValue.toLowerCase()) {
            case "previbrate": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.vibrate_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.vibrate_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.vibrate_pre_message));
                testInfo.setIconResId(DrawableRes.ic_vibrate);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.vibrate_pre_message));
                testInfo.setResultTitle(this.context.getString(StringRes.vibrate_title));
                testInfo.setResultMessage(this.context.getString(StringRes.vibrate_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prespeakermicrophonescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.speaker_mic_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.speaker_mic_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.speaker_mic_pre_message));
                testInfo.setIconResId(DrawableRes.ic_speaker_mic);
                testInfo.setFullScreen(false);
                // Confirmation is on, so the confirmation title and message are set below.
                testInfo.setShowConfirmation(true);
                // A permission list is set only on screens where requiresPermissions is true.
                // Cases with it false never call setPermissions.
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.RECORD_AUDIO" });
                testInfo.setConfirmationTitle(this.context.getString(StringRes.speaker_mic_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.speaker_mic_pre_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "pregridtouchscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.grid_touch_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.grid_touch_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.grid_touch_pre_message));
                testInfo.setIconResId(DrawableRes.ic_grid_touch);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premultitouchscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.multi_touch_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.multi_touch_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.multi_touch_pre_message));
                testInfo.setIconResId(DrawableRes.ic_multi_touch);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setResultTitle(this.context.getString(StringRes.multi_touch_pre_title));
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "predisplayscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.display_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.display_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.display_pre_message));
                testInfo.setIconResId(DrawableRes.ic_display);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.display_pre_message));
                testInfo.setResultTitle(this.context.getString(StringRes.display_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.display_pre_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prelcdcolorscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.lcd_color_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.lcd_color_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.lcd_color_pre_message));
                testInfo.setIconResId(DrawableRes.ic_lcd_color);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.lcd_color_pre_message));
                testInfo.setResultTitle(this.context.getString(StringRes.lcd_color_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.lcd_color_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preaccelerometer": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.accelerometer_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.accelerometer_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.accelerometer_pre_message));
                testInfo.setIconResId(DrawableRes.ic_accelerometer);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.accelerometer_pre_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautorotation": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_rotation_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_rotation_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_rotation_pre_message));
                testInfo.setIconResId(DrawableRes.ic_auto_rotation);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction(this.context.getString(StringRes.auto_rotation_pre_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prelcdbacklightscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.lcd_backlight_pre_message));
                testInfo.setIconResId(DrawableRes.ic_lcd_backlight);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.lcd_backlight_pre_message));
                testInfo.setResultTitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setResultMessage(this.context.getString(StringRes.lcd_backlight_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "precornerscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.corner_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.corner_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.corner_pre_message));
                testInfo.setIconResId(DrawableRes.ic_corner);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setResultTitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setResultMessage(this.context.getString(StringRes.lcd_backlight_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preproximityscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.proximity_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.proximity_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.proximity_pre_message));
                testInfo.setIconResId(DrawableRes.ic_proximity);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.proximity_pre_message));
                // An interval is set here without a timeout, and the light-sensor screen below
                // does the same.
                testInfo.setInterval(1000L);
                testInfo.setStatusText(this.context.getString(StringRes.proximity_status));
                testInfo.setSuccessText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prelightsensor": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.light_sensor_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.light_sensor_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.light_sensor_pre_message));
                testInfo.setIconResId(DrawableRes.ic_light_sensor);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.light_sensor_instruction));
                testInfo.setInterval(1000L);
                testInfo.setStatusText(this.context.getString(StringRes.light_sensor_instruction));
                testInfo.setSuccessText("");
                testInfo.setResultTitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setResultMessage(this.context.getString(StringRes.lcd_backlight_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.back_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.back_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                // Still-camera screens request CAMERA plus external storage read and write. The
                // video cases add RECORD_AUDIO, and the focus and flash cases ask for CAMERA
                // alone.
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                // Camera, video, panel and battery screens supply permission-denied text with
                // their permission list. The audio, location, network, SIM and storage screens
                // request permissions without it.
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.back_camera_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.camera_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautobackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_back_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_back_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_back_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                // The auto camera variants leave the result title and message empty, while their
                // manual counterparts fill both from resources.
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prenativebackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_back_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.native_back_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.native_back_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.native_back_camera_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.native_back_camera_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautonativebackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_back_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_native_back_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_native_back_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prefrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.front_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.front_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.front_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.front_camera_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.camera_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautofrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_front_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_front_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_front_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prenativefrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_front_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.native_front_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.native_front_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.native_front_camera_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.native_front_camera_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautonativefrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_front_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_native_front_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_native_front_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premulticamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.multi_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.multi_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.multi_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.multi_camera_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.multi_camera_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautomulticamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_multi_camera_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_multi_camera_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_multi_camera_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prefocus": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.focus_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.focus_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.focus_pre_message));
                testInfo.setIconResId(DrawableRes.ic_focus);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                // Focus requests only CAMERA, without the storage permissions the capture cases
                // add.
                testInfo.setPermissions(new String[] { "android.permission.CAMERA" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.focus_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.camera_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preflash": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.flash_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.flash_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.flash_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(true);
                testInfo.setRequiresPermissions(true);
                // Flash requests only CAMERA and, unlike the capture cases, shows a confirmation
                // step.
                testInfo.setPermissions(new String[] { "android.permission.CAMERA" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.flash_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.flash_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prefrontcameraflash": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.front_flash_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.front_flash_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.front_flash_pre_message));
                testInfo.setIconResId(DrawableRes.ic_camera);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(true);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.front_flash_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.flash_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebackvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.back_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.back_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                // Video capture adds RECORD_AUDIO to the camera and storage permissions of the
                // still-camera cases.
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.back_video_title));
                testInfo.setResultMessage(this.context.getString(StringRes.video_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prenativebackcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_back_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.native_back_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.native_back_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.native_back_video_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.video_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautobackvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_back_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_back_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_back_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautonativebackcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_back_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_native_back_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_native_back_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prefrontvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.front_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.front_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.front_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.front_video_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.video_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prenativefrontcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_front_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.native_front_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.native_front_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle(this.context.getString(StringRes.native_front_video_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.video_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautofrontvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_front_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_front_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_front_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preautonativefrontcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_front_video_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.auto_native_front_video_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.auto_native_front_video_pre_message));
                testInfo.setIconResId(DrawableRes.ic_video);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebackpaneltest": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_panel_title));
                // The pre-screen is off and the icon ID is 0, yet the pre-screen message still
                // holds camera_check_message, the same text as the instruction.
                testInfo.setShowPreScreen(false);
                testInfo.setPreScreenTitle("");
                testInfo.setPreScreenMessage(this.context.getString(StringRes.camera_check_message));
                testInfo.setIconResId(0);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction(this.context.getString(StringRes.camera_check_message));
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "askuserbackpanel": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_panel_title));
                testInfo.setShowPreScreen(false);
                testInfo.setPreScreenTitle("");
                testInfo.setPreScreenMessage("");
                testInfo.setIconResId(0);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.ask_user_instruction));
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prescreenconditiontest": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.screen_condition_title));
                // This matches prebackpaneltest: the pre-screen is off and the icon is 0, but the
                // camera and storage permissions and the denied-permission text are still set.
                testInfo.setShowPreScreen(false);
                testInfo.setPreScreenTitle("");
                testInfo.setPreScreenMessage(this.context.getString(StringRes.camera_check_message));
                testInfo.setIconResId(0);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction(this.context.getString(StringRes.camera_check_message));
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "askuserscreencondition": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.screen_condition_title));
                testInfo.setShowPreScreen(false);
                testInfo.setPreScreenTitle("");
                testInfo.setPreScreenMessage("");
                testInfo.setIconResId(0);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.ask_user_instruction));
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premicrophone": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.microphone_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.microphone_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.microphone_pre_message));
                testInfo.setIconResId(DrawableRes.ic_microphone);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(true);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.microphone_instruction));
                testInfo.setConfirmationTitle(this.context.getString(StringRes.microphone_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setStatusText(this.context.getString(StringRes.microphone_status));
                testInfo.setSuccessText("");
                testInfo.setFailureText(this.context.getString(StringRes.microphone_failure));
                // With a timeout of 6000 and an interval of 100, the timeout spans 6000 / 100 = 60
                // intervals.
                testInfo.setTimeout(6000L);
                testInfo.setInterval(100L);
                testInfo.setResultTitle(this.context.getString(StringRes.microphone_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.microphone_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prespeaker": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.speaker_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.speaker_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.speaker_pre_message));
                testInfo.setIconResId(DrawableRes.ic_speaker);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(true);
                testInfo.setUseSpeaker(true);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.speaker_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.speaker_instruction));
                testInfo.setStatusText(this.context.getString(StringRes.speaker_status));
                testInfo.setSuccessText(this.context.getString(StringRes.speaker_success));
                testInfo.setFailureText(this.context.getString(StringRes.speaker_failure));
                // With 3000 and 100, the timeout spans 30 intervals, half of the microphone
                // screen's 60.
                testInfo.setTimeout(3000L);
                testInfo.setInterval(100L);
                testInfo.setResultTitle(this.context.getString(StringRes.speaker_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.speaker_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prewifiscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.wifi_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.wifi_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.wifi_pre_message));
                testInfo.setIconResId(DrawableRes.ic_wifi);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.wifi_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                // With 20000 and 1000, the timeout spans 20 intervals. The Bluetooth, AGPS and GPS
                // screens use the same pair.
                testInfo.setTimeout(20000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebluetoothscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.bluetooth_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.bluetooth_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.bluetooth_pre_message));
                testInfo.setIconResId(DrawableRes.ic_bluetooth);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.bluetooth_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(20000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebatterytempscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.battery_temp_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.battery_temp_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.battery_temp_pre_message));
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.battery_temp_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                // Timeout and interval are both 0 on this screen, unlike the other timed screens,
                // which all use a positive interval.
                testInfo.setTimeout(0L);
                testInfo.setInterval(0L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebatterychargingscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.battery_charging_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.battery_charging_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.battery_charging_pre_message));
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                // With 6000 and 1000, the timeout spans 6 intervals.
                testInfo.setTimeout(6000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preperformancescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.performance_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.performance_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.performance_pre_message));
                testInfo.setIconResId(DrawableRes.ic_performance);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(3000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preagpsscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.agps_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.agps_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.agps_pre_message));
                testInfo.setIconResId(DrawableRes.ic_gps);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.agps_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(20000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "pregpsscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.gps_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.gps_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.gps_pre_message));
                testInfo.setIconResId(DrawableRes.ic_gps);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.gps_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(20000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prereceiverscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.receiver_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.receiver_pre_message));
                testInfo.setIconResId(DrawableRes.ic_receiver);
                testInfo.setShowConfirmation(true);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setUseSpeaker(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.receiver_instruction));
                // receiver_status is a format string, and the integer 3 fills its placeholder when
                // the string is resolved. Changing this argument changes the displayed text.
                testInfo.setStatusText(this.context.getString(StringRes.receiver_status, new Object[] { 3 }));
                testInfo.setSuccessText(this.context.getString(StringRes.receiver_success));
                testInfo.setFailureText("");
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.MODIFY_AUDIO_SETTINGS" });
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.receiver_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prefingerprint": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.fingerprint_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.fingerprint_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.fingerprint_pre_message));
                testInfo.setIconResId(DrawableRes.ic_fingerprint);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.USE_FINGERPRINT" });
                testInfo.setShowConfirmation(false);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setUseSpeaker(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.fingerprint_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(10000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preusbscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.usb_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.usb_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.usb_pre_message));
                testInfo.setIconResId(DrawableRes.ic_usb);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.usb_instruction));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(6000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preheadphone": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.headphone_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.headphone_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.headphone_pre_message));
                testInfo.setIconResId(DrawableRes.ic_headphone);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(true);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.headphone_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.headphone_confirmation_message));
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.headphone_instruction));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(4000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle(this.context.getString(StringRes.headphone_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.headphone_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preheadsetmicrophone": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.headset_mic_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.headset_mic_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.headset_mic_pre_message));
                testInfo.setIconResId(DrawableRes.ic_headset_mic);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(true);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.headset_mic_pre_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.headphone_confirmation_message));
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.headset_mic_instruction));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(6000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle(this.context.getString(StringRes.headset_mic_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.headset_mic_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "precompassscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.compass_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.compass_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.compass_pre_message));
                testInfo.setIconResId(DrawableRes.ic_compass);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebackkeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_key_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.back_key_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.back_key_pre_message));
                testInfo.setIconResId(DrawableRes.ic_back_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.back_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "backkeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_key_title));
                // This is the key-press counterpart of prebackkeyscreen. It keeps the same title,
                // icon and instruction but has no pre-screen, so no pre-screen title or message is
                // set.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_back_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.back_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prehomekeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.home_key_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.home_key_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.home_key_pre_message));
                testInfo.setIconResId(DrawableRes.ic_home_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.home_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "homekeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.home_key_title));
                // This is the key-press counterpart of prehomekeyscreen. It has no pre-screen, so
                // no pre-screen text is set.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_home_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.home_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prepowerkeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.power_key_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.power_key_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.power_key_pre_message));
                testInfo.setIconResId(DrawableRes.ic_power_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.power_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "powerkeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.power_key_title));
                // This is the key-press counterpart of prepowerkeyscreen. It has no pre-screen, so
                // no pre-screen text is set.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_power_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.power_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prevolumekeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.volume_key_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.volume_key_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.volume_key_pre_message));
                testInfo.setIconResId(DrawableRes.ic_volume_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.volume_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "volumekeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.volume_key_title));
                // This is the key-press counterpart of prevolumekeyscreen. It has no pre-screen,
                // so no pre-screen text is set.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_volume_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.volume_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prerecentappscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.recent_apps_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.recent_apps_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.recent_apps_pre_message));
                testInfo.setIconResId(DrawableRes.ic_recent_apps);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.recent_apps_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "recentappkeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.recent_apps_title));
                // This is the key-press counterpart of prerecentappscreen. It has no pre-screen,
                // so no pre-screen text is set.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_recent_apps);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.recent_apps_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premenukeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.menu_key_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.menu_key_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.menu_key_pre_message));
                testInfo.setIconResId(DrawableRes.ic_menu_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.menu_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "menukeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.menu_key_title));
                // This is the key-press counterpart of premenukeyscreen. It has no pre-screen, so
                // no pre-screen text is set.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_menu_key);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.menu_key_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prenfcscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.nfc_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.nfc_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.nfc_pre_message));
                testInfo.setIconResId(DrawableRes.ic_nfc);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                // Only the pre-screen NFC variant requests the NFC permission. The plain "nfc"
                // case sets requiresPermissions to false.
                testInfo.setPermissions(new String[] { "android.permission.NFC" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.nfc_pre_message));
                testInfo.setStatusText(this.context.getString(StringRes.nfc_status));
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "nfc": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.nfc_title));
                // Unlike prenfcscreen, this variant has no pre-screen and requests no permissions.
                // Its status text, timeout and interval are the same.
                testInfo.setShowPreScreen(false);
                testInfo.setIconResId(DrawableRes.ic_nfc);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.nfc_pre_message));
                testInfo.setStatusText(this.context.getString(StringRes.nfc_status));
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prelongruntestscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.long_run_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.long_run_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.long_run_pre_message));
                testInfo.setIconResId(DrawableRes.ic_battery);
                testInfo.setFullScreen(true);
                // The minimum battery level is read from showData. It falls back to 15 when
                // showData is "NA", has no "minbatterylevel" key or does not parse.
                testInfo.setMinBatteryLevel(this.readMinBatteryLevel(showData));
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                // The long-run and battery-wear screens request the widest permission set in this
                // builder: eight entries covering storage, camera, network, location, Bluetooth
                // and audio.
                testInfo.setPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            // Both battery-wear values fall through to one shared configuration. A label added
            // here gets exactly the same screen, including the showData lookup.
            case "prebatterywearscreen":
            case "prebatterywearchecklistscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.battery_wear_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.battery_wear_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.battery_wear_pre_message));
                testInfo.setIconResId(DrawableRes.ic_battery);
                testInfo.setFullScreen(true);
                // This is the same showData lookup as the long-run test, so both share the default
                // of 15.
                testInfo.setMinBatteryLevel(this.readMinBatteryLevel(showData));
                testInfo.setPermissionDeniedTitle(this.context.getString(StringRes.permission_denied_title));
                testInfo.setPermissionDeniedMessage(this.context.getString(StringRes.permission_denied_message));
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "pregyroscopescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.gyroscope_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.gyroscope_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.gyroscope_pre_message));
                testInfo.setIconResId(DrawableRes.ic_gyroscope);
                // Unlike most screens, this one sets neither fullScreen, showConfirmation nor
                // requiresPermissions.
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.gyroscope_pre_message));
                testInfo.setStatusText(this.context.getString(StringRes.gyroscope_status));
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(10000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prebarometerscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.barometer_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.barometer_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.barometer_pre_message));
                testInfo.setIconResId(DrawableRes.ic_barometer);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.barometer_pre_message));
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "presdcardscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.sdcard_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.sdcard_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.sdcard_pre_message));
                testInfo.setIconResId(DrawableRes.ic_sdcard);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.sdcard_pre_message));
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "presdcardramscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.storage_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.storage_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.storage_pre_message));
                testInfo.setIconResId(DrawableRes.ic_storage);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.storage_instruction));
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premakecall": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.make_call_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.make_call_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.make_call_pre_message));
                testInfo.setIconResId(DrawableRes.ic_make_call);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE" });
                testInfo.setShowInstruction(false);
                testInfo.setInstruction("");
                testInfo.setStatusText("");
                testInfo.setResultTitle(this.context.getString(StringRes.make_call_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.make_call_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "presim1": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.sim1_title));
                // The pre-screen is disabled even though its title and message are filled in
                // below. The instruction screen is shown instead.
                testInfo.setShowPreScreen(false);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.sim1_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.sim1_pre_message));
                testInfo.setIconResId(DrawableRes.ic_sim);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.sim_instruction));
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                // Auto mode is forced off for this screen, whatever autoMode was passed in.
                testInfo.setAutoMode(false);
                return testInfo;
            }
            case "presim2": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.sim2_title));
                testInfo.setShowPreScreen(false);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.sim2_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.sim2_pre_message));
                testInfo.setIconResId(DrawableRes.ic_sim);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.sim_instruction));
                testInfo.setStatusText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                // As with presim1, auto mode is forced off whatever autoMode was passed in.
                testInfo.setAutoMode(false);
                return testInfo;
            }
            case "preled": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.led_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.led_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.led_pre_message));
                testInfo.setIconResId(DrawableRes.ic_led);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.led_instruction));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle(this.context.getString(StringRes.led_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.led_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premobiledata": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.mobile_data_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.mobile_data_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.mobile_data_pre_message));
                testInfo.setIconResId(DrawableRes.ic_mobile_data);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.mobile_data_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preinfraredscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.infrared_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.infrared_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.infrared_pre_message));
                testInfo.setIconResId(DrawableRes.ic_infrared);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.TRANSMIT_IR" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.infrared_instruction));
                testInfo.setStatusText("");
                testInfo.setResultTitle(this.context.getString(StringRes.infrared_pre_title));
                testInfo.setResultMessage(this.context.getString(StringRes.infrared_result_message));
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "presoftwareversioncheckscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.software_version_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.software_version_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.software_version_pre_message));
                testInfo.setIconResId(DrawableRes.ic_software_version);
                // Like the gyroscope screen, this one sets neither fullScreen, showConfirmation
                // nor requiresPermissions.
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.software_version_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(10000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "premalwarescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.malware_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.malware_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.malware_pre_message));
                testInfo.setIconResId(DrawableRes.ic_malware);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.malware_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preotgscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.otg_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.otg_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.otg_pre_message));
                testInfo.setIconResId(DrawableRes.ic_otg);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.otg_pre_message));
                testInfo.setTimeout(10000L);
                testInfo.setInterval(1000L);
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "prencscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.noise_cancellation_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.noise_cancellation_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.noise_cancellation_pre_message));
                testInfo.setIconResId(DrawableRes.ic_noise_cancellation);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(true);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.RECORD_AUDIO" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.noise_cancellation_pre_message));
                testInfo.setTimeout(10000L);
                testInfo.setInterval(1000L);
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                testInfo.setAutoMode(autoMode);
                return testInfo;
            }
            case "preassistedtestscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.malware_title));
                testInfo.setShowPreScreen(true);
                testInfo.setPreScreenTitle(this.context.getString(StringRes.malware_pre_title));
                testInfo.setPreScreenMessage(this.context.getString(StringRes.malware_pre_message));
                testInfo.setIconResId(DrawableRes.ic_malware);
                testInfo.setFullScreen(false);
                testInfo.setShowConfirmation(false);
                testInfo.setUseSpeaker(false);
                testInfo.setRequiresPermissions(true);
                testInfo.setPermissions(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" });
                testInfo.setShowInstruction(true);
                testInfo.setInstruction(this.context.getString(StringRes.malware_pre_message));
                testInfo.setStatusText("");
                testInfo.setSuccessText("");
                testInfo.setFailureText("");
                testInfo.setTimeout(5000L);
                testInfo.setInterval(1000L);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                return testInfo;
            }
            case "premicrophonetalkback": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.mic_talkback_title));
                testInfo.setShowPreScreen(false);
                // Instruction text is set although showInstruction is false below. The same
                // message also fills the pre-screen message while the pre-screen is off.
                testInfo.setInstruction(this.context.getString(StringRes.mic_talkback_message));
                testInfo.setPreScreenTitle("");
                testInfo.setPreScreenMessage(this.context.getString(StringRes.mic_talkback_message));
                testInfo.setIconResId(DrawableRes.ic_microphone);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.mic_talkback_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                // Auto mode is forced off here regardless of the autoMode argument.
                testInfo.setAutoMode(false);
                return testInfo;
            }
            case "prespeaker4sounds": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.speaker_sounds_title));
                testInfo.setShowPreScreen(false);
                // Instruction text is set although showInstruction is false below. The pre-screen
                // message is filled while the pre-screen itself is off.
                testInfo.setInstruction(this.context.getString(StringRes.speaker_sounds_instruction));
                testInfo.setPreScreenTitle("");
                testInfo.setPreScreenMessage(this.context.getString(StringRes.speaker_sounds_pre_message));
                testInfo.setIconResId(DrawableRes.ic_speaker);
                testInfo.setFullScreen(true);
                testInfo.setShowConfirmation(false);
                testInfo.setConfirmationTitle(this.context.getString(StringRes.speaker_sounds_title));
                testInfo.setConfirmationMessage(this.context.getString(StringRes.confirmation_message));
                testInfo.setRequiresPermissions(false);
                testInfo.setShowInstruction(false);
                testInfo.setResultTitle("");
                testInfo.setResultMessage("");
                // Auto mode is forced off here regardless of the autoMode argument.
                testInfo.setAutoMode(false);
                return testInfo;
            }
            // Unknown show values return null instead of throwing, so every caller has to check
            // the result before using it.
            default: {
                return null;
            }
        }
    }
    
    // Reads "minbatterylevel" from the JSON show data; 15 when absent, "NA" or unreadable.
    private int readMinBatteryLevel(final String showData) {
        int minBatteryLevel;
        // showData is compared before any parsing, so a null showData throws NullPointerException
        // here. Only the exact, case-sensitive string "NA" skips parsing.
        if (!showData.equals("NA")) {
            try {
                // Malformed text makes the JSONObject constructor throw JSONException, and that
                // includes an empty string. The catch below then applies the default of 15.
                final JSONObject jsonObject = new JSONObject(showData);
                if (jsonObject.has("minbatterylevel")) {
                    // getInt throws JSONException when the value cannot be read as an int, which
                    // also falls back to 15. The value is not range-checked:
                    // {"minbatterylevel":30} gives 30 and {"minbatterylevel":-5} gives -5.
                    minBatteryLevel = jsonObject.getInt("minbatterylevel");
                }
                else {
                    // An object without the key, such as {}, yields the default of 15.
                    minBatteryLevel = 15;
                }
            }
            catch (JSONException ex) {
                // The parse failure is only printed. Callers get the default and cannot tell it
                // apart from an explicit 15.
                ex.printStackTrace();
                minBatteryLevel = 15;
            }
        }
        else {
            // "NA" skips JSON parsing entirely and uses the same default of 15.
            minBatteryLevel = 15;
        }
        return minBatteryLevel;
    }
}
