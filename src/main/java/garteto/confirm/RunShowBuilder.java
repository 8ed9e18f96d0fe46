/*
 * Turns a numeric test constant and that test's JSON settings into a ResultPayload that carries a
 * display label and, for most constants, a case-specific payload. The payload is a timeout
 * Integer, an Object array of camera or verification options, or nothing at all. RunShowBuilder
 * has one entry point, getTestInput, which switches on the constant; each case reads and checks
 * its own keys, fills in defaults, and then either builds the payload or leaves the result null. A
 * null result covers rejected settings, unknown constants and any exception caught by the outer
 * handler. The Context is kept only for the logging call.
 */
package garteto.confirm;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.ResultPayload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no per-call state beyond the stored context, so each call to getTestInput starts from a
 * null result and builds a new ResultPayload.
 */
public class RunShowBuilder {

    private static final String TAG = "RunShowBuilder";
    /**
     * Used only as the first argument to KinesisLogger.logRecord; no case reads it.
     */
    private Context context;

    public RunShowBuilder(Context context) {
        this.context = context;
    }

    // Builds the input payload of the given test from its JSON settings
    public ResultPayload getTestInput(int testConstant, String nameWithSpace, JSONObject testJSON) {
        // Logs every call with its constant before any validation, so the log also records calls
        // that later return null.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG,
                "getTestInput ", " testConstant "+testConstant);
        // Stays null unless the chosen case accepts its settings; callers get null both for an
        // unknown constant and for settings a case rejects.
        ResultPayload resultPayload = null;

