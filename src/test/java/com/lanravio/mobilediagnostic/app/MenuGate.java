package com.lanravio.mobilediagnostic.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import garteto.process.RunningProcesses;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Writes the state a passed activation leaves (the screens of these tests lie behind the PIN gate). */
public final class MenuGate {

    private MenuGate() {
    }

    /** Activated state; serverUrl (a stand-in's base address) or null when no back end is used. */
    public static Context activated(String serverUrl) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setString(app, "api_key", "key-from-pin-answer");
        PreferenceHelper.setString(app, "pin", "1234561234567890");
        ((MobileDiagnosticApplication) app).saveSettingPair("pin", "1234561234567890");
        PreferenceHelper.setBoolean(app, "Acceptflag", true);
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        PreferenceHelper.setBoolean(app, "SetupPage", true);
        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        if (serverUrl != null) {
            PreferenceHelper.setString(app, "server_url_key", serverUrl);
        }
        return app;
    }

    /**
     * The running processes: this app's own, then the given ones. The process-list cache of
     * garteto.process.RunningProcesses lives for the whole test run, so it is cleared first.
     */
    public static ActivityManager processes(Context app, ActivityManager.RunningAppProcessInfo... others) throws Exception {
        Field cache = RunningProcesses.class.getDeclaredField("otherUidCache");
        cache.setAccessible(true);
        cache.set(null, null);
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        self.uid = Process.myUid();
        List<ActivityManager.RunningAppProcessInfo> all = new ArrayList<>();
        all.add(self);
        all.addAll(Arrays.asList(others));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(all);
        return am;
    }

    /** ActivityManager with the per-process memory query (1.5 MB a process), which Robolectric's shadow lacks. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = 1024;
                infos[i].otherPrivateDirty = 512;
            }
            return infos;
        }
    }
}
