package com.pelritix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pelritix.common.ResponseCallback;
import com.pelritix.common.TaskCallback;
import com.pelritix.communicator.ProgressInfo;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;
import com.pelritix.communicator.ResultDispatcher;
import com.pelritix.communicator.ResultListener;
import com.pelritix.communicator.TestCommand;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.RegistrationTask;
import com.pelritix.util.ResultCallback2;
import com.pelritix.util.TestNameRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garteto.diagnostics.KinesisLogger;
import garteto.eventbus.EventBus;

/**
 * Entry point of the diagnostics SDK for the host app: registration with the API key, running a
 * batch of tests, and the callbacks that carry their results. Observing an SDK screen's
 * lifecycle, it posts "onresume" and "onpause" to the test logic on the bus.
 */
public class PelriTix implements LifecycleObserver {

    private static final String TAG = "PelriTix";
    private static final PelriTix INSTANCE = new PelriTix();

    private TaskCallback taskCallback;
    private ResponseCallback callback;
    /** True from the start of a batch until its results are published. */
    private boolean batchRunning;

    /** Forwards the dispatcher's results to the callback set last. */
    private final ResultListener dispatcherListener = new ResultListener() {
        @Override
        public void onResult(Result result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void onBatch(ResultBatch batch) {
            batchRunning = false;
            if (callback != null) {
                callback.onPayload(batch);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (callback != null) {
                callback.onError(t);
            }
        }
    };

    private PelriTix() {
        ResultDispatcher.getInstance().setListener(dispatcherListener);
    }

    public static PelriTix getInstance() {
        return INSTANCE;
    }

    /** Receives the outcome of register. */
    public void setListener(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    /** Receives each test's result, the batch at its end, and errors; replaces the earlier one. */
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Registers the SDK with the server under the API key. Code 200 reaches the listener's
     * onSuccess with a running ProgressInfo carrying the device configuration; any other code
     * reaches onFailure.
     */
    public void register(Context context, String apiKey, String referenceId) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "register", "");
        new RegistrationTask(context, apiKey, referenceId, new ResultCallback2() {
            @Override
            public void onResult(Object[] result) {
                int code = result[0] instanceof Integer ? (Integer) result[0] : 4;
                String payload = result[1] == null ? null : String.valueOf(result[1]);
                if (taskCallback == null) {
                    return;
                }
                if (code == 200) {
                    ProgressInfo info = new ProgressInfo();
                    info.setRunning(true);
                    info.setMessage(payload);
                    taskCallback.onSuccess(info);
                    taskCallback.onComplete(info);
                } else {
                    taskCallback.onFailure(new Exception("Registration failed, code " + code + ": " + payload));
                }
            }
        }).execute();
    }

    /**
     * Runs the tests whose SDK ids the batch holds. The values of the map are written into the
     * stored suite first, each at "TestSuite." + its key (for example "Touch.run.timeout").
     */
    public void startTestWithMap(Activity activity, ResultBatch batch, Map<String, Object> values) {
        if (batchRunning) {
            ResultDispatcher.getInstance().publishError(
                    new Exception("Unable to execute new test set. Previous execution is in progress."));
            return;
        }
        DeviceUtils deviceUtils = new DeviceUtils(activity);
        if (deviceUtils.getStringPref("test_suite", "NA").equalsIgnoreCase("NA")) {
            deviceUtils.putStringPref("test_suite", deviceUtils.getTestSuite());
        }
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                deviceUtils.setJsonValue(entry.getKey(), entry.getValue());
            }
        }
        TestNameRegistry registry = TestNameRegistry.getInstance();
        registry.load(deviceUtils.getStringPref("test_suite", "NA"));
        if (batch.getTestIds() == null && batch.getCodes() != null) {
            List<String> names = new ArrayList<>();
            for (Integer code : batch.getCodes()) {
                String name = code == null ? null : registry.getTestName(code);
                names.add(name != null ? name : String.valueOf(code));
            }
            batch.setTestIds(names);
        }
        KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "startTestWithMap", "tests " + batch.getTestIds());
        batchRunning = true;
        new TestCommand(batch, activity, 1).startTests();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onScreenResume() {
        EventBus.getInstance().post(Boolean.TRUE, "onresume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onScreenPause() {
        EventBus.getInstance().post(Boolean.TRUE, "onpause");
    }
}
