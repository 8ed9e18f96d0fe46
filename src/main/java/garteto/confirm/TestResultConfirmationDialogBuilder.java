/*
 * Looks up the title and message for a confirmation dialog by condition name.
 * getConfirmationProvider lower-cases the name and matches it against a fixed set of prompt
 * conditions. It fills a new TestInfo with two strings read from the context's string resources.
 * Any other name yields null, so callers must check for it. The class keeps only the context
 * passed to its constructor.
 */
package garteto.confirm;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.res.StringRes;

/**
 * This class is used to get the appropriate confirmation trigger condition and set the text and
 * confirmation message associated with trigger condition
 *
 */
public class TestResultConfirmationDialogBuilder {

    private static final String TAG = "TestResultConfirmationDialogBuilder";
    /**
     * Source of the dialog strings; they are read on each call, so they follow the context's
     * current resources.
     */
    private Context context;

    public TestResultConfirmationDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * This method returns object of TestInfo class for provided condition
     * @param condition confirm condition name
     * @return TestInfo, or null for an unknown condition
     */
    public TestInfo getConfirmationProvider(String condition) {
        TestInfo    testInfo = null;
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getProvider ", " confirm condition " + condition);

        // Lower-casing makes matching case-insensitive; a null condition throws
        // NullPointerException.
        switch(condition.toLowerCase()) {
            case "askuserlcdcolorchange": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.lcd_color_change_message));
                testInfo.setDialogTitle(context.getString(StringRes.lcd_color_change_title));
            }
                break;
            case "askuserbrightnesschange": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.brightness_change_message));
                testInfo.setDialogTitle(context.getString(StringRes.brightness_change_title));
            }
            break;

            case "askuserspeaker": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.speaker_message));
                testInfo.setDialogTitle(context.getString(StringRes.speaker_title));
            }
            break;
            case "askuserreceiversoundclear": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.receiver_sound_clear_message));
                testInfo.setDialogTitle(context.getString(StringRes.receiver_sound_clear_title));
            }
            break;
            case "askusermicrophone": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.microphone_message));
                testInfo.setDialogTitle(context.getString(StringRes.microphone_title));
            }
            break;


            case "askuserimageclear": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.image_clear_message));
                // The back and front image prompts share one title and differ only in message; the
                // two video prompts below do the same.
                testInfo.setDialogTitle(context.getString(StringRes.camera_image_clear_title));
            }
                break;

            case "askuserfrontcameraimageclear": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.front_camera_image_clear_message));
                testInfo.setDialogTitle(context.getString(StringRes.camera_image_clear_title));
            }
            break;
            case "askuserflash": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.flash_message));
                testInfo.setDialogTitle(context.getString(StringRes.flash_title));
            }
                break;
            case "askuserbackcameravideoclear": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.back_camera_video_clear_message));
                testInfo.setDialogTitle(context.getString(StringRes.camera_video_clear_title));
            }
                break;
            case "askuserfrontcameravideoclear": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.front_camera_video_clear_message));
                testInfo.setDialogTitle(context.getString(StringRes.camera_video_clear_title));
            }
            break;
            case "askuservibrate": {
                testInfo = new TestInfo();
                testInfo.setDialogMessage(context.getString(StringRes.vibrate_message));
                testInfo.setDialogTitle(context.getString(StringRes.vibrate_title));
            }
                break;
        }
        // Null for any unmatched name, including names handled in the other classes such as
        // "checklongrunresult".
        return testInfo;
    }




}
