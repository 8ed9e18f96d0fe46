/*
 * Turns a test condition key into a ParentFragment that carries that test's TestInfo. getFragment
 * lowercases the key and asks a new ShowDataBuilder to build the TestInfo from the key, value and
 * auto flag. A switch on the key then picks the fragment class, and the TestInfo goes into a new
 * Bundle that is set as the fragment's arguments. Several keys share one fragment class, and any
 * key not listed falls through to FirstSetFragment. A null TestInfo makes the call return null for
 * every key except two.
 */
package garteto.confirm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.fragment.AGpsFragment;
import com.pelritix.fragment.BarometerFragment;
import com.pelritix.fragment.BatteryChargingFragment;
import com.pelritix.fragment.BatteryTemperatureFragment;
import com.pelritix.fragment.BatteryWearConditionCheckFragment;
import com.pelritix.fragment.BatteryWearTestFragment;
import com.pelritix.fragment.BluetoothFragment;
import com.pelritix.fragment.CameraFlashFragment;
import com.pelritix.fragment.CompassFragment;
import com.pelritix.fragment.CosmeticConfirmationFragment;
import com.pelritix.fragment.CosmeticTestFragment;
import com.pelritix.fragment.FingerprintFragment;
import com.pelritix.fragment.FirstSetFragment;
import com.pelritix.fragment.FragmentLed;
import com.pelritix.fragment.FrontFlashFragment;
import com.pelritix.fragment.GpsCheckFragment;
import com.pelritix.fragment.GyroscopeFragment;
import com.pelritix.fragment.HeadphoneTestFragment;
import com.pelritix.fragment.InfraredTestFragment;
import com.pelritix.fragment.LcdBackLightFragment;
import com.pelritix.fragment.MakeCallFragment;
import com.pelritix.fragment.MalwareTestFragment;
import com.pelritix.fragment.MultiCameraFragment;
import com.pelritix.fragment.NfcFragment;
import com.pelritix.fragment.NoiseCancellationFragment;
import com.pelritix.fragment.OtgFragment;
import com.pelritix.fragment.ParentFragment;
import com.pelritix.fragment.PerformanceFragment;
import com.pelritix.fragment.ResultShowFragment;
import com.pelritix.fragment.RunFragment;
import com.pelritix.fragment.SecondSetFragment;
import com.pelritix.fragment.Sim2TestFragment;
import com.pelritix.fragment.SimInfoFragment;
import com.pelritix.fragment.TestStepFragment;
import com.pelritix.fragment.StressTestFragment;
import com.pelritix.fragment.UsbFragment;
import com.pelritix.fragment.WifiFragment;

/**
 * Maps a test condition key to the fragment that runs it, once ShowDataBuilder confirms the
 * condition applies. The only state is the context, which is never changed after construction.
 */
public class FragmentProvider {
    /**
     * Passed to every ShowDataBuilder created in getFragment and to each KinesisLogger call;
     * getFragment reads nothing else from this object.
     */
    private Context context;
    /**
     * Tag attached to every log record this class writes.
     */
    private static final String TAG = "FragmentProvider";


    /**
     * The context is kept for the life of this object and handed to every ShowDataBuilder and
     * log call.
     */
    public FragmentProvider(Context context) {
        this.context = context;
    }


    // Returns null when no test info is available for the condition (except fingerprint and usb).
    public ParentFragment getFragment(String key, String value, boolean auto) {
        // This runs before the switch, so a record is written for every call, including calls that
        // later return null, and the key is logged as given rather than lowercased. A null key
        // passes this line but throws NullPointerException at key.toLowerCase() in the switch.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getFragment ", " show condition " + key);
        // Receives whatever ShowDataBuilder returns. It is both the bundle payload and, in most
        // cases, the test that decides between returning a fragment and returning null.
        TestInfo testInfoObj;
        Bundle bundle;
        ParentFragment fragment;
        // Every case must either assign both fragment and bundle or return. The code after the
        // switch uses both, and Java's definite-assignment rule rejects a case that leaves either
        // unset. A new ShowDataBuilder is built on each call, so nothing from an earlier
        // check carries over.
        switch (key.toLowerCase()) {
            // Matching is on the lowercased key, so "PreFlash" and "PREFLASH" both land here.
            // ShowDataBuilder also receives the lowercased string, not the caller's spelling, so
            // it sees only one form per condition.
            case "preflash":
                // value and auto are forwarded unchanged; this class never inspects them, so their
                // meaning is decided entirely inside ShowDataBuilder.
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new CameraFlashFragment();
                    bundle = new Bundle();
                } else {
                    // Returning here skips the bundle step, so the caller gets null rather than a
                    // fragment with no TestInfo.
                    return null;
                }
                break;
            case "prefrontcameraflash":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new FrontFlashFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            // Microphone and speaker share one case and build identical fragment objects, so
            // anything that differs between the two tests has to come from the TestInfo built from
            // the key.
            case "premicrophone":
            case "prespeaker":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new HeadphoneTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            case "prelcdbacklightscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new LcdBackLightFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            // Proximity, light sensor and presdcardramscreen each open SecondSetFragment. The only
            // difference between them is the key handed to ShowDataBuilder.
            case "preproximityscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new SecondSetFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "prelightsensor":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new SecondSetFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            case "prewifiscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new WifiFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "premalwarescreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new MalwareTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            case "prebluetoothscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new BluetoothFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;
            case "prebatterytempscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new BatteryTemperatureFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;
            case "prebatterychargingscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new BatteryChargingFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "preperformancescreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new PerformanceFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "preagpsscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new AGpsFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "pregpsscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new GpsCheckFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            // Receiver also reuses HeadphoneTestFragment, as do microphone, speaker, headphone and
            // headset microphone, so five keys lead to one class.
            case "prereceiverscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {

                    fragment = new HeadphoneTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            // Unlike the cases around it, there is no null check here. FingerprintFragment is
            // created whatever ShowDataBuilder returns, so a null testInfoObj reaches
            // putParcelable and the arguments then hold null under the key.
            case "prefingerprint":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);

