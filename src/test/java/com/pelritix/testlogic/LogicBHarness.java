package com.pelritix.testlogic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.pelritix.PelriTix;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs one suite test the way the host app does: the registration gate's passed state is written
 * first, then PelriTix.startTestWithMap starts the batch from a host activity. Each step starts
 * the SDK screens the run asked for, answers the dialog in front (positive button, or negative when
 * answerNo is set) and moves Robolectric's clock on by 250 ms.
 */
final class LogicBHarness {

    final Application app = RuntimeEnvironment.getApplication();
    final Activity host;
    final List<Result> results = new ArrayList<>();
    /** Started intents that are not SDK screens (a call, a settings page...). */
    final List<Intent> otherIntents = new ArrayList<>();
    final List<ActivityController<?>> screens = new ArrayList<>();
    boolean batchDone;
    boolean answerNo;
    /** Runs at the start of each step, for hardware that reports again and again (a modem). */
    Runnable eachStep = () -> { };
    private Dialog answered;
    private final List<ShadowActivity.PermissionsRequest> answeredRequests = new ArrayList<>();

    LogicBHarness(String... permissions) {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putBoolean("SDK_REGISTRATION", true).commit();
        shadowOf(app).grantPermissions(permissions);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** AsyncTasks run in step with the clock: on the main thread when they are started. */
    LogicBHarness runTasksInStep() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return this;
    }

    /** Starts a batch of suite tests by their SDK codes, or by suite name for those without one. */
    LogicBHarness startBatch(Object... codesOrNames) {
        return start(Arrays.asList(codesOrNames), null);
    }

    /** Starts the suite test by its SDK code, or by its suite name when it has no code. */
    LogicBHarness start(Object codeOrName, Map<String, Object> values) {
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            @Override
            public void onResult(Result result) {
                results.add(result);
            }

            @Override
            public void onPayload(ResultBatch payload) {
                batchDone = true;
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        List<?> tests = codeOrName instanceof List ? (List<?>) codeOrName : Collections.singletonList(codeOrName);
        ResultBatch batch = new ResultBatch();
        if (tests.get(0) instanceof Integer) {
            List<Integer> codes = new ArrayList<>();
            for (Object code : tests) {
                codes.add((Integer) code);
            }
            batch.setCodes(codes);
        } else {
            List<String> names = new ArrayList<>();
            for (Object name : tests) {
                names.add((String) name);
            }
            batch.setTestIds(names);
        }
        PelriTix.getInstance().startTestWithMap(host, batch, values == null ? new HashMap<>() : values);
        return this;
    }

    /** Steps until the condition holds; false when maxSeconds of clock time passed first. */
    boolean runUntil(BooleanSupplier condition, int maxSeconds) {
        for (int step = 0; step < maxSeconds * 4; step++) {
            eachStep.run();
            shadowOf(Looper.getMainLooper()).idle();
            startScreens();
            answerPermissions();
            answerDialog();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return condition.getAsBoolean();
    }

    /** The final Result the host received, within maxSeconds of clock time. */
    Result finalResult(int maxSeconds) {
        return finalResults(maxSeconds).get(0);
    }

    /** The final Results of the whole batch, within maxSeconds of clock time. */
    List<Result> finalResults(int maxSeconds) {
        if (!runUntil(() -> batchDone, maxSeconds)) {
            throw new AssertionError("batch not done within " + maxSeconds + " s; got " + verdicts(results));
        }
        return results;
    }

    /** "[name:result/reason, ...]" for a list of results ("name:result" without a reason). */
    static String verdicts(List<Result> list) {
        List<String> parts = new ArrayList<>();
        for (Result r : list) {
            parts.add(r.getTestID() + ":" + r.getTestResult() + (r.getReasonCode() == null ? "" : "/" + r.getReasonCode()));
        }
        return parts.toString();
    }

    private void startScreens() {
        Intent next;
        while ((next = nextStarted()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screens.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            } else {
                otherIntents.add(next);
            }
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next != null) {
            return next;
        }
        for (ActivityController<?> screen : screens) {
            next = shadowOf(screen.get()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** A permission request a screen makes is answered from the permissions the app holds. */
    private void answerPermissions() {
        for (ActivityController<?> screen : screens) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            if (request == null || answeredRequests.contains(request)) {
                continue;
            }
            answeredRequests.add(request);
            int[] grants = new int[request.requestedPermissions.length];
            for (int i = 0; i < grants.length; i++) {
                grants[i] = app.checkSelfPermission(request.requestedPermissions[i]);
            }
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        }
    }

    private void answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog == answered) {
            return;
        }
        int which = answerNo ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        Button button = null;
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
            if (button == null || button.getVisibility() != android.view.View.VISIBLE) {
                button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            }
        } else if (dialog instanceof android.app.AlertDialog) {
            button = ((android.app.AlertDialog) dialog).getButton(which);
            if (button == null || button.getVisibility() != android.view.View.VISIBLE) {
                button = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            }
        }
        answered = dialog;
        if (button != null) {
            button.performClick();
        }
    }
}
