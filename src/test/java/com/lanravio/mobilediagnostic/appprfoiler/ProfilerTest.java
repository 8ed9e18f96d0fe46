package com.lanravio.mobilediagnostic.appprfoiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.DeviceStatusReader;
import com.lanravio.mobilediagnostic.app.MenuGate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuGate.ProcessMemory.class)
public class ProfilerTest {

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    /** A launchable app of another uid, running as one process. */
    private static void runningApp(Context app, String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void workerListsRunningAppsForScreenAndTapUninstalls() throws Exception {
        Context app = MenuGate.activated(null);
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        runningApp(app, "com.example.mail", "Mail", 10123);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.mail", 4242, new String[]{"com.example.mail"});
        process.uid = 10123;
        MenuGate.processes(app, process);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));

        AppProfilerActivity screen = Robolectric.buildActivity(AppProfilerActivity.class).setup().get();
        AlertDialog unsupported = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.App_Profiler_not_supported_on_Android_Nougat_7_0_), shadowOf(unsupported).getMessage().toString());

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(AppProfilerDataService.class).build();
        WorkManager.getInstance(app).enqueue(work);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());

        RecyclerView list = screen.findViewById(R.id.appProcessInfoRecView);
        RecyclerView.Adapter adapter = list.getAdapter();
        int mail = -1;
        for (int i = 0; i < AppProfilerDataService.getProcesses().size(); i++) {
            if (AppProfilerDataService.getProcesses().get(i).getPackageName().equals("com.example.mail")) {
                mail = i;
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(mail);
        assertEquals("Mail", ((TextView) row.itemView.findViewById(R.id.itemProcessName)).getText().toString());
        assertEquals("0.0%", ((TextView) row.itemView.findViewById(R.id.itemProcessCPU)).getText().toString());
        assertEquals(String.format("%.2f", 1536 * 100.0 / (new DeviceStatusReader().totalMemory() * 1024)) + "%",
                ((TextView) row.itemView.findViewById(R.id.itemProcessRam)).getText().toString());

        row.itemView.findViewById(R.id.itemProcessName).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getDataString());
        int before = adapter.getItemCount();
        shadowOf(screen).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(before - 1, adapter.getItemCount());
        for (ProcessInfo left : AppProfilerDataService.getProcesses()) {
            assertTrue(!left.getPackageName().equals("com.example.mail") && !left.getPackageName().equals(app.getPackageName()));
        }
    }
}