                fragment = new FingerprintFragment();
                bundle = new Bundle();

                break;

            // Same shape as fingerprint: UsbFragment is returned even when testInfoObj is null.
            case "preusbscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                fragment = new UsbFragment();
                bundle = new Bundle();

                break;

            case "preheadphone":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new HeadphoneTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "preheadsetmicrophone":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new HeadphoneTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "preled":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new FragmentLed();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;
            case "prebarometerscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new BarometerFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            case "pregyroscopescreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new GyroscopeFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            case "precompassscreen":

                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new CompassFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            // The long-run key maps to StressTestFragment, so when tracing this test, search by
            // key, because the key and class names differ.
            case "prelongruntestscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new StressTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;
            // Battery wear has two keys, the wear test and a checklist screen, and each gets its
            // own fragment class.
            case "prebatterywearscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new BatteryWearTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;
            case "prebatterywearchecklistscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new BatteryWearConditionCheckFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "presdcardramscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new SecondSetFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "premakecall":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new MakeCallFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // SIM 1 uses SimInfoFragment while SIM 2 uses Sim2TestFragment, so the two slots do
            // not share a class.
            case "presim1":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new SimInfoFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "presim2":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new Sim2TestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // Mobile data has its own key but opens the generic TestStepFragment.
            case "premobiledata":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new TestStepFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "preinfraredscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new InfraredTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }

                break;

            case "premulticamera":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new MultiCameraFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // Each hardware key has two spellings, a pre...screen form and a ...keypress form, and
            // both fall through to one RunFragment case. For example, "BackKeyPress" lowercases to
            // "backkeypress" and lands here. ShowDataBuilder then receives "backkeypress", not
            // "prebackkeyscreen", so the two spellings may produce different TestInfo.
            case "prebackkeyscreen":
            case "backkeypress":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new RunFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // Home, volume, power, recent-app and menu keys repeat the back-key pattern, so all
            // six key groups produce RunFragment.
            case "prehomekeyscreen":
            case "homekeypress":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new RunFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "prevolumekeyscreen":
            case "volumekeypress":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new RunFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "prepowerkeyscreen":
            case "powerkeypress":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new RunFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "prerecentappscreen":
            case "recentappkeypress":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new RunFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "premenukeyscreen":
            case "menukeypress":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new RunFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // The bare "nfc" key and "prenfcscreen" are treated the same here, and both produce
            // NfcFragment.
            case "nfc":
            case "prenfcscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new NfcFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // Back-panel and screen-condition tests come in pairs. The pre... key opens
            // CosmeticTestFragment, and the matching askuser... key opens
            // CosmeticConfirmationFragment.
            case "prebackpaneltest":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new CosmeticTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "askuserbackpanel":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new CosmeticConfirmationFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "prescreenconditiontest":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new CosmeticTestFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // This mirrors askuserbackpanel; the same confirmation class is used, and only the key
            // passed to ShowDataBuilder separates the two.
            case "askuserscreencondition":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new CosmeticConfirmationFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // The auto multi-camera key builds the same MultiCameraFragment as premulticamera, and
            // the lowercased key given to ShowDataBuilder is what separates them.
            case "preautomulticamera":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new MultiCameraFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "preotgscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new OtgFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "prencscreen":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new NoiseCancellationFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // Talkback microphone and the four-sounds speaker test both open ResultShowFragment,
            // not the HeadphoneTestFragment used by the plain microphone and speaker keys.
            case "premicrophonetalkback":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new ResultShowFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            case "prespeaker4sounds":
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new ResultShowFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;

            // Any key not matched above still goes through ShowDataBuilder. If that yields
            // TestInfo, the generic FirstSetFragment is shown, so an unknown key returns null only
            // when ShowDataBuilder returns null.
            default:
                testInfoObj = new ShowDataBuilder(context).buildShowData(key.toLowerCase(), value, auto);
                if (testInfoObj != null) {
                    fragment = new FirstSetFragment();
                    bundle = new Bundle();
                } else {
                    return null;
                }
                break;
        }
        // This is reached only when a case has broken out with both locals set. The TestInfo is
        // stored under one fixed name for every fragment class, so all of them share that argument
        // key.
        bundle.putParcelable("extra_input_action", testInfoObj);
        // The arguments go onto a fragment created earlier in this same call, so no other code has
        // held it yet.
        fragment.setArguments(bundle);
        // Each call returns a new fragment instance and nothing is cached, so repeated calls with
        // the same key give distinct objects.
        return fragment;
    }
}
