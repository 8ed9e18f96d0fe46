package com.pelritix.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;

import com.lanravio.mobilediagnostic.common.DiagnosticDatabaseHelper;
import com.pelritix.ui.FragmentContainerActivity;

import garteto.confirm.FragmentProvider;
import garteto.confirm.RunTypeProvider;
import garteto.confirm.TestActivityProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultTestSuiteTest {

    @Test
    public void everySuiteStageIsBuiltAndEveryAppTestHasItsSuiteId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String suite = new DeviceUtils(app).getTestSuite();
        JSONObject tests = new JSONObject(suite).getJSONObject("TestSuite");
        Iterator<String> names = tests.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject test = tests.getJSONObject(name);
            String show = test.has("show") ? test.getJSONObject("show").getString("displayscreen").toLowerCase() : "na";
            if (!show.equals("na") && new TestActivityProvider(app).getIntentForScreen(show).getComponent()
                    .getClassName().equals(FragmentContainerActivity.class.getName())) {
                assertNotNull(name + " show screen", new FragmentProvider(app).getFragment(show, "NA", false));
            }
            if (test.has("run")) {
                String run = test.getJSONObject("run").getJSONObject("do").getString("perform");
                assertNotEquals(name + " run stage", "NA", new RunTypeProvider(app).getRunType(run));
            }
        }

        // Each test the app's table starts through the SDK is a suite test under the same id.
        TestNameRegistry.getInstance().load(suite);
        try (Cursor rows = new DiagnosticDatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT sdk_test_id, name FROM test_master WHERE sdk_test_id != 0 AND sdk_parent_test_id = 0", null)) {
            assertNotEquals(0, rows.getCount());
            while (rows.moveToNext()) {
                assertNotNull(rows.getString(1), TestNameRegistry.getInstance().getTestName(rows.getInt(0)));
            }
        }
    }
}
