package garteto.confirm;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

/**
 * RunTypeProvider class provides run types of given test value.
 * Run type can be <b>show</b> or <b>action</b>; unknown values give <b>NA</b>.
 */
public class RunTypeProvider {


    private static final String TAG = "RunTypeProvider";
    private Context context;

    /**
     * Constructor of RunTypeProvider with given context.
     *
     * @param context Application context.
     */
    public RunTypeProvider(Context context) {
        this.context = context;
    }

    /**
     * @param perform test value
     * @return Returns the run type
     */
    public String getRunType(String perform) {

        // Logs the raw value as passed in, before it is lowercased.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG,
                "getRunType ", " perform value " + perform);
        String runType;
        // Matching ignores case because the input is lowercased first, so "WiFiScan" matches
        // "wifiscan". Every case label must therefore be lowercase, or it can never match. A null
        // perform throws NullPointerException here, and this method does not catch it.
        switch (perform.toLowerCase()) {

            case "touchgrid":                           // TOUCHGRID TEST
            case "backcamerapreview":                   // BACK CAMERA PREVIEW
            case "frontcamerapreview":                  // FRONT CAMERA PREVIEW
            case "lcdcolordisplay":                     // LCD COLOR DISPLAY TEST
            case "displayscreen":
            case "multitouch":                          // MULTITOUCH TEST
            case "dragballscreen":                      // DRAGBALL TEST
            case "backcameravideopreview":              // BACK CAMERA VIDEO PREVIEW
            case "frontcameravideopreview":             // FRONT CAMERA VIDEO PREVIEW
            case "camerafocuspreview":                  // CAMERA FOCUS TEST
            case "accelerometerscreen":                 // ACCELEROMETER TEST
            case "fingerprintscan":                     // FINGERPRINT TEST
            case "compass":                             // COMPASS TEST
            case "backkeypress":                        // BACK KEY TEST
            case "homekeypress":                        // HOME KEY TEST
            case "volumekeypress":                      // VOLUME KEY TEST
            case "powerkeypress":                       // POWER KEY TEST
            case "recentappkeypress":                   // RECENT APP KEY TEST
            case "menukeypress":                        // MENU KEY TEST
            case "performlongrun":                      // LONG RUN TEST
            case "performbatterywear":                  // BATTERY WEAR TEST
            case "backpanelcapture":                    // BACK PANEL CHECK TEST
            case "screenconditioncapture":              // SCREEN CONDITION CHECK TEST
            case "nfc":                                 // NFC TEST
            case "multicameraimagecapture":
            case "autorotationperform":
            case "performassistedtest":
            case "microphonetalkback":
            case "performautomatedreviewtests":
            case "speaker4sounds":

                // Every value listed above, and only those, returns "show". Moving a value between
                // the two groups changes only this returned string.
                runType = "show";
                break;

            case "wifiscan":                            // WIFI test
            case "bluetoothscan":                       // BLUETOOTH test
            case "batterytemp":                         // BATTERY TEMPERATURE TEST
            case "batterycharge":                       // BATTERY LONG CHARGE TEST
            case "flash":                               // FLASH TEST
            case "speakermicrophone":                   // SPEAKER MIC TEST
            case "carriersignalstrength":               // SIGNAL STRENGTH TEST
            case "currentlocation":                     // LOCATION TEST
            case "satellitecount":                      // GPS TEST
            case "deviceperformance":                   // PERFORMANCE TEST
            case "proximitysensor":                     // PROXIMITY SENSOR TEST
            case "playsoundreceiver":                   // RECEIVER TEST
            case "lcdbrightness":                       // BRIGHTNESS TEST
            case "speaker":                             // SPEAKER TEST
            case "microphone":                          // MICROPHONE TEST
            case "vibrate":                             // VIBRATE TEST
            case "lightsensor":                         // LIGHT SENSOR TEST
            case "usbdetect":                           // USB DETECT TEST
            case "headphone":                           // HEADPHONE DETECT TEST
            case "headsetmicrophone":                   // HEADSET DETECT TEST
            case "gyroscope":                           // GYROSCOPE TEST
            case "barometersensor":
            case "sdcardcheck":                         // SDCARD TEST
            case "sdcardramcheck":
            case "makecall":                            // CALL MANAGER TEST
            case "sim1":                                // SIM1 TEST
            case "sim2":                                // SIM2 TEST
            case "frontflash":
            case "led":
            case "mobiledata":                          // MOBILE DATA TEST
            case "infrared":                            // IR TEST
            case "checksoftwareversion":
            case "checkmalwareapp":
            case "otg":                                 // OTG TEST
            case "startnctest":

                // Every value listed in this group returns "action". A value must appear in one
                // group only, because a duplicate label in a string switch does not compile.
                runType = "action";
                break;
            default:
                // Any other value, including an empty string, returns "NA" rather than null.
                runType = "NA";
                break;
        }
        return runType;

    }
}
