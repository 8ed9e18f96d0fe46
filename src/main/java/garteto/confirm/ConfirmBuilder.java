/*
 * Turns the raw Result of one device test into its final form and sends it on. executeConfirm
 * picks a branch by the lower-cased confirmCondition; most branches swap the raw data payload for
 * a labelled HashMap and set testResult, reasonCode and a description string, then pass the Result
 * to routeConfirmResult. Some branches return early instead: they post to the
 * "confirmparallelresult" EventBus topic when isParallel is set, or route at once with a fixed
 * step. routeConfirmResult uses the screen category of the condition and a foreground check on the
 * LaunchParams to choose between the "confirm" topic, a confirmation dialog on the UI thread, a
 * started screen activity and the "confirmresult" topic. Composite tests hand a list of child
 * Results to buildParentResult, which reduces them to one parent verdict by a fixed order of
 * checks.
 */
package garteto.confirm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.TestNameRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import garteto.eventbus.EventBus;

/**
 *
 * The class builds conditional logic.
 * The class converts generic result structure to test result specific structure.
 * Then it takes decision to display a confirmation screen like whether user confirms
 * the action required during test.
 *
 */
public class ConfirmBuilder {

    /**
     * Tag passed with every KinesisLogger record written by this class, so all of its log lines
     * can be filtered together.
     */
    private static final String LOG_TAG = "ConfirmBuilder";
    /**
     * Used for string resources, for each DeviceUtils and TestActivityProvider built per call, and
     * for startActivity; showOnUiThread casts it to Activity, so the dialog path needs an Activity
     * here.
     */
    Context context;

    /**
     * Only stores the context; every helper object is created fresh inside the method that needs
     * it, so instances keep no other state between calls.
     */
    public ConfirmBuilder(Context context)
    {
        this.context = context;
    }

