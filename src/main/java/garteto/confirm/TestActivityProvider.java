/*
 * Maps a test screen name to the Intent that opens it and to a numeric screen category.
 * getIntentForScreen lower-cases the name and picks an activity class from fixed groups of names.
 * Any other name falls back to a general container activity, and the intent is marked single-top.
 * The two fingerprint names also check the Android SDK level and the device model read through
 * DeviceUtils. getScreenCategory lower-cases the name the same way and returns 2 for a fixed set
 * of names and 1 for all others. The two methods keep no state between calls beyond the context
 * and device helper set in the constructor.
 */
package garteto.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.testlogic.ui.AutorotationTestActivity;
import com.pelritix.testlogic.ui.CompassTestActivity;
import com.pelritix.testlogic.ui.FingerPrintActivity;
import com.pelritix.testlogic.ui.FingerPrintLowerVersion;
import com.pelritix.testlogic.ui.FingerPrintactivityOnscreen;
import com.pelritix.testlogic.ui.NfcTestActivity;
import com.pelritix.ui.FragmentContainerActivity;
import com.pelritix.ui.FragmentContainerAutomatedReviewActivity;
import com.pelritix.ui.FragmentContainerCosmeticTest;
import com.pelritix.ui.FragmentContainerKeyActivity;
import com.pelritix.ui.FragmentContainerParallelExecutionActivity;
import com.pelritix.util.DeviceUtils;

/**
 * This class is used to provide the activity for each test screen.
 */
public class TestActivityProvider {

    private static final String TAG = "TestActivityProvider";
    /**
     * Used to build every Intent and for logging; the constructor also hands it to DeviceUtils.
     */
    private Context         context;
    /**
     * Read only by the two fingerprint cases, to get the device model.
     */
    private DeviceUtils deviceInfo;

    /**
     * Creates the device helper once from the given context, so later fingerprint lookups reuse
     * it.
     */
    public TestActivityProvider(Context context) {
        this.context    = context;
        deviceInfo = new DeviceUtils(this.context);
    }

    /**
     * Get intent for calling appropriate activity based on the test name provided
     * @param testname screen name
     * @return intent for the activity that shows the screen
     */
    public Intent getIntentForScreen(String testname) {

        // Every switch branch, including default, assigns a new Intent, so it is never null by the
        // time the flags are set.
        Intent intent = null;
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getIntent ", " screen name " + testname);
        // Matching is case-insensitive because the name is lower-cased first; for example
        // "PowerKeyPress" becomes "powerkeypress" and opens the key container. A null name throws
        // NullPointerException here.
        switch(testname.toLowerCase()) {
            case "prepowerkeyscreen":
            case "powerkeypress":
            case "prevolumekeyscreen":
            case "volumekeypress":
            case "premenukeyscreen":
            case "menukeypress":
            case "prehomekeyscreen":
            case "homekeypress":
            case "prerecentappscreen":
            case "recentappkeypress":
            case "prebackkeyscreen":
            case "backkeypress": {
                // All twelve key names, both the pre-screens and the press steps, open the same
                // key container activity.
                intent = new Intent(context, FragmentContainerKeyActivity.class);
                break;
            }
            case "prenfcscreen":
            case "nfc": {
                intent = new Intent(context, NfcTestActivity.class);
                break;
            }
            case "precompassscreen":
            case "compass": {
                intent = new Intent(context, CompassTestActivity.class);
                break;
            }
            case "fingerprintscan": {
                /**
                 * In case of Manual Fingerprint and FingerprintScan have same screen for user
                 * to perform finger print test
                 */
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getIntent ", " RUN_SHOW_FINGERPRINT ");
                // Devices at API level 23 (Marshmallow) or newer get one of the two newer
                // fingerprint activities, chosen by model; older devices get the lower-version
                // activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Model SM-G975F uses the on-screen fingerprint activity
                    if (deviceInfo.getModel().equals("SM-G975F")) {
                        intent = new Intent(context, FingerPrintactivityOnscreen.class);
                    } else {
                        intent = new Intent(context, FingerPrintActivity.class);
                    }
                }
                else {
                    intent = new Intent(context, FingerPrintLowerVersion.class);
                }
                break;
            }
            case "prefingerprint": {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getIntent ", " SHOW_FINGERPRINT ");
                // Same activity choice as the fingerprintscan case; only the log message differs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Model SM-G975F uses the on-screen fingerprint activity
                    if (deviceInfo.getModel().equals("SM-G975F")) {
                        intent = new Intent(context, FingerPrintactivityOnscreen.class);
                    } else {
                        intent = new Intent(context, FingerPrintActivity.class);
                    }
                }
                else {
                    intent = new Intent(context, FingerPrintLowerVersion.class);
                }
                break;
            }
            case "autorotationperform":
            case "preautorotation": {
                intent = new Intent(context, AutorotationTestActivity.class);
                break;
            }
            case "prebackpaneltest":
            case "askuserbackpanel":
            case "prescreenconditiontest":
            case "askuserscreencondition": {
                // The back panel and screen condition names, pre-screen and prompt alike, share
                // the cosmetic container. None of these four is in getScreenCategory's list, so
                // they get category 1.
                intent = new Intent(context, FragmentContainerCosmeticTest.class);
                break;
            }
            case "preassistedtestscreen":
            case "performassistedtest": {
                intent = new Intent(context, FragmentContainerParallelExecutionActivity.class);
                break;
            }
            case "preautomatedreviewscreen":
            case "performautomatedreviewtests": {
                intent = new Intent(context, FragmentContainerAutomatedReviewActivity.class);
                break;
            }
            default: {
                // Any unlisted name, including step names such as "checknfc", opens the general
                // container activity.
                intent = new Intent(context, FragmentContainerActivity.class);
            }
        }

        /**
         * adding this flag to stop multiple opening of same test repeatedly by hammering it
         */
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // setFlags replaces rather than adds, so FLAG_ACTIVITY_SINGLE_TOP is the only flag on the
        // returned intent; a caller that needs other flags must add them to it.
        return intent;
    }


    /**
     * Returns 2 for the listed names and 1 for any other. The list holds every name that
     * getIntentForScreen sends to a dedicated activity except the four cosmetic names, plus check
     * and confirm step names such as "checkkeypress" and "confirmautomatedtest". As in
     * getIntentForScreen, matching is case-insensitive and a null name throws.
     */
    public int getScreenCategory(String testname) {
        int category = 1;

        switch(testname.toLowerCase()) {
            case "prebackkeyscreen":
            case "backkeypress":
            case "checkkeypress":
            case "prehomekeyscreen":
            case "homekeypress":
            case "prevolumekeyscreen":
            case "volumekeypress":
            case "prepowerkeyscreen":
            case "powerkeypress":
            case "prerecentappscreen":
            case "recentappkeypress":
            case "premenukeyscreen":
            case "menukeypress":
            case "prenfcscreen":
            case "nfc":
            case "checknfc":
            case "precompassscreen":
            case "compass":
            case "checkcompasssensorvalue":
            case "prefingerprint":
            case "fingerprintscan":
            case "checkauthentication":
            case "preautorotation":
            case "autorotationperform":
            case "chkautorotationdoneornot":
            case "preassistedtestscreen":
            case "performassistedtest":
            case "confirmassistedtest":
            case "preautomatedreviewscreen":
            case "performautomatedreviewtests":
            case "confirmautomatedtest": {
                category = 2;
                break;
            }
            default: {
            }
        }

        return category;
    }
}