        // A JSONException, for example from getJSONObject on a key that is not an object, or a
        // NullPointerException from a null testJSON in a case without its own try, lands in the
        // catch below and the method returns resultPayload as it stood.
        try {

            switch (testConstant) {

                case 1:
                    // Slot 0 receives the size string exactly as given, not lowercased; slot 1
                    // receives the timeout as an Integer, or stays null.
                    Object[] sizeArray = new Object[2];
                    // Accepted sizes, compared against the lowercased input, so "M" and "XS" pass
                    // while "xl" or "medium" do not.
                    List<String> validSizes = new ArrayList<>();
                    validSizes.add("s");
                    validSizes.add("m");
                    validSizes.add("l");
                    validSizes.add("xs");
                    validSizes.add("xxs");

                    // Without a "size" key nothing is built, even when a valid timeout is present.
                    if (testJSON.has("size")) {
                        String size;
                        // The size must be a JSON string, non-empty, and in validSizes once
                        // lowercased. For example, {"size":"M"} creates the payload with "M" in
                        // slot 0, while {"size":3} or {"size":""} leaves resultPayload null.
                        if (testJSON.get("size") instanceof String
                                && (size = testJSON.getString("size")) != null
                                && !size.isEmpty() && validSizes.contains(size.toLowerCase())) {
                            resultPayload = new ResultPayload();
                            resultPayload.setLabel(nameWithSpace);
                            sizeArray[0] = size;
                        }
                        // A timeout of a wrong type leaves the timeout slot empty
                        if (testJSON.has("timeout")) {
                            if (testJSON.get("timeout") instanceof Integer) {
                                int sizeTimeout = testJSON.getInt("timeout");
                                // A zero or negative timeout falls back to 90, so
                                // {"size":"s","timeout":-5} yields payload ["s", 90] and
                                // {"size":"s","timeout":30} yields ["s", 30].
                                if (sizeTimeout > 0) {
                                    sizeArray[1] = sizeTimeout;
                                } else {
                                    sizeArray[1] = 90;
                                }
                            }
                        } else {
                            // A missing timeout key gets the same default of 90 as a non-positive
                            // one.
                            sizeArray[1] = 90;
                        }
                        // The timeout slot is filled even for a rejected size, but the array is
                        // attached only when the size check created the payload.
                        if (resultPayload != null) {
                            resultPayload.setPayload(sizeArray);
                        }
                    }
                    break;

                case 2: {
                    // Defaults to 10 and is replaced only by a positive Integer timeout;
                    // {"timeout":0} or {"timeout":"25"} keep 10, and {"timeout":25} gives 25.
                    int inputTimeout = 10;
                    // This inner try absorbs a null testJSON or a JSON error, so this case still
                    // returns a payload with the default.
                    try {
                        // A number that org.json parsed as a Long or Double fails the Integer
                        // check and is treated as absent.
                        if (testJSON.has("timeout") && testJSON.get("timeout") instanceof Integer) {
                            int configuredTimeout = testJSON.getInt("timeout");
                            if (configuredTimeout > 0) {
                                inputTimeout = configuredTimeout;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Always created in this case, so the result is never null here, whatever the
                    // settings.
                    resultPayload = new ResultPayload();
                    resultPayload.setPayload(Integer.valueOf(inputTimeout));
                    resultPayload.setLabel(nameWithSpace);
                    break;
                }

                case 3:
                    // Fixed at 1 and placed in the array; any "timeout" key in testJSON is not
                    // read by this case.
                    int timeout = 1;
                    String camType = "native";
                    boolean isQuickVerifyImage = false;

                    // A missing or non-Boolean "verifyimage" leaves the flag false rather than
                    // rejecting the settings.
                    if (testJSON.has("verifyimage") && testJSON.get("verifyimage") instanceof Boolean) {
                        isQuickVerifyImage = testJSON.getBoolean("verifyimage");

                    }

                    if (testJSON.has("cameratype") && testJSON.get("cameratype") instanceof String) {
                        // Check if CAM_TYPE IS VALID
                        resultPayload = new ResultPayload();
                        // A String "cameratype" is the only condition for building the payload in
                        // this case.
                        camType = testJSON.getString("cameratype");
                        // The match is case-sensitive, so "custom" is kept but "Custom" or "front"
                        // is replaced with "native".
                        if (!camType.equals("native") && !camType.equals("custom")) {
                            camType = "native";
                        }

                    }

                    if(camType.equals("native")) {
                    }


                    // Payload layout is {lens side, verify flag, mode, timeout, camera type}, e.g.
                    // {"back", false, "capture", 1, "native"} for {"cameratype":"x"}.
                    if (resultPayload != null) {
                        Object[] objArray = {"back", isQuickVerifyImage,
                                "capture", timeout, camType};
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(objArray);
                    }

                    break;
                case 4:
                    // Mirrors the back-camera case above with the same rules and defaults,
                    // differing only in placing "front" as the first array element.
                    int frontTimeout = 1;
                    String frontCamType = "native";
                    boolean isFrontQuickVerifyImage = false;

                    if (testJSON.has("verifyimage") && testJSON.get("verifyimage") instanceof Boolean) {
                        isFrontQuickVerifyImage = testJSON.getBoolean("verifyimage");

                    }
                    if (testJSON.has("cameratype") && testJSON.get("cameratype") instanceof String) {
                        // Check if CAM_TYPE IS VALID
                        resultPayload = new ResultPayload();
                        frontCamType = testJSON.getString("cameratype");
                        if (!frontCamType.equals("native") && !frontCamType.equals("custom")) {
                            frontCamType = "native";
                        }

                    }

                    if(frontCamType.equals("native")) {
                    }

                    // Produces {"front", verify flag, "capture", 1, camera type}; stays null when
                    // "cameratype" is absent or not a string.
                    if (resultPayload != null) {
                        Object[] objArray = {"front", isFrontQuickVerifyImage,
                                "capture", frontTimeout, frontCamType};
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(objArray);
                    }

                    break;
                case 5:

                    boolean isBackVideoQuickVerifyImage = false;
                    int isBackVideoQuickVerifyImageAdded = 0;
                    String backVideoCamType = "native";
                    int backVideoCamTypeAdded = 0;
                    // Records whether a Boolean "verifyvideo" was supplied, since this case
                    // requires it, unlike the image cases where the flag is optional.
                    if (testJSON.has("verifyvideo") && testJSON.get("verifyvideo") instanceof Boolean) {
                        isBackVideoQuickVerifyImage = testJSON.getBoolean("verifyvideo");
                        isBackVideoQuickVerifyImageAdded = 1;
                    }

                    if (testJSON.has("cameratype") && testJSON.get("cameratype") instanceof String) {
                        // Check if CAM_TYPE IS VALID
                        backVideoCamType = testJSON.getString("cameratype");
                        if (!backVideoCamType.equals("native") && !backVideoCamType.equals("custom")) {
                            backVideoCamType = "native";
                        }
                        backVideoCamTypeAdded = 1;
                    }

                    if(backVideoCamType.equals("native")) {
                    }

                    // Both the Boolean "verifyvideo" and the String "cameratype" must be present;
                    // either one missing leaves the result null.
                    if (backVideoCamTypeAdded != 0 && isBackVideoQuickVerifyImageAdded != 0) {
                        resultPayload = new ResultPayload();
                    }
                    if (resultPayload != null) {
                        // Three-element layout {lens side, verify flag, camera type}, with no mode
                        // or timeout entries, unlike the image capture cases.
                        Object[] objArray = {"back", isBackVideoQuickVerifyImage,
                                backVideoCamType};
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(objArray);

                    }
                    break;
                case 6:

                    boolean isFrontVideoQuickVerifyImage = false;
                    int isFrontVideoQuickVerifyImageAdded = 0;
                    String frontVideoCamType = "native";
                    int frontVideoCamTypeAdded = 0;
                    // Same requirement as the back-video case: the payload exists only when both
                    // "verifyvideo" and "cameratype" have the right types.
                    if (testJSON.has("verifyvideo") && testJSON.get("verifyvideo") instanceof Boolean) {
                        isFrontVideoQuickVerifyImage = testJSON.getBoolean("verifyvideo");
                        isFrontVideoQuickVerifyImageAdded = 1;
                    }
                    if (testJSON.has("cameratype") && testJSON.get("cameratype") instanceof String) {
                        // Check if CAM_TYPE IS VALID
                        frontVideoCamType = testJSON.getString("cameratype");
                        if (!frontVideoCamType.equals("native") && !frontVideoCamType.equals("custom")) {
                            frontVideoCamType = "native";
                        }
                        frontVideoCamTypeAdded = 1;
                    }

                    if(frontVideoCamType.equals("native")) {
                    }

                    if (frontVideoCamTypeAdded != 0 && isFrontVideoQuickVerifyImageAdded != 0) {
                        resultPayload = new ResultPayload();
                    }
                    if (resultPayload != null) {
                        // Produces {"front", verify flag, camera type}; an unrecognised camera
                        // type string still counts as supplied and becomes "native".
                        Object[] objArray = {"front", isFrontVideoQuickVerifyImage,
                                frontVideoCamType};
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(objArray);
                    }

                    break;
                case 7:
                    // Label only; no payload is set and testJSON is not read, so a null testJSON
                    // still succeeds here.
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    break;

                case 8: {
                    int inputTimeout;
                    try {
                        if (testJSON.has("timeout") && testJSON.get("timeout") instanceof Integer) {
                            // A missing, non-Integer or non-positive timeout all become 2, so
                            // {"timeout":-1} and {} both give payload 2.
                            inputTimeout = testJSON.getInt("timeout");
                            if (inputTimeout <= 0) {
                                inputTimeout = 2;
                            }
                        } else {
                            inputTimeout = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception while reading, the default of 2 is used and a payload
                        // is still built below.
                        inputTimeout = 2;
                    }
                    resultPayload = new ResultPayload();
                    resultPayload.setPayload(Integer.valueOf(inputTimeout));
                    resultPayload.setLabel(nameWithSpace);
                    break;
                }

                case 9: {
                    int inputTimeout;
                    try {
                        if (testJSON.has("timeout") && testJSON.get("timeout") instanceof Integer) {
                            // Same rules as the previous case with a default of 20; {"timeout":45}
                            // gives 45 and {"timeout":0} gives 20.
                            inputTimeout = testJSON.getInt("timeout");
                            if (inputTimeout <= 0) {
                                inputTimeout = 20;
                            }
                        } else {
                            inputTimeout = 20;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        inputTimeout = 20;
                    }
                    resultPayload = new ResultPayload();
                    resultPayload.setPayload(Integer.valueOf(inputTimeout));
                    resultPayload.setLabel(nameWithSpace);
                    break;
                }

                case 10: {
                    // Default 16, replaced only by a positive Integer timeout; the inner catch
                    // keeps the default on errors.
                    int inputTimeout = 16;
                    try {
                        if (testJSON.has("timeout") && testJSON.get("timeout") instanceof Integer) {
                            int configuredTimeout = testJSON.getInt("timeout");
                            if (configuredTimeout > 0) {
                                inputTimeout = configuredTimeout;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultPayload = new ResultPayload();
                    resultPayload.setPayload(Integer.valueOf(inputTimeout));
                    resultPayload.setLabel(nameWithSpace);
                    break;
                }

                case 11:
                    int timeout_cam_af = 0;
                    boolean afCheck = false;

                    if (testJSON.has("count")) {
                        if ((testJSON.get("count") instanceof Integer)) {
                            int numberSet = testJSON.getInt("count");
                            // Accepts counts 1 through 10 inclusive; for example {"count":3}
                            // builds the payload, while {"count":0}, {"count":11} or {"count":"3"}
                            // leave it null.
                            if (numberSet > 0 && numberSet <= 10) {
                                afCheck = true;
                                timeout_cam_af = numberSet;
                            }
                        }
                    }
                    if (afCheck) {
                        resultPayload = new ResultPayload();
                    }
                    if (resultPayload != null) {

                        // Layout {lens side, verify flag, mode, count, camera type}: the count
                        // sits where the capture cases put the timeout, the flag is always true
                        // and the camera type is empty.
                        Object[] objArray = {"back", true,
                                "focus", timeout_cam_af, ""};
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(objArray);
                    }
                    break;
                case 12:
                    // Label only, like the other payload-free cases; testJSON is ignored.
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    break;
                case 13:
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    break;

                case 14: {
                    // Starts at 20 but the payload is built only when a valid timeout of at least
                    // 1 was supplied, so the default never reaches the caller.
                    int runTimeout = 20;
                    boolean timeoutValid = false;
                    if (testJSON.has("timeout") && testJSON.get("timeout") instanceof Integer) {
                        int configuredTimeout = testJSON.getInt("timeout");
                        if (configuredTimeout >= 1) {
                            runTimeout = configuredTimeout;
                            timeoutValid = true;
                        }
                    }

                    boolean loadingValid = false;
                    if (testJSON.has("loading")) {
                        // getJSONObject throws if "loading" is not an object, which sends control
                        // to the outer catch and returns null.
                        JSONObject loading = testJSON.getJSONObject("loading");
                        // Only the presence of the H, M and L keys is checked; their values are
                        // not read.
                        loadingValid = loading.has("H") && loading.has("M") && loading.has("L");
                    }

                    boolean batteryTempValid = false;
                    int cpuThreshold = 0;
                    int ramThreshold = 0;
                    int diskThreshold = 0;
                    if (testJSON.has("thresholds")) {
                        JSONObject thresholds = testJSON.getJSONObject("thresholds");
                        // The battery temperature threshold must be an Integer of at least 1; it
                        // is validated but not stored.
                        batteryTempValid = thresholds.has("batterytempthreshold")
                                && thresholds.get("batterytempthreshold") instanceof Integer
                                && thresholds.getInt("batterytempthreshold") >= 1;
                        // Each threshold stays 0 when missing or not an Integer, which then fails
                        // the greater-than-zero test below.
                        if (thresholds.has("cputhreshold") && thresholds.get("cputhreshold") instanceof Integer) {
                            cpuThreshold = thresholds.getInt("cputhreshold");
                        }
                        if (thresholds.has("ramthreshold") && thresholds.get("ramthreshold") instanceof Integer) {
                            ramThreshold = thresholds.getInt("ramthreshold");
                        }
                        if (thresholds.has("diskthreshold") && thresholds.get("diskthreshold") instanceof Integer) {
                            diskThreshold = thresholds.getInt("diskthreshold");
                        }
                    }

                    // Every check must pass together: timeout, loading keys, positive CPU, RAM and
                    // disk thresholds, and the battery temperature threshold.
                    if (timeoutValid && loadingValid && cpuThreshold > 0 && ramThreshold > 0
                            && diskThreshold > 0 && batteryTempValid) {
                        resultPayload = new ResultPayload();
                    }
                    if (resultPayload != null) {
                        resultPayload.setLabel(nameWithSpace);
                        // Only the timeout is passed on; the thresholds and loading levels affect
                        // acceptance but are not part of the payload.
                        resultPayload.setPayload(Integer.valueOf(runTimeout));
                    }
                    break;
                }

                case 15:
                    new Object();
                    // Cases 15 to 18 differ only in the fixed Integer they place in the payload, 1
                    // through 4, and none of them reads testJSON.
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(Integer.valueOf(1));
                    break;
                case 16:
                    new Object();
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(Integer.valueOf(2));
                    break;
                case 17:
                    new Object();
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(Integer.valueOf(3));
                    break;
                case 18:
                    new Object();
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(Integer.valueOf(4));
                    break;
                case 19:
                    // Label only, no payload, with no dependence on testJSON.
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    break;

                case 20: {
                    // Shares the timeout, loading and threshold checks with case 14 and adds
                    // checks on the "tests" and "recordcheckcount" objects.
                    int runTimeout = 20;
                    boolean timeoutValid = false;
                    if (testJSON.has("timeout") && testJSON.get("timeout") instanceof Integer) {
                        int configuredTimeout = testJSON.getInt("timeout");
                        if (configuredTimeout >= 1) {
                            runTimeout = configuredTimeout;
                            timeoutValid = true;
                        }
                    }

                    boolean loadingValid = false;
                    if (testJSON.has("loading")) {
                        JSONObject loading = testJSON.getJSONObject("loading");
                        loadingValid = loading.has("H") && loading.has("M") && loading.has("L");
                    }

                    // All four stress test flags must be present, with at least one of the first three enabled
                    int testFlagCount = 0;
                    boolean heatingEnabled = false;
                    boolean drainingEnabled = false;
                    boolean performanceEnabled = false;
                    if (testJSON.has("tests")) {
                        JSONObject tests = testJSON.getJSONObject("tests");
                        if (tests.has("Stress Battery Heating")
                                && tests.get("Stress Battery Heating") instanceof Boolean) {
                            heatingEnabled = tests.getBoolean("Stress Battery Heating");
                            testFlagCount++;
                        }
                        if (tests.has("Stress Battery Draining")
                                && tests.get("Stress Battery Draining") instanceof Boolean) {
                            testFlagCount++;
                            drainingEnabled = tests.getBoolean("Stress Battery Draining");
                        }
                        if (tests.has("Stress Performance")
                                && tests.get("Stress Performance") instanceof Boolean) {
                            testFlagCount++;
                            performanceEnabled = tests.getBoolean("Stress Performance");
                        }
                        // The wear flag only adds to the count of present flags; its true or false
                        // value plays no part in testsValid.
                        if (tests.has("Stress Battery Wear")
                                && tests.get("Stress Battery Wear") instanceof Boolean) {
                            testFlagCount++;
                        }
                    }
                    // For example, all four flags present with only "Stress Performance" true
                    // passes, while all four present and all false, or only three present, fails.
                    boolean testsValid = testFlagCount == 4
                            && (heatingEnabled || drainingEnabled || performanceEnabled);

                    // Record check counts must lie between 1 and the timeout in seconds
                    boolean heatingCountValid = false;
                    boolean performanceCountValid = false;
                    if (testJSON.has("recordcheckcount")) {
                        JSONObject recordCheckCount = testJSON.getJSONObject("recordcheckcount");
                        if (recordCheckCount.has("Stress Battery Heating")
                                && recordCheckCount.get("Stress Battery Heating") instanceof Integer) {
                            int heatingCount = recordCheckCount.getInt("Stress Battery Heating");
                            // The upper bound is the timeout times 60; with {"timeout":5} a
                            // heating count from 1 to 300 passes and 301 fails.
                            heatingCountValid = heatingCount >= 1 && (long) heatingCount <= runTimeout * 60;
                        }
                        if (recordCheckCount.has("Stress Performance")
                                && recordCheckCount.get("Stress Performance") instanceof Integer) {
                            int performanceCount = recordCheckCount.getInt("Stress Performance");
                            // A missing or non-Integer performance count leaves this false, which
                            // alone rejects the settings.
                            performanceCountValid = performanceCount >= 1 && (long) performanceCount <= runTimeout * 60;
                        }
                    }

                    boolean batteryTempValid = false;
                    int cpuThreshold = 0;
                    int ramThreshold = 0;
                    int diskThreshold = 0;
                    if (testJSON.has("thresholds")) {
                        JSONObject thresholds = testJSON.getJSONObject("thresholds");
                        batteryTempValid = thresholds.has("batterytempthreshold")
                                && thresholds.get("batterytempthreshold") instanceof Integer
                                && thresholds.getInt("batterytempthreshold") >= 1;
                        if (thresholds.has("cputhreshold") && thresholds.get("cputhreshold") instanceof Integer) {
                            cpuThreshold = thresholds.getInt("cputhreshold");
                        }
                        if (thresholds.has("ramthreshold") && thresholds.get("ramthreshold") instanceof Integer) {
                            ramThreshold = thresholds.getInt("ramthreshold");
                        }
                        if (thresholds.has("diskthreshold") && thresholds.get("diskthreshold") instanceof Integer) {
                            diskThreshold = thresholds.getInt("diskthreshold");
                        }
                    }

                    // All nine conditions must hold; any failure leaves the result null, and only
                    // runTimeout is attached as the payload.
                    if (timeoutValid && loadingValid && cpuThreshold > 0 && ramThreshold > 0
                            && diskThreshold > 0 && batteryTempValid
                            && testsValid && performanceCountValid && heatingCountValid) {
                        resultPayload = new ResultPayload();
                    }
                    if (resultPayload != null) {
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(Integer.valueOf(runTimeout));
                    }
                    break;
                }

                case 21: {
                    boolean isVerifyImage = false;
                    boolean verifyImageAdded = false;
                    // Unlike the camera cases, a Boolean "verifyimage" is required here; without
                    // it no payload is built.
                    if (testJSON.has("verifyimage") && testJSON.get("verifyimage") instanceof Boolean) {
                        isVerifyImage = testJSON.getBoolean("verifyimage");
                        verifyImageAdded = true;
                    }

                    String logic;
                    if (testJSON.has("logic") && testJSON.get("logic") instanceof String) {
                        String logicValue = testJSON.getString("logic");
                        // Matching ignores case, so "FileSizeGreaterThanZero" becomes
                        // "filesizegreaterthanzero"; any other or missing value falls back to
                        // "askuser".
                        if (logicValue.toLowerCase().equalsIgnoreCase("askuser")) {
                            logic = "askuser";
                        } else if (logicValue.toLowerCase().equalsIgnoreCase("filesizegreaterthanzero")) {
                            logic = "filesizegreaterthanzero";
                        } else {
                            logic = "askuser";
                        }
                    } else {
                        logic = "askuser";
                    }

                    if (verifyImageAdded) {
                        resultPayload = new ResultPayload();
                    }
                    if (resultPayload != null) {
                        // Two-element layout {verify flag, logic}, e.g. {true, "askuser"} for
                        // {"verifyimage":true}.
                        Object[] objArray = {isVerifyImage, logic};
                        resultPayload.setLabel(nameWithSpace);
                        resultPayload.setPayload(objArray);
                    }
                    break;
                }

                case 22:
                    // Label only; no payload and no reading of testJSON.
                    resultPayload = new ResultPayload();
                    resultPayload.setLabel(nameWithSpace);
                    break;

                case 23: {
                    resultPayload = new ResultPayload();
                    // Always built, with a one-element array naming the lens side; the companion
                    // case below passes "front" instead.
                    Object[] objArray = {"back"};
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(objArray);
                    break;
                }
                case 24: {
                    resultPayload = new ResultPayload();
                    Object[] objArray = {"front"};
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(objArray);
                    break;
                }
                case 25: {
                    resultPayload = new ResultPayload();
                    // Always built, with a one-element array whose only slot is left null.
                    Object[] objArray = new Object[1];
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(objArray);
                    break;
                }
                case 26: {
                    resultPayload = new ResultPayload();
                    // Same shape as the previous case: one null slot in an always-built payload.
                    Object[] objArray = new Object[1];
                    resultPayload.setLabel(nameWithSpace);
                    resultPayload.setPayload(objArray);
                    break;
                }
                // Any constant outside 1 to 26 leaves resultPayload null.
                default:
                    break;


            }

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the caller sees only the returned value.
            e.printStackTrace();

        }

        // Null here means an unknown constant, rejected settings, or an exception thrown before
        // the case created its payload.
        return resultPayload;

    }

}
