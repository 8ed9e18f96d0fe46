package com.pelritix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.pelritix.common.PermissionCallback;
import com.pelritix.common.PermissionHelper;
import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

import java.util.Locale;

import garteto.diagnostics.KinesisLogger;
import garteto.eventbus.EventBus;

/**
 * Base of every SDK screen. It holds the id of the test the screen serves, reports the screen's
 * results to the running TestCommand over the bus ("showresult" for the show stage,
 * "runresult" for the run stage, "confirmresult" for the confirm stage), and offers runtime
 * permissions, speech and window helpers.
 */
public class SDKContainerActivity extends AppCompatActivity implements PermissionCallback {

    private static final String TAG = "SDKContainerActivity";
    /** Request code of the permission requests made through requestPermissions. */
    private static final int PERMISSION_REQUEST_CODE = 212;

    /**
     * Class name of the SDK screen in front: set from onCreate (a screen reports its show stage
     * while it is being created) and onResume, cleared by its onPause. Null when none is.
     */
    private static volatile String frontActivityName;

    /** Id (suite name) of the test this screen serves; every result carries it. */
    protected String sessionId;
    /** The same id, under the name the parallel container uses. */
    protected String mTestId;

    protected PermissionHelper permissionHelper = new PermissionHelper();

    private TextToSpeech textToSpeech;

    public static String getFrontActivityName() {
        return frontActivityName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frontActivityName = getClass().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        frontActivityName = getClass().getName();
    }

    @Override
    protected void onPause() {
        if (getClass().getName().equals(frontActivityName)) {
            frontActivityName = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseTts();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- results

    /** A show-stage result (10001 go on, 10003 skipped, 10004 error). */
    public void reportOutcome(Result result) {
        EventBus.getInstance().post(result, "showresult");
    }

    /** A run-stage result (20001/20002 done, 20003 skipped, 20004 error). */
    public void reportResult(Result result) {
        EventBus.getInstance().post(result, "runresult");
    }

    /** The final result of the confirm stage. */
    public void reportObject(Result result) {
        EventBus.getInstance().post(result, "confirmresult");
    }

    /** Sends the result to the stage its code belongs to: 1000x show, 2000x run, else confirm. */
    public void sendResult(Result result) {
        int code = result.getTestResult();
        if (code >= 10000 && code < 20000) {
            reportOutcome(result);
        } else if (code >= 20000 && code < 30000) {
            reportResult(result);
        } else {
            reportObject(result);
        }
    }

    /** Reports a bare code for this screen's test. */
    public void reportCode(int code) {
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(code);
        sendResult(result);
    }

    /** Run-stage code to final code: 20002 fail, 20004 error, anything else not performed. */
    public int mapErrorCode(int errCode) {
        int result = 2;
        switch (errCode) {
            case 20002:
                result = 0;
                break;
            case 20004:
                result = 4;
                break;
        }
        return result;
    }

    /**
     * The integer at "$.TestSuite." + key of the stored suite (the bundled one while none is
     * stored); def when it is missing or not an integer.
     */
    public int readTestSuiteInt(DeviceUtils deviceUtils, Context context, int def, String key) {
        try {
            String suite = deviceUtils.getStringPref("test_suite", "NA");
            if (suite.equalsIgnoreCase("NA")) {
                suite = deviceUtils.getTestSuite();
            }
            Object value = JsonPath.using(Configuration.defaultConfiguration()).parse(suite).read("$.TestSuite." + key);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "readTestSuiteInt", key + " : " + e.getMessage());
        }
        return def;
    }

    // ---------------------------------------------------------------- permissions

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        permissionHelper.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Screens that request permissions override this; the base requests none. */
    @Override
    public void onPermissionGranted() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onPermissionGranted", getClass().getSimpleName());
    }

    /** Screens that request permissions override this; the base requests none. */
    @Override
    public void onPermissionDenied() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onPermissionDenied", getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- speech

    /** Speaks the text once the engine is ready. */
    public void initTts(Context context, final String text) {
        releaseTts();
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.getDefault());
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "sdk_tts");
                }
            }
        });
    }

    public void releaseTts() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    // ---------------------------------------------------------------- window

    /** Hides the status and navigation bars (immersive sticky). */
    public void hideSystemUi() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Full screen with the screen kept on; call before setContentView. */
    public void configureWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public void setUpToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
