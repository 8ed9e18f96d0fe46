/*
 * Turns a text show value into a new TestInfo that describes one device-check screen, or returns
 * null when the value matches no case. A caller builds ShowDataBuilder with an Android Context and
 * then calls buildShowData. That method logs the request through KinesisLogger, lowercases the
 * value and runs a string switch. Each branch fills the TestInfo from StringRes text, DrawableRes
 * icons, arrays of Android permission names and fixed numbers. The Context is the only instance
 * state and serves every resource lookup. The extra showData string is read only by the long-run
 * and battery-wear branches, which pass it to readMinBatteryLevel to get a JSON field, or 15 when
 * it cannot be read.
 */
package garteto.confirm;

import com.pelritix.res.StringRes;
import com.pelritix.res.DrawableRes;
import android.content.Context;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state between calls. Each buildShowData call allocates a new TestInfo and new
 * permission arrays, so a caller can change a returned object without affecting later results.
 * Apart from the log tag, the only field is the Context given at construction.
 */
public class ShowDataBuilder
{
    /**
     * Log tag passed to KinesisLogger on each buildShowData call. It is final and is assigned only
     * once, in the static initializer below, when the class is loaded.
     */
    private static final String TAG;
    /**
     * Context used for every getString lookup in the switch and passed to the logger on each call.
     * Only the constructor sets it and nothing reassigns it, so one builder stays bound to one
     * Context for its whole life; to use another Context, create another builder.
     */
    private Context context;
    
    static {
        // The static initializer runs at class initialization, before any constructor or method of
        // the class, so TAG is set before the first log call in buildShowData.
        TAG = "ShowDataBuilder";
    }
    
    /**
     * Stores the given Context without checking it. If it is null, every matched branch throws
     * NullPointerException at its first getString call. The default branch reads no resource, so
     * it never reaches that dereference.
     */
    public ShowDataBuilder(final Context context) {
        this.context = context;
    }
    
