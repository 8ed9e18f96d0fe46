/*
 * Runs a video-recording check by handing capture to the device's camera app through
 * ACTION_VIDEO_CAPTURE, then either playing the clip back or reporting at once. onCreate reads the
 * camera facing, a playback flag and a source type from the serialized input, checks camera
 * permission, builds the views and launches the capture intent. onActivityResult finds the
 * recording, either the prepared output file on API above 21 or the newest MediaStore video, and,
 * when useIntentData is set, plays it while a NativeVideoVerifyTimer runs; the end of playback
 * reports success. Every exit goes through finishWithReason, reportError or finishWithCode, which
 * share testState so that only the first result is reported and later calls only log.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.io.File;

import garteto.eventbus.EventBus;

public class NativeCameraVideoRecordingSDKActivity extends SDKContainerActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Matched in onActivityResult so results from any other launched activity are ignored.
     */
    private static final int REQUEST_CODE_CAPTURE = 200;
    private static final String TAG = "NativeCameraVideoRecordingSDKActivity";
    /**
     * Defaults only; onCreate overwrites these three from the input payload before any of them is
     * read.
     */
    private String cameraFacing = "back";
    private boolean useIntentData = true;
    private String sourceType = "native";
    private int retryCount = 0;

    /**
     * Set by launchCamera, possibly replaced by a MediaStore path after capture, and attached to
     * the success result in finishWithCode.
     */
    private File outputFile;
    private boolean paused = false;
    private ResultPayload inputParams;

    LinearLayout videoContainer;
    TextView titleText;
    VideoView videoView;
    Uri outputUri;
    String videoPath;

    private NativeVideoVerifyTimer playbackTimer;
    public static final int STATE_FINISHED = 2;
    /**
     * Becomes 1 once playback has started; onResume restarts playback whenever it is 1.
     */
    int playbackState = 0;
    /**
     * Stays 0 until a result is reported, then STATE_FINISHED, which turns every later finish call
     * into a log line only.
     */
    int testState = 0;
    /**
     * Passed to each NativeVideoVerifyTimer together with 1000L.
     */
    private int durationMillis = 5500;
    /**
     * Cached by queryLastVideoPath, so a query that finds nothing or fails returns the previous
     * value, initially null.
     */
    private String lastVideoPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video);
        // Registers this activity with the event bus under the "run" key.
        EventBus.getInstance().register(this, new String[]{"run"});

        try {
            if (getIntent() != null) {
                // The payload must be an Object[] of facing string, Boolean flag and source type
                // in that order; a missing extra, a wrong type or a null flag throws here and the
                // catch reports an error.
                inputParams = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                Object[] params = (Object[]) inputParams.getPayload();
                cameraFacing = (String) params[0];
                useIntentData = (Boolean) params[1];
                sourceType = (String) params[2];
                sessionId = inputParams.getLabel();
            }
            permissionHelper = new PermissionHelper();

            // Without camera permission the test ends with 20003/1003 and no views or capture are
            // started.
            if (permissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {

                initViews();
                startTest();
            } else {
                finishWithReason(20003, 1003);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e);
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = (TextView) findViewById(R.id.titleText);
        // sessionId must be non-null here, since a switch on a null String throws
        // NullPointerException, which onCreate's catch reports as an error.
        switch (sessionId) {
            case "NativeBackCameraVideo":
                titleText.setText(getString(R.string.pelritix_record_video_with_back_camera));
                break;
            case "AutoNativeBackCameraVideo":
                titleText.setText(getString(R.string.pelritix_save_video_back_camera_auto));
                break;
            case "NativeFrontCameraVideo":
                titleText.setText(getString(R.string.pelritix_record_video_with_front_camera));
                break;
            case "AutoNativeFrontCameraVideo":
                titleText.setText(getString(R.string.pelritix_save_video_front_camera_auto));
                break;
            // Any other session id gets the generic native-recording title.
            default:
                titleText.setText(getString(R.string.pelritix_test_type_record_video_native));
                break;
        }

        videoContainer = findViewById(R.id.videoContainer);
        videoView = findViewById(R.id.videoView);
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "startTest ", "");
        launchCamera();
    }

    private void launchCamera() {

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        DeviceUtils deviceUtils = new DeviceUtils(this);
        // With no export file there is nowhere to record, so the test ends with 20003/2206 before
        // any intent is sent.
        outputFile = deviceUtils.getExportFile(2);
        if (outputFile == null) {
            finishWithReason(20003, 2206);
            return;
        }

        outputUri = deviceUtils.getFileUri(getApplicationContext(), outputFile);

        // Above API 21 the target is passed as a URI in EXTRA_OUTPUT; on 21 and below only the
        // absolute path goes under a "path" extra, so the file is later found through MediaStore
        // instead.
        if (Build.VERSION.SDK_INT > 21) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        } else {
            takeVideoIntent.putExtra("path", outputFile.getAbsolutePath());
        }

        // The match ignores case, and any value other than "back", including "front", takes the
        // front-camera branch.
        if (cameraFacing.equalsIgnoreCase("back")) {
            // API 18 needs an output uri and an explicit video quality
            if (Build.VERSION.SDK_INT == 18) {
                if (outputUri == null) {
                    finishWithReason(20003, 2206);
                } else {
                    // MediaStore reads the duration limit in seconds, so the camera app stops
                    // after 5 seconds; quality 1 asks for high quality.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Extra facing hints for camera apps that read them; the standard capture
                    // intent has no facing extra.
                    takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    takeVideoIntent.putExtra("android.intent.extras.LENS_FACING_BACK", 0);
                    takeVideoIntent.putExtra("android.intent.extra.USE_BACK_CAMERA", true);
                    // A null result means no installed app handles video capture, which ends the
                    // test with 20003/2208.
                    if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takeVideoIntent, REQUEST_CODE_CAPTURE);
                    } else {
                        finishWithReason(20003, 2208);
                    }
                }
            } else {
                // Same as the API 18 path except that no output URI check or video quality extra
                // is applied.
                takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                takeVideoIntent.putExtra("android.intent.extras.LENS_FACING_BACK", 0);
                takeVideoIntent.putExtra("android.intent.extra.USE_BACK_CAMERA", true);
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent, REQUEST_CODE_CAPTURE);
                } else {
                    finishWithReason(20003, 2208);
                }
            }
        } else {
            //take front camera
            if (Build.VERSION.SDK_INT == 18) {
                if (outputUri == null) {
                    finishWithReason(20003, 2206);
                } else {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    takeVideoIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    takeVideoIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                    if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takeVideoIntent, REQUEST_CODE_CAPTURE);
                    } else {
                        finishWithReason(20003, 2208);
                    }
                }
            } else {
                takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                takeVideoIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                takeVideoIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent, REQUEST_CODE_CAPTURE);
                } else {
                    finishWithReason(20003, 2208);
                }
            }
        }
    }

    /**
     * Orders the external video table by _ID descending so the first row is the most recently
     * added video, and returns its DATA file path.
     */
    private String queryLastVideoPath() {
        try {
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
            String orderBy = MediaStore.Video.Media._ID + " DESC";
            Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
            if (videoCursor != null && videoCursor.moveToFirst()) {
                lastVideoPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastVideoPath;
    }

    /**
     * Repeats the playback setup from onActivityResult for onResume, choosing the path the same
     * way: the prepared file above API 21, else the queried videoPath.
     */
    private void startPlayback() {
        playbackState = 1;
        videoContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT > 21) {
            videoView.setVideoPath(outputFile.getAbsolutePath());
        } else {
            videoView.setVideoPath(videoPath);
        }
        videoView.setOnCompletionListener(this);
        videoView.start();

        // Each start creates a new timer; callers cancel the previous one first.
        playbackTimer = new NativeVideoVerifyTimer(this, durationMillis, 1000L);
        playbackTimer.start();
    }

    /**
     * Reads the DATA column of the first row; the moveToFirst result is not checked, so an empty
     * cursor makes getString throw.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CAPTURE) {

            try {
                // A cancelled or failed capture ends the test with 20002/2205.
                if (resultCode == RESULT_OK) {
                    if (useIntentData) {
                        if (Build.VERSION.SDK_INT > 21) {
                            // In playback mode a missing file fails with 20002/2205 instead of
                            // playing.
                            if (outputFile.exists()) {
                                videoContainer.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setVideoPath(outputFile.getAbsolutePath());
                                videoView.setOnCompletionListener(this);
                                videoView.start();
                                playbackTimer = new NativeVideoVerifyTimer(this, durationMillis, 1000L);
                                playbackTimer.start();
                                // Set after playback starts; because Android calls
                                // onActivityResult just before onResume, onResume then sees 1 and
                                // restarts playback once with a fresh timer.
                                playbackState = 1;
                            } else {
                                finishWithReason(20002, 2205);
                            }
                        } else {
                            // The returned Uri is not used, as the path comes from the newest
                            // MediaStore video; a null data Intent throws here and the catch
                            // reports an error.
                            data.getData();
                            videoPath = queryLastVideoPath();
                            if (videoPath != null) {
                                outputFile = new File(videoPath);
                                videoContainer.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setVideoPath(videoPath);
                                videoView.setOnCompletionListener(this);
                                videoView.start();
                                playbackTimer = new NativeVideoVerifyTimer(this, durationMillis, 1000L);
                                playbackTimer.start();
                                playbackState = 1;
                            } else {
                                finishWithReason(20002, 2205);
                            }
                        }
                    } else {
                        // Without useIntentData nothing is played and success is reported as soon
                        // as a file is settled.
                        if (Build.VERSION.SDK_INT > 21) {
                            // fall back to the newest video in the media store if the output file is missing or empty
                            if (outputFile != null) {
                                // An empty file counts as missing, for example a zero-length file
                                // left when the camera app wrote elsewhere.
                                if (!outputFile.exists() || outputFile.length() <= 0) {
                                    videoPath = queryLastVideoPath();
                                    if (videoPath != null) {
                                        outputFile = new File(videoPath);
                                    }
                                }
                                // Success is reported even if the fallback query found nothing,
                                // and finishWithCode attaches whichever outputFile is then set.
                                finishWithCode(20001);
                            } else {
                                videoPath = queryLastVideoPath();
                                if (videoPath != null) {
                                    outputFile = new File(videoPath);
                                }
                                finishWithCode(20001);
                            }
                        } else {
                            // On API 21 and below success requires a MediaStore path, since the
                            // prepared file was never handed to the camera app as a URI.
                            videoPath = queryLastVideoPath();
                            if (videoPath != null) {
                                outputFile = new File(videoPath);
                                finishWithCode(20001);
                            } else {
                                finishWithReason(20002, 2205);
                            }
                        }
                    }
                } else {
                    finishWithReason(20002, 2205);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportError(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the timer stops it firing while hidden, and playbackState stays 1 so onResume
        // restarts playback.
        paused = true;
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming mid-playback starts the clip over from the beginning with a new timer instead
        // of continuing.
        if (playbackState == 1) {
            if (playbackTimer != null) {
                playbackTimer.cancel();
                playbackTimer = null;
            }
            startPlayback();
        }
    }

    /**
     * Back is swallowed so the test can only end through one of the result paths.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback reaching its end counts as a pass: the timer is cancelled and 20001 is reported
        // with the recorded file attached.
        try {
            if (playbackTimer != null) {
                playbackTimer.cancel();
            }
            finishWithCode(20001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a status with a reason code, for example 20003/2208 when no camera app exists; the
     * testState check makes it a no-op after any earlier result.
     */
    private void finishWithReason(int status, int reason) {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult: ", "testReultResult " + status + "Reason " + reason);
        // finish is called before reportResult, so the activity is already closing when the result
        // is delivered.
        if (testState != STATE_FINISHED) {
            testState = STATE_FINISHED;
            finish();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(status);
            result.setReasonCode(reason);
            finish();
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult ", "isTestStarted is " + testState);
        }
    }

    /**
     * Reports any caught exception as status 20004 with reason 4, attaching the exception itself
     * to the result.
     */
    private void reportError(Exception e) {

        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError ", "error message is " + e.getMessage());
        e.printStackTrace();
        if (testState != STATE_FINISHED) {
            testState = STATE_FINISHED;
            finish();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult ", "isTestStarted is " + testState);
        }
    }

    /**
     * Reports a bare status; only 20001 with a non-null outputFile carries the file, so 20001
     * after a fallback that found nothing is reported without data.
     */
    void finishWithCode(int status) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult: ", "testReultResult " + status);
        if (testState != STATE_FINISHED) {
            testState = STATE_FINISHED;
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(status);
            // Any other status, or a null file, leaves the result's data unset.
            if (status == 20001 && outputFile != null) {
                result.setData(outputFile);
            }
            finish();
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult ", "isTestStarted is " + testState);
        }
    }

}
