package com.pelritix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelritix.PelriTix;
import com.pelritix.R;
import com.pelritix.communicator.Result;
import com.pelritix.fragment.FragmentInteractionListener;
import com.pelritix.fragment.ParentFragment;
import com.pelritix.fragment.RunFragmentListener;
import com.pelritix.util.DeviceUtils;

import garteto.annotations.Subscribe;
import garteto.confirm.FragmentProvider;
import garteto.confirm.TestResultBuilder;
import garteto.diagnostics.KinesisLogger;
import garteto.eventbus.EventBus;

/**
 * Host of the key tests (back, home, volume, power, recent apps, menu). The show stage
 * ("pre...screen") and the run stage ("...keypress") both show a RunFragment here: while this
 * screen is in front, the run stage arrives as "runValues" and the countdown starts. Pressing the
 * key under test reports the run as done (20001); running out of time reports 20002. The
 * verdict comes back as "confirm", and the screen closes with the final result.
 */
public class FragmentContainerKeyActivity extends SDKContainerActivity implements FragmentInteractionListener, RunFragmentListener {

    private static final String TAG = "FragmentContainerKeyActivity";
    /** Countdown of the run stage when the suite sets no timeout, in seconds. */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 10;

    ParentFragment fragment;
    TextView statusText;
    String screenName = "NA";
    private String instructionText = "NA";
    private boolean showTts = false;

    /** The key-press screen being run, null while none is. */
    private String runScreen;
    private boolean runReported;
    private boolean volumeUpSeen;
    private boolean volumeDownSeen;
    private boolean screenWentOff;
    private boolean paused;
    private BroadcastReceiver keyReceiver;