    // Builds the screen data for the given show value; returns null for unknown values.
    public TestInfo buildShowData(String showValue, final String showData, final boolean autoMode) {
        // Logging happens before the switch, so values that match no case and end in a null return
        // are still recorded. String concatenation turns a null showValue into the text "null"
        // here, and the NullPointerException only comes on the next statement. The level argument
        // 4 is passed through as given.
        KinesisLogger.getInstance().logRecord(this.context, 4, ShowDataBuilder.TAG, "getBundleData ", " show value " + showValue);
        // Matching ignores case because the value is lowercased before the switch: "PreVibrate"
        // and "PREVIBRATE" both become "previbrate" and select the first case. toLowerCase()
        // without a Locale uses the device's default locale. A null showValue throws
        // NullPointerException at this call, so callers must pass a non-null value.
        switch (showValue.toLowerCase()) {
            case "previbrate": {
                // Each branch has the same shape: a new TestInfo, text from StringRes through
                // context.getString, usually an icon id from DrawableRes passed to setResultCode,
                // boolean flags, and then an immediate return. No case falls through to the next.
                // Setters that a branch does not call leave those fields as the TestInfo
                // constructor set them, so adding a setter to one branch does not change any other
                // branch.
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.vibrate_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.vibrate_pre_title));
                // Serial and the note set a few statements below both read vibrate_pre_message, so
                // editing that single resource changes both fields of the vibrate screen together.
                testInfo.setSerial(this.context.getString(StringRes.vibrate_pre_message));
                // setResultCode receives a DrawableRes id in most branches. The back-panel and
                // screen-condition branches, in both their pre and ask-user forms, pass 0 instead,
                // and the battery temperature and charging branches do not call it at all.
                testInfo.setResultCode(DrawableRes.ic_vibrate);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                // The vibrate branch passes true to setPassed and false to setEnabled, setSkipped
                // and setCancelable. It sets no permission array, unlike the speaker-microphone
                // branch that follows.
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.vibrate_pre_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.vibrate_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.vibrate_result_message));
                // In this branch autoMode reaches the result only through setVisible. Every other
                // field is the same whatever boolean the caller passes, which holds for most
                // branches below that follow the same pattern.
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Unlike vibrate, this branch passes true to setEnabled and setSkipped. It adds dialog
            // text and an action text, and it sets dialog message and title to empty strings
            // rather than resource text.
            case "prespeakermicrophonescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.speaker_mic_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.speaker_mic_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.speaker_mic_pre_message));
                testInfo.setResultCode(DrawableRes.ic_speaker_mic);
                testInfo.setCancelable(false);
                testInfo.setEnabled(true);
                testInfo.setSkipped(true);
                // setOptions receives a one-element array holding the Android RECORD_AUDIO
                // permission name. A new array is built on each call, so a caller that changes it
                // does not affect later results.
                testInfo.setOptions(new String[] { "android.permission.RECORD_AUDIO" });
                testInfo.setDialogText(this.context.getString(StringRes.speaker_mic_pre_title));
                // confirmation_message is the shared action text here and also in the microphone,
                // speaker, receiver, fingerprint, microphone-talkback and speaker-four-sounds
                // branches. Editing that resource changes all seven screens.
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.speaker_mic_pre_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Grid touch passes false to setPassed and leaves the note and both dialog strings
            // empty. The multi-touch branch that follows has the same flags and differs only in
            // resource names and in filling the dialog message.
            case "pregridtouchscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.grid_touch_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.grid_touch_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.grid_touch_pre_message));
                testInfo.setResultCode(DrawableRes.ic_grid_touch);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Same flags as grid touch: enabled, skipped, passed and cancelable all false. The
            // dialog message reuses multi_touch_pre_title, the same resource as the subtitle,
            // while the dialog title stays an empty string.
            case "premultitouchscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.multi_touch_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.multi_touch_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.multi_touch_pre_message));
                testInfo.setResultCode(DrawableRes.ic_multi_touch);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setDialogMessage(this.context.getString(StringRes.multi_touch_pre_title));
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Display check passes true to setPassed and sets no permissions. Serial, note and
            // dialog title all resolve display_pre_message, and subtitle and dialog message both
            // resolve display_pre_title. Two resources feed five fields, so editing either one
            // changes several places on the screen.
            case "predisplayscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.display_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.display_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.display_pre_message));
                testInfo.setResultCode(DrawableRes.ic_display);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.display_pre_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.display_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.display_pre_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The LCD colour branch follows the display branch field for field. The one difference
            // is that its dialog title comes from its own lcd_color_result_message resource
            // instead of reusing the pre-message text.
            case "prelcdcolorscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.lcd_color_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.lcd_color_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.lcd_color_pre_message));
                testInfo.setResultCode(DrawableRes.ic_lcd_color);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.lcd_color_pre_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.lcd_color_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.lcd_color_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Accelerometer passes true to setPassed and sets no permissions and no timing values.
            // Both dialog strings are empty, and the note repeats the serial's
            // accelerometer_pre_message text.
            case "preaccelerometer": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.accelerometer_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.accelerometer_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.accelerometer_pre_message));
                testInfo.setResultCode(DrawableRes.ic_accelerometer);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.accelerometer_pre_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto rotation keeps its note text but passes false to setPassed. That is the only
            // flag that differs from the accelerometer branch above, so the two should be edited
            // together when their shared flags change.
            case "preautorotation": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_rotation_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_rotation_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_rotation_pre_message));
                testInfo.setResultCode(DrawableRes.ic_auto_rotation);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote(this.context.getString(StringRes.auto_rotation_pre_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Title, subtitle and dialog message all resolve lcd_backlight_title. Only serial and
            // note use lcd_backlight_pre_message, and the dialog title uses
            // lcd_backlight_result_message.
            case "prelcdbacklightscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setSerial(this.context.getString(StringRes.lcd_backlight_pre_message));
                testInfo.setResultCode(DrawableRes.ic_lcd_backlight);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.lcd_backlight_pre_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.lcd_backlight_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Corner check passes false to setPassed and leaves the note empty, like the grid and
            // multi-touch branches. It sets no permissions and no timing values.
            case "precornerscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.corner_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.corner_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.corner_pre_message));
                testInfo.setResultCode(DrawableRes.ic_corner);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setDialogMessage(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.lcd_backlight_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Proximity is the first branch that sets a timing value: setStartTime gets 1000 and
            // no end time is set. The proximity_status resource fills the message, while the hint
            // and both dialog strings are empty.
            case "preproximityscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.proximity_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.proximity_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.proximity_pre_message));
                testInfo.setResultCode(DrawableRes.ic_proximity);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.proximity_pre_message));
                testInfo.setStartTime(1000L);
                // The message uses proximity_status, a resource separate from the pre-message that
                // appears in serial and note, so status wording can change without touching the
                // instructions.
                testInfo.setMessage(this.context.getString(StringRes.proximity_status));
                testInfo.setHint("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Light sensor uses light_sensor_instruction for both note and message rather than the
            // pre-message used by serial. The start time is 1000, as in the proximity branch, and
            // again no end time is set.
            case "prelightsensor": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.light_sensor_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.light_sensor_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.light_sensor_pre_message));
                testInfo.setResultCode(DrawableRes.ic_light_sensor);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.light_sensor_instruction));
                testInfo.setStartTime(1000L);
                testInfo.setMessage(this.context.getString(StringRes.light_sensor_instruction));
                testInfo.setHint("");
                testInfo.setDialogMessage(this.context.getString(StringRes.lcd_backlight_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.lcd_backlight_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // First branch of the camera group. Every camera branch passes true to setCancelable
            // and setSkipped and false to setEnabled and setPassed, leaves the note empty, and
            // sets remark and summary from the shared permission_denied resources. Branches
            // without "auto" in their value fill both dialog strings; the auto variants leave them
            // empty.
            case "prebackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.back_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.back_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                // Three Android permission names: CAMERA, then write and read external storage.
                // The same three-name list is used by every non-video camera branch except focus
                // and the two flash branches, and by the back-panel and screen-condition test
                // branches. The video branches add RECORD_AUDIO as a fourth name.
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                // Remark and summary take the permission-denied title and message. Every branch in
                // this switch that calls these two setters uses this same pair of resources, so
                // editing them changes all of those screens at once.
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.back_camera_pre_title));
                // The back camera, front camera and focus branches all take their dialog title
                // from camera_result_message, so editing that resource changes all three screens.
                testInfo.setDialogTitle(this.context.getString(StringRes.camera_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto back camera has the same flags, icon and permission list as prebackcamera. Only
            // the auto_back_camera title resources differ, and both dialog strings are empty.
            case "preautobackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_back_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_back_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_back_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Native back camera takes its dialog title from its own
            // native_back_camera_result_message rather than the shared camera_result_message used
            // by the plain back and front camera branches.
            case "prenativebackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_back_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.native_back_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.native_back_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.native_back_camera_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.native_back_camera_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto-native back camera repeats the native branch's flags and three-name permission
            // list, with auto_native_back_camera text and empty dialog message and title.
            case "preautonativebackcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_back_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_native_back_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_native_back_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Front camera matches prebackcamera field for field apart from the front_camera
            // resources. Both take their dialog title from camera_result_message.
            case "prefrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.front_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.front_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.front_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.front_camera_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.camera_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto front camera has the same flags and permissions as the other auto camera
            // variants, with auto_front_camera text and empty dialog strings.
            case "preautofrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_front_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_front_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_front_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Native front camera follows the native back camera branch, with its own
            // native_front_camera_result_message as dialog title and native_front_camera_pre_title
            // as dialog message.
            case "prenativefrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_front_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.native_front_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.native_front_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.native_front_camera_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.native_front_camera_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto-native front camera has the same flags and permission list as the rest of the
            // camera group. Its dialog message and title are empty strings, as in every auto
            // variant.
            case "preautonativefrontcamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_front_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_native_front_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_native_front_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Multi camera keeps the camera group's flags and three permission names. Its dialog
            // message and dialog title come from multi_camera resources of their own.
            case "premulticamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.multi_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.multi_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.multi_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.multi_camera_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.multi_camera_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto multi camera uses the camera-group flags and permissions with auto_multi_camera
            // text, and leaves both dialog strings empty.
            case "preautomulticamera": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_multi_camera_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_multi_camera_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_multi_camera_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Focus keeps the camera group's flags but asks only for CAMERA, without the storage
            // permissions. It uses its own ic_focus icon and shares camera_result_message as its
            // dialog title.
            case "prefocus": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.focus_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.focus_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.focus_pre_message));
                testInfo.setResultCode(DrawableRes.ic_focus);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.focus_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.camera_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Flash differs from focus by passing true to setEnabled. It keeps CAMERA as its only
            // permission and uses the generic ic_camera icon.
            case "preflash": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.flash_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.flash_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.flash_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(true);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.flash_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.flash_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Front flash repeats the flash branch with front_flash text. Both flash branches take
            // their dialog title from flash_result_message.
            case "prefrontcameraflash": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.front_flash_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.front_flash_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.front_flash_pre_message));
                testInfo.setResultCode(DrawableRes.ic_camera);
                testInfo.setCancelable(true);
                testInfo.setEnabled(true);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.front_flash_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.flash_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // First video branch. All eight video branches use ic_video, the camera group's
            // cancelable, skipped, enabled and passed values, remark and summary from
            // permission_denied, and a four-name permission list. Video branches without "auto" in
            // their value set video_result_message as the dialog title; the auto ones leave both
            // dialog strings empty.
            case "prebackvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.back_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.back_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                // RECORD_AUDIO is added after the three camera and storage names, so this list
                // contains the still-camera list plus one name. All eight video branches use the
                // same four names in the same order.
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                // Back video's dialog message reuses back_video_title, the same text as its title.
                // The native back, front and native front video branches use their pre_title
                // resource for this field instead.
                testInfo.setDialogMessage(this.context.getString(StringRes.back_video_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.video_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Native back video has the same permission list and flags as back video, with its
            // dialog message from native_back_video_pre_title and its title from the shared
            // video_result_message.
            case "prenativebackcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_back_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.native_back_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.native_back_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.native_back_video_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.video_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto back video uses the video-group flags and four permissions, with
            // auto_back_video text and empty dialog message and title.
            case "preautobackvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_back_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_back_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_back_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto-native back video follows the auto pattern: auto_native_back_video text, the
            // same four permissions and empty dialog strings.
            case "preautonativebackcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_back_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_native_back_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_native_back_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Front video has the same layout as native back video, with front_video text and the
            // shared video_result_message as its dialog title.
            case "prefrontvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.front_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.front_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.front_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.front_video_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.video_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Native front video uses the four permissions and video flags, with its dialog
            // message from native_front_video_pre_title.
            case "prenativefrontcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.native_front_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.native_front_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.native_front_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage(this.context.getString(StringRes.native_front_video_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.video_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Auto front video leaves both dialog strings empty and otherwise uses the same flags
            // and permissions as the other video branches.
            case "preautofrontvideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_front_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_front_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_front_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Last video branch. Like every auto variant, it leaves dialog message and title as
            // empty strings.
            case "preautonativefrontcameravideo": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.auto_native_front_video_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.auto_native_front_video_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.auto_native_front_video_pre_message));
                testInfo.setResultCode(DrawableRes.ic_video);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The back-panel test differs from the camera branches. setOptional gets false, the
            // subtitle is empty, and setResultCode gets 0 instead of a DrawableRes id. Serial and
            // note both use camera_check_message, and the three-name camera and storage permission
            // list is reused.
            case "prebackpaneltest": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_panel_title));
                testInfo.setOptional(false);
                testInfo.setSubtitle("");
                testInfo.setSerial(this.context.getString(StringRes.camera_check_message));
                testInfo.setResultCode(0);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote(this.context.getString(StringRes.camera_check_message));
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Ask-user form of the back panel. It sets no subtitle or serial text, no permission
            // array and no dialog strings, only the ask_user_instruction note. setSkipped gets
            // false here, whereas the prebackpaneltest branch above passes true.
            case "askuserbackpanel": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_panel_title));
                testInfo.setOptional(false);
                testInfo.setSubtitle("");
                testInfo.setSerial("");
                testInfo.setResultCode(0);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.ask_user_instruction));
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The screen-condition test uses the same fields as prebackpaneltest, including result
            // code 0 and camera_check_message in serial and note. Only the title resource differs.
            case "prescreenconditiontest": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.screen_condition_title));
                testInfo.setOptional(false);
                testInfo.setSubtitle("");
                testInfo.setSerial(this.context.getString(StringRes.camera_check_message));
                testInfo.setResultCode(0);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
                testInfo.setPassed(false);
                testInfo.setNote(this.context.getString(StringRes.camera_check_message));
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Screen-condition counterpart of askuserbackpanel. It makes the same calls in the
            // same order and differs only in the screen_condition title.
            case "askuserscreencondition": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.screen_condition_title));
                testInfo.setOptional(false);
                testInfo.setSubtitle("");
                testInfo.setSerial("");
                testInfo.setResultCode(0);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.ask_user_instruction));
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Microphone is the first branch to call setSuccess, here with false, and the first to
            // set both timing values: start 100 and end 6000. Message, detail and note come from
            // the microphone status, failure and instruction resources, and the hint is empty.
            case "premicrophone": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.microphone_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.microphone_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.microphone_pre_message));
                testInfo.setResultCode(DrawableRes.ic_microphone);
                testInfo.setCancelable(false);
                testInfo.setEnabled(true);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.microphone_instruction));
                testInfo.setDialogText(this.context.getString(StringRes.microphone_pre_title));
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setMessage(this.context.getString(StringRes.microphone_status));
                testInfo.setHint("");
                testInfo.setDetail(this.context.getString(StringRes.microphone_failure));
                // End 6000 and start 100. The speaker branch below uses the same start with a
                // shorter end of 3000, so the two microphone and speaker timings are independent
                // numbers.
                testInfo.setEndTime(6000L);
                testInfo.setStartTime(100L);
                testInfo.setDialogMessage(this.context.getString(StringRes.microphone_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.microphone_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Speaker passes true to setSuccess, unlike microphone, sets no permission array and
            // passes false to setSkipped. It fills the hint from speaker_success and the detail
            // from speaker_failure, with start 100 and end 3000.
            case "prespeaker": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.speaker_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.speaker_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.speaker_pre_message));
                testInfo.setResultCode(DrawableRes.ic_speaker);
                testInfo.setCancelable(false);
                testInfo.setEnabled(true);
                testInfo.setSuccess(true);
                testInfo.setDialogText(this.context.getString(StringRes.speaker_pre_title));
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.speaker_instruction));
                testInfo.setMessage(this.context.getString(StringRes.speaker_status));
                testInfo.setHint(this.context.getString(StringRes.speaker_success));
                testInfo.setDetail(this.context.getString(StringRes.speaker_failure));
                testInfo.setEndTime(3000L);
                testInfo.setStartTime(100L);
                testInfo.setDialogMessage(this.context.getString(StringRes.speaker_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.speaker_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // In the Wi-Fi branch the subtitle reuses wifi_title, and the pre-message fills serial
            // and note. Start 1000 and end 20000 are the same pair used by the Bluetooth, AGPS and
            // GPS branches.
            case "prewifiscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.wifi_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.wifi_title));
                testInfo.setSerial(this.context.getString(StringRes.wifi_pre_message));
                testInfo.setResultCode(DrawableRes.ic_wifi);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                // Coarse and fine location plus ACCESS_WIFI_STATE. The AGPS and GPS branches pass
                // the same three names in the same order.
                testInfo.setOptions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.wifi_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(20000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Bluetooth keeps the Wi-Fi timing and flags, but its permissions are coarse location,
            // BLUETOOTH and BLUETOOTH_ADMIN.
            case "prebluetoothscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.bluetooth_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.bluetooth_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.bluetooth_pre_message));
                testInfo.setResultCode(DrawableRes.ic_bluetooth);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.bluetooth_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(20000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Battery temperature makes no setResultCode call, so its icon field stays as TestInfo
            // was constructed. Both timing values are set to 0, and message, hint, detail and
            // dialog strings are empty.
            case "prebatterytempscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.battery_temp_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.battery_temp_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.battery_temp_pre_message));
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.battery_temp_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(0L);
                testInfo.setStartTime(0L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Battery charging also makes no setResultCode call. It passes false to setPassed,
            // leaves the note empty, and sets start 1000 and end 6000.
            case "prebatterychargingscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.battery_charging_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.battery_charging_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.battery_charging_pre_message));
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(6000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Performance sets no permissions, passes false to setPassed, leaves the note empty,
            // and sets start 1000 and end 3000.
            case "preperformancescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.performance_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.performance_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.performance_pre_message));
                testInfo.setResultCode(DrawableRes.ic_performance);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(3000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // AGPS uses ic_gps with the same permission list and 1000/20000 timing as the Wi-Fi
            // branch.
            case "preagpsscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.agps_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.agps_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.agps_pre_message));
                testInfo.setResultCode(DrawableRes.ic_gps);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.agps_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(20000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // GPS repeats the AGPS branch apart from the gps string resources. Both share the
            // ic_gps icon, permissions and timing.
            case "pregpsscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.gps_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.gps_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.gps_pre_message));
                testInfo.setResultCode(DrawableRes.ic_gps);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.gps_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(20000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Receiver makes no setCancelable call. Its message formats receiver_status with the
            // integer 3 through getString(int, Object...), so that resource must take one format
            // argument. The only option is MODIFY_AUDIO_SETTINGS, with start 1000 and end 5000.
            case "prereceiverscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.receiver_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.receiver_pre_message));
                testInfo.setResultCode(DrawableRes.ic_receiver);
                testInfo.setEnabled(true);
                testInfo.setDialogText(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setSuccess(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.receiver_instruction));
                testInfo.setMessage(this.context.getString(StringRes.receiver_status, new Object[] { 3 }));
                testInfo.setHint(this.context.getString(StringRes.receiver_success));
                testInfo.setDetail("");
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.MODIFY_AUDIO_SETTINGS" });
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.receiver_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Fingerprint, like receiver, makes no setCancelable call. It passes USE_FINGERPRINT
            // as its only option, sets start 1000 and end 10000, and leaves message, hint, detail
            // and dialog strings empty.
            case "prefingerprint": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.fingerprint_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.fingerprint_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.fingerprint_pre_message));
                testInfo.setResultCode(DrawableRes.ic_fingerprint);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.USE_FINGERPRINT" });
                testInfo.setEnabled(false);
                testInfo.setDialogText(this.context.getString(StringRes.receiver_pre_title));
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setSuccess(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.fingerprint_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(10000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // USB has no permission array and passes false to setSkipped. Its note uses
            // usb_instruction rather than the pre-message, with start 1000 and end 6000.
            case "preusbscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.usb_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.usb_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.usb_pre_message));
                testInfo.setResultCode(DrawableRes.ic_usb);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.usb_instruction));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(6000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Headphone passes RECORD_AUDIO and MODIFY_AUDIO_SETTINGS and takes its action text
            // from headphone_confirmation_message instead of the shared confirmation_message. It
            // sets start 1000 and end 4000.
            case "preheadphone": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.headphone_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.headphone_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.headphone_pre_message));
                testInfo.setResultCode(DrawableRes.ic_headphone);
                testInfo.setCancelable(false);
                testInfo.setEnabled(true);
                testInfo.setDialogText(this.context.getString(StringRes.headphone_pre_title));
                testInfo.setActionText(this.context.getString(StringRes.headphone_confirmation_message));
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.headphone_instruction));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(4000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage(this.context.getString(StringRes.headphone_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.headphone_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Headset microphone shares the headphone permissions and the
            // headphone_confirmation_message action text. Only its end time of 6000 and its
            // headset_mic strings differ.
            case "preheadsetmicrophone": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.headset_mic_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.headset_mic_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.headset_mic_pre_message));
                testInfo.setResultCode(DrawableRes.ic_headset_mic);
                testInfo.setCancelable(false);
                testInfo.setEnabled(true);
                testInfo.setDialogText(this.context.getString(StringRes.headset_mic_pre_title));
                testInfo.setActionText(this.context.getString(StringRes.headphone_confirmation_message));
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.headset_mic_instruction));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(6000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage(this.context.getString(StringRes.headset_mic_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.headset_mic_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Compass passes false to setPassed, leaves the note and message empty, and sets no
            // hint, detail, timing or permissions.
            case "precompassscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.compass_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.compass_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.compass_pre_message));
                testInfo.setResultCode(DrawableRes.ic_compass);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // First of six pairs: back, home, power, volume, recent apps and menu. Each pre-screen
            // branch passes true to setOptional and sets subtitle and serial. Its press partner
            // uses the same title, icon and note but passes false to setOptional and sets no
            // subtitle or serial. Neither branch of a pair sets dialog strings.
            case "prebackkeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_key_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.back_key_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.back_key_pre_message));
                testInfo.setResultCode(DrawableRes.ic_back_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.back_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Key-press counterpart of prebackkeyscreen. It shares the back_key title, icon and
            // note, and sets no subtitle, serial or dialog strings.
            case "backkeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.back_key_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_back_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.back_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Home-key pre-screen has the same shape as the back-key one, with home_key resources
            // and ic_home_key.
            case "prehomekeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.home_key_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.home_key_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.home_key_pre_message));
                testInfo.setResultCode(DrawableRes.ic_home_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.home_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Home-key press passes false to setOptional and sets no subtitle or serial; otherwise
            // it has the home pre-screen's values.
            case "homekeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.home_key_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_home_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.home_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Power-key pre-screen has the same shape as the other key pre-screens, with power_key
            // resources.
            case "prepowerkeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.power_key_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.power_key_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.power_key_pre_message));
                testInfo.setResultCode(DrawableRes.ic_power_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.power_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Power-key press passes false to setOptional, drops subtitle and serial, and keeps
            // the power_key note and icon.
            case "powerkeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.power_key_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_power_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.power_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Volume-key pre-screen uses volume_key resources in the shared key pre-screen layout.
            case "prevolumekeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.volume_key_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.volume_key_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.volume_key_pre_message));
                testInfo.setResultCode(DrawableRes.ic_volume_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.volume_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Volume-key press passes false to setOptional, drops subtitle and serial, and keeps
            // the volume_key note and icon.
            case "volumekeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.volume_key_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_volume_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.volume_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The recent-apps pre-screen, selected by "prerecentappscreen", uses recent_apps
            // resources and ic_recent_apps.
            case "prerecentappscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.recent_apps_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.recent_apps_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.recent_apps_pre_message));
                testInfo.setResultCode(DrawableRes.ic_recent_apps);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.recent_apps_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Recent-apps press passes false to setOptional and drops subtitle and serial, like
            // the other press branches.
            case "recentappkeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.recent_apps_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_recent_apps);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.recent_apps_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Menu-key pre-screen is the last key pre-screen, with menu_key resources and
            // ic_menu_key.
            case "premenukeyscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.menu_key_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.menu_key_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.menu_key_pre_message));
                testInfo.setResultCode(DrawableRes.ic_menu_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.menu_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Menu-key press passes false to setOptional, drops subtitle and serial, and keeps the
            // menu_key note and icon.
            case "menukeypress": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.menu_key_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_menu_key);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.menu_key_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The NFC pre-screen passes the NFC permission as its option and true to setSkipped.
            // Its message comes from nfc_status, with start 1000 and end 5000. It calls neither
            // dialog setter.
            case "prenfcscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.nfc_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.nfc_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.nfc_pre_message));
                testInfo.setResultCode(DrawableRes.ic_nfc);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.NFC" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.nfc_pre_message));
                testInfo.setMessage(this.context.getString(StringRes.nfc_status));
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The nfc branch drops subtitle, serial and the permission array and passes false to
            // setOptional and setSkipped. It keeps the same nfc_status message and 1000/5000
            // timing as prenfcscreen.
            case "nfc": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.nfc_title));
                testInfo.setOptional(false);
                testInfo.setResultCode(DrawableRes.ic_nfc);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.nfc_pre_message));
                testInfo.setMessage(this.context.getString(StringRes.nfc_status));
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Long-run test is one of two blocks that read showData: the minimum battery level
            // parsed from it goes to setRetryCount. It passes the widest permission list, eight
            // names, and sets remark and summary from the permission_denied resources.
            case "prelongruntestscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.long_run_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.long_run_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.long_run_pre_message));
                testInfo.setResultCode(DrawableRes.ic_battery);
                testInfo.setCancelable(true);
                // With showData "{\"minbatterylevel\":30}" this passes 30. With "NA", "{}" or text
                // that is not JSON, it passes 15. A null showData throws NullPointerException
                // inside the helper.
                testInfo.setRetryCount(this.readMinBatteryLevel(showData));
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                // Eight names in this order: write external storage, camera, internet, fine and
                // coarse location, Bluetooth, Bluetooth admin and record audio. The battery-wear
                // block below repeats the same array.
                testInfo.setOptions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Two case labels share one block, so either value produces the same TestInfo, built
            // from the battery_wear resources.
            case "prebatterywearscreen":
            case "prebatterywearchecklistscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.battery_wear_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.battery_wear_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.battery_wear_pre_message));
                testInfo.setResultCode(DrawableRes.ic_battery);
                testInfo.setCancelable(true);
                // Parses showData the same way as the long-run block, so both branches fall back
                // to 15 under the same conditions.
                testInfo.setRetryCount(this.readMinBatteryLevel(showData));
                testInfo.setRemark(this.context.getString(StringRes.permission_denied_title));
                testInfo.setSummary(this.context.getString(StringRes.permission_denied_message));
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Gyroscope calls none of setCancelable, setEnabled, setSkipped or setOptions. Its
            // message comes from gyroscope_status, with start 1000 and end 10000.
            case "pregyroscopescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.gyroscope_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.gyroscope_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.gyroscope_pre_message));
                testInfo.setResultCode(DrawableRes.ic_gyroscope);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.gyroscope_pre_message));
                testInfo.setMessage(this.context.getString(StringRes.gyroscope_status));
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(10000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Barometer passes true to setPassed, sets no permissions or timing, and leaves the
            // message and dialog strings empty.
            case "prebarometerscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.barometer_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.barometer_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.barometer_pre_message));
                testInfo.setResultCode(DrawableRes.ic_barometer);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.barometer_pre_message));
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // SD card passes WRITE_EXTERNAL_STORAGE as its only option, with true to both
            // setSkipped and setPassed.
            case "presdcardscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.sdcard_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.sdcard_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.sdcard_pre_message));
                testInfo.setResultCode(DrawableRes.ic_sdcard);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.sdcard_pre_message));
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The storage branch, selected by "presdcardramscreen", uses the same single storage
            // permission as the SD card branch and takes its note from storage_instruction.
            case "presdcardramscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.storage_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.storage_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.storage_pre_message));
                testInfo.setResultCode(DrawableRes.ic_storage);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.storage_instruction));
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Make call passes CALL_PHONE and READ_PHONE_STATE as options and false to setPassed.
            // It leaves the note empty and takes its dialog strings from the make_call resources.
            case "premakecall": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.make_call_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.make_call_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.make_call_pre_message));
                testInfo.setResultCode(DrawableRes.ic_make_call);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE" });
                testInfo.setPassed(false);
                testInfo.setNote("");
                testInfo.setMessage("");
                testInfo.setDialogMessage(this.context.getString(StringRes.make_call_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.make_call_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // SIM 1 passes false to setOptional and always passes false to setVisible, so autoMode
            // has no effect on this branch's result. Its options are READ_PHONE_STATE and coarse
            // location.
            case "presim1": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.sim1_title));
                testInfo.setOptional(false);
                testInfo.setSubtitle(this.context.getString(StringRes.sim1_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.sim1_pre_message));
                testInfo.setResultCode(DrawableRes.ic_sim);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.sim_instruction));
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(false);
                return testInfo;
            }
            // SIM 2 matches SIM 1 apart from the sim2 title resources. Both use sim_instruction as
            // their note and both ignore autoMode.
            case "presim2": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.sim2_title));
                testInfo.setOptional(false);
                testInfo.setSubtitle(this.context.getString(StringRes.sim2_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.sim2_pre_message));
                testInfo.setResultCode(DrawableRes.ic_sim);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.sim_instruction));
                testInfo.setMessage("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(false);
                return testInfo;
            }
            // LED passes false to setSuccess and sets no permissions. Its note comes from
            // led_instruction, with start 1000 and end 5000, and its dialog strings come from led
            // resources.
            case "preled": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.led_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.led_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.led_pre_message));
                testInfo.setResultCode(DrawableRes.ic_led);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.led_instruction));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage(this.context.getString(StringRes.led_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.led_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Mobile data passes INTERNET and ACCESS_NETWORK_STATE as options, with start 1000 and
            // end 5000.
            case "premobiledata": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.mobile_data_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.mobile_data_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.mobile_data_pre_message));
                testInfo.setResultCode(DrawableRes.ic_mobile_data);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.mobile_data_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Infrared passes TRANSMIT_IR as its only option, sets no timing values, and takes its
            // dialog strings from the infrared resources.
            case "preinfraredscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.infrared_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.infrared_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.infrared_pre_message));
                testInfo.setResultCode(DrawableRes.ic_infrared);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.TRANSMIT_IR" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.infrared_instruction));
                testInfo.setMessage("");
                testInfo.setDialogMessage(this.context.getString(StringRes.infrared_pre_title));
                testInfo.setDialogTitle(this.context.getString(StringRes.infrared_result_message));
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Software version check makes no setCancelable, setEnabled, setSkipped or setOptions
            // call. It sets start 1000 and end 10000.
            case "presoftwareversioncheckscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.software_version_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.software_version_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.software_version_pre_message));
                testInfo.setResultCode(DrawableRes.ic_software_version);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.software_version_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(10000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Malware passes INTERNET and ACCESS_NETWORK_STATE, the same pair as mobile data, with
            // start 1000 and end 5000.
            case "premalwarescreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.malware_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.malware_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.malware_pre_message));
                testInfo.setResultCode(DrawableRes.ic_malware);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.malware_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // OTG sets no permissions, passes false to setSkipped, and sets start 1000 and end
            // 10000.
            case "preotgscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.otg_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.otg_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.otg_pre_message));
                testInfo.setResultCode(DrawableRes.ic_otg);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSkipped(false);
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.otg_pre_message));
                testInfo.setEndTime(10000L);
                testInfo.setStartTime(1000L);
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // Noise cancellation passes true to setEnabled and RECORD_AUDIO as its option, with
            // start 1000 and end 10000.
            case "prencscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.noise_cancellation_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.noise_cancellation_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.noise_cancellation_pre_message));
                testInfo.setResultCode(DrawableRes.ic_noise_cancellation);
                testInfo.setCancelable(false);
                testInfo.setEnabled(true);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.RECORD_AUDIO" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.noise_cancellation_pre_message));
                testInfo.setEndTime(10000L);
                testInfo.setStartTime(1000L);
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(autoMode);
                return testInfo;
            }
            // The assisted-test branch passes the INTERNET and ACCESS_NETWORK_STATE pair as
            // options, with start 1000 and end 5000.
            case "preassistedtestscreen": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.malware_title));
                testInfo.setOptional(true);
                testInfo.setSubtitle(this.context.getString(StringRes.malware_pre_title));
                testInfo.setSerial(this.context.getString(StringRes.malware_pre_message));
                testInfo.setResultCode(DrawableRes.ic_malware);
                testInfo.setCancelable(false);
                testInfo.setEnabled(false);
                testInfo.setSuccess(false);
                testInfo.setSkipped(true);
                testInfo.setOptions(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" });
                testInfo.setPassed(true);
                testInfo.setNote(this.context.getString(StringRes.malware_pre_message));
                testInfo.setMessage("");
                testInfo.setHint("");
                testInfo.setDetail("");
                testInfo.setEndTime(5000L);
                testInfo.setStartTime(1000L);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                return testInfo;
            }
            // Microphone talkback passes false to setOptional and to setVisible whatever autoMode
            // is. Note and serial both use mic_talkback_message, and the subtitle is empty.
            case "premicrophonetalkback": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.mic_talkback_title));
                testInfo.setOptional(false);
                testInfo.setNote(this.context.getString(StringRes.mic_talkback_message));
                testInfo.setSubtitle("");
                testInfo.setSerial(this.context.getString(StringRes.mic_talkback_message));
                testInfo.setResultCode(DrawableRes.ic_microphone);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setDialogText(this.context.getString(StringRes.mic_talkback_title));
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(false);
                return testInfo;
            }
            // Speaker four-sounds uses the same layout as the talkback branch: not optional,
            // cancelable, and hidden regardless of autoMode. Its note comes from the instruction
            // resource and its serial from the pre-message.
            case "prespeaker4sounds": {
                final TestInfo testInfo = new TestInfo();
                testInfo.setTitle(this.context.getString(StringRes.speaker_sounds_title));
                testInfo.setOptional(false);
                testInfo.setNote(this.context.getString(StringRes.speaker_sounds_instruction));
                testInfo.setSubtitle("");
                testInfo.setSerial(this.context.getString(StringRes.speaker_sounds_pre_message));
                testInfo.setResultCode(DrawableRes.ic_speaker);
                testInfo.setCancelable(true);
                testInfo.setEnabled(false);
                testInfo.setDialogText(this.context.getString(StringRes.speaker_sounds_title));
                testInfo.setActionText(this.context.getString(StringRes.confirmation_message));
                testInfo.setSkipped(false);
                testInfo.setPassed(false);
                testInfo.setDialogMessage("");
                testInfo.setDialogTitle("");
                testInfo.setVisible(false);
                return testInfo;
            }
            // Any value not listed above, including the empty string, reaches this branch after it
            // has been logged. Callers must check for the null result before using it.
            default: {
                return null;
            }
        }
    }
    
    // Reads "minbatterylevel" from the JSON show data; 15 when absent, "NA" or unreadable.
    private int readMinBatteryLevel(final String showData) {
        // Assigned on each of the four paths below: the parsed value, the missing key, a parse
        // failure, and the "NA" text.
        int minBatteryLevel;
        // The exact text "NA" means no data and skips parsing, so it yields 15 without creating a
        // JSONObject. showData must not be null, because equals is called on it.
        if (!showData.equals("NA")) {
            try {
                // Text that is not JSON, such as "abc", makes the JSONObject constructor throw
                // JSONException, which the catch below turns into 15.
                final JSONObject jsonObject = new JSONObject(showData);
                // A valid object without the key, such as "{}", takes the else path and yields 15.
                if (jsonObject.has("minbatterylevel")) {
                    // getInt throws JSONException when the value cannot be turned into a number,
                    // as in "{\"minbatterylevel\":\"low\"}", and that case also ends in 15.
                    minBatteryLevel = jsonObject.getInt("minbatterylevel");
                }
                else {
                    minBatteryLevel = 15;
                }
            }
            catch (JSONException ex) {
                // The stack trace goes to standard error rather than to KinesisLogger. Falling
                // back to 15 lets the battery branches still build their TestInfo.
                ex.printStackTrace();
                minBatteryLevel = 15;
            }
        }
        else {
            // Reached only for the exact text "NA"; other text that is not JSON goes through the
            // catch instead.
            minBatteryLevel = 15;
        }
        // The result goes to TestInfo.setRetryCount in the long-run and battery-wear branches, the
        // only places that call this method.
        return minBatteryLevel;
    }
}
