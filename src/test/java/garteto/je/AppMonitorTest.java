package garteto.je;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import garteto.request.EngineState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMonitorTest {

    private static ActivityManager.RunningAppProcessInfo process(String name, int uid) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, uid, new String[]{name});
        p.uid = uid;
        return p;
    }

    private static void awaitSize(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void reportsEachNewlyStartedPackageOnce() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        EngineState.reset(app, "");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(process("com.example.game", 10401)));
        final List<String> launched = Collections.synchronizedList(new ArrayList<String>());
        MonitorCallback callback = new MonitorCallback() {
            public void onPackageLaunched(Context context, String packageName) { launched.add(packageName); }
            public void onUnknownForeground() { launched.add("foreground"); }
            public boolean isInteractive(Context context) { return false; }
            public boolean shouldNotifyLaunch(Context context) { return true; }
        };

        AppMonitor monitor = new AppMonitor(app, callback, false);
        awaitSize(launched, 1);
        am.setProcesses(Arrays.asList(process("com.example.game", 10401), process("com.example.chat", 10402)));
        awaitSize(launched, 2);
        monitor.stop();

        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), launched);
        assertFalse(monitor.isRunning());
    }
}
