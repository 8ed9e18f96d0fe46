/*
 * Records a short clip from the requested camera, plays it back and reports one Result to the SDK
 * container. onCreate reads the facing and audio flag from the "extra_input" payload, and
 * permission and battery checks gate view setup. The camera opens and MediaRecorder starts only
 * once the preview surface exists, with a 5500 ms countdown. Playback ending in onCompletion
 * reports success with the file attached. testState goes 0, 1, 2, and each finish method acts only
 * while it is not 2, so the first outcome wins and later ones are only logged.
 */
package com.pelritix.testlogic.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import garteto.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class VideoRecorderSDKActivity extends SDKContainerActivity implements MediaPlayer.OnCompletionListener, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, SurfaceHolder.Callback {
    private static final String TAG = "VideoRecorderSDKActivity";
    /**
     * Values for recordingState and playbackState.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_RUNNING = 1;
    private String cameraFacing = "back";
    boolean recordAudio = true;
    /**
     * Length of both the recording countdown and the playback timer, in milliseconds.
     */
    private int recordingDurationMs = 5500;
    private int recordingState = 0;
    private File outputFile;
    private boolean hasStarted = false;
    /**
     * Both timers are cancelled and cleared in onPause.
     */
    private VideoRecorderNoticeTimer playbackTimer;
    private VideoRecorderCountdownTimer recordingTimer;
    /**
     * Filled only on model Q339 in openCamera, and read by chooseCameraSize in startRecording for
     * that model alone.
     */
    List<Camera.Size> previewSizes;
    List<Camera.Size> videoSizes;
    boolean hasFrontCamera;
    boolean hasBackCamera;
    LinearLayout videoContainer;
    VideoView videoView;
    TextView instructionText;
    SurfaceView surfaceView;
    /**
     * Set to STATE_RUNNING by startPlayback and not reset here, so every onResume after playback
     * began restarts it from the start.
     */
    int playbackState = 0;
    /**
     * 0 before the checks pass, 1 once permissions and battery pass, 2 after a result has been
     * reported.
     */
    int testState = 0;
    /**
     * 0 selects the back camera and 1 the front; getCameraFacingId maps it to the
     * Camera.CameraInfo constant.
     */
    private int cameraId = 0;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    private PermissionHelper permissionChecker;
    private ResultPayload testInput;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        this.setContentView(R.layout.activity_video_recorder);
        EventBus.getInstance().register(this, new String[]{"run"});
        try {
            Intent anIntent = getIntent();
            if (anIntent != null) {
                // A missing extra leaves testInput null and the next line throws; that, or a cast
                // failure when the payload is not [String, Boolean], goes to the catch below and
                // ends in finishWithError.
                testInput = (ResultPayload) anIntent.getSerializableExtra("extra_input");
                Object[] inputParams = (Object[]) testInput.getPayload();

                // "back" matches case-insensitively and anything else means front; with no intent
                // both field defaults remain.
                cameraFacing = (String) inputParams[0];

                recordAudio = (Boolean) inputParams[1];
                sessionId = testInput.getLabel();
            }
            permissionChecker = new PermissionHelper();
            checkPermissionsAndStart();
        } catch (Exception se) {
            se.printStackTrace();
            finishWithError(se);
        }
    }

    /**
     * Left empty so the back button cannot leave mid-test; the activity ends only through the
     * finish methods.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    private void checkPermissionsAndStart() {
        String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // Missing permissions end as 20003/1003 and a failed battery check as 20003/1005.
        if (permissionChecker.checkPermissions(this, permissions)) {
            if (new DeviceUtils(this).isBatteryAboveFifteen()) {
                // The surface callback is registered in initViews, so surfaceCreated, and with it
                // openCamera, can only follow passed checks.
                testState = 1;
                initViews();
                checkCameraAvailability();
            } else {
                finishTest(20003, 1005);
            }
        } else {
            finishTest(20003, 1003);
        }
    }

    private void checkCameraAvailability() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "startTest", " ");
        hasFrontCamera = getPackageManager().hasSystemFeature("android.hardware.camera.front");
        hasBackCamera = getPackageManager().hasSystemFeature("android.hardware.camera");

        // Any facing other than "back" selects the front camera, and an absent camera ends as
        // 20003/2202.
        if (cameraFacing.equalsIgnoreCase("back")) {
            cameraId = 0;
            if (!hasBackCamera) {
                finishTest(20003, 2202);
                return;
            }
        } else {
            cameraId = 1;
            if (!hasFrontCamera) {
                finishTest(20003, 2202);
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar);
        instructionText = findViewById(R.id.instruction_text);
        // A null sessionId makes this switch throw NullPointerException, which reaches onCreate's
        // catch and finishWithError.
        switch (sessionId) {
            case "BackCameraVideo":
                instructionText.setText(getString(R.string.back_camera_video_instruction));
                break;
            case "AutoBackCameraVideo":
                instructionText.setText(getString(R.string.auto_back_camera_video_instruction));
                break;
            case "FrontCameraVideo":
                instructionText.setText(getString(R.string.front_camera_video_instruction));
                break;
            case "AutoFrontCameraVideo":
                instructionText.setText(getString(R.string.auto_front_camera_video_instruction));
                break;
            default:
                instructionText.setText(getString(R.string.video_recording_instruction));
        }
        videoContainer = findViewById(R.id.video_container);
        videoView = findViewById(R.id.video_view);
        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // This registration is what later drives openCamera through surfaceCreated.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    final void releaseRecorder() {
        try {
            if (mediaRecorder != null) {
                try {
                    // stop throws RuntimeException when no valid data was recorded, such as right
                    // after start; catching it lets reset and release still run.
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // The camera is released even when no recorder exists, which covers failures before
            // recording began.
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                // lock takes the camera back from MediaRecorder, which startRecording handed it to
                // with unlock, before release.
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "releaseCamera ", "Error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void openCamera() {
        try {
            // A failed open throws into the catch below and ends in finishWithError; only a null
            // return gives 20002/2203.
            camera = Camera.open(getCameraFacingId());
            if (camera != null) {
                if (Build.MODEL.contains("Nexus 5X")) {
                    camera.setDisplayOrientation(270);
                } else {
                    camera.setDisplayOrientation(90);
                }
                Camera.Parameters parameters;
                // Only Q339 keeps its supported sizes, and every model's parameters are set back
                // unchanged.
                if (Build.MODEL.equalsIgnoreCase("Q339")) {
                    parameters = camera.getParameters();
                    previewSizes = parameters.getSupportedPreviewSizes();
                    videoSizes = parameters.getSupportedVideoSizes();
                } else {
                    parameters = camera.getParameters();
                }
                camera.setParameters(parameters);
                try {
                    startRecording();
                } catch (Exception se) {
                    se.printStackTrace();
                    releaseRecorder();
                }
            } else {
                finishTest(20002, 2203);
            }
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private String prepareOutputFile() {
        // Named by sessionId; unknown sessions get back_camera.mp4 unless facing is "front".
        String fileName = "back_camera.mp4";
        switch (sessionId) {
            case "BackCameraVideo":
                fileName = "back_camera.mp4";
                break;
            case "AutoBackCameraVideo":
                fileName = "auto_back_camera.mp4";
                break;
            case "FrontCameraVideo":
                fileName = "front_camera.mp4";
                break;
            case "AutoFrontCameraVideo":
                fileName = "auto_front_camera.mp4";
                break;
            default:
                if (cameraFacing.equalsIgnoreCase("front")) {
                    fileName = "front_camera.mp4";
                }
        }
        // Files go in the parent of the app's external files directory; getExternalFilesDir
        // returns null when shared storage is unavailable, and the resulting exception reaches
        // startRecording's catch.
        File directory = new File(this.getExternalFilesDir(null).getParent());
        outputFile = new File(directory, fileName);
        try {
            // An existing file is deleted so the recorder writes a fresh one, otherwise an empty
            // one is created; errors are only printed and the path is still returned.
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            } else {
                outputFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputFile.getAbsolutePath();
    }

    final void startPlayback() {
        // Marking playback running lets onResume call this again, which restarts the clip with a
        // new timer.
        playbackState = STATE_RUNNING;
        videoContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(outputFile.getAbsolutePath());
        videoView.setOnCompletionListener(this);
        videoView.start();
        playbackTimer = new VideoRecorderNoticeTimer(this, recordingDurationMs, 1000L);
        playbackTimer.start();
    }

    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Picks a video size the preview also supports, for a view jx wide and jy high.
     * Camera.Size.equals compares width and height, so contains matches equal sizes from different
     * lists. Strict comparisons keep the earlier size on ties, and the result is null when no
     * video size appears among the preview sizes.
     */
    public static Camera.Size chooseCameraSize(List<Camera.Size> videoSizes, List<Camera.Size> availablePreviewSizes, int jx, int jy) {
        double whRatio = (double) jx / jy;

        /* Initialize video size to preview size */
        if (videoSizes == null) videoSizes = availablePreviewSizes;

        Camera.Size optimalSize = null;
        double minDiffWH = Double.MAX_VALUE, minDiffH = Double.MAX_VALUE;

        /* First run tries to optimize both WH and H */
        for (Camera.Size s : videoSizes) {
            double diffWH = Math.abs((double) s.width / s.height - whRatio);
            // A 1080x1920 portrait view (ratio 0.5625) rejects every landscape size such as
            // 1920x1080 (1.78), leaving the choice to the second pass.
            if (diffWH > 0.1) continue;
            double diffH = Math.abs(s.height - jy);
            if (diffH < minDiffH && availablePreviewSizes.contains(s)) {
                minDiffH = diffH;
                /* Found a good candidate */
                optimalSize = s;
            }
        }

        /* Second run only optimizes H */
        if (optimalSize == null) for (Camera.Size s : videoSizes) {
            // For that 1920-high view, 1920x1080 (off by 840) beats 1280x720 (off by 1200).
            double diffH = Math.abs(s.height - jy);
            if (diffH < minDiffWH && availablePreviewSizes.contains(s)) {
                minDiffWH = diffH;
                /* Found a good candidate */
                optimalSize = s;
            }
        }
        return optimalSize;
    }

    /**
     * Reports a result with a reason code: 20003 with 1003, 1005 or 2202 from the start checks,
     * and 20002 with 2201 or 2203 from the recorder or camera.
     */
    private void finishTest(int result, int errorCode) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult: ", "testReultResult " + result + " reason:" + errorCode);
        if (testState != 2) {
            releaseRecorder();
            testState = 2;
            finish();
            Result testResultResult = new Result();
            testResultResult.setTestId(sessionId);
            testResultResult.setTestResult(result);
            testResultResult.setReasonCode(errorCode);
            finish();
            reportResult(testResultResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult ", "isTestStarted is " + testState);
        }
    }

    /**
     * Reports 20004 with reason 4 and the exception attached, for unexpected failures in setup,
     * camera opening and recording.
     */
    private void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        e.printStackTrace();
        if (testState != 2) {
            testState = 2;
            releaseRecorder();
            finish();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * Only a 20001 result carries the recorded file as data; here playback completion is the
     * caller.
     */
    void finishWithResultCode(int result) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult: ", "testReultResult " + result);
        if (testState != 2) {
            testState = 2;
            releaseRecorder();
            Result testResultResult = new Result();
            testResultResult.setTestId(sessionId);
            testResultResult.setTestResult(result);
            if (result == 20001) {
                testResultResult.setData(outputFile);
            }
            finish();
            reportResult(testResultResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + testState);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finishWithResultCode(20001);
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        finishTest(20002, 2201);
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
        // Only MEDIA_RECORDER_INFO_UNKNOWN fails the test; other notices, including reaching the
        // 6000 ms limit, are ignored.
        if (i == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN) {
            finishTest(20002, 2201);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, including after a return to the foreground, so a
        // resumed test opens the camera and records again into a cleared file.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timers are cancelled before the recorder is released so neither fires after it is gone.
        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
        releaseRecorder();
        // playbackState is kept, so onResume restarts playback.
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackState == STATE_RUNNING) {
            startPlayback();
        }
    }

    protected int getCameraFacingId() {
        int cameraId;
        // Maps 0 to CAMERA_FACING_BACK and anything else to CAMERA_FACING_FRONT; openCamera passes
        // the result to Camera.open as the camera id.
        if (this.cameraId == 0) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return cameraId;
    }

    // Picks the best camcorder quality the back camera supports.
    private int getCamcorderQuality() {
        // From Honeycomb on it tries 720p, then 480p, then falls back to QUALITY_HIGH; earlier
        // versions choose between QUALITY_HIGH and QUALITY_LOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_720P)) {
                return CamcorderProfile.QUALITY_720P;
            }
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_480P)) {
                return CamcorderProfile.QUALITY_480P;
            }
            return CamcorderProfile.QUALITY_HIGH;
        }
        if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_HIGH)) {
            return CamcorderProfile.QUALITY_HIGH;
        }
        return CamcorderProfile.QUALITY_LOW;
    }

    protected void startRecording() {
        try {
            // Configuration follows MediaRecorder's required order: camera and sources, then the
            // profile that sets format and encoders, then output file, prepare and start; another
            // order makes these calls throw IllegalStateException.
            recordingState = STATE_RUNNING;
            mediaRecorder = new MediaRecorder();

            // unlock must precede setCamera so the recorder can use the camera; releaseCamera
            // locks it again.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            // Set sources
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // These three models record at QUALITY_HIGH forced to MPEG-4, H.264 and 15 frames per
            // second.
            if (Build.MODEL.equalsIgnoreCase("VITA")
                    || Build.MODEL.equalsIgnoreCase("Nova_P2")
                    || Build.MODEL.equalsIgnoreCase("Lenovo TB3-710I")
            ) {
                CamcorderProfile camcorderProfile = CamcorderProfile.get(
                        CamcorderProfile.QUALITY_HIGH);
                camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                camcorderProfile.quality = CamcorderProfile.QUALITY_HIGH;
                camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
                camcorderProfile.videoFrameRate = 15;
                mediaRecorder.setProfile(camcorderProfile);
            } else if (Build.MODEL.equalsIgnoreCase("Q339")) {
                // Frame size is fitted to the surface view; a null result makes the next lines
                // throw into the catch below.
                Camera.Size sz = chooseCameraSize(videoSizes, previewSizes, surfaceView.getWidth(),
                        surfaceView.getHeight());

                CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                profile.videoFrameWidth = sz.width;
                profile.videoFrameHeight = sz.height;

                mediaRecorder.setProfile(profile);
            } else {
                mediaRecorder.setProfile(CamcorderProfile.get(getCamcorderQuality()));
            }
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOrientationHint(getOrientationHint());
            mediaRecorder.setOutputFile(prepareOutputFile());
            // Caps the file at 6000 ms, 500 ms beyond the 5500 ms countdown.
            mediaRecorder.setMaxDuration(6000);
            mediaRecorder.setOnErrorListener(this);
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.prepare();

            mediaRecorder.start();
            recordingTimer = new VideoRecorderCountdownTimer(this, recordingDurationMs, 1000L);
            recordingTimer.start();
        } catch (Exception e) {
            // Any setup failure resets recordingState and ends the test as 20004 through
            // finishWithError.
            e.printStackTrace();
            recordingState = STATE_IDLE;
            finishWithError(e);
        }
    }

    protected int getOrientationHint() {
        int cameraId = this.cameraId;
        // Back-camera recordings are tagged 90 degrees and front-camera ones (cameraId 1) 270.
        int videoRotation = 90;
        if (cameraId == 1) {
            Build.MODEL.contains("Nexus 5X");
            videoRotation = 270;
        }
        return videoRotation;
    }

}
