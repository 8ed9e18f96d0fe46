package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.pelritix.communicator.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Video recording: with the system camera app and in the screen itself, each played back for checking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeCamera.JpegCamera.class, FakeCamera.Recorder.class})
public class CameraVideoTest {

    private final BusResults results = BusResults.listen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FakeCamera.freshFileProvider();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        results.stop();
    }

    @Test
    public void nativeVideoReportsTheClipTheCameraAppRecorded() throws Exception {
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Video");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, filter);
        Intent start = TouchScreensTest.intent("backcameravideopreview", "NativeBackCameraVideo",
                "{\"cameratype\":\"native\",\"verifyvideo\":true}");
        assertEquals(NativeCameraVideoRecordingSDKActivity.class.getName(), start.getComponent().getClassName());
        NativeCameraVideoRecordingSDKActivity activity = TouchScreensTest.start(NativeCameraVideoRecordingSDKActivity.class, start);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(5, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // the camera app records into the file it was given
        File clip = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES),
                ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.write(clip.toPath(), FakeCamera.FRAME);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(clip.getAbsolutePath(), shadowOf((VideoView) activity.findViewById(com.pelritix.R.id.videoView)).getVideoPath());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("NativeBackCameraVideo", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals(clip, result.getData());
    }

    @Test
    public void inAppRecorderRecordsThenPlaysTheClipBack() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        FakeCamera.addLegacyCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // the device's 480p camcorder profile
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                6, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        Intent start = TouchScreensTest.intent("backcameravideopreview", "BackCameraVideo",
                "{\"cameratype\":\"custom\",\"verifyvideo\":true}");
        assertEquals(VideoRecorderSDKActivity.class.getName(), start.getComponent().getClassName());
        VideoRecorderSDKActivity activity = TouchScreensTest.start(VideoRecorderSDKActivity.class, start);
        FakeCamera.surfaceReady((SurfaceView) activity.findViewById(com.pelritix.R.id.surface_view));
        // five and a half seconds of recording, then the clip plays to its end
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        VideoView player = activity.findViewById(com.pelritix.R.id.video_view);
        File clip = new File(app.getExternalFilesDir(null).getParent(), "back_camera.mp4");
        assertEquals(clip.getAbsolutePath(), shadowOf(player).getVideoPath());
        shadowOf(player).getOnCompletionListener().onCompletion(null);

        Result result = results.onlyRun();
        assertEquals("BackCameraVideo", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals(clip, result.getData());
        assertArrayEquals(FakeCamera.FRAME, Files.readAllBytes(clip.toPath()));
    }
}
