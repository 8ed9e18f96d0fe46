/*
 * Turns a named test step and its JSON parameters into a TestRunner for the device test logic
 * classes. createRunLogic lowercases the name and picks a switch case. That case checks the
 * parameters it needs, and only then builds a TestRunner whose request carries the caller's label,
 * a payload drawn from those parameters, and a test logic object built on the stored Context.
 * Unknown names, and cases whose parameters are missing, mistyped or not positive, give back null,
 * so callers must check the result before using it. Two cases also write thresholds through
 * DeviceUtils while building. Five sensor and scan cases place their logic in stopTarget rather
 * than startTarget when the caller asks for parallel mode.
 */
package garteto.confirm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.testlogic.AgpsLocationTest;
import com.pelritix.testlogic.BatteryChargingTest;
import com.pelritix.testlogic.GyroscopeTest;
import com.pelritix.testlogic.HeadphoneTest;
import com.pelritix.testlogic.InfraredTest;
import com.pelritix.testlogic.LcdBackLightTest;
import com.pelritix.testlogic.MakeCallTest;
import com.pelritix.testlogic.MalwareTest;
import com.pelritix.testlogic.MicrophoneTest;
import com.pelritix.testlogic.MicrophoneTest2;
import com.pelritix.testlogic.MobileDataTest;
import com.pelritix.testlogic.NoiseCancellationTest;
import com.pelritix.testlogic.OtgTest;
import com.pelritix.testlogic.PerformanceTest;
import com.pelritix.testlogic.ProximityTest;
import com.pelritix.testlogic.ReceiverTest;
import com.pelritix.testlogic.RamTest;
import com.pelritix.testlogic.SdcardTest;
import com.pelritix.testlogic.SimSignalTest;
import com.pelritix.testlogic.SimSignalStrengthTest;
import com.pelritix.testlogic.SoftwareVersionCheckTest;
import com.pelritix.testlogic.SpeakerMicrophoneTest;
import com.pelritix.testlogic.SpeakerTest;
import com.pelritix.testlogic.TestRunner;
import com.pelritix.testlogic.UsbTestLogic;
import com.pelritix.testlogic.VibrationTestLogic;
import com.pelritix.testlogic.WifiTest;
import com.pelritix.testlogic.BarometerTest;
import com.pelritix.testlogic.BatteryTemperatureTest;
import com.pelritix.testlogic.BluetoothTest;
import com.pelritix.testlogic.RearFlashTest;
import com.pelritix.testlogic.FrontFlashTest;
import com.pelritix.testlogic.GpsTest;
import com.pelritix.testlogic.LedTest;
import com.pelritix.testlogic.LightSensorTest;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no state between calls apart from the Context and the log tag, so one builder can serve
 * any number of createRunLogic calls.
 */
public class RunLogicBuilder {
    /**
     * Tag passed to the KinesisLogger record written at the start of each createRunLogic call.
     */
    private static final String TAG = "RunLogicBuilder";

    /**
     * Handed to every test logic constructor and to DeviceUtils; the builder never replaces it
     * after construction.
     */
    private Context context;

