/*
 * Shared base for individual tests. It holds the test id that tags every report and a single
 * listener shared statically by all instances. It offers helpers that send results through a fresh
 * ResultReporter, and an integer lookup in a JSON test suite description. Subclasses set testId
 * before reporting and override the report methods to add their own cleanup and state guards.
 */
package com.pelritix.testlogic;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.ResultReporter;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ParseContext;
import com.jayway.jsonpath.Predicate;

public class TestBaseLogic {

    private static final String parentLogTag = "TestParent";

    /**
     * Static, so the poll tasks reach it as TestBaseLogic.listener; setting it from any instance
     * replaces it for every test.
     */
    public static TestCallback listener;

    /**
     * Each report builds a new ResultReporter from this value, so it has to be set before any
     * report method runs.
     */
    String testId;

    public TestBaseLogic() {
    }

    public TestBaseLogic(TestCallback ls) {
        listener = ls;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    public void reportException(Exception ex) {
        ex.printStackTrace();
        new ResultReporter(testId).reportException(ex);
    }

    private int readSuiteValue(DocumentContext document, Context context, int def, String subKey) {
        return readSuiteIntValue(document, subKey, context, def);
    }

    /**
     * Reads "$.TestSuite." + key with JsonPath dot notation, so dots in the key walk nested
     * objects. It returns def when the value is missing or is not an Integer (for example 11.5 or
     * "11"), or when the read throws.
     */
    private int readSuiteIntValue(DocumentContext document, String key, Context context, int def) {
        int result = def;
        try {
            Object val = document.read("$.TestSuite." + key, new Predicate[0]);
            if (val instanceof Integer) {
                result = (int) val;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The stored "test_suite" preference wins; if it equals "NA" in any letter case,
     * deviceUtils.getTestSuite() is used instead. Parse failures are not caught here and reach the
     * caller.
     */
    public int loadSuiteValue(DeviceUtils deviceUtils, Context context, int def, String subKey) {
        String testSuite = deviceUtils.getStringPref("test_suite", "NA");
        if (testSuite.equalsIgnoreCase("NA")) testSuite = deviceUtils.getTestSuite();
        ParseContext parseContext = JsonPath.using(Configuration.defaultConfiguration());
        DocumentContext document = parseContext.parse(testSuite);
        return readSuiteValue(document, context, def, subKey);
    }

    public void sendResult(Result result) {
        new ResultReporter(testId).sendResult(result);
    }

    /**
     * Same call as sendResult: both hand the result to a new ResultReporter tagged with testId.
     */
    public void reportResult(Result result) {
        new ResultReporter(testId).sendResult(result);
    }

    public void reportState(int testResult, int reasonCode) {
        new ResultReporter(testId).reportResultWithReason(testResult, reasonCode);
    }

    public void reportCode(int testResult) {
        new ResultReporter(testId).reportResult(testResult);
    }


    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Replaces the shared static listener for all tests, not just this instance.
     */
    public void setListener(TestCallback listenerr) {
        clearListener();
        listener = listenerr;
    }

    /**
     * Examples: 20002 gives 0, 20004 gives 4, and any other code, such as 20001, gives 2.
     */
    public int mapErrorCode(int errCode) {
        int result = 2;
        switch (errCode) {
            case 20002:
                result = 0;
                break;
            case 20004:
                result = 4;
                break;
        }
        return result;
    }

}
