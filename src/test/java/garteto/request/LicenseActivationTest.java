package garteto.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.obdator.engine.ScanEngine;
import com.obdator.engine.common.InvalidKeycodeException;
import com.obdator.engine.common.LicenseInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.LicenseServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseActivationTest {

    @Test
    public void refusedKeyIsReportedAndNothingIsStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        try (LicenseServer server = new LicenseServer()) {
            EngineState.reset(app, server.baseUrl());
            try {
                LicenseInitializer.activateKey(app, "ABCD-EFGH-1234");
                fail("refused key accepted");
            } catch (InvalidKeycodeException expected) {
            }
            assertEquals(Collections.singletonList("ABCDEFGH1234"), server.keysReceived());

            // The harmless mistake: an empty keycode is refused before anything is sent.
            try {
                LicenseInitializer.activateKey(app, "");
                fail("empty key accepted");
            } catch (InvalidKeycodeException expected) {
            }
            assertEquals(1, server.keysReceived().size());
        }
        assertNull(LicenseStore.getInstance(app).getKey());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("PREF_LICENSE_INFO"));
        try {
            ScanEngine.startScan(app);
            fail("scan started without a licence");
        } catch (IllegalStateException expected) {
        }
        assertFalse(ScanEngine.isBusy());
    }
}