    /** Seconds the user has to press the key: "run.timeout" of this test in the suite. */
    public int getCountdownSeconds() {
        String key = "[\"" + sessionId + "\"].run.timeout";
        return readTestSuiteInt(new DeviceUtils(this), this, DEFAULT_COUNTDOWN_SECONDS, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        statusText = findViewById(R.id.status_text);
        EventBus.getInstance().register(this, "confirm", "runValues");
        getLifecycle().addObserver(PelriTix.getInstance());
        registerKeyReceiver();
        try {
            // extra_input: [0] test id, [1] screen name, [2] prerequisite JSON or "NA" (show
            // stage only), [4] Boolean TTS flag (show stage only).
            Object[] input = (Object[]) getIntent().getSerializableExtra("extra_input");
            sessionId = (String) input[0];
            screenName = (String) input[1];
            if (input.length > 2 && input[2] != null) {
                instructionText = (String) input[2];
            }
            if (input.length > 4 && input[4] != null) {
                showTts = (Boolean) input[4];
            }
            showScreen(screenName);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onCreate", e.getMessage());
            reportShowError(e);
        }
    }

    private void showScreen(String screen) {
        screenName = screen;
        runScreen = screen.endsWith("keypress") ? screen : null;
        runReported = false;
        volumeUpSeen = false;
        volumeDownSeen = false;
        screenWentOff = false;
        fragment = new FragmentProvider(this).getFragment(screen, instructionText, showTts);
        if (fragment == null) {
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(10004);
            result.setReasonCode(1001);
            reportOutcome(result);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /** The run stage of a test whose show stage this screen already shows. */
    @Subscribe(tag = "runValues")
    public void onRunValues(Object object) {
        try {
            Object[] values = (Object[]) object;
            if (sessionId != null && sessionId.equalsIgnoreCase((String) values[0])) {
                showScreen((String) values[1]);
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onRunValues", e.getMessage());
            reportShowError(e);
        }
    }

    /** The verdict: [popup type, Result, Boolean show result]. */
    @Subscribe(tag = "confirm")
    public void onConfirmResult(Object object) {
        try {
            Object[] params = (Object[]) object;
            String popUpType = (String) params[0];
            Result result = (Result) params[1];
            boolean showResult = (Boolean) params[2];
            if (!result.getTestID().equalsIgnoreCase(sessionId)) {
                return;
            }
            runScreen = null;
            if (fragment == null) {
                finishWithResult(result);
            } else if (popUpType.equalsIgnoreCase("askUser")) {
                fragment.onResultWithFlag(result, showResult);
            } else {
                fragment.onErrorWithFlag(result, showResult);
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "onConfirmResult", e.getMessage());
            reportError(e);
        }
    }

    // ---------------------------------------------------------------- keys

    private void registerKeyReceiver() {
        keyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if ("powerkeypress".equals(runScreen)) {
                        screenWentOff = true;
                    }
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason)) {
                        keyPassed("homekeypress");
                    } else if ("recentapps".equals(reason)) {
                        keyPassed("recentappkeypress");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(keyReceiver, filter);
    }

    /** Reports the run as done when the key of the running key-press screen was pressed. */
    private void keyPassed(String screen) {
        if (screen.equals(runScreen) && !runReported) {
            reportRun(20001);
        }
    }

    private void reportRun(int code) {
        runReported = true;
        fragment.onDone();
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(code);
        reportResult(result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onValueChanged(keyCode, KeyEvent.ACTION_DOWN);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The back key never leaves this screen; it passes the back-key test. */
    @Override
    public void onBackPressed() {
        keyPassed("backkeypress");
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        releaseTts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The power key passes once the screen went off and the user is back on this screen.
        if (paused && screenWentOff) {
            keyPassed("powerkeypress");
        }
        paused = false;
    }

    @Override
    protected void onDestroy() {
        if (keyReceiver != null) {
            unregisterReceiver(keyReceiver);
            keyReceiver = null;
        }
        EventBus.getInstance().unregister(this, "confirm", "runValues");
        super.onDestroy();
    }

    // ---------------------------------------------------------------- RunFragmentListener

    /** A run-stage code (20001 to 20004) from the screen ends the run with it. */
    @Override
    public void onStateChanged(int state) {
        if (state >= 20001 && state <= 20004 && runScreen != null && !runReported) {
            reportRun(state);
        }
    }

    /** A key event (key code, action) on the running key-press screen. */
    @Override
    public void onValueChanged(int key, int value) {
        if (value != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (key == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUpSeen = true;
        } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDownSeen = true;
        } else if (key == KeyEvent.KEYCODE_MENU) {
            keyPassed("menukeypress");
        }
        if (volumeUpSeen && volumeDownSeen) {
            keyPassed("volumekeypress");
        }
    }

    /** The countdown ran out without the key: the run ends as failed. */
    @Override
    public void onTimeUp() {
        if (runScreen != null && !runReported) {
            reportRun(20002);
        }
    }

    // ---------------------------------------------------------------- FragmentInteractionListener

    @Override
    public void onResult(Object object) {
        try {
            Object[] info = (Object[]) object;
            statusText.setText((String) info[0]);
            if ((Boolean) info[1]) {
                requestPermissions(this, (String[]) info[2], this);
            } else {
                fragment.onReady();
            }
        } catch (Exception e) {
            reportShowError(e);
        }
    }

    /** [result code, reason] from the screen; the show stage outcome. */
    @Override
    public void onError(Object object) {
        try {
            Object[] params = (Object[]) object;
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult((Integer) params[0]);
            if ((Integer) params[0] != 10001) {
                result.setReasonCode(params[1]);
                result.setData(new TestResultBuilder(this).buildResultData(screenName, (Integer) params[0], (Integer) params[1]));
            }
            reportOutcome(result);
        } catch (Exception e) {
            reportShowError(e);
        }
    }

    @Override
    public void onSuccess(Object object) {
        try {
            finishWithResult((Result) object);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public void onFinish() {
        fragment.onHidden();
    }

    @Override
    public void onCancel(Object exception) {
        reportError(exception);
    }

    @Override
    public void onPermissionGranted() {
        fragment.onReady();
    }

    @Override
    public void onPermissionDenied() {
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(10003);
        result.setReasonCode(1003);
        result.setData(new TestResultBuilder(this).buildResultData(screenName, 10003, 1003));
        reportOutcome(result);
    }

    // ---------------------------------------------------------------- results

    private void finishWithResult(Result result) {
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(result);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }

    private Result errorResult(Object error) {
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(10004);
        result.setReasonCode(4);
        if (error instanceof Exception) {
            result.setException((Exception) error);
        }
        result.setData(new TestResultBuilder(this).buildResultData(screenName, 10004, 4));
        return result;
    }

    /** An error while showing the screen: reported, the screen stays. */
    private void reportShowError(Object error) {
        reportOutcome(errorResult(error));
    }

    /** An error of the screen: the screen closes with it. */
    private void reportError(Object error) {
        finishWithResult(errorResult(error));
    }
}
