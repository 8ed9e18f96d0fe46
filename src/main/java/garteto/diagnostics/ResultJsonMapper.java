/*
 * Turns a diagnostic Result into a two-field JSON object: the reason code and a localized message
 * for it. The constructor fills a table that maps each known reason code to string-resource text.
 * toJson looks the code up. Codes 1001–1016 get their text as is. Other known codes go to
 * buildDetailMessage, which picks the values that code's text expects from the result's data map,
 * in order, and passes them to formatMessage to fill String.format specifiers. Codes without
 * non-empty text fall back to a generic resource string with the code appended in parentheses.
 */
package garteto.diagnostics;

import android.content.Context;
import android.text.TextUtils;

import com.blancco.diagnostics.btg.R;
import com.pelritix.communicator.Result;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance holds its own reason-code table, built once from the Context it is given, so its
 * messages follow that Context's locale at construction time.
 */
public class ResultJsonMapper {

    /**
     * Resolves every string resource used here: the reason-code texts, the generic fallback, and
     * the yes/no and true/false words.
     */
    private Context context;

    /**
     * Maps a reason code to its message text, some of which carry format specifiers. It is filled
     * only by initReasonMessages, and toJson and buildDetailMessage only read it.
     */
    private Map<Integer, String> reasonMessages;

    private MobileDiagnosticApplication application;

    /**
     * The context must be set before initReasonMessages runs, because building the table reads
     * every string through it.
     */
    public ResultJsonMapper(Context context) {
        this.context = context;
        initReasonMessages();
    }

    /**
     * Returns an object whose reasonCode and message values are both strings. For example, a code
     * of 9999, which has no table entry, gives message "<reason_code text> (9999)", and a code of
     * 2752 gives the 2752 template with the satellite count filled in.
     */
    public JSONObject toJson(Result result) {
        Map<String, String> jsonData = new HashMap<>();

        // The code is narrowed to int because the table, the switch in buildDetailMessage and
        // isGeneralError all key on int.
        int reasonCode = (int) result.getReasonCode();

        result.toJSON();

        //Known reason code with a message: build the detailed message
        if (reasonMessages.containsKey(reasonCode)
                && (reasonMessages.get(reasonCode) != null && !reasonMessages.get(reasonCode).isEmpty())
                ) {
            // Taken only when the table has non-empty text for the code, so buildMessage and
            // buildDetailMessage can always start from a real template.
            String message = buildMessage(result);

            jsonData.put("reasonCode", String.valueOf(reasonCode));
            jsonData.put("message", message);
            return new JSONObject(jsonData);
        } else {
            //Otherwise send a generic message with the reason code
            jsonData.put("reasonCode", String.valueOf(reasonCode));
            // Used both for codes missing from the table and for codes whose resource text is null
            // or empty.
            jsonData.put("message", context.getString(R.string.reason_code) + " (" + reasonCode + ")");
            return new JSONObject(jsonData);
        }

    }

