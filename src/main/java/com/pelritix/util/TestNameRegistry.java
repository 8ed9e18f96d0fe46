package com.pelritix.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK test ids of the suite's tests: each entry under "TestSuite" names a test and carries
 * its "testId". Loaded from the suite before a batch runs.
 */
public class TestNameRegistry {

    private static final TestNameRegistry INSTANCE = new TestNameRegistry();

    private final Map<String, Integer> idsByName = new HashMap<>();
    private final Map<Integer, String> namesById = new HashMap<>();

    private TestNameRegistry() {
    }

    public static TestNameRegistry getInstance() {
        return INSTANCE;
    }

    /** Replaces the known tests with those of the suite JSON; a bad suite leaves none. */
    public synchronized void load(String suiteJson) {
        idsByName.clear();
        namesById.clear();
        if (suiteJson == null) {
            return;
        }
        try {
            JSONObject suite = new JSONObject(suiteJson).getJSONObject("TestSuite");
            Iterator<String> names = suite.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject test = suite.optJSONObject(name);
                if (test != null && test.has("testId")) {
                    int id = test.getInt("testId");
                    idsByName.put(name, id);
                    namesById.put(id, name);
                }
            }
        } catch (Exception e) {
            idsByName.clear();
            namesById.clear();
        }
    }

    /** The SDK id of the named test, 0 when the suite has no such test. */
    public synchronized int getTestId(String testName) {
        Integer id = testName == null ? null : idsByName.get(testName);
        return id == null ? 0 : id;
    }

    /** The suite name of the test with this SDK id, null when there is none. */
    public synchronized String getTestName(int testId) {
        return namesById.get(testId);
    }
}