    /**
     * Executes test specific logic.
     * After completing conditional logic, the result is routed to the sdk ui or the sdk controller.
     * @param confirmCondition Represents the screen Controller need to show
     * @param builUitBalog Represents if sdk internal ui need to be open based on the confirm requirement.
     * @param result Generic result data
     * @param confirmText Name of the test
     * @param interimInfo Used to get information about current visible fragment
     * @param isParallel Used to decide if the result is sent to the parallel controller
     */
    public void executeConfirm(String confirmCondition, boolean builUitBalog, Result result, String confirmText, LaunchParams interimInfo, boolean isParallel)
    {

        // When a branch sets this, the tail of the method routes it instead of result; composite
        // branches set it to the object buildParentResult returns, and null-result branches set it
        // to a new Result carrying confirmText as the test id.
        Result resultChild = null;
        // Becomes the action passed to routeConfirmResult: ask-user branches switch it to
        // "askUser", the noexception and default branches to "noexception", and all other branches
        // keep "showresult".
        String buildStep = "showresult";
        // The condition is logged before it is lower-cased, so a null condition still logs as
        // "null" and only then fails inside the try.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, LOG_TAG , "executeConfirm ", " confirmCondition "+confirmCondition);
        // Any runtime exception in a branch or in the routing it triggers, such as a
        // ClassCastException from a payload of the wrong shape or a NullPointerException on a null
        // result or condition, ends in the catch, which sends a fresh fallback Result instead.
        try
        {
            // Matching is case-insensitive because the condition is lower-cased before the switch;
            // an unrecognised name falls to the default branch, which only maps the raw status.
            switch (confirmCondition.toLowerCase()) {
                // Fails when blocks remain: an Integer payload of 5 gives testResult 0, reason
                // 3301 and a description ending in " 5", while 0 gives testResult 1 with reason
                // 3351. A non-Integer or null payload reads as 0 and so passes.
                case "remaininggridcountgreaterthanzero":
                {
                    int result_data = 0;
                    if (result.getData() != null && result.getData() instanceof Integer) {
                        result_data = (int) result.getData();
                    }
                    // The raw payload is replaced even when it was missing, so later readers of
                    // getData always find a one-entry map in this branch.
                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("Remaining blocks", result_data);
                    result.setData(data_map);
                    // The description text is the same on both sides; only testResult and
                    // reasonCode tell the outcomes apart.
                    if (result_data > 0) {
                        result.setTestResult(0);
                        result.setReasonCode(3301);
                        result.setDataDescription(context.getString(R.string.remaining_blocks)+" " + result_data);
                    } else {
                        result.setDataDescription(context.getString(R.string.remaining_blocks)+" " + result_data);
                        result.setTestResult(1);
                        result.setReasonCode(3351);
                    }
                    break;
                }

                // Expects a two-element array of Booleans ordered white then black; both true
                // gives testResult 1 with reason 3151, any false gives 0 with reason 3101 and a
                // description listing both flags.
                case "nospotsconfirmedbyuser":
                {
                    boolean white_clear = false;
                    boolean black_clear = false;
                    // A null payload leaves both flags false and so yields the failing outcome; a
                    // non-array payload throws at the cast and goes to the catch.
                    if (result.getData() != null && result.getData() instanceof Object) {
                        Object[] result_data_object = (Object[]) result.getData();
                        white_clear = (boolean) result_data_object[0];
                        black_clear = (boolean) result_data_object[1];
                    }

                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("White Screen Status", white_clear);
                    data_map.put("Black Screen Status", black_clear);
                    result.setData(data_map);
                    // Both screen checks must hold; for example white true and black false fails
                    // with reason 3101.
                    if (white_clear && black_clear) {
                        result.setTestResult(1);
                        result.setReasonCode(3151);
                        result.setDataDescription(context.getString(R.string.no_spots_found));
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(3101);
                        result.setDataDescription("WhiteScreenClear: " + white_clear + " BlackScreenClear: " + black_clear);
                    }
                    break;
                }

                // Needs more than one touch point: a count of 1 gives testResult 0 with reason
                // 3401, while 2 gives 1 with reason 3451. A missing or non-Integer payload counts
                // as 0 and fails.
                case "touchpointsgreaterthanone":
                {
                    int result_data = 0;
                    if (result.getData() != null && result.getData() instanceof Integer) {
                        result_data = (int) result.getData();
                    }
                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("Total touch points", result_data);
                    result.setData(data_map);
                    // The comparison is "at most one", so exactly one touch point fails.
                    if (result_data <= 1) {
                        result.setTestResult(0);
                        result.setReasonCode(3401);
                        result.setDataDescription(context.getString(R.string.total_touch_points)+" " + result_data);
                    } else {
                        result.setDataDescription(context.getString(R.string.total_touch_points)+" " + result_data);
                        result.setTestResult(1);
                        result.setReasonCode(3451);
                    }
                    break;
                }

                // Expects four Booleans ordered left-top, left-bottom, right-top, right-bottom;
                // all true gives testResult 1 with reason 3551, otherwise 0 with reason 3501.
                case "allcornergridfilled":
                {
                    boolean left_top = false;
                    boolean left_bottom = false;
                    boolean right_top = false;
                    boolean right_bottom = false;
                    // Unlike the two-flag branch this one checks for Object[] first, so a payload
                    // of another type is treated as all corners unfilled instead of reaching the
                    // catch.
                    if (result.getData() != null && result.getData() instanceof Object[]) {
                        Object[] result_data_object = (Object[]) result.getData();
                        left_top = (boolean) result_data_object[0];
                        left_bottom = (boolean) result_data_object[1];
                        right_top = (boolean) result_data_object[2];
                        right_bottom = (boolean) result_data_object[3];
                    }

                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("LeftTop", left_top);
                    data_map.put("LeftBottom", left_bottom);
                    data_map.put("RightTop", right_top);
                    data_map.put("RightBottom", right_bottom);
                    result.setData(data_map);
                    // One unfilled corner is enough to fail; the four flags are also kept in the
                    // data map under their corner names for the receiver.
                    if (left_top && left_bottom && right_top && right_bottom) {
                        result.setTestResult(1);
                        result.setDataDescription(context.getString(R.string.all_corners_filled));
                        result.setReasonCode(3551);
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(3501);
                        result.setDataDescription("LeftTop: " + left_top + "LeftBootom: " + left_bottom + "RightTop: " + right_top + "RightBottom: " + right_bottom);
                    }
                    break;
                }

                // Passes when the scan list holds at least one entry: the list goes into the map
                // under "Discovered SSID" with testResult 1 and reason 2651. An empty, missing or
                // non-ArrayList payload gives 0 with reason 2602 and clears the data.
                case "wifissidcountgreaterthanzero":
                {
                    ArrayList wifiList = null;
                    if (result.getData() != null && result.getData() instanceof ArrayList) {
                        wifiList = (ArrayList) result.getData();
                    }

                    // The null and empty cases are handled separately but set identical values, so
                    // the receiver cannot tell them apart.
                    if (wifiList != null) {
                        if (wifiList.size() > 0) {
                            HashMap<String, Object> data_map = new HashMap<>();
                            data_map.put("Discovered SSID", wifiList);
                            result.setData(data_map);
                            result.setTestResult(1);
                            // Arrays.deepToString renders each element with its toString, so two
                            // entries give a description such as "Discovered SSID's: [a, b]".
                            result.setDataDescription("Discovered SSID's: " + Arrays.deepToString(wifiList.toArray()));
                            result.setReasonCode(2651);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(2602);
                            result.setDataDescription(context.getString(R.string.no_wifi_ssid_found));
                            result.setData(null);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(2602);
                        result.setDataDescription(context.getString(R.string.no_wifi_ssid_found));
                        result.setData(null);
                    }
                    // In parallel mode the result goes only to the parallel topic and the method
                    // returns, so routeConfirmResult and its dialog or screen logic are skipped;
                    // the Bluetooth, gyroscope, proximity and light-intensity branches follow the
                    // same rule.
                    if(isParallel)
                    {
                        sendToParallel(result);
                        return;
                    }
                    break;
                }

                // Same rules as the Wi-Fi branch, applied to the discovered device list: a
                // non-empty list passes with reason 2551, an empty or missing one fails with 2502
                // and clears the data.
                case "bluetoothdiscovereddevicecountgreaterthanzero":
                {
                    ArrayList discovered_devices = null;
                    if (result.getData() != null && result.getData() instanceof ArrayList) {
                        discovered_devices = (ArrayList) result.getData();
                    }

                    if (discovered_devices != null) {
                        if (discovered_devices.size() > 0) {
                            HashMap<String, Object> data_map = new HashMap<>();
                            data_map.put("Discovered Bluetooth devices", discovered_devices);
                            result.setData(data_map);
                            result.setTestResult(1);
                            result.setDataDescription("Discovered Bluetooth devices: " + Arrays.deepToString(discovered_devices.toArray()));
                            result.setReasonCode(2551);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(2502);
                            result.setDataDescription(context.getString(R.string.no_bluetooth_device_found));
                            result.setData(null);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(2502);
                        result.setDataDescription(context.getString(R.string.no_bluetooth_device_found));
                        result.setData(null);
                    }
                    // As with Wi-Fi, parallel runs post the result to the parallel topic and skip
                    // the normal routing.
                    if(isParallel) {
                        sendToParallel(result);
                        return;
                    }
                    break;
                }

                // Compares the reported temperature against a threshold held in preferences and
                // records both values so the receiver can show the limit next to the reading.
                case "batterytemplessthanthreshold":
                {

                    DeviceUtils utils = new DeviceUtils(context);
                    // Read through DeviceUtils.getIntPref on each call, with 45 used as the
                    // default value.
                    int batteryThreshold = utils.getIntPref("batterytempthreshold", 45);

                    int result_data = 0;
                    if (result.getData() != null && result.getData() instanceof Integer) {
                        result_data = (int) result.getData();
                    }
                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("Current Battery Temperature", result_data);
                    data_map.put("Threshold Battery Temperature", batteryThreshold);
                    result.setData(data_map);
                    // Passes only strictly below the threshold: with threshold 45, a reading of 44
                    // gives testResult 1 and reason 2851, and 45 gives 0 and reason 2801. A
                    // missing payload reads as 0 and therefore lands below any positive threshold.
                    if (result_data >= batteryThreshold) {
                        result.setTestResult(0);
                        result.setReasonCode(2801);
                        result.setDataDescription(context.getString(R.string.current_battery_temperature)+" " + result_data + "\n "+context.getString(R.string.threshold_battery_temperature)+" " + batteryThreshold);
                    } else {
                        result.setDataDescription(context.getString(R.string.current_battery_temperature)+" " + result_data + "\n "+context.getString(R.string.threshold_battery_temperature)+" " + batteryThreshold);
                        result.setTestResult(1);
                        result.setReasonCode(2851);
                    }
                    break;
                }

                // The integer charging status is stored as given; whether it counts as charging is
                // decided by DeviceUtils.isBatteryChargingStatus, giving testResult 1 with reason
                // 2451 or 0 with reason 2401.
                case "checkbatterystate": {
                    int result_data = 0;
                    if (result.getData() != null && result.getData() instanceof Integer) {
                        result_data = (int) result.getData();
                    }
                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("Battery Charging State", result_data);
                    result.setData(data_map);
                    DeviceUtils utils = new DeviceUtils(context);
                    // The description shows the raw status number, not a readable state name.
                    if (utils.isBatteryChargingStatus(result_data)) {
                        result.setTestResult(1);
                        result.setDataDescription(context.getString(R.string.battery_charging_state)+" " + result_data);
                        result.setReasonCode(2451);
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(2401);
                        result.setDataDescription(context.getString(R.string.battery_charging_state)+" " + result_data);
                    }
                    break;
                }

                // Clears data and description, then maps the raw status: 20002 becomes 0 and 20001
                // becomes 1 with reason 5151, while any other status is left unchanged. It routes
                // at once with "showresult" and returns, so the shared tail of the method is not
                // reached.
                case "checksdcardoperation": {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();
                    // The two checks are independent ifs, so a status matching neither keeps its
                    // raw value in testResult.
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                        result.setReasonCode(5151);
                    }
                    // The step is fixed here, so the buildStep variable has no effect on this
                    // branch.
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // Expects two ints that are stored as "Configured count" and "Executed count";
                // equal counts give testResult 1 with reason 3651, unequal ones 0 with reason
                // 3601. Every outcome uses the description "No data found".
                case "camerafocuscountmatch": {

                    int front_success_count = 0, back_success_count = 0;
                    boolean is_result_object = false;
                    if (result.getData() != null && result.getData() instanceof Object[]) {
                        Object[] result_data_object = (Object[]) result.getData();
                        front_success_count = (int) result_data_object[0];
                        back_success_count = (int) result_data_object[1];
                        is_result_object = true;
                    }
                    // When the payload was not an Object[] the raw payload is kept and reasonCode
                    // is not set, so it keeps whatever value the result already had.
                    if (is_result_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Configured count", front_success_count);
                        data_map.put("Executed count", back_success_count);
                        result.setData(data_map);
                        if (front_success_count == back_success_count) {
                            result.setTestResult(1);
                            result.setDataDescription("No data found");
                            result.setReasonCode(3651);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(3601);
                            result.setDataDescription("No data found");
                        }
                    } else {
                        // testResult 0 here comes with no reason code of its own.
                        result.setTestResult(0);
                        result.setDataDescription("No data found");
                    }
                    break;
                }

                // Checks RAM, CPU and disk usage against three thresholds read from preferences
                // and records all six numbers in the data map.
                case "allvaluesgreaterthanthreshold": {

                    DeviceUtils utils = new DeviceUtils(context);
                    // Each threshold is read independently with 80 as the default value, so a
                    // stored value for one does not affect the others.
                    int ramThreshold = utils.getIntPref("ramthreshold", 80);
                    int cpuThreshold = utils.getIntPref("cputhreshold", 80);
                    int diskThreshold = utils.getIntPref("diskthreshold", 80);

                    Object[] data_array = null;
                    // The payload is cast without a type check; a non-array payload throws and is
                    // handled by the catch.
                    if (result.getData() != null) {
                        data_array = (Object[]) result.getData();
                    }

                    if (data_array != null) {
                        // Element order and boxed types matter: index 0 must be an Integer for RAM
                        // and indexes 1 and 2 Floats for CPU and disk, otherwise the cast throws.
                        int ramused = (int) data_array[0];
                        float cpuLoad = (float) data_array[1];
                        float diskused = (float) data_array[2];

                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Ram value", ramused);
                        data_map.put("Cpu value", cpuLoad);
                        data_map.put("Disk value", diskused);
                        data_map.put("Ram threshold value", ramThreshold);
                        data_map.put("Cpu threshold value", cpuThreshold);
                        data_map.put("Disk threshold value", diskThreshold);
                        result.setData(data_map);
                        // Passes only when every value is at or below its threshold; with all
                        // thresholds at 80, RAM 70, CPU 80.0 and disk 81.5 fail on the disk value
                        // with reason 2901.
                        if (ramused <= ramThreshold && !(cpuLoad > cpuThreshold) && !(diskused > diskThreshold)) {
                            result.setTestResult(1);
                            result.setDataDescription(context.getString(R.string.current_usage_values) + ramused + " , " + cpuLoad + " , " + diskused + "\n"+context.getString(R.string.threshold_values) + ramThreshold + " , " + cpuThreshold + " , " + diskThreshold);
                            result.setReasonCode(2951);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(2901);
                            result.setDataDescription(context.getString(R.string.current_usage_values) + ramused + " , " + cpuLoad + " , " + diskused + "\n"+context.getString(R.string.threshold_values) + ramThreshold + " , " + cpuThreshold + " , " + diskThreshold);
                        }
                    } else {
                        // A null payload gives testResult 0 with reason 2902 and leaves the
                        // payload as null.
                        result.setTestResult(0);
                        result.setReasonCode(2902);
                        result.setDataDescription("No data found");
                    }
                    break;
                }

                // Passes whenever a Location object is present, with reason 2751 and its toString
                // as the description; a null payload fails with 2702. No field of the location is
                // checked.
                case "locationvaluesnotnull":
                {
                    Location location = null;
                    if (result.getData() != null) {
                        // A payload that is not a Location throws here and goes to the catch.
                        location = (Location) result.getData();
                    }
                    if (location != null) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Location", location);
                        result.setData(data_map);
                        result.setTestResult(1);
                        result.setDataDescription("Location: " + location.toString());
                        result.setReasonCode(2751);
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(2702);
                        result.setDataDescription(context.getString(R.string.location_not_found));
                        result.setData(null);
                    }
                    break;
                }

                // Expects two ints, the satellite count then the required count, and passes when
                // the first reaches the second.
                case "satellitecountmatch":
                {
                    int satelliteCount = 0;
                    int thresholdCount = 0;
                    boolean is_object = false;
                    Object[] data_array = null;
                    if (result.getData() != null && result.getData() instanceof Object[]) {
                        data_array = (Object[]) result.getData();
                        is_object = true;
                    }

                    // is_object is only true after the Object[] check, so the casts below run on
                    // an array; the elements must still be Integers.
                    if (is_object) {
                        satelliteCount = (int) data_array[0];
                        thresholdCount = (int) data_array[1];

                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Satellite count", satelliteCount);
                        data_map.put("Threshold count", thresholdCount);
                        result.setData(data_map);
                        // Equal counts pass: 4 against 4 gives testResult 1 with reason 2752,
                        // while 3 against 4 gives 0 with reason 2705. A payload that is not an
                        // array fails with reason 2704.
                        if (satelliteCount >= thresholdCount) {
                            result.setTestResult(1);
                            result.setDataDescription(context.getString(R.string.satellite_count)+" " + satelliteCount + "\n "+context.getString(R.string.satellite_threshold_count)+" " + thresholdCount);
                            result.setReasonCode(2752);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(2705);
                            result.setDataDescription(context.getString(R.string.satellite_count)+" " + satelliteCount + "\n "+context.getString(R.string.satellite_threshold_count)+" " + thresholdCount);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(2704);
                        result.setDataDescription(context.getString(R.string.satellite_data_not_found));
                        result.setData(null);
                    }
                    break;
                }

                // Shared ask-user pattern: data is cleared, status 20002 becomes 0 and routes with
                // "showresult"; any other status sets "askUser" so the receiver can ask the user
                // to confirm. Status 20001 also becomes 1, and a status such as 20003 keeps its
                // raw value with "askUser".
                case "askuserbrightnesschange":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();

                    // The else covers every status except 20002, so the step is chosen before the
                    // separate 20001 mapping below.
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }
                    // No reason code is set in this pattern, so the result keeps any reason code
                    // it already had.
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Follows the same ask-user pattern as the brightness branch: 20002 fails with
                // "showresult", any other status goes on as "askUser", and 20001 is mapped to 1.
                case "askuservibrate":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Same ask-user pattern: data and description are cleared, and only status 20002
                // skips the user question.
                case "askuserinfraredworking":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    break;
                }

                // Same ask-user pattern as the branches above, with no reason code and no data
                // kept.
                case "askuserledblink": {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Maps 20002 to 0 and 20001 to 1 with reason 5351, then routes at once with
                // "showresult" and returns; any other status reaches the router unchanged.
                case "checkmobiledataconnection":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                        result.setReasonCode(5351);
                    }
                    // Returning here keeps the shared routing at the end from sending the result a
                    // second time.
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // Unlike the grid branch, this one expects a HashMap already keyed "LeftTop",
                // "LeftBottom", "RightTop" and "RightBottom"; all four true gives testResult 1
                // with reason 3751, otherwise 0 with reason 3701.
                case "allcornersfilled": {

                    boolean left_top = false, left_bottom = false, right_top = false, right_bottom = false;

                    HashMap<String, Object> data_map = new HashMap<>();
                    if (result.getData() != null && result.getData() instanceof HashMap) {
                        data_map = (HashMap<String, Object>) result.getData();
                    }

                    // An empty map, which is also what a missing or non-HashMap payload leaves
                    // here, fails with reason 3701 and all four flags shown as false.
                    if (data_map.size() > 0) {
                        // A non-empty map without one of the four keys returns null here, and
                        // unboxing null throws into the catch.
                        left_top = (boolean) data_map.get("LeftTop");
                        left_bottom = (boolean) data_map.get("LeftBottom");
                        right_top = (boolean) data_map.get("RightTop");
                        right_bottom = (boolean) data_map.get("RightBottom");
                        if (left_top && left_bottom && right_top && right_bottom) {
                            result.setTestResult(1);
                            result.setDataDescription("LeftTopCorner: " + left_top + " LeftBootomCorner: " + left_bottom + " RightTopCorner: " + right_top + " RightBottomCorner: " + right_bottom);
                            result.setReasonCode(3751);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(3701);
                            result.setDataDescription("LeftTopCorner: " + left_top + " LeftBootomCorner: " + left_bottom + " RightTopCorner: " + right_top + "RightBottomCorner: " + right_bottom);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(3701);
                        result.setDataDescription("LeftTopCorner: " + left_top + " LeftBootomCorner: " + left_bottom + " RightTopCorner: " + right_top + "RightBottomCorner: " + right_bottom);
                    }

                    break;
                }

                // Maps 20002 to 0 and 20001 to 1 with reason 5651, clears the data and routes
                // immediately with "showresult".
                case "chkautorotationdoneornot":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                        result.setReasonCode(5651);
                    }
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // Maps the raw status (20001 to 1 with reason 4151, 20002 to 0), then chooses the
                // description from the "Fingerprint Authentication" entry of the payload map. The
                // map itself stays as the result data.
                case "checkauthentication":
                {
                    buildStep = "showresult";
                    HashMap<String, Object> data_map = new HashMap<>();
                    int int_result = result.getTestResult();
                    if (int_result == 20002) {
                        result.setTestResult(0);
                    }

                    // The status mapping runs before the map is read, so the verdict does not
                    // depend on the authentication value.
                    if (int_result == 20001) {
                        result.setTestResult(1);
                        result.setReasonCode(4151);
                    }

                    // A missing or non-HashMap payload leaves the empty map, and the description
                    // becomes "No data found".
                    if (result.getData() != null && result.getData() instanceof HashMap) {
                        data_map = (HashMap<String, Object>) result.getData();
                    }
                    if (data_map.size() > 0) {
                        int auth_result = (int) data_map.get("Fingerprint Authentication");

                        // The value picks one of three string resources: 2, 1 and 0 each have
                        // their own text, and any other number gives "No data found". A missing
                        // key unboxes null and throws into the catch.
                        if (auth_result == 2) {
                            result.setDataDescription(context.getString(R.string.fingerprint_auth_success));
                        } else if (auth_result == 1) {
                            result.setDataDescription(context.getString(R.string.fingerprint_auth_simple));
                        } else if (auth_result == 0) {
                            result.setDataDescription(context.getString(R.string.fingerprint_not_enrolled));
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    break;
                }

                // Maps 20002 to 0 and 20001 to 1 with reason 3951, clears the data and routes
                // immediately with "showresult".
                case "usbconnectedornot":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                        result.setReasonCode(3951);
                    }

                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // Same ask-user pattern as the speaker and vibrate branches: only status 20002
                // avoids the confirmation step.
                case "askuserheadphone":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Combines the ask-user status mapping with a recorded audio file: an existing
                // non-empty File payload becomes a map holding its absolute path, and anything
                // else clears the data. Both paths route at once with the chosen step and return.
                case "askuserheadsetmicrophone":
                {
                    int int_result = result.getTestResult();
                    // Here 20002 sets testResult 0 but leaves buildStep at its "showresult"
                    // default, which ends up with the same step as the branches that set it
                    // explicitly.
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    else
                    {
                        buildStep = "askUser";
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    // A payload that is not a File is treated like a missing file.
                    File audio_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        audio_file = (File) result.getData();
                    }

                    // The file must exist and have a length above zero; an empty recording is
                    // reported as "No data found", the same as a missing one.
                    if(audio_file != null) {
                        if (audio_file.exists()) {
                            if (audio_file.length() > 0L) {
                                result.setDataDescription(context.getString(R.string.headset_audio_file_path)+" " + audio_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", audio_file.getAbsolutePath());
                                result.setData(data_map);
                                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                                return;
                            } else {
                                result.setDataDescription("No data found");
                            }
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    // Reached only when no usable file was found, so the result goes on with null
                    // data and the step chosen above.
                    result.setData(null);
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                    return;
                }

                // Passes when the Integer reading is above 358 or below 2: 359 and 1 pass with
                // reason 4351, while 2, 180 and 358 fail with reason 4301. A missing or
                // non-Integer payload fails with no reason code set.
                case "checkcompasssensorvalue": {
                    int result_data = 0;
                    boolean is_object = false;
                    if (result.getData() != null && result.getData() instanceof Integer) {
                        result_data = (int) result.getData();
                        is_object = true;
                    }

                    if (is_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Compass sensor value", result_data);
                        result.setData(data_map);
                        // The two bounds are exclusive, so 358 and 2 both fail.
                        if (result_data > 358 || result_data < 2) {
                            result.setTestResult(1);
                            result.setDataDescription("Compass Sensor deflection value: " + result_data);
                            result.setReasonCode(4351);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(4301);
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setTestResult(0);
                        result.setDataDescription("No data found");
                    }
                    break;
                }

                // Maps 20001 to 1 with reason 1052 and 20002 to 0, clears the data and routes
                // immediately with "showresult".
                case "checkkeypress": {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int intResult = result.getTestResult();
                    if (intResult == 20002) {
                        result.setTestResult(0);
                    }

                    if (intResult == 20001) {
                        result.setTestResult(1);
                        result.setReasonCode(1052);
                    }

                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // A non-null result gets testResult 5 for status 20001 and 2 for every other
                // status. A null result is replaced by a new Result with testResult 2, routed in
                // its place.
                case "checkbatterywear": {

                    if (result != null) {
                        int intResult = result.getTestResult();
                        // Statuses other than 20001, including 20002, all become 2 here, unlike
                        // most branches, where 20002 becomes 0.
                        if (intResult == 20001)
                        {
                            result.setTestResult(5);
                        }
                        else
                        {
                            result.setTestResult(2);
                        }

                    } else {
                        // This replacement carries only the test id and status; data and
                        // description are set to null explicitly.
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                        resultChild.setData(null);
                        resultChild.setDataDescription(null);
                    }
                    break;
                }

                // Builds a parent verdict from three stress sub-results. The status must be 20001
                // or 20002 with a payload of three Results ordered heating, draining, performance;
                // each enabled sub-test gets an SDK test id and a mapped result code before
                // buildParentResult reduces the list.
                case "checklongrunresult":
                {
                    boolean is_complete_object = false;
                    if (result != null) {
                        int intResult = result.getTestResult();
                        // Any other status, or a null payload, sets testResult 2 without building
                        // children.
                        if((intResult == 20001 || intResult == 20002) && result.getData() != null)
                        {
                            if(result.getData() instanceof Object) {
                                is_complete_object = true;
                                // The array must hold at least three Result objects in this order,
                                // or the cast or indexing throws into the catch.
                                Object[] long_run_resultset = (Object[]) result.getData();

                                if(is_complete_object)
                                {
                                    ArrayList<Result> resultArrayList = new ArrayList<>();

                                    DeviceUtils utils = new DeviceUtils(context);

                                    Result battery_heating = (Result) long_run_resultset[0];
                                    Result battery_draining = (Result) long_run_resultset[1];
                                    Result performance = (Result) long_run_resultset[2];

                                    // Each sub-test is included only when its JSON flag is true
                                    // according to DeviceUtils.isJsonFlagTrue; disabled ones are
                                    // left out of the child list and do not count toward the
                                    // verdict.
                                    boolean batteryHeatingEnabled = utils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Heating\"]");
                                    boolean batteryDrainingEnabled = utils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Draining\"]");
                                    utils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Battery Wear\"]");
                                    boolean performanceEnabled = utils.isJsonFlagTrue("[\"Stress Test\"].run.tests.[\"Stress Performance\"]");

                                    // Children are added in the order draining, heating,
                                    // performance, which is not the payload order; receivers
                                    // reading the list by index see this order.
                                    if(batteryDrainingEnabled) {
                                        String testId = battery_draining.getTestID();
                                        // The SDK id is looked up in TestNameRegistry by the
                                        // child's own test id, and its raw result code is replaced
                                        // by the value DeviceUtils.mapErrorCode returns.
                                        battery_draining.setSdkTestId(TestNameRegistry.getInstance().getTestId(testId));
                                        battery_draining.setTestResult(utils.mapErrorCode(battery_draining.getTestResult()));
                                        resultArrayList.add(battery_draining);
                                    }

                                    if(batteryHeatingEnabled) {
                                        String testId = battery_heating.getTestID();
                                        battery_heating.setSdkTestId(TestNameRegistry.getInstance().getTestId(testId));
                                        battery_heating.setTestResult(utils.mapErrorCode(battery_heating.getTestResult()));
                                        resultArrayList.add(battery_heating);
                                    }

                                    if(performanceEnabled) {
                                        String testId = performance.getTestID();
                                        performance.setSdkTestId(TestNameRegistry.getInstance().getTestId(testId));
                                        performance.setTestResult(utils.mapErrorCode(performance.getTestResult()));
                                        resultArrayList.add(performance);
                                    }

                                    // The child list is attached before the verdict is computed,
                                    // so the routed parent carries both its children and the
                                    // reduced status.
                                    result.setChildTestResult(resultArrayList);
                                    Result parent_result = buildParentResult(result, resultArrayList);
                                    // buildParentResult returns the same object it was given, so
                                    // resultChild and result are one object here.
                                    resultChild = parent_result;
                                } else
                                {
                                    result.setTestResult(2);
                                }

                            } else {
                                result.setTestResult(2);
                            }
                        }
                        else
                        {
                            result.setTestResult(2);
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Treats the payload as the ready-made list of child Results when the status is
                // 20001 or 20002, attaches it, and reduces it with buildParentResult. Other
                // statuses or a null payload set testResult 2 and build no parent.
                case "checkmulticameraresult":
                {
                    boolean is_complete_object = false;
                    ArrayList<Result> resultChildList = null;
                    if (result != null) {
                        int intResult = result.getTestResult();
                        // The status and payload checks run together, so a 20001 status without a
                        // payload also ends at testResult 2.
                        if((intResult == 20001 || intResult == 20002) && result.getData() != null)
                        {
                            if(result.getData() instanceof Object) {
                                is_complete_object = true;
                                // The cast to ArrayList is unchecked; an element that is not a
                                // Result only fails later, when buildParentResult reads its test
                                // result.
                                resultChildList = (ArrayList<Result>) result.getData();
                                result.setChildTestResult(resultChildList);
                            }
                        }
                        else
                        {
                            result.setTestResult(2);
                        }

                        // The parent is built only after the list was attached above, so the
                        // verdict and children stay together.
                        if(is_complete_object)
                        {
                            Result parent_result = buildParentResult(result, resultChildList);
                            resultChild = parent_result;
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Variant of the ask-user pattern where 20001 is mapped to 1 inside the else; the
                // outcome matches the other ask-user branches: 20002 fails with "showresult", any
                // other status goes on as "askUser".
                case "askuserlcdcolorchange":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();

                    // Data and description are cleared before this check, so the confirmation step
                    // receives no image or colour data.
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        if( int_result == 20001)
                        {
                            result.setTestResult(1);
                        }
                        buildStep = "askUser";
                    }
                    break;
                }

                // Ask-user status mapping plus a captured image file: an existing non-empty File
                // goes into the map as both its absolute path and the File object, so the
                // confirmation step can show the image. Both paths route at once and return.
                case "askuserimageclear": {
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    // A payload that is not a File is handled as a missing image.
                    File image_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        image_file = (File) result.getData();
                    }

                    if(image_file != null) {
                        if (image_file.exists()) {
                            // A zero-length file counts as missing, so an empty capture gets "No
                            // data found" and null data.
                            if (image_file.length() > 0L) {
                                result.setDataDescription(context.getString(R.string.image_file_path)+" "+image_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", image_file.getAbsolutePath());
                                data_map.put("File", image_file);
                                result.setData(data_map);
                                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                                return;
                            } else {
                                result.setDataDescription("No data found");
                            }
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    result.setData(null);
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                    return;
                }

                // Same as the rear image branch, applied to the front-camera capture: the map
                // holds the path and the File, and routing happens at once with the chosen step.
                case "askuserfrontcameraimageclear": {
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    File image_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        image_file = (File) result.getData();
                    }

                    if(image_file != null) {
                        if (image_file.exists()) {
                            if (image_file.length() > 0L) {
                                result.setDataDescription(context.getString(R.string.image_file_path)+" "+image_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", image_file.getAbsolutePath());
                                data_map.put("File", image_file);
                                result.setData(data_map);
                                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                                return;
                            } else {
                                result.setDataDescription("No data found");
                            }
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    result.setData(null);
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                    return;
                }

                // Ask-user pattern that sets the description but keeps the raw payload in data,
                // unlike the other ask-user branches, which clear it.
                case "askuserflash": {
                    result.setDataDescription("No data found");
                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Same handling as the image branches but for a recorded video file, using the
                // video path string resource; the map holds both the path and the File object.
                case "askuserbackcameravideoclear": {
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    File video_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        video_file = (File) result.getData();
                    }

                    if(video_file != null) {
                        if (video_file.exists()) {
                            if (video_file.length() > 0L) {
                                result.setDataDescription(context.getString(R.string.video_file_path)+" "+video_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", video_file.getAbsolutePath());
                                data_map.put("File", video_file);
                                result.setData(data_map);
                                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                                return;
                            } else {
                                result.setDataDescription("No data found");
                            }
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    result.setData(null);
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                    return;
                }

                // Front-camera variant of the video branch: same file checks, map keys and
                // immediate routing.
                case "askuserfrontcameravideoclear": {
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    File video_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        video_file = (File) result.getData();
                    }

                    if(video_file != null) {
                        if (video_file.exists()) {
                            if (video_file.length() > 0L) {
                                result.setDataDescription(context.getString(R.string.video_file_path)+" "+video_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", video_file.getAbsolutePath());
                                data_map.put("File", video_file);
                                result.setData(data_map);
                                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                                return;
                            } else {
                                result.setDataDescription("No data found");
                            }
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    result.setData(null);
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                    return;
                }

                // Leaves the result untouched and lets the shared tail route it with "showresult";
                // routeConfirmResult opens a dedicated screen for the "Back Panel Test" name when
                // the result is not 1.
                case "askuserbackpanel": {
                    break;
                }

                // Also passes through unchanged; routeConfirmResult handles the "Screen Condition
                // Test" name through the same screen-launch path as the back panel.
                case "askuserscreencondition": {
                    break;
                }

                // Same as the headset microphone branch, using the general audio path string
                // resource; a non-empty recording is kept as its path only, not as the File
                // object.
                case "askusermicrophone": {
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    else
                    {
                        buildStep = "askUser";
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }

                    File audio_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        audio_file = (File) result.getData();
                    }

                    if(audio_file != null) {
                        if (audio_file.exists()) {
                            if (audio_file.length() > 0L) {
                                result.setDataDescription(context.getString(R.string.audio_file_path)+" "+audio_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", audio_file.getAbsolutePath());
                                result.setData(data_map);
                                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                                return;
                            } else {
                                result.setDataDescription("No data found");
                            }
                        } else {
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setDataDescription("No data found");
                    }
                    result.setData(null);
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
                    return;
                }

                // Same ask-user pattern: data cleared, 20002 fails straight away, any other status
                // goes to the user confirmation step.
                case "askuserspeaker": {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Same ask-user pattern, with no reason code and no data kept.
                case "askuserreceiversoundclear": {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Same ask-user pattern, with no reason code and no data kept.
                case "askusercallconfirmation": {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                        buildStep = "showresult";
                    }
                    else
                    {
                        buildStep = "askUser";
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    break;
                }

                // Reduces a list of child Results like the multi-camera branch, but checks that
                // the payload really is an ArrayList; any other payload type gives testResult 2
                // instead of an exception.
                case "checkforfrequencymatch":
                {
                    if (result != null) {
                        int intResult = result.getTestResult();
                        if((intResult == 20001 || intResult == 20002) && result.getData() != null)
                        {
                            // The type check covers only the list itself; its elements are still
                            // read as Result inside buildParentResult.
                            if(result.getData() instanceof ArrayList) {
                                ArrayList<Result> resultChildList = (ArrayList<Result>) result.getData();
                                result.setChildTestResult(resultChildList);
                                Result parent_result = buildParentResult(result, resultChildList);
                                resultChild = parent_result;
                            } else {
                                result.setTestResult(2);
                            }

                        }
                        else
                        {
                            result.setTestResult(2);
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Grades an image file directly, without asking the user: existing and non-empty
                // passes with reason 2151, existing but empty fails with 2103, and missing or not
                // a File fails with 2106.
                case "filesizegreaterthanzero": {
                    File image_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        image_file = (File) result.getData();
                    }

                    if(image_file != null) {
                        if (image_file.exists()) {
                            // The pass case keeps both the absolute path and the File object in
                            // the data map; every failing case clears the data.
                            if (image_file.length() > 0L) {
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", image_file.getAbsolutePath());
                                data_map.put("File", image_file);
                                result.setData(data_map);
                                result.setTestResult(1);
                                result.setReasonCode(2151);
                                result.setDataDescription(context.getString(R.string.image_file_path)+" "+image_file.getAbsolutePath());
                            } else {
                                result.setTestResult(0);
                                result.setReasonCode(2103);
                                result.setDataDescription("No data found");
                                result.setData(null);
                            }
                        } else {
                            // A missing file and a non-File payload share reason 2106 and differ
                            // from the empty-file reason 2103.
                            result.setTestResult(0);
                            result.setReasonCode(2106);
                            result.setDataDescription("No data found");
                            result.setData(null);
                        }
                    } else
                    {
                        result.setTestResult(0);
                        result.setReasonCode(2106);
                        result.setDataDescription("No data found");
                        result.setData(null);
                    }
                    break;
                }

                // Video counterpart of the image file check: non-empty passes with reason 2251,
                // empty fails with 2204, and missing or not a File fails with 2205.
                case "videofilesizegreaterthanzero": {
                    File video_file = null;
                    if (result.getData() != null && result.getData() instanceof File) {
                        video_file = (File) result.getData();
                    }
                    if(video_file != null) {
                        if (video_file.exists()) {
                            if (video_file.length() > 0L) {
                                result.setTestResult(1);
                                result.setReasonCode(2251);
                                result.setDataDescription(context.getString(R.string.video_file_path)+" "+video_file.getAbsolutePath());
                                HashMap<String, Object> data_map = new HashMap<>();
                                data_map.put("File path", video_file.getAbsolutePath());
                                data_map.put("File", video_file);
                                result.setData(data_map);
                            } else {
                                result.setTestResult(0);
                                result.setReasonCode(2204);
                                result.setDataDescription("No data found");
                                result.setData(null);
                            }
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(2205);
                            result.setDataDescription("No data found");
                            result.setData(null);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(2205);
                        result.setDataDescription("No data found");
                        result.setData(null);
                    }
                    break;
                }

                // Only statuses 20001 and 20002 are graded from the readings; other statuses map
                // straight to 2, 4 or 0 without reading the payload.
                case "checkgyroscope":
                {
                    // getTestResult is called again in each comparison, so its value must not
                    // change between calls.
                    if(result.getTestResult() == 20001 || result.getTestResult() == 20002) {

                        float result_xdata_axis = 0.0f;
                        float result_ydata_axis = 0.0f;
                        float result_zdata_axis = 0.0f;
                        boolean isSensorPositive = false;
                        boolean is_object = false;
                        // Expects x, y and z as Floats, then a Boolean change flag; the flag is
                        // stored and shown but does not affect the verdict.
                        if (result.getData() != null && result.getData() instanceof Object[]) {
                            Object[] sensorValues = (Object[]) result.getData();
                            result_xdata_axis = (float) sensorValues[0];
                            result_ydata_axis = (float) sensorValues[1];
                            result_zdata_axis = (float) sensorValues[2];
                            isSensorPositive = (boolean) sensorValues[3];
                            is_object = true;
                        }

                        if (is_object) {
                            HashMap<String, Object> data_map = new HashMap<>();
                            data_map.put("X-axis", result_xdata_axis);
                            data_map.put("Y-axis", result_ydata_axis);
                            data_map.put("Z-axis", result_zdata_axis);
                            data_map.put("Is sensor change", isSensorPositive);
                            result.setData(data_map);
                            // Fails only when all three axes read exactly 0.0 (reason 4702); any
                            // non-zero axis, such as x 0, y 0.02, z 0, passes with reason 4751.
                            if ((result_xdata_axis == 0.0f && result_ydata_axis == 0.0f && result_zdata_axis == 0.0f)) {
                                result.setTestResult(0);
                                result.setReasonCode(4702);
                                result.setDataDescription("Gyroscope Sensor  Event change: " + isSensorPositive + "\n Deflection value: \n X-axis " + result_xdata_axis + "\n Y-axis " + result_ydata_axis + "\n Z-axis " + result_zdata_axis);
                            } else {
                                result.setTestResult(1);
                                result.setDataDescription("Gyroscope Sensor  Event change: " + isSensorPositive + "\n Deflection value: \n X-axis " + result_xdata_axis + "\n Y-axis " + result_ydata_axis + "\n Z-axis " + result_zdata_axis);
                                result.setReasonCode(4751);
                            }
                        } else {
                            result.setTestResult(0);
                            result.setDataDescription("No data found");
                            result.setData(null);
                        }
                    } else {
                         // The exact mapping: 20003 becomes 2, 20004 becomes 4, and every other
                         // status, 20001 and 20002 aside, becomes 0.
                         if (result.getTestResult() == 20003) {
                             result.setTestResult(2);
                         } else if (result.getTestResult() == 20004) {
                             result.setTestResult(4);
                         } else {
                             result.setTestResult(0);
                         }
                    }

                    // Logs the final status through the platform log, separately from the
                    // KinesisLogger record.
                    Log.d("CHECK_COMMON_CODE ","executeConfirm test result " + result.getTestResult());
                    if(isParallel)
                    {
                        sendToParallel(result);
                        return;
                    }
                    break;
                }

                // Grades statuses 20001 and 20002 from a map with Float entries "Distance" and
                // "Sensor Value"; other statuses map to 2, 4 or 0 as in the gyroscope branch. The
                // map payload is kept as the data when present.
                case "proximitystatechange": {
                    HashMap<String, Object> data_map = new HashMap<>();
                    if(result.getTestResult() == 20001 || result.getTestResult() == 20002) {
                        boolean is_object = false;
                        if (result.getData() != null && result.getData() instanceof HashMap) {
                            data_map = (HashMap<String, Object>) result.getData();
                            is_object = true;
                        }
                        if (is_object) {
                            if (data_map.size() > 0) {
                                // Both keys must be present with Float values; a missing key
                                // unboxes null and throws into the catch.
                                float result_maxdata = (float) data_map.get("Distance");
                                float result_valuedata = (float) data_map.get("Sensor Value");
                                // Passes when Distance is not exactly 1000.0 and is at most the
                                // sensor value: 5.0 with 5.0 passes with reason 3851, 6.0 with 5.0
                                // fails with 3801, and a Distance of 1000.0 fails whatever the
                                // sensor value.
                                if (result_maxdata != 1000.0 && result_maxdata <= result_valuedata) {
                                    result.setTestResult(1);
                                    result.setDataDescription("Distance: " + result_maxdata + " SensorValue: " + result_valuedata);
                                    result.setReasonCode(3851);
                                } else {
                                    result.setTestResult(0);
                                    result.setReasonCode(3801);
                                    result.setDataDescription("Distance: " + result_maxdata + " SensorValue: " + result_valuedata);
                                }
                            } else {
                                result.setTestResult(0);
                                result.setDataDescription("No data found");
                                result.setData(null);
                            }
                        } else {
                            result.setTestResult(0);
                            result.setDataDescription("No data found");
                            result.setData(null);
                        }
                    } else {
                        // Same status mapping as the gyroscope branch for statuses outside 20001
                        // and 20002.
                        if (result.getTestResult() == 20003) {
                            result.setTestResult(2);
                        } else if (result.getTestResult() == 20004) {
                            result.setTestResult(4);
                        } else {
                            result.setTestResult(0);
                        }
                    }

                    if(isParallel)
                    {
                        sendToParallel(result);
                        return;
                    }
                    break;
                }

                // Decides on the raw status alone: 20001 passes with reason 4251, 20002 fails,
                // 20003 becomes 2, 20004 becomes 4, and any other value becomes 0. Data and
                // description are cleared first.
                case "intensitychanged": {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    Log.d("CHECK_COMMON_CODE " , "executeConfirm light sensor test result " + result.getTestResult());
                    // Checking 20002 first sends it straight to 0; the nested chain handles every
                    // other status.
                    if(result.getTestResult() != 20002) {
                        if(result.getTestResult() == 20001) {
                            result.setTestResult(1);
                            result.setReasonCode(4251);
                        } else if (result.getTestResult() == 20003) {
                            result.setTestResult(2);
                        } else if (result.getTestResult() == 20004) {
                            result.setTestResult(4);
                        } else {
                            result.setTestResult(0);
                        }
                    } else {
                        result.setTestResult(0);
                    }

                    if(isParallel)
                    {
                        sendToParallel(result);
                        return;
                    }

                    break;
                }

                // Passes with reason 5051 when the Float reading is above zero; zero or below
                // fails with 5001, and a missing or non-Float payload fails with no reason code
                // set.
                case "barometerstatechange": {
                    float result_data = 0f;
                    boolean is_object = false;
                    if (result.getData() != null && result.getData() instanceof Float) {
                        result_data = (float) result.getData();
                        is_object = true;
                    }

                    if (is_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Barometer sensor value", result_data);
                        result.setData(data_map);
                        // 0.0 itself fails because the comparison is strict.
                        if (result_data > 0.0f) {
                            result.setTestResult(1);
                            result.setDataDescription("Barometer Sensor deflection value: " + result_data);
                            result.setReasonCode(5051);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(5001);
                            result.setDataDescription("No data found");
                        }
                    } else {
                        result.setTestResult(0);
                        result.setDataDescription("No data found");
                        result.setData(null);
                    }
                    break;
                }

                // Expects two Longs read before and after the test; any difference passes with
                // reason 5251, for example 1024 and 1000, while equal values fail with 5201.
                case "checksdcardram":
                {
                    boolean is_object = false;

                    long sizeBefore = 0L;
                    long sizeAfter = 0L;

                    if (result.getData() != null && result.getData() instanceof Object[]) {
                        Object[] checkRamResultSet = (Object[]) result.getData();
                        sizeBefore = (long) checkRamResultSet[0];
                        sizeAfter = (long) checkRamResultSet[1];
                        is_object = true;
                    }

                    if (is_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Available RAM before", sizeBefore);
                        data_map.put("Available RAM after", sizeAfter);
                        result.setData(data_map);
                        // Only inequality is checked, so the direction of the change does not
                        // matter.
                        if (sizeBefore != sizeAfter) {
                            result.setTestResult(1);
                            result.setDataDescription("Ram Usage before test perform : " + sizeBefore + "\nRam Usage after test perform : " + sizeAfter);
                            result.setReasonCode(5251);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(5201);
                            result.setDataDescription("Ram Usage before test perform : " + sizeBefore + "\nRam Usage after test perform : " + sizeAfter);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setDataDescription("No data found");
                        result.setData(null);
                    }
                    break;
                }

                // Status alone decides: 20001 passes with reason 4951, 20002 fails, and any other
                // value becomes 2. A null result is replaced by a new Result with testResult 2.
                case "checksim1signal":
                {
                    if (result != null) {
                        int intResult = result.getTestResult();
                        if (intResult == 20001) {
                            result.setTestResult(1);
                            result.setReasonCode(4951);
                        } else if (intResult == 20002) {
                            result.setTestResult(0);
                        } else {
                            result.setTestResult(2);
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Identical to the SIM 1 branch, including the shared reason code 4951.
                case "checksim2signal":
                {
                    if (result != null) {
                        int intResult = result.getTestResult();
                        if (intResult == 20001) {
                            result.setTestResult(1);
                            result.setReasonCode(4951);
                        } else if (intResult == 20002) {
                            result.setTestResult(0);
                        } else {
                            result.setTestResult(2);
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Expects three Booleans ordered write, read, read-only. Write and read both true
                // passes with reason 4851; a failed read or a tag that is not read-only fails; a
                // readable read-only tag whose write failed also passes.
                case "checknfc":
                {
                    boolean write_state = false;
                    boolean read_state = false;
                    boolean is_read_only = false;
                    boolean is_object = false;
                    if (result.getData() != null && result.getData() instanceof Object) {
                        // The cast is what enforces the array shape; a non-array payload throws
                        // into the catch.
                        Object[] nfc_resultset = (Object[]) result.getData();
                        write_state = (boolean) nfc_resultset[0];
                        read_state = (boolean) nfc_resultset[1];
                        is_read_only = (boolean) nfc_resultset[2];
                        is_object = true;
                    }

                    if (is_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Write state", write_state);
                        data_map.put("Read state", read_state);
                        data_map.put("Is TAG read only", is_read_only);
                        result.setData(data_map);
                        // Example: write false, read true, read-only true skips both of the first
                        // two tests and reaches the final pass case.
                        if (write_state && read_state) {
                            result.setTestResult(1);
                            result.setDataDescription(" Value write: " + write_state + "  Value read: " + read_state);
                            result.setReasonCode(4851);
                        } else if (!read_state || !is_read_only) {
                            result.setTestResult(0);
                            // An existing reason code is kept; only a null one is replaced with
                            // 1004.
                            result.setReasonCode(result.getReasonCode() != null ? result.getReasonCode() : Integer.valueOf(1004));
                            result.setDataDescription("No data found");
                        } else {
                            // read-only tag that could be read still counts as a pass
                            result.setTestResult(1);
                            result.setDataDescription(" Tag only supports read mode   Value read: " + read_state);
                            result.setReasonCode(4851);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setDataDescription("No data found");
                        result.setData(null);
                    }
                    break;
                }

                // Maps 20002 to 0 and 20001 to 1 with reason 5451, leaving data and description as
                // they were.
                case "comparesoftversion":
                {
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                        result.setReasonCode(5451);
                    }
                    break;
                }

                // Maps 20002 to 0, 20003 to 2 and 20001 to 1, clears the data, and routes with the
                // "noexception" step.
                case "noexception":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    // This if starts a new chain, so 20002 is already handled above and only 20003
                    // and 20001 are checked here.
                    if( int_result == 20003)
                    {
                        result.setTestResult(2);
                    }
                    else if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    // The step value "noexception" is also what the catch sends to the UI topic
                    // for its fallback result.
                    buildStep = "noexception";
                    break;
                }

                // A scan status of 20002 fails and chooses its description from the existing
                // reason code. Otherwise any listed app fails with the list as its description,
                // and an empty or missing list passes with reason 5551.
                case "checkmalwareappcount":
                {
                    ArrayList malware_list = null;
                    if (result.getData() != null && result.getData() instanceof ArrayList) {
                        malware_list = (ArrayList) result.getData();
                    }

                    // On a failed scan the list is ignored and the data is cleared.
                    if (result.getTestResult() == 20002) {
                        result.setTestResult(0);
                        int reason_code = 0;
                        // A null reason code is not an Integer, so it counts as 0 and gives "No
                        // data found".
                        if (result.getReasonCode() instanceof Integer) {
                            reason_code = (int) result.getReasonCode();
                        }
                        if (reason_code == 5501) {
                            result.setDataDescription(context.getString(R.string.malware_scan_failure));
                        } else if (reason_code == 5502) {
                            result.setDataDescription(context.getString(R.string.malware_scan_error));
                        } else {
                            result.setDataDescription("No data found");
                        }
                        result.setData(null);
                    } else {
                        // Finding apps sets testResult 0 without a reason code, so the result
                        // keeps any code it already had.
                        if (malware_list != null && malware_list.size() > 0) {
                            HashMap<String, Object> data_map = new HashMap<>();
                            data_map.put("Malware app list", malware_list);
                            result.setData(data_map);
                            String malware_apps = Arrays.deepToString(malware_list.toArray());
                            result.setDataDescription(context.getString(R.string.malware_apps_found) + " " + malware_apps);
                            result.setTestResult(0);
                        } else {
                            result.setTestResult(1);
                            result.setDataDescription(context.getString(R.string.no_malware_found));
                            result.setData(null);
                            result.setReasonCode(5551);
                        }
                    }
                    break;
                }

                // Maps 20002 to 0 and 20001 to 1 without a reason code, then routes immediately
                // with "showresult".
                case "otgstatechange":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // Same immediate mapping and routing as the OTG branch, with no reason code.
                case "handlerecordresult":
                {
                    result.setDataDescription("No data found");
                    result.setData(null);
                    int int_result = result.getTestResult();
                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }
                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                    }
                    routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, "showresult");
                    return;
                }

                // Same flow as the multi-camera branch: with status 20001 or 20002 and a payload,
                // the payload becomes the child list and buildParentResult decides the parent
                // status; otherwise the status is set to 2.
                case "confirmassistedtest":
                {
                    boolean is_complete_object = false;
                    ArrayList<Result> resultChildList = null;
                    if (result != null) {
                        int intResult = result.getTestResult();
                        if((intResult == 20001 || intResult == 20002) && result.getData() != null)
                        {
                            if(result.getData() instanceof Object) {
                                is_complete_object = true;
                                resultChildList = (ArrayList<Result>) result.getData();
                                result.setChildTestResult(resultChildList);
                            }
                        }
                        else
                        {
                            result.setTestResult(2);
                        }

                        if(is_complete_object)
                        {
                            Result parent_result = buildParentResult(result, resultChildList);
                            resultChild = parent_result;
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Identical to the assisted-test branch; only the confirm condition name differs,
                // which can change the screen category used in routing.
                case "confirmautomatedtest":
                {
                    boolean is_complete_object = false;
                    ArrayList<Result> resultChildList = null;
                    if (result != null) {
                        int intResult = result.getTestResult();
                        if((intResult == 20001 || intResult == 20002) && result.getData() != null)
                        {
                            if(result.getData() instanceof Object) {
                                is_complete_object = true;
                                resultChildList = (ArrayList<Result>) result.getData();
                                result.setChildTestResult(resultChildList);
                            }
                        }
                        else
                        {
                            result.setTestResult(2);
                        }

                        if(is_complete_object)
                        {
                            Result parent_result = buildParentResult(result, resultChildList);
                            resultChild = parent_result;
                        }
                    } else {
                        resultChild = new Result();
                        resultChild.setTestId(confirmText);
                        resultChild.setTestResult(2);
                    }
                    break;
                }

                // Compares two strings from the payload, the output first and then the input; the
                // pair is graded only when the input is not "NA". Matching strings pass with
                // reason 5851, different ones fail with 5801, and no usable input fails with 5802.
                case "askusermicrophonetalkback":
                {
                    String input_text = "NA";
                    String output_text = "";
                    boolean is_object = false;
                    if (result.getData() != null && result.getData() instanceof Object[]) {
                        Object[] talkback_resultset = (Object[]) result.getData();
                        // The element order here is the reverse of the four-sounds branch below,
                        // which reads the input first.
                        output_text = (String) talkback_resultset[0];
                        input_text = (String) talkback_resultset[1];
                        // A null input string throws on equals and goes to the catch.
                        is_object = !input_text.equals("NA");
                    }

                    if (is_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Input", input_text);
                        data_map.put("Output", output_text);
                        result.setData(data_map);
                        // equals is case-sensitive, so "Cat" against "cat" fails.
                        if (input_text.equals(output_text)) {
                            result.setTestResult(1);
                            result.setReasonCode(5851);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(5801);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(5802);
                    }
                    break;
                }

                // Same grading as the talkback branch with the elements read as input then output;
                // reasons are 5951 for a match, 5901 for a mismatch and 5902 when the input is
                // "NA" or absent.
                case "askuserspeaker4sounds":
                {
                    String input_text = "NA";
                    String output_text = "";
                    boolean is_object = false;
                    if (result.getData() != null && result.getData() instanceof Object[]) {
                        Object[] sounds_resultset = (Object[]) result.getData();
                        // Both elements must be Strings, or the cast throws into the catch.
                        input_text = (String) sounds_resultset[0];
                        output_text = (String) sounds_resultset[1];
                        is_object = !input_text.equals("NA");
                    }

                    if (is_object) {
                        HashMap<String, Object> data_map = new HashMap<>();
                        data_map.put("Input", input_text);
                        data_map.put("Output", output_text);
                        result.setData(data_map);
                        if (input_text.equals(output_text)) {
                            result.setTestResult(1);
                            result.setReasonCode(5951);
                        } else {
                            result.setTestResult(0);
                            result.setReasonCode(5901);
                        }
                    } else {
                        result.setTestResult(0);
                        result.setReasonCode(5902);
                    }
                    break;
                }

                // Any condition not listed above only has its status mapped: 20001 becomes 1 with
                // reason 1051, 20002 becomes 0, and any other value stays raw. Data and
                // description are cleared.
                default: {
                    result.setDataDescription("No data found");
                    result.setData(null);

                    int int_result = result.getTestResult();

                    if( int_result == 20002)
                    {
                        result.setTestResult(0);
                    }

                    if( int_result == 20001)
                    {
                        result.setTestResult(1);
                        result.setReasonCode(1051);
                    }
                    // Unknown conditions are routed with the "noexception" step, not "showresult".
                    buildStep = "noexception";
                    break;
                }
            }
            // Branches that built a replacement or a parent Result route that object; all others
            // route the updated input result.
            if (resultChild != null) {
                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, resultChild, buildStep);
            }
            else
            {
                routeConfirmResult(confirmCondition, builUitBalog, confirmText, interimInfo, result, buildStep);
            }

        }catch (Exception e) {
            // Prints the stack trace and writes the message to KinesisLogger before building the
            // fallback.
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, LOG_TAG , "executeConfirm  ", " Error " + e.getMessage());
            // The fallback is a new Result carrying only confirmText as id, testResult 0 and
            // reason 1001; any changes the branch made to the original result are discarded.
            Result result2 = new Result();
            result2.setTestId(confirmText);
            result2.setTestResult(0);
            result2.setReasonCode(1001);
            DeviceUtils utils = new DeviceUtils(context);
            // The same foreground check used by passesCondition decides the target: the UI topic
            // with step "noexception", or the controller topic.
            if (utils.isFragmentContainerForeground(interimInfo)) {
                notifySdkUi(new Object[]{"noexception", result2, builUitBalog});
            } else {
                notifySdkController(result2);
            }
        }
    }

    /**
     * Routes result to further processing after confirm logic developed.
     * Depending on the screen category of the confirm condition and the current fragment,
     * the result is routed to the internal UI, to a confirmation screen or to the sdk controller.
     * @param confirmTestName Represents the screen Controller need to show
     * @param buildUiDialog Represents if sdk internal ui need to be open based on the confirm requirement.
     * @param testResultText Name of the test
     * @param interimInfo Used to get information about current visible fragment
     * @param testResult Generic result data
     * @param action Used to see if further confirm ui to be build or not
     */
    private void routeConfirmResult(String confirmTestName, boolean buildUiDialog, String testResultText, LaunchParams interimInfo, Result testResult, String action)
    {
        // Routing decision: screen category 2 always posts to the UI topic. Otherwise, when the
        // foreground check on interimInfo fails, a passing result may open a confirmation dialog,
        // two named tests open their screen, and anything else goes to the controller topic.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, LOG_TAG , "sendConfirmResult ", " confirmCondition "+confirmTestName);
        TestActivityProvider provider = new TestActivityProvider(context);
        // The category is looked up from the raw condition name, as passed by executeConfirm.
        int screenType = provider.getScreenCategory(confirmTestName);

        // Category 2 skips the foreground check and every dialog and screen path.
        if(screenType == 2)
        {
            notifySdkUi(new Object[]{action, testResult, buildUiDialog});
        }
        else
            {
            // Only when the foreground check on interimInfo fails does the method consider a
            // dialog or a separate screen; when it holds, the result goes to the UI topic.
            if(!passesCondition(interimInfo))
            {
                int res = testResult.getTestResult();
                // A dialog is considered only for testResult 1; if no TestInfo exists for the
                // condition, the code falls through to the controller topic.
                if(res == 1) {
                    TestResultConfirmationDialogBuilder dialogBuilder = new TestResultConfirmationDialogBuilder(this.context);
                    // The dialog text comes from TestResultConfirmationDialogBuilder, keyed by the
                    // confirm condition name.
                    TestInfo testInfo = dialogBuilder.getConfirmationProvider(confirmTestName);
                    if (testInfo != null)
                    {
                        showOnUiThread(testInfo, testResult, testResultText);
                        return;
                    }
                }
                else if (testResultText.equals("Back Panel Test")||testResultText.equals("Screen Condition Test"))
                {
                    // The screen receives a six-element array: test name, lower-cased condition,
                    // the fixed string "NA", the result, the action and the tags from interimInfo.
                    Object[] confirmInput = new Object[]{testResultText, confirmTestName.toLowerCase(), "NA", testResult, action, interimInfo.getTags()};
                    provider = new TestActivityProvider(context);
                    // A second TestActivityProvider builds the intent for the condition's screen;
                    // the method returns once the activity is started, so the controller is not
                    // notified here.
                    Intent jobTest = provider.getIntentForScreen(confirmTestName);
                    jobTest.putExtra("extra_input", confirmInput);
                    context.startActivity(jobTest);
                    return;
                }

                // Reached for any non-passing result outside the two named tests, and for passing
                // results that have no dialog info.
                notifySdkController(testResult);
            }
            else {
                // The UI topic gets the array of action, result and dialog flag that the receiver
                // expects.
                notifySdkUi(new Object[]{action, testResult, buildUiDialog});
            }
        }
    }

    /**
     * True when DeviceUtils.isFragmentContainerForeground holds for the given launch params, using
     * a fresh DeviceUtils each call.
     */
    private boolean passesCondition(LaunchParams obj)
    {
        DeviceUtils deviceUtils = new DeviceUtils(context);
        return deviceUtils.isFragmentContainerForeground(obj);
    }

    /**
     * Wraps DeviceUtils.isSecondaryConditionMet for the given launch params in the same way.
     */
    private boolean passesSecondaryCondition(LaunchParams obj)
    {
        DeviceUtils deviceUtils = new DeviceUtils(context);
        return deviceUtils.isSecondaryConditionMet(obj);
    }

    /**
     * To display alert dialog
     * @param testInfo It contains messages to be displayed
     * @param testResult Generic result data
     * @param action Name of the test
     */
    private void showOnUiThread(TestInfo testInfo, Result testResult, String action)
    {
        // The cast requires the stored context to be an Activity; any other context throws
        // ClassCastException here.
        Activity activity = ((Activity)context);
        // AlertDialogRunnable receives this builder, the dialog info, the result and the test
        // name, and runs on the UI thread of the activity.
        activity.runOnUiThread(new AlertDialogRunnable(this, testInfo, testResult, action));
    }

    /**
     * Posts to the "confirmresult" topic; it is package-private, unlike the other notifiers, so
     * code in the same package can call it.
     */
    void notifySdkController(Object result)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, LOG_TAG , "notifySdkController ", " ");
        EventBus.getInstance().post(result, "confirmresult");
    }

    /**
     * Posts to the "confirmparallelresult" topic used for tests run in parallel.
     */
    private void notifyParallelController(Object result)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, LOG_TAG , "notifyParallelController ", " ");
        EventBus.getInstance().post(result, "confirmparallelresult");
    }

    /**
     * Posts to the "confirm" topic; callers pass an Object array of action, result and dialog
     * flag.
     */
    private void notifySdkUi(Object result)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, LOG_TAG , "notifySdkUi ", " ");
        EventBus.getInstance().post(result, "confirm");
    }

    /**
     * Adds its own log record and then delegates to notifyParallelController.
     */
    private void sendToParallel(Result result)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, LOG_TAG , "sendConfirmResult ", "sending to parallel controller ");
        notifyParallelController(result);
    }

    /**
     * Changes the parent in place and returns it. The checks run in order: any 0 gives 0 with
     * reason 1014, any 2 gives 2 with 1016, any 4 gives 4 with 1015 and an attached exception,
     * then an empty list gives 2, all 1 gives 1 with 1053, and any 3 gives 2. Example: children 1,
     * 2, 1 give 2; children 1 and 5 leave the parent unchanged.
     */
    private Result buildParentResult(Result parentResult, ArrayList<Result> resultChildList)
    {
        // Despite its name, this flag is true when at least one child has testResult 0.
        boolean success = hasFailedResult(resultChildList);

        if(!success) {

            // Not-performed children win over exceptions: children 2 and 4 give 2, not 4.
            boolean skippedTest = hasNotApplicableResult(resultChildList);

            if(skippedTest)
            {
                Log.d("CHECK_COMMON_CODE ","buildParentTestResult any NP");
                parentResult.setTestResult(2);
                parentResult.setReasonCode(1016);
                return parentResult;
            }

            // Reached only when no child is 0 or 2, so children 1 and 4 give 4 with reason 1015.
            boolean error = hasExceptionResult(resultChildList);

            if(error)
            {
                Log.d("CHECK_COMMON_CODE ","buildParentTestResult error");
                parentResult.setTestResult(4);
                parentResult.setReasonCode(1015);
                parentResult.setException(new Exception("One of child test got exception"));
                return parentResult;
            }

            // With no child at 2 left at this point, this holds only for an empty list, which
            // therefore ends as 2 with reason 1016.
            boolean all_notperformed = allNotPerformed(resultChildList);

            if(all_notperformed)
            {
                Log.d("CHECK_COMMON_CODE ","buildParentTestResult all Np");
                parentResult.setTestResult(2);
                parentResult.setReasonCode(1016);
                return parentResult;
            }
            else
            {

                // Every child must be exactly 1; children 1 and 3 go on to the inconclusive check.
                boolean allpassed = allPassed(resultChildList);

                if(allpassed)
                {
                    Log.d("CHECK_COMMON_CODE ","buildParentTestResult all pass");
                    parentResult.setTestResult(1);
                    parentResult.setReasonCode(1053);
                }
                else
                {

                    // Any child at 3 makes the parent 2 with reason 1016.
                    boolean any_inconclusive = hasInconclusiveResult(resultChildList);

                    if(any_inconclusive)
                    {
                        Log.d("CHECK_COMMON_CODE ","buildParentTestResult all pass");
                        parentResult.setTestResult(2);
                        parentResult.setReasonCode(1016);
                    }
                    else
                    {
                        // Children with other codes, such as 5, leave the parent's status and
                        // reason code as they were, for example a raw 20001.
                        return parentResult;
                    }
                }
            }

        }
        else
        {
            // A single failing child decides the parent regardless of the others: children 1, 1
            // and 0 give 0 with reason 1014.
            Log.d("CHECK_COMMON_CODE ","buildParentTestResult fail");
            parentResult.setTestResult(0);
            parentResult.setReasonCode(1014);
            return parentResult;
        }

        // Reached after the all-passed and inconclusive cases, which set their values without
        // returning early.
        return parentResult;
    }

    /**
     * Returns true on the first child with testResult 2 and stops scanning; a null list throws.
     */
    private boolean hasNotApplicableResult(ArrayList<Result> resultChildList)
    {
        boolean hasNotApplicable = false;
        for(int i=0;i<resultChildList.size();i++) {
            if(resultChildList.get(i).getTestResult() == 2)
            {
                hasNotApplicable = true;
                break;
            }
        }
        return hasNotApplicable;
    }

    /**
     * Returns true on the first child with testResult 4.
     */
    private boolean hasExceptionResult(ArrayList<Result> resultChildList)
    {
        boolean hasException = false;
        for(int i=0;i<resultChildList.size();i++) {
            if(resultChildList.get(i).getTestResult() == 4)
            {
                hasException = true;
                break;
            }
        }
        return hasException;
    }

    /**
     * Returns true on the first child with testResult 0.
     */
    private boolean hasFailedResult(ArrayList<Result> resultChildList)
    {
        boolean hasFailResult = false;
        for(int i=0;i<resultChildList.size();i++) {
            if(resultChildList.get(i).getTestResult() == 0)
            {
                hasFailResult = true;
                break;
            }
        }
        return hasFailResult;
    }

    /**
     * Starts as true and turns false at the first child that is not 2, so an empty list returns
     * true.
     */
    private boolean allNotPerformed(ArrayList<Result> resultChildList)
    {
        boolean allNotPerformed = true;
        for(int i=0;i<resultChildList.size();i++) {
            if(resultChildList.get(i).getTestResult() != 2)
            {
                allNotPerformed = false;
                break;
            }
        }
        return allNotPerformed;
    }

    /**
     * Returns true on the first child with testResult 3.
     */
    private boolean hasInconclusiveResult(ArrayList<Result> resultChildList)
    {
        boolean hasInconclusive = false;
        for(int i=0;i<resultChildList.size();i++) {
            if(resultChildList.get(i).getTestResult() == 3)
            {
                hasInconclusive = true;
                break;
            }
        }
        return hasInconclusive;
    }

    /**
     * Starts as true and turns false at the first child that is not 1; an empty list would return
     * true, but buildParentResult has already handled that case.
     */
    private boolean allPassed(ArrayList<Result> resultChildList)
    {
        boolean allPassed = true;
        for(int i=0;i<resultChildList.size();i++) {
            if(resultChildList.get(i).getTestResult() != 1)
            {
                allPassed = false;
                break;
            }
        }
        return allPassed;
    }

}