    /**
     * Format message with parameter passed
     */
    private String formatMessage(String message, HashMap map) {
        // An empty map skips formatting, so the template comes back unchanged.
        if (map.size() > 0) {
            // Values are collected in the map's iteration order and later bound to the template's
            // specifiers by position. Callers pass a LinkedHashMap, so the order of their put
            // calls decides which value fills which specifier.
            Iterator hmIterator = map.entrySet().iterator();
            ArrayList<Object> list = new ArrayList<>();
            while (hmIterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) hmIterator.next();
                // Writes each key = value pair to standard output before the value is used.
                System.out.println(mapElement.getKey() + " = " + mapElement.getValue());
                list.add(mapElement.getValue());
                // Removing through the iterator empties the caller's map as a side effect. The map
                // cannot be reused after this call.
                hmIterator.remove(); // avoids a ConcurrentModificationException
            }

            // If the template and the values do not match, for example a %d given a String or too
            // few arguments, String.format throws. The exception is swallowed and the unformatted
            // template is returned.
            try {
                message = String.format(message, list.toArray());
            } catch (Exception ex) {
                //Ignored
            }
        }
        // This is either the filled text or the original template when the map was empty or
        // formatting failed.
        return message;
    }

    /**
     * Build message for the result's reason code
     */
    private String buildMessage(Result result) {
        // Splits known codes into two paths: plain text for the general codes, and data-driven
        // text for all the others.
        String message;
        int reasonCode = (int) result.getReasonCode();
        // For codes 1001–1016 the result's data is never read, so those results need no data map.
        if (isGeneralError(reasonCode)) {
            message = reasonMessages.get(reasonCode);
        } else {
            // Every code outside 1001–1016 casts getData() to HashMap, even codes with no case in
            // buildDetailMessage. Data of any other type throws ClassCastException here.
            HashMap data = (HashMap) result.getData();
            message = buildDetailMessage(reasonCode, data);
        }

        return message;
    }

    /**
     * Fill the reason code's message with values from the result data
     */
    private String buildDetailMessage(int reasonCode, Object object) {
        String message;
        // Cases that read the data dereference it directly. A null data map or a missing key makes
        // those cases throw, either a NullPointerException or a failed unboxing cast.
        HashMap data = (HashMap) object;

        // Insertion order matters here. Each case puts its values in the order the matching
        // template's specifiers expect.
        LinkedHashMap map = new LinkedHashMap();
        // Codes with no case below skip the switch and return this template unchanged,
        // unformatted.
        message = reasonMessages.get(reasonCode);
        // Local variables declared in one case, such as leftTop, stay in scope for the whole
        // switch. That is why case 3701 assigns them without declaring them again.
        switch (reasonCode) {
            case 2551:
                //PASS_BLUETOOTH_DEVICE_DISCOVERED = 2551
                map.put("Discovered Bluetooth devices", data.get("Discovered Bluetooth devices"));
                // Passes the stored value through as is, so its type must suit the template's
                // specifier.
                message = formatMessage(message, map);

                break;
            case 2651:
                //PASS_WIFI_DEVICE_SSID_DISCOVERED = 2651
                ArrayList<String> discoveredSsid = (ArrayList<String>) data.get("Discovered SSID");
                // Joins the SSID list with ", ". For example, ["home", "office"] becomes "home,
                // office".
                if (null != discoveredSsid) {
                    map.put("Discovered SSID", TextUtils.join(", ", discoveredSsid));
                    message = formatMessage(message, map);
                } else {
                    //No SSID list
                    map.put("Discovered SSID", "");
                    // A missing list still formats the template, with an empty string in place of
                    // the SSID text.
                    message = formatMessage(message, map);
                }
                break;
            case 2705:
                //Fail
                //ERROR_GPS_SATELLITE_COUNT_DID_NOT_CROSSED_THRESHOLD = 2705;
                map.put("Satellite count", data.get("Satellite count"));
                // The satellite count goes first and the threshold second, matching the order the
                // template consumes them.
                map.put("Threshold count", data.get("Threshold count"));
                message = formatMessage(message, map);
                break;
            case 2752:
                //Pass
                //PASS_SATELLITE_COUNT_MATCHED = 2752;
                map.put("Satellite count", data.get("Satellite count"));
                message = formatMessage(message, map);
                break;
            // Only the charging-state value is passed. Its type comes straight from the data map.
            case 2401:
                //ERROR_BATTERY_CHARGING_BATTERY_NOT_CHARGING = 2401
                map.put("Battery Charging State", data.get("Battery Charging State"));
                message = formatMessage(message, map);
                break;
            case 2801:
                // Fail
                // ERROR_BATTERY_TEMP_THRESHOLD_CROSSED = 2801;
                map.put("Current Battery Temperature", data.get("Current Battery Temperature"));
                // Current temperature goes first and the threshold second.
                map.put("Threshold Battery Temperature", data.get("Threshold Battery Temperature"));
                message = formatMessage(message, map);
                break;
            case 2901:
                //Fail
                //ERROR_PERFORMANCE_VALUES_OUT_OF_RANGE = 2901;
                float cpuValue = (float) data.get("Cpu value");
                // The CPU value must be stored as a Float, or this cast throws. It is rounded to
                // two decimals as text, so 37.456f becomes "37.46".
                String formValueCPU = String.format("%.2f", cpuValue);

                map.put("Ram value", data.get("Ram value"));

                // Both RAM values must be Integers. The operator is ">" only when the value is
                // strictly greater, so equal values show "<". For example, 512 and 512 gives "<".
                if ((int) data.get("Ram value") > (int) data.get("Ram threshold value")) {
                    map.put("RAM comparison operator", ">");
                } else {
                    map.put("RAM comparison operator", "<");
                }

                // The final order is RAM value, RAM operator, RAM threshold, CPU text, CPU
                // operator, CPU threshold: six positional arguments.
                map.put("Ram threshold value", data.get("Ram threshold value"));

                map.put("Cpu value", formValueCPU);

                // Reads the raw float again, not the rounded text, and compares it with the
                // Integer threshold widened to float. For example, 80.5 against 80 gives ">".
                if ((float) data.get("Cpu value") > (int) data.get("Cpu threshold value")) {
                    map.put("CPU comparison operator", ">");
                } else {
                    map.put("CPU comparison operator", "<");
                }
                map.put("Cpu threshold value", data.get("Cpu threshold value"));
                message = formatMessage(message, map);

                break;
            // Each status value must be non-null. equals(true) autoboxes to Boolean.TRUE, so only
            // a Boolean true maps to the reason_true text, and anything else maps to reason_false.
            case 3101:
                // Fail
                // ERROR_SCREEN_SPOTS_FOUND = 3101;
                // White and black screen status as true/false text
                String whiteScreenStatus = (data.get("White Screen Status").equals(true)) ? context.getString(R.string.reason_true) : context.getString(R.string.reason_false);
                String blackScreenStatus = (data.get("Black Screen Status").equals(true)) ? context.getString(R.string.reason_true) : context.getString(R.string.reason_false);

                map.put("White Screen Status", whiteScreenStatus);
                map.put("Black Screen Status", blackScreenStatus);
                message = formatMessage(message, map);

                break;
            case 3301:
                //Fail
                //ERROR_TOUCH_BLOCKS_NOT_FILLED = 3301;
                map.put("Remaining blocks", data.get("Remaining blocks"));
                // The remaining-block count is passed through unchanged as the single argument.
                message = formatMessage(message, map);
                break;
            // Both the failing and the passing multitouch codes share one template shape, the
            // total touch-point count.
            case 3401:
            case 3451:
                //3401    ERROR_MULTIPLE_TOUCH_POINT_NOT_FOUND = 3401;
                //3451    PASS_MULTIPLE_TOUCH_MULTITOUCH_POINT_FOUND = 3451;
                map.put("Total touch points", data.get("Total touch points"));
                message = formatMessage(message, map);
                break;
            case 3501:
                //Fail
                //3501   ERROR_DRAG_BLOCKS_NOT_FILLED = 3501;
                //Corner values as yes/no text
                String leftTop = toYesNo(String.valueOf(data.get("LeftTop")));
                String leftBottom = toYesNo(String.valueOf(data.get("LeftBottom")));
                String rightTop = toYesNo(String.valueOf(data.get("RightTop")));
                String rightBottom = toYesNo(String.valueOf(data.get("RightBottom")));
                // Corners go in the order left-top, left-bottom, right-top, right-bottom, matching
                // the specifier order.
                map.put("LeftTop", leftTop);
                map.put("LeftBottom", leftBottom);
                map.put("RightTop", rightTop);
                map.put("RightBottom", rightBottom);
                message = formatMessage(message, map);
                break;
            case 3701:
                //Fail
                //3701    ERROR_ACCELEROMETER_BLOCKS_NOT_FILLED = 3701;
                //Corner values as yes/no text
                leftTop = toYesNo(String.valueOf(data.get("LeftTop")));
                leftBottom = toYesNo(String.valueOf(data.get("LeftBottom")));
                rightTop = toYesNo(String.valueOf(data.get("RightTop")));
                rightBottom = toYesNo(String.valueOf(data.get("RightBottom")));
                map.put("LeftTop", leftTop);
                map.put("LeftBottom", leftBottom);
                map.put("RightTop", rightTop);
                map.put("RightBottom", rightBottom);
                message = formatMessage(message, map);
                break;

            case 3601:
                //Fail
                // ERROR_FOCUS_COUNT_NOT_MATCHED = 3601
                map.put("Configured count", data.get("Configured count"));
                map.put("Executed count", data.get("Executed count"));
                message = formatMessage(message, map);
                break;
            case 5401:
                //Fail
                // ERROR_SOFTWARE_VERSION_UPDATE_AVAILABLE = 5401
                map.put("Device software version", data.get("Device software version"));
                map.put("Threshold software version", data.get("Threshold software version"));
                message = formatMessage(message, map);
                break;
            case 4501:
                // Stress test
                //Fail
                //4501 ERROR_STRESS_TEST_BATTERY_TEMP_THRESHOLD_CROSSED

                Object[] battTempArray = (Object[]) data.get("Battery Temperature data set");
                // The data set must be an Object array whose first element is an Integer. An empty
                // array throws ArrayIndexOutOfBoundsException. Only that first element reaches the
                // message.
                Integer temp = ((Integer) battTempArray[0]).intValue();

                map.put("Battery Temperature data set", temp);

                message = formatMessage(message, map);
                break;
            case 4502:
                // Stress test
                //Fail
                //4502 ERROR_STRESS_TEST_BATTERY_DRAIN_THRESHOLD_CROSSED
                int maxBatteryLevel = (int) data.get("Max battery level");
                int minBatteryLevel = (int) data.get("Min battery level");
                int diffMinMaxBatteryLevel = maxBatteryLevel - minBatteryLevel;
                double batteryDrainThreshold = (double) data.get("Battery drain threshold");

                // The value placed under this key is the spread max minus min, not the max itself.
                // For example, 90 and 75 give 15, followed by the threshold, such as 10.0.
                map.put("Max battery level", diffMinMaxBatteryLevel);
                map.put("Battery drain threshold", batteryDrainThreshold);
                message = formatMessage(message, map);
                break;
            case 4503:
                //Fail
                //4503 ERROR_STRESS_TEST_BATTERY_PERFORMANCE_THRESHOLD_CROSSED

                Object[] ramDataSetArray = (Object[]) data.get("Ram data set");
                // Both data sets must be Object arrays with a Float first element. Only index 0 of
                // each is formatted, RAM before CPU.
                Object[] cpuDataSetArray = (Object[]) data.get("Cpu data set");

                float ramValue = (float) ramDataSetArray[0];
                float cpuValue1 = (float) cpuDataSetArray[0];

                map.put("Ram data set", ramValue);
                map.put("Cpu data set", cpuValue1);
                message = formatMessage(message, map);
                break;
        }

        // This holds the filled template, the bare template for codes without a case, or the
        // template unchanged if formatting failed.
        return message;
    }

    /**
     * Convert boolean value in yes/no
     */
    private String toYesNo(String value) {
        String diffPoint;
        // Only the exact text "true" gives the yes string. "True", "1" and "null" all give the no
        // string.
        if (value.equals("true")) {
            diffPoint = context.getString(R.string.reason_yes);
        } else {
            diffPoint = context.getString(R.string.reason_no);
        }

        return diffPoint;
    }



    /**
     * Initialize field to used in process of json
     */
    private void initReasonMessages() {
        // A new map replaces any earlier one, so a second call rebuilds the table instead of
        // merging into it.
        reasonMessages = new HashMap<>();

        // Each code maps to one string resource resolved now, through the constructor's Context.
        // Codes not listed here take toJson's generic fallback.
        reasonMessages.put(0, context.getString(R.string.TEST_STATE_FAILED));
        reasonMessages.put(1, context.getString(R.string.TEST_STATE_PASSED));
        reasonMessages.put(2, context.getString(R.string.TEST_STATE_NOT_PERFORMED));
        reasonMessages.put(4, context.getString(R.string.TEST_STATE_ERROR));
        reasonMessages.put(5, context.getString(R.string.TEST_STATE_PERFORMED));
        reasonMessages.put(101, context.getString(R.string.ERROR_NO_INTERNET));
        reasonMessages.put(102, context.getString(R.string.ERROR_IMEI_PERMISSION_DENIED));
        reasonMessages.put(103, context.getString(R.string.ERROR_INVALID_DEVICE_CONFIG));
        reasonMessages.put(104, context.getString(R.string.ERROR_EMPTY_API_KEY));
        reasonMessages.put(105, context.getString(R.string.ERROR_INVALID_API_KEY));
        reasonMessages.put(1001, context.getString(R.string.ERROR_CONFIG_ERROR));
        reasonMessages.put(1002, context.getString(R.string.ERROR_USER_FAIL_TEST));
        reasonMessages.put(1003, context.getString(R.string.ERROR_PERMISSION_DENIED));
        reasonMessages.put(1004, context.getString(R.string.ERROR_TEST_TIMER_ENDS));
        reasonMessages.put(1005, context.getString(R.string.ERROR_BATTERY_LEVEL_LOW));
        reasonMessages.put(1006, context.getString(R.string.ERROR_PREVIOUS_TEST_SET_IN_PROGRESS));
        reasonMessages.put(1007, context.getString(R.string.ERROR_PREVIOUS_REGISTRATION_IN_PROGRESS));
        reasonMessages.put(1008, context.getString(R.string.ERROR_HEADSET_CONNECTED));
        reasonMessages.put(1009, context.getString(R.string.ERROR_HEADSET_NOT_CONNECTED));
        reasonMessages.put(1010, context.getString(R.string.ERROR_BATTERY_CHARGING_STATE));
        reasonMessages.put(1011, context.getString(R.string.ERROR_VERSION_NOT_SUPPORTED));
        reasonMessages.put(1012, context.getString(R.string.ERROR_FEATURE_NOT_SUPPORTED));
        reasonMessages.put(1013, context.getString(R.string.NO_ERROR));
        reasonMessages.put(1014, context.getString(R.string.ERROR_CHILD_TEST_STATE_FAILED));
        reasonMessages.put(1015, context.getString(R.string.ERROR_CHILD_TEST_STATE_ERROR));
        reasonMessages.put(1016, context.getString(R.string.ERROR_CHILD_TEST_STATE_NOT_PERFORMED));
        reasonMessages.put(1017, context.getString(R.string.ERROR_USER_SKIP_TEST));
        reasonMessages.put(1051, context.getString(R.string.PASS_USER_PASS_TEST));
        reasonMessages.put(1052, context.getString(R.string.PASS_USER_PRESSED_KEY));
        reasonMessages.put(1053, context.getString(R.string.PASS_CHILD_TEST_STATE_PASS));
        reasonMessages.put(2101, context.getString(R.string.ERROR_CAMERA_NOT_PRESENT));
        reasonMessages.put(2102, context.getString(R.string.ERROR_CAMERA_FAIL_TO_OPEN));
        reasonMessages.put(2103, context.getString(R.string.ERROR_CAMERA_FILE_SIZE_NOT_MATCHED));
        reasonMessages.put(2104, context.getString(R.string.ERROR_CAMERA_IMAGE_DATA_NULL));
        reasonMessages.put(2105, context.getString(R.string.ERROR_CAMERA_AUTOFOCUS_FAILED));
        reasonMessages.put(2106, context.getString(R.string.ERROR_CAMERA_CAPTURED_FILE_NOT_FOUND));
        reasonMessages.put(2107, context.getString(R.string.ERROR_CAMERA_UNABLE_TO_CREATE_OUTPUT_FILE));
        reasonMessages.put(2108, context.getString(R.string.ERROR_CAMERA_FLASH_FAILED));

        reasonMessages.put(2109, context.getString(R.string.ERROR_CAMERA_UNABLE_TO_OPEN_NATIVE_CAMERA));
        reasonMessages.put(2110, context.getString(R.string.ERROR_CAMERA_ACCESS_NOT_GRANTED));
        reasonMessages.put(2111, context.getString(R.string.ERROR_CAMERA_CAMERALIST_EMPTY));
        reasonMessages.put(2151, context.getString(R.string.PASS_CAMERA_FILE_SIZE_MATCHED));
        reasonMessages.put(2201, context.getString(R.string.ERROR_VIDEO_RECORD_ERROR));
        reasonMessages.put(2202, context.getString(R.string.ERROR_VIDEO_CAMERA_NOT_PRESENT));
        reasonMessages.put(2203, context.getString(R.string.ERROR_VIDEO_CAMERA_FAIL_TO_OPEN));
        reasonMessages.put(2204, context.getString(R.string.ERROR_VIDEO_FILE_SIZE_NOT_MATCHED));
        reasonMessages.put(2205, context.getString(R.string.ERROR_VIDEO_RECORDED_FILE_NOT_FOUND));
        reasonMessages.put(2206, context.getString(R.string.ERROR_VIDEO_OUTPUT_FILE_URI_NULL));
        reasonMessages.put(2207, context.getString(R.string.ERROR_VIDEO_DATA_NULL));
        reasonMessages.put(2208, context.getString(R.string.ERROR_VIDEO_UNABLE_TO_OPEN_NATIVE_CAMERA));
        reasonMessages.put(2251, context.getString(R.string.PASS_VIDEO_FILE_SIZE_MATCHED));
        reasonMessages.put(2301, context.getString(R.string.ERROR_MICROPHONE_RECORDED_FILE_NULL));
        reasonMessages.put(2302, context.getString(R.string.ERROR_MICROPHONE_INVALID_ROUTE));
        reasonMessages.put(2303, context.getString(R.string.ERROR_SILENT_MODE_ON));
        reasonMessages.put(2401, context.getString(R.string.ERROR_BATTERY_CHARGING_BATTERY_NOT_CHARGING));
        reasonMessages.put(2402, context.getString(R.string.ERROR_BATTERY_CHARGING_BATTERY_DISCHARGING_STATE));
        reasonMessages.put(2451, context.getString(R.string.PASS_BATTERY_CHARGING_STATE_CHARGING));
        reasonMessages.put(2501, context.getString(R.string.ERROR_BLUETOOTH_NOT_ENABLED));
        reasonMessages.put(2502, context.getString(R.string.ERROR_NO_BLUETOOTH_DEVICE_DISCOVERED));
        reasonMessages.put(2551, context.getString(R.string.PASS_BLUETOOTH_DEVICE_DISCOVERED));
        reasonMessages.put(2601, context.getString(R.string.ERROR_WIFI_LOCATION_SERVICE_NOT_ENABLED));
        reasonMessages.put(2602, context.getString(R.string.ERROR_NO_WIFI_DEVICE_DISCOVERED));
        reasonMessages.put(2651, context.getString(R.string.PASS_WIFI_DEVICE_SSID_DISCOVERED));
        reasonMessages.put(2701, context.getString(R.string.ERROR_GPS_LOCATION_SERVICE_NOT_ENABLED));
        reasonMessages.put(2702, context.getString(R.string.ERROR_LOCATION_NOT_FOUND));
        reasonMessages.put(2703, context.getString(R.string.ERROR_GPS_MODE_NOT_SET));
        reasonMessages.put(2704, context.getString(R.string.ERROR_GPS_SATELLITE_INFO_NOT_FOUND));
        reasonMessages.put(2705, context.getString(R.string.ERROR_GPS_SATELLITE_COUNT_DID_NOT_CROSSED_THRESHOLD));
        reasonMessages.put(2751, context.getString(R.string.PASS_GPS_LOCATION_FOUND));
        reasonMessages.put(2752, context.getString(R.string.PASS_SATELLITE_COUNT_MATCHED));
        reasonMessages.put(2801, context.getString(R.string.ERROR_BATTERY_TEMP_THRESHOLD_CROSSED));
        reasonMessages.put(2851, context.getString(R.string.PASS_BATTERY_TEMP_BELOW_THRESHOLD));
        reasonMessages.put(2901, context.getString(R.string.ERROR_PERFORMANCE_VALUES_OUT_OF_RANGE));
        reasonMessages.put(2902, context.getString(R.string.ERROR_PERFORMANCE_VALUE_UNABLE_TO_CALCULATE));
        reasonMessages.put(2951, context.getString(R.string.PASS_PERFORMANCE_VALUES_IN_RANGE));
        reasonMessages.put(3001, context.getString(R.string.ERROR_SPEAKER_MICROPHONE_FREQUENCY_ERROR));
        reasonMessages.put(3002, context.getString(R.string.ERROR_SPEAKER_MICROPHONE_MICROPHONE_ERROR));
        reasonMessages.put(3051, context.getString(R.string.PASS_SPEAKER_MICROPHONE_FREQUENCY_PLAYED));
        reasonMessages.put(3101, context.getString(R.string.ERROR_SCREEN_SPOTS_FOUND));
        reasonMessages.put(3151, context.getString(R.string.PASS_SCREEN_SPOTS_NOT_FOUND));
        reasonMessages.put(3201, context.getString(R.string.ERROR_RECEIVER_SOUND_NOT_PLAYED));
        reasonMessages.put(3301, context.getString(R.string.ERROR_TOUCH_BLOCKS_NOT_FILLED));
        reasonMessages.put(3351, context.getString(R.string.PASS_TOUCH_ALL_BLOCKS_FILLED));
        reasonMessages.put(3401, context.getString(R.string.ERROR_MULTIPLE_TOUCH_POINT_NOT_FOUND));
        reasonMessages.put(3451, context.getString(R.string.PASS_MULTIPLE_TOUCH_MULTITOUCH_POINT_FOUND));
        reasonMessages.put(3501, context.getString(R.string.ERROR_DRAG_BLOCKS_NOT_FILLED));
        reasonMessages.put(3551, context.getString(R.string.PASS_DRAG_ALL_BLOCKS_FILLED));
        reasonMessages.put(3601, context.getString(R.string.ERROR_FOCUS_COUNT_NOT_MATCHED));
        reasonMessages.put(3651, context.getString(R.string.PASS_FOCUS_COUNT_MATCHED));
        reasonMessages.put(3701, context.getString(R.string.ERROR_ACCELEROMETER_BLOCKS_NOT_FILLED));
        reasonMessages.put(3751, context.getString(R.string.PASS_ACCELEROMETER_ALL_BLOCKS_FILLED));
        reasonMessages.put(3801, context.getString(R.string.ERROR_PROXIMITY_OUT_OF_RANGE));
        reasonMessages.put(3851, context.getString(R.string.PASS_PROXIMITY_IN_RANGE));
        reasonMessages.put(3901, context.getString(R.string.ERROR_USB_DETECT_FAIL));
        reasonMessages.put(3951, context.getString(R.string.PASS_USB_DETECTED));
        reasonMessages.put(4001, context.getString(R.string.FEATURE_3D_TOUCH_NOT_WORKING));
        reasonMessages.put(4002, context.getString(R.string.FEATURE_3D_TOUCH_OFF_FROM_SETTING_OR_NOT_AVAILABLE));
        reasonMessages.put(4101, context.getString(R.string.ERROR_FEATURE_FINGERPRINT_NOT_WORKING));
        reasonMessages.put(4102, context.getString(R.string.ERROR_FINGERPRINT_NOT_ENROLLED));
        reasonMessages.put(4103, context.getString(R.string.ERROR_FINGERPRINT_LOCKOUT_OR_INVALID_CONTEXT));
        reasonMessages.put(4104, context.getString(R.string.ERROR_FINGERPRINT_OTHER));
        reasonMessages.put(4105, context.getString(R.string.ERROR_FINGERPRINT_PASSCODE_NOT_SET));
        reasonMessages.put(4106, context.getString(R.string.ERROR_FINGERPRINT_SYSTEM_OR_USER_FALLBACK));
        reasonMessages.put(4107, context.getString(R.string.ERROR_FINGERPRINT_AUTHENTICATION_FAILED));
        reasonMessages.put(4151, context.getString(R.string.PASS_FINGERPRINT_WORKING));
        reasonMessages.put(4201, context.getString(R.string.LIGHT_SENSOR_API_ERROR));
        reasonMessages.put(4251, context.getString(R.string.PASS_LIGHT_SENSOR_DETECTED));
        reasonMessages.put(4301, context.getString(R.string.ERROR_COMPASS_SENSOR_VALUE_OUT_OF_RANGE));
        reasonMessages.put(4302, context.getString(R.string.ERROR_COMPASS_SENSOR_NOT_INITIATED));
        reasonMessages.put(4351, context.getString(R.string.PASS_COMPASS_SENSOR_VALUE_IN_RANGE));
        reasonMessages.put(4401, context.getString(R.string.ERROR_HEADSET_RECORDED_FILE_NOT_FOUND));
        reasonMessages.put(4501, context.getString(R.string.ERROR_STRESS_TEST_BATTERY_TEMP_THRESHOLD_CROSSED));
        reasonMessages.put(4502, context.getString(R.string.ERROR_STRESS_TEST_BATTERY_DRAIN_THRESHOLD_CROSSED));
        reasonMessages.put(4503, context.getString(R.string.ERROR_STRESS_TEST_BATTERY_PERFORMANCE_THRESHOLD_CROSSED));
        reasonMessages.put(4504, context.getString(R.string.ERROR_STRESS_TEST_NO_VALUE_FOUND));
        reasonMessages.put(4505, context.getString(R.string.ERROR_STRESS_TEST_FILE_NOT_FOUND));
        reasonMessages.put(4506, context.getString(R.string.ERROR_STRESS_TEST_FILE_UPLOAD_ERROR));
        reasonMessages.put(4507, context.getString(R.string.ERROR_STRESS_TEST_FIELDID_EMPTY));
        reasonMessages.put(4508, context.getString(R.string.ERROR_STRESS_TEST_GETRESULT_API_ERROR));
        reasonMessages.put(4509, context.getString(R.string.ERROR_STRESS_TEST_MEMORY_RUNNING_CRITICAL));
        reasonMessages.put(4510, context.getString(R.string.ERROR_STRESS_TEST_MEMORY_COMPLETE));
        reasonMessages.put(4511, context.getString(R.string.ERROR_STRESS_TEST_MEMORY_LOW));
        reasonMessages.put(4551, context.getString(R.string.PASS_STRESS_TEST_BATTERY_DRAIN_THRESHOLD_NOT_CROSSED));
        reasonMessages.put(4552, context.getString(R.string.PASS_STRESS_TEST_BATTERY_TEMP_THRESHOLD_NOT_CROSSED));
        reasonMessages.put(4553, context.getString(R.string.PASS_STRESS_TEST_BATTERY_PERFORMANCE_THRESHOLD_NOT_CROSSED));
        reasonMessages.put(4601, context.getString(R.string.ERROR_HOME_KEY_NOT_PRESSED));
        reasonMessages.put(4701, context.getString(R.string.ERROR_GYROSCOPE_NOT_ACTIVE));
        reasonMessages.put(4702, context.getString(R.string.GYROSCOPE_SENSOR_NO_SENSOR_CHANGE));
        reasonMessages.put(4751, context.getString(R.string.PASS_GYROSCOPE_SENSOR_CHANGE_IN_SENSOR));
        reasonMessages.put(4801, context.getString(R.string.ERROR_NFC_ERROR_OR_NOT_WORKING));
        reasonMessages.put(4802, context.getString(R.string.ERROR_NFC_READING_NOT_AVAILABLE));
        reasonMessages.put(4803, context.getString(R.string.ERROR_NFC_NOT_ENABLED_OR_PERMISSION_NOT_ADDED));
        reasonMessages.put(4804, context.getString(R.string.ERROR_NFC_USER_CANCELED));
        reasonMessages.put(4805, context.getString(R.string.ERROR_NFC_SENSOR_NOT_ENABLED));
        reasonMessages.put(4851, context.getString(R.string.PASS_NFC_SENSOR_WORKING));
        reasonMessages.put(4901, context.getString(R.string.ERROR_MAKE_CALL_NO_PHONE_NUMBER));
        reasonMessages.put(4902, context.getString(R.string.ERROR_AIRLOPLANE_MODE_ON));
        reasonMessages.put(4903, context.getString(R.string.ERROR_SIM_STATE_UNKNOWN));
        reasonMessages.put(4904, context.getString(R.string.ERROR_SIM_STATE_ABSENT));
        reasonMessages.put(4905, context.getString(R.string.ERROR_SIM_STATE_SIM_STATE_NETWORK_LOCKED));
        reasonMessages.put(4906, context.getString(R.string.ERROR_SIM_STATE_SIM_STATE_PIN_REQUIRED));
        reasonMessages.put(4907, context.getString(R.string.ERROR_SIM_STATE_SIM_STATE_PUK_REQUIRED));
        reasonMessages.put(4908, context.getString(R.string.ERROR_SIM_STATE_NOT_READY));
        reasonMessages.put(4909, context.getString(R.string.ERROR_SIM_STATE_NOT_FOUND));

        reasonMessages.put(4910, context.getString(R.string.ERROR_SIM_PRESENT_STATE_UNKNOWN));
        reasonMessages.put(4911, context.getString(R.string.ERROR_SIM_STATE_PERM_DISABLED));
        reasonMessages.put(4912, context.getString(R.string.ERROR_SIM_STATE_CARD_IO_ERROR));
        reasonMessages.put(4913, context.getString(R.string.ERROR_SIM_UNKNOWN_CARRIER_ID));
        reasonMessages.put(4914, context.getString(R.string.ERROR_SIM_STATE_CARD_RESTRICTED));
        reasonMessages.put(4915, context.getString(R.string.ERROR_LIVE_CALL_UNABLE_TO_MAKE_CALL));
        reasonMessages.put(4916, context.getString(R.string.ERROR_TELEPHONY_MANAGER_INIT_ERROR));
        reasonMessages.put(4917, context.getString(R.string.ERROR_SUBSCRIPTION_INFO_NULL));
        reasonMessages.put(4918, context.getString(R.string.ERROR_SUBSCRIPTION_MANAGER_NULL));

        reasonMessages.put(4919, context.getString(R.string.ERROR_SIM_STATE_OUT_OF_SERVICE));
        reasonMessages.put(4920, context.getString(R.string.ERROR_STATE_EMERGENCY_ONLY));
        reasonMessages.put(4921, context.getString(R.string.ERROR_STATE_POWER_OFF));
        reasonMessages.put(4922, context.getString(R.string.ERROR_STATE_UNKNOWN));

        reasonMessages.put(4923, context.getString(R.string.ERROR_SIM_SIGNAL_STRENGTH_LOW));
        reasonMessages.put(4924, context.getString(R.string.ERROR_SIM_SIGNAL_STRENGTH_INVALID));

        reasonMessages.put(4951, context.getString(R.string.PASS_SIM_SIGNAL_VALID_STRENGTH));
        reasonMessages.put(5001, context.getString(R.string.BAROMETER_SENSOR_NO_SENSOR_CHANGE));
        reasonMessages.put(5051, context.getString(R.string.PASS_BAROMETER_SENSOR_CHANGE_IN_SENSOR));
        reasonMessages.put(5101, context.getString(R.string.ERROR_SDCARD_NOT_FOUND));
        reasonMessages.put(5102, context.getString(R.string.ERROR_SDCARD_READ_WRITE_DATA_NOT_MATCHED));
        reasonMessages.put(5151, context.getString(R.string.PASS_SDCARD_FOUND_SDCARD));
        reasonMessages.put(5201, context.getString(R.string.ERROR_SDCARD_SAME_RAM_VALUE));
        reasonMessages.put(5251, context.getString(R.string.PASS_SDRAM_DIFF_RAM_VALUE_FOUND));
        reasonMessages.put(5301, context.getString(R.string.ERROR_MOBILE_DATA_NOT_CONNECTED));
        reasonMessages.put(5302, context.getString(R.string.ERROR_MOBILE_DATA_NOT_WORKING));
        reasonMessages.put(5351, context.getString(R.string.PASS_MOBILE_DATA_WORKING));
        reasonMessages.put(5401, context.getString(R.string.ERROR_SOFTWARE_VERSION_UPDATE_AVAILABLE));
        reasonMessages.put(5451, context.getString(R.string.PASS_SOFTWARE_VERSION_OS_UPTO_DATE));
        reasonMessages.put(5501, context.getString(R.string.ERROR_MALWARE_TEST_KEY_NOT_AVAILABLE));
        reasonMessages.put(5502, context.getString(R.string.ERROR_MALWARE_TEST_INVALID_KEY));
        reasonMessages.put(5503, context.getString(R.string.ERROR_MALWARE_TEST_MALWARE_FOUND));
        reasonMessages.put(5551, context.getString(R.string.PASS_MALWARE_TEST_MALWARE_NOT_FOUND));
        reasonMessages.put(5601, context.getString(R.string.ERROR_AUTO_ROTATION_NOT_DONE));
        reasonMessages.put(5651, context.getString(R.string.PASS_AUTOROTATION_TEST));
    }

    /**
     * Used to check general error codes, so in build method we can decide if we need a general message or more details on message
     */
    private boolean isGeneralError(int reasonCode) {
        // Covers exactly the consecutive codes 1001 through 1016. Code 1017, although it is in the
        // table, is not included, so it goes through the data path in buildMessage.
        if (reasonCode == 1001 || reasonCode == 1002 || reasonCode == 1003 || reasonCode == 1004 ||
                reasonCode == 1005 || reasonCode == 1006 || reasonCode == 1007 || reasonCode == 1008 ||
                reasonCode == 1009 || reasonCode == 1010 || reasonCode == 1011 || reasonCode == 1012 ||
                reasonCode == 1013 || reasonCode == 1014 || reasonCode == 1015 || reasonCode == 1016)
            return true;
        else
            return false;
    }

}
