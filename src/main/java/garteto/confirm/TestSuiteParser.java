/*
 * Reads a test-suite JSON string whose top-level "TestSuite" member holds one entry per test, and
 * turns test results back into JSON. getTestNames and getTestIds list what the suite contains, and
 * getTestBehaviour converts one entry into a LaunchParams. createResultJson combines a list of
 * Result objects with stored preferences into a single upload object. No state is kept between
 * calls, and each method parses its input afresh.
 */
package garteto.confirm;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.RegistrationTask;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSuiteParser {
    private static final String TAG = TestSuiteParser.class.getSimpleName();

    /**
     * Maps numeric result codes to labels: 1 Pass, 0 Fail, 2 Not Performed, 5 Performed, 3 Not
     * Available. Any other code, such as 4, comes back as its decimal text, "4".
     */
    private String describeResult(int i) {
        if (i == 1)
            return "Pass";
        if (i == 0)
            return "Fail";
        if (i == 2)
            return "Not Performed";
        if (i == 5)
            return "Performed";
        if (i == 3)
            return "Not Available";
        else return "" + i;
    }


    /**
     * Returns the member names of the TestSuite object. On malformed JSON or a missing TestSuite,
     * the error is logged and an empty list is returned, never null.
     */
    public ArrayList<String> getTestNames(String str, Context context) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getTestName ", "");
        ArrayList<String> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);

            JSONObject mDataJsonArray = jsonObject.getJSONObject("TestSuite");
            Iterator<String> mIterator = mDataJsonArray.keys();
            while (mIterator.hasNext()) {
                list.add(mIterator.next());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "getTestName ", "Error " + e.getLocalizedMessage());
        }


        return list;
    }

    /**
     * Throws JSONException when str does not parse or has no TestSuite, but returns null when
     * testid is simply not a member. Each absent section keeps its default: "NA" for title,
     * subtitle and label, false for enabled, and true for locked.
     */
    public LaunchParams getTestBehaviour(Context context, String str, String testid) throws JSONException {
        LaunchParams tests = null;
        JSONObject jsonObject = new JSONObject(str);
        JSONObject mDataJsonArray = jsonObject.getJSONObject("TestSuite");
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getTestBehaviour ", "testId " + testid);
        if (mDataJsonArray.has(testid)) {
            ArrayList<String> messageList = new ArrayList<>();
            String screenMsg = "NA";
            boolean showScreenMsg = false;
            String transactionType = "NA";
            String confirmLogic = "NA";
            boolean showResult = true;
            JSONObject jsonObject1 = mDataJsonArray.getJSONObject(testid);
            tests = new LaunchParams();
            if (jsonObject1.has("instructions")) {
                JSONObject obinstructions = jsonObject1.getJSONObject("instructions");
                if (obinstructions.has("messages1")) {
                    messageList.add(obinstructions.getString("messages1"));
                }
                if (obinstructions.has("messages2")) {
                    messageList.add(obinstructions.getString("messages2"));
                }
            }
            if (jsonObject1.has("prerequisite"))
                tests.setOptions(jsonObject1.getJSONObject("prerequisite"));

            if (jsonObject1.has("show")) {
                JSONObject obshow = jsonObject1.getJSONObject("show");
                if (obshow.has("displayscreen"))
                    screenMsg = obshow.getString("displayscreen");
                if (obshow.has("tts"))
                    showScreenMsg = obshow.getBoolean("tts");
            }
            if (jsonObject1.has("run")) {
                JSONObject robrun = jsonObject1.getJSONObject("run");
                if (robrun.has("do")) {
                    JSONObject robdo = robrun.getJSONObject("do");
                    // The whole run object is stored, not just its do child, and only when do
                    // exists. A run with no do leaves settings unset and subtitle "NA", while a do
                    // with no perform throws.
                    tests.setSettings(robrun);
                    transactionType = robdo.getString("perform");
                }
            }
            if (jsonObject1.has("confirm")) {
                JSONObject robconfirm = jsonObject1.getJSONObject("confirm");
                // Inside confirm, both logic and showtestresult are required; if either is
                // missing, the whole call throws instead of falling back to a default.
                confirmLogic = robconfirm.getString("logic");
                showResult = robconfirm.getBoolean("showtestresult");
            }

            // Mapping: displayscreen becomes title, tts becomes enabled, perform becomes subtitle,
            // logic becomes label, and showtestresult becomes locked. messages1 and messages2
            // become tags, in that order. The last three flags are always set to false.
            tests.setTitle(screenMsg);
            tests.setEnabled(showScreenMsg);
            tests.setSubtitle(transactionType);
            tests.setLabel(confirmLogic);
            tests.setLocked(showResult);
            tests.setTags(messageList);
            tests.setActive(false);
            tests.setDebug(false);
            tests.setVerified(false);

        }

        return tests;
    }


    /**
     * apikey, imei and transactionId fall back to "NA" when their preferences are absent. Each
     * result is built in its own try, so a result whose put fails is left out and the rest are
     * kept.
     */
    public JSONObject createResultJson(Context context, List<Result> results, DeviceUtils deviceUtils) throws JSONException {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "createResultJSON ", "");
        JSONObject jsonObject = new JSONObject();

        String apiKey = deviceUtils.getStringPref("key", "NA");
        String imei = deviceUtils.getStringPref("EncryptedImei", "NA");
        String transactionId = RegistrationTask.getPreference(context, "TransactionId", "NA");

        JSONArray inputTestResult = new JSONArray();
        JSONObject jsonObjectSingle;
        jsonObject.put("apikey", apiKey);
        jsonObject.put("imei", imei);
        for (int i = 0; i < results.size(); i++) {
            jsonObjectSingle = new JSONObject();
            try {
                jsonObjectSingle.put("testID", results.get(i).getTestID());
                jsonObjectSingle.put("testResult", describeResult(results.get(i).getTestResult()));
                jsonObjectSingle.put("testData", results.get(i).getDataDescription());
                // testReason and exception appear only when present, so readers must treat both
                // keys as optional.
                if (results.get(i).getReasonCode() != null)
                    jsonObjectSingle.put("testReason", results.get(i).getReasonCode());
                if (results.get(i).getException() != null)
                    jsonObjectSingle.put("exception", results.get(i).getException().getMessage());
                inputTestResult.put((jsonObjectSingle));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jsonObject.put("inputTestResult", inputTestResult);
        jsonObject.put("transactionId", transactionId);
        return jsonObject;
    }

    /**
     * Reads the testId field of every TestSuite entry through JsonPath, after re-serialising the
     * parsed object. Any failure inside is swallowed with only a stack trace, so ids read before
     * it are kept; for example, a non-numeric testId stops the loop at that entry.
     */
    public ArrayList<Integer> getTestIds(String str, Context context) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getTestIds ", "");
        ArrayList<Integer> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);
            try {
                Object data = Configuration.defaultConfiguration().jsonProvider().parse(jsonObject.toString());
                JSONArray jsonArray = new JSONArray(JsonPath.read(data, "$.TestSuite[*].testId").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getInt(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "getTestIds ", "Error " + e.getLocalizedMessage());
        }


        return list;
    }
}