    /**
     * The Context is stored as given with no null check, so a null here reaches every test logic
     * object created later.
     */
    public RunLogicBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns a TestRunner with request and one target set, or null when the name matches no case
     * or the case's parameters do not qualify. A null statusName throws NullPointerException at
     * the lowercasing step, after the log line, and is not caught. A null parameters object makes
     * each parameter-reading case throw inside its try block; that is caught and the result is
     * null. Cases that ignore parameters (sdcardcheck, led, sim1, sim2, otg, startnctest) still
     * build with null parameters.
     */
    public TestRunner createRunLogic(String statusName, String label, JSONObject parameters, boolean isParallel) {
        // One request object is made per call and labelled before the switch. Cases that build a
        // runner attach this same object, and most set its payload. Cases that read no parameters
        // leave the payload unset.
        com.pelritix.communicator.ResultPayload request = new com.pelritix.communicator.ResultPayload();
        request.setLabel(label);
        // Logs the name as passed in, before lowercasing, so the record shows the caller's
        // original spelling.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getTestClass ", " Run logic condition " + statusName);
        // Stays null unless a case decides its inputs qualify; that null is what the method
        // returns for rejected input.
        TestRunner test = null;
        // Lowercasing makes "Vibrate" and "VIBRATE" reach the same case. There is no default
        // branch, so any other name falls through to return null.
        switch (statusName.toLowerCase()) {
            case "vibrate": {
                int value = 0;
                try {
                    // The instanceof check rejects a count held as a Long, Double or String, so
                    // "count": "3" or 3.5 gives no runner. getInt is reached only for a real
                    // Integer.
                    if (parameters.has("count") && parameters.get("count") instanceof Integer) {
                        value = parameters.getInt("count");
                        // Zero or negative counts leave test null, so the request below is never
                        // attached and the method returns null.
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    // Any JSON exception is printed and swallowed. test keeps whatever value it
                    // had, which here is still null if the failure came before the assignment.
                    e.printStackTrace();
                }
                // Every parameterised case ends with this guard, so payload and target are set
                // only on a runner the checks above accepted.
                if (test != null) {
                    // The validated count is boxed as the payload. For example, "count": 3 yields
                    // Integer 3 alongside a VibrationTestLogic start target.
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new VibrationTestLogic(context);
                }
                break;
            }
            case "speakermicrophone": {
                // The default true never reaches a payload, because a runner is only created after
                // multiplemic has been read as a Boolean. Both true and false are accepted.
                boolean multimic = true;
                try {
                    if (parameters.has("multiplemic") && parameters.get("multiplemic") instanceof Boolean) {
                        multimic = parameters.getBoolean("multiplemic");
                        test = new TestRunner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    // Payload is the Boolean read from multiplemic; no number check applies to
                    // this case.
                    request.setPayload(Boolean.valueOf(multimic));
                    test.request = request;
                    test.startTarget = new SpeakerMicrophoneTest(context);
                }
                break;
            }
            case "flash": {
                // Same shape as vibrate: a positive Integer count is required, and the count
                // becomes the payload for a RearFlashTest.
                int value = 0;
                try {
                    if (parameters.has("count") && parameters.get("count") instanceof Integer) {
                        value = parameters.getInt("count");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new RearFlashTest(context);
                }
                break;
            }
            case "microphone": {
                // Requires a positive Integer timeout; for example "timeout": 30 gives payload 30
                // and a MicrophoneTest start target.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new MicrophoneTest(context);
                }
                break;
            }
            case "speaker": {
                // Same timeout rule as microphone, with a SpeakerTest as the start target.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new SpeakerTest(context);
                }
                break;
            }
            case "lcdbrightness": {
                int value = 0;
                try {
                    // Uses the key backLightValue instead of timeout. A value such as 128 is
                    // passed through unchanged as the payload, and 0 yields no runner.
                    if (parameters.has("backLightValue") && parameters.get("backLightValue") instanceof Integer) {
                        value = parameters.getInt("backLightValue");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new LcdBackLightTest(context);
                }
                break;
            }
            case "proximitysensor": {
                // Validated like the other timeout cases, but the target slot depends on
                // isParallel below.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    // In parallel mode the logic goes into stopTarget and startTarget is left
                    // unset. In the other mode the reverse holds, so exactly one slot is filled
                    // either way.
                    if (isParallel) {
                        test.stopTarget = new ProximityTest(context);
                    } else {
                        test.startTarget = new ProximityTest(context);
                    }
                }
                break;
            }
            case "lightsensor": {
                // Light sensor follows the proximity pattern: a positive timeout, with the slot
                // chosen by isParallel.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    if (isParallel) {
                        test.stopTarget = new LightSensorTest(context);
                    } else {
                        test.startTarget = new LightSensorTest(context);
                    }
                }
                break;
            }
            case "wifiscan": {
                // Wi-Fi scan uses the same timeout check and the same parallel slot switch as the
                // sensor cases.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    if (isParallel) {
                        test.stopTarget = new WifiTest(context);
                    } else {
                        test.startTarget = new WifiTest(context);
                    }
                }
                break;
            }
            case "bluetoothscan": {
                // Bluetooth scan uses the same timeout check and the same parallel slot switch as
                // the Wi-Fi case.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    if (isParallel) {
                        test.stopTarget = new BluetoothTest(context);
                    } else {
                        test.startTarget = new BluetoothTest(context);
                    }
                }
                break;
            }
            case "batterytemp": {
                int value = 0;
                try {
                    // Reads batterytempthreshold rather than timeout; the same positive Integer is
                    // both stored and sent as payload.
                    if (parameters.has("batterytempthreshold") && parameters.get("batterytempthreshold") instanceof Integer) {
                        value = parameters.getInt("batterytempthreshold");
                        if (value > 0) {
                            // The runner is assigned before the preference write. If putIntPref
                            // throws, the exception is caught and the runner is still completed
                            // and returned.
                            test = new TestRunner();
                            (new DeviceUtils(context)).putIntPref("batterytempthreshold", value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new BatteryTemperatureTest(context);
                }
                break;
            }
            case "batterycharge": {
                // Battery charge needs a positive timeout, which becomes its payload.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new BatteryChargingTest(context);
                }
                break;
            }
            case "satellitecount": {
                // Either a positive count or a positive timeout is enough to build this runner;
                // both are read independently.
                int value = 0;
                int satTime = 0;
                try {
                    if (parameters.has("count") && parameters.get("count") instanceof Integer) {
                        value = parameters.getInt("count");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        satTime = parameters.getInt("timeout");
                        // The test == null guard keeps the runner created for a valid count, so
                        // the second check only fills in when count did not qualify.
                        if (satTime > 0 && test == null) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The payload here is a map, not an Integer, holding only the positive entries.
                // For example, count 4 with timeout 0 gives {count=4}, and count 0 with timeout 60
                // gives {timeout=60}.
                Map<String, Integer> map = new HashMap<>();
                if (value > 0)
                    map.put("count", value);
                if (satTime > 0)
                    map.put("timeout", satTime);
                if (test != null) {
                    request.setPayload(map);
                    test.request = request;
                    test.startTarget = new GpsTest(context);
                }
                break;
            }
            case "currentlocation": {
                // Current location needs a positive timeout, passed as an Integer payload to
                // AgpsLocationTest.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new AgpsLocationTest(context);
                }
                break;
            }
            case "playsoundreceiver": {
                // Receiver playback uses the same positive timeout rule.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new ReceiverTest(context);
                }
                break;
            }
            case "usbdetect": {
                // USB detection uses the same positive timeout rule, with UsbTestLogic as the
                // start target.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new UsbTestLogic(context);
                }
                break;
            }
            case "headphone": {
                // Headphone detection uses the same positive timeout rule.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new HeadphoneTest(context);
                }
                break;
            }
            case "headsetmicrophone": {
                // Headset microphone uses the same rule as microphone but targets MicrophoneTest2.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new MicrophoneTest2(context);
                }
                break;
            }
            case "gyroscope": {
                // Gyroscope uses the timeout rule and the parallel slot switch, like the other
                // sensor cases.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    if (isParallel) {
                        test.stopTarget = new GyroscopeTest(context);
                    } else {
                        test.startTarget = new GyroscopeTest(context);
                    }
                }
                break;
            }
            case "barometersensor": {
                // Barometer takes the timeout rule but always uses startTarget, even when
                // isParallel is true.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new BarometerTest(context);
                }
                break;
            }
            // Built unconditionally from the name alone; parameters are not read, and no payload
            // is set on the request.
            case "sdcardcheck":
                test = new TestRunner();
                test.request = request;
                test.startTarget = new SdcardTest(context);
                break;
            case "sdcardramcheck": {
                // RAM check needs a positive timeout, which becomes the payload for RamTest.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new RamTest(context);
                }
                break;
            }
            case "makecall": {
                // "NA" remains the phone number when the key is absent or not a String. Any
                // String, including an empty one, creates the runner.
                String phoneNumber = "NA";
                int value = 0;
                try {
                    if (parameters.has("phoneNumber") && parameters.get("phoneNumber") instanceof String) {
                        phoneNumber = parameters.getString("phoneNumber");
                        test = new TestRunner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        // A positive timeout alone can also create the runner; the null guard
                        // keeps one already made from phoneNumber.
                        if (value > 0 && test == null) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // phoneNumber is always present in the map, and timeout only when positive. For
                // example, only "timeout": 45 gives {phoneNumber=NA, timeout=45}.
                Map<String, Object> map = new HashMap<>();
                map.put("phoneNumber", phoneNumber);
                if (value > 0) {
                    map.put("timeout", value);
                }
                if (test != null) {
                    request.setPayload(map);
                    test.request = request;
                    test.startTarget = new MakeCallTest(context);
                }
                break;
            }
            case "frontflash": {
                // Front flash mirrors the rear flash case: a positive Integer count is required
                // and becomes the payload.
                int value = 0;
                try {
                    if (parameters.has("count") && parameters.get("count") instanceof Integer) {
                        value = parameters.getInt("count");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new FrontFlashTest(context);
                }
                break;
            }
            // Built from the name alone, with no parameters read and no payload set.
            case "led":
                test = new TestRunner();
                test.request = request;
                test.startTarget = new LedTest(context);
                break;
            // Payload 0 is set after the request is attached, which is harmless because
            // test.request refers to the same object. From Android N (API 24) on, SimSignalTest is
            // used; older releases get SimSignalStrengthTest.
            case "sim1":
                test = new TestRunner();
                test.request = request;
                request.setPayload((Integer) 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    test.startTarget = new SimSignalTest(context);
                } else {
                    test.startTarget = new SimSignalStrengthTest(context);
                }
                break;
            // Payload 1 separates this from sim1. SimSignalTest is chosen here with no SDK version
            // check.
            case "sim2":
                test = new TestRunner();
                test.request = request;
                request.setPayload((Integer) 1);
                test.startTarget = new SimSignalTest(context);
                break;
            case "mobiledata": {
                // Mobile data needs a positive timeout as its Integer payload.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new MobileDataTest(context);
                }
                break;
            }
            case "infrared": {
                // Infrared needs a positive timeout as its Integer payload.
                int value = 0;
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new InfraredTest(context);
                }
                break;
            }
            case "checksoftwareversion": {
                // "NA" stays as the version unless a non-empty availableversion String is
                // supplied.
                String version = "NA";
                int value = 0;
                try {
                    // Softwareupdate test logic
                    String available;
                    // Short-circuit order matters: getString and its assignment to available run
                    // only after the key is known to hold a String. Only a non-empty result
                    // creates the runner.
                    if (parameters.has("availableversion") && parameters.get("availableversion") instanceof String
                            && !StringUtils.isEmpty(available = parameters.getString("availableversion"))) {
                        test = new TestRunner();
                        version = available;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        // A positive timeout alone is enough to build this runner when no version
                        // qualified.
                        if (value > 0 && test == null) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // softwareversion is always in the map, and timeout only when positive. For
                // example, version "2.1" with no timeout gives {softwareversion=2.1}.
                Map<String, Object> map = new HashMap<>();
                map.put("softwareversion", version);
                if (value > 0)
                    map.put("timeout", value);
                if (test != null) {
                    request.setPayload(map);
                    test.request = request;
                    test.startTarget = new SoftwareVersionCheckTest(context);
                }
                break;
            }
            case "checkmalwareapp": {
                // "NA" stays as the key unless a non-empty key String is supplied.
                String key = "NA";
                int value = 0;
                try {
                    // malware check test logic
                    String givenKey;
                    // As with availableversion, getString runs only after the type check passes,
                    // and an empty key does not create a runner.
                    if (parameters.has("key") && parameters.get("key") instanceof String
                            && !StringUtils.isEmpty(givenKey = parameters.getString("key"))) {
                        test = new TestRunner();
                        key = givenKey;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        // A positive timeout alone builds the runner when the key did not qualify.
                        if (value > 0 && test == null) {
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // malwareKey is always in the map, and timeout only when positive.
                Map<String, Object> map = new HashMap<>();
                map.put("malwareKey", key);
                if (value > 0)
                    map.put("timeout", value);
                if (test != null) {
                    request.setPayload(map);
                    test.request = request;
                    test.startTarget = new MalwareTest(context);
                }
                break;
            }
            // Built from the name alone, with no parameters and no payload.
            case "otg":
                test = new TestRunner();
                test.request = request;
                test.startTarget = new OtgTest(context);
                break;
            // Built from the name alone, with no parameters and no payload.
            case "startnctest":
                test = new TestRunner();
                test.request = request;
                test.startTarget = new NoiseCancellationTest(context);
                break;
            case "deviceperformance": {
                // value holds only the timeout; the three thresholds stay local to the try block
                // and do not enter the payload.
                int value = 0;
                try {
                    int cpuThresholdValue = 0;
                    int ramThresholdValue = 0;
                    int diskThreshold = 0;
                    if (parameters.has("cputhreshold") && parameters.get("cputhreshold") instanceof Integer) {
                        cpuThresholdValue = parameters.getInt("cputhreshold");
                    }

                    if (parameters.has("ramthreshold") && parameters.get("ramthreshold") instanceof Integer) {
                        ramThresholdValue = parameters.getInt("ramthreshold");
                    }

                    if (parameters.has("diskthreshold") && parameters.get("diskthreshold") instanceof Integer) {
                        diskThreshold = parameters.getInt("diskthreshold");
                    }

                    // Thresholds are stored only when all three are positive. For example, cpu 80,
                    // ram 70 and disk 0 stores none of them and builds no runner here.
                    if (cpuThresholdValue > 0 && ramThresholdValue > 0 && diskThreshold > 0) {
                        DeviceUtils deviceUtils = new DeviceUtils(context);
                        deviceUtils.putIntPref("cputhreshold", cpuThresholdValue);
                        deviceUtils.putIntPref("ramthreshold", ramThresholdValue);
                        deviceUtils.putIntPref("diskthreshold", diskThreshold);
                        test = new TestRunner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (parameters.has("timeout") && parameters.get("timeout") instanceof Integer) {
                        value = parameters.getInt("timeout");
                        if (value > 0) {
                            // Unlike the other cases, there is no test == null guard, so a
                            // positive timeout replaces any runner made above with a fresh one.
                            // Both are new and empty, so nothing set on the first is lost.
                            test = new TestRunner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (test != null) {
                    // The payload is the timeout alone. A call with only qualifying thresholds
                    // therefore sends Integer 0.
                    request.setPayload((Integer) value);
                    test.request = request;
                    test.startTarget = new PerformanceTest(context);
                }
                break;
            }
        }
        // Either a runner with request and one target set, or null when nothing qualified.
        return test;
    }
}
