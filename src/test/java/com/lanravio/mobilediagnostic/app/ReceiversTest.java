package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static String ask(String action) {
        Context app = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        app.sendOrderedBroadcast(new Intent(action).setPackage(app.getPackageName()), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        answer[0] = getResultData();
                    }
                }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void versionAndPidQueriesAreAnswered() throws Exception {
        assertEquals("2.12.0.1", ask("android.app.action.GET_VERSION"));
        ShadowProcess.setPid(4321);
        MenuGate.processes(RuntimeEnvironment.getApplication());
        assertEquals("4321", ask("android.app.action.GET_PID"));
    }

    @Test
    public void avoidWizardBroadcastMarksTheFirstTest() {
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) RuntimeEnvironment.getApplication();
        app.setCurrentTestId(5);
        new AvoidWizardOnStartUp().onReceive(app, new Intent("android.app.action.AVOID_WIZARD"));
        assertEquals(1, app.getCurrentTestId());
        new AvoidWizardOnStartUp().onReceive(app, new Intent("android.app.action.OTHER"));
        assertEquals(1, app.getCurrentTestId());
    }
}
