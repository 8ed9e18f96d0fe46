package garteto.request;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.obdator.engine.common.EnginePrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test support for the engine's tests. The engine keeps process-wide singletons and storage paths
 * fixed when its classes load; Robolectric gives each test a new application and storage. reset
 * drops the singletons (kept referenced, as a finalized InfoDatabase clears the shared one), points external storage at one directory for the whole run and points the
 * engine at a server and at the host's monitor service. storeLicence writes what a passed licence
 * check leaves (LicenseResponseHandler.applyTo's updateLicense with a paid "mobile" module).
 */
public final class EngineState {

    /** Stands in for the host app's service that receives the engine's MonitorIntents. */
    public static class HostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static final String[][] SINGLETONS = {
            {"garteto.request.LicenseStore", "instance"},
            {"com.obdator.engine.common.CloudEngine", "instance"},
            {"com.obdator.engine.info.ArchiveInfoCache", "instance"},
            {"com.obdator.engine.info.InfoDatabase", "instance"},
            {"com.obdator.engine.info.TelephonyInfo2", "telephonyManager"},
            {"garteto.process.RunningProcesses", "otherUidCache"},
    };
    private static final List<Object> RETIRED = new ArrayList<>();
    private static Path external;

    public static File reset(Context context, String serverUrl) throws Exception {
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            RETIRED.add(f.get(null));
            f.set(null, null);
        }
        if (external == null) {
            external = Files.createTempDirectory("engine-external");
        }
        ShadowEnvironment.setExternalStorageDirectory(external);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(EnginePrefs.SERVER_URL, serverUrl)
                .putString("hcEHClassName", HostService.class.getName()).commit();
        return external.toFile();
    }

    public static void storeLicence(Context context) throws Exception {
        JSONArray modules = new JSONArray().put(new JSONObject().put("name", "mobile").put("type", "paid"));
        long now = System.currentTimeMillis();
        LicenseStore.getInstance(context).updateLicense("STOREDBYTEST", null, modules, now + 86400000L, now, false);
    }
}
