package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.view.SurfaceView;

import com.pelritix.communicator.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Photo capture screens as CameraIntentBuilder picks them, and the camera focus screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeCamera.JpegCamera.class, FakeCamera.Session.class, FakeCamera.Device.class, FakeCamera.JpegReader.class})
public class CameraPhotoTest {

    private final BusResults results = BusResults.listen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FakeCamera.freshFileProvider();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // background work of the screens runs at once; its results come back through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        results.stop();
    }

    @Test
    public void nativeCameraReportsThePhotoTheCameraAppSaved() throws Exception {
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, filter);
        Intent start = TouchScreensTest.intent("backcamerapreview", "NativeBackCamera",
                "{\"cameratype\":\"native\",\"verifyimage\":true}");
        assertEquals(NativeCameraCaptureSDKActiviy.class.getName(), start.getComponent().getClassName());
        NativeCameraCaptureSDKActiviy activity = TouchScreensTest.start(NativeCameraCaptureSDKActiviy.class, start);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where it was asked to
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = activity.imageFile;
        assertTrue(output.toString().endsWith(photo.getName()));
        Files.write(photo.toPath(), FakeCamera.FRAME);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("NativeBackCamera", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals(photo, result.getData());
        assertArrayEquals(FakeCamera.FRAME, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void legacyCameraSavesTheCapturedPhoto() throws Exception {
        ShadowBuild.setModel("Redmi Note 4");
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        FakeCamera.addLegacyCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        Intent start = TouchScreensTest.intent("backcamerapreview", "AutoBackCamera",
                "{\"cameratype\":\"custom\",\"verifyimage\":false}");
        assertEquals(CameraCaptureSDKActivity.class.getName(), start.getComponent().getClassName());
        CameraCaptureSDKActivity activity = TouchScreensTest.start(CameraCaptureSDKActivity.class, start);
        FakeCamera.surfaceReady((SurfaceView) activity.findViewById(com.pelritix.R.id.camera_surface));

        // one focus attempt is asked for: focus, focus again, then the picture
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("AutoBackCamera", result.getTestID());
        assertEquals(20001, result.getTestResult());
        File photo = (File) result.getData();
        assertEquals("back_camera.jpg", photo.getName());
        assertTrue(photo.length() > 0);
    }

    @Test
    public void focusScreenCountsTheFocusAttempts() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        FakeCamera.addLegacyCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraCaptureSDKActivity activity = TouchScreensTest.start(CameraCaptureSDKActivity.class,
                TouchScreensTest.intent("camerafocuspreview", "CameraFocus", "{\"count\":3}"));
        FakeCamera.surfaceReady((SurfaceView) activity.findViewById(com.pelritix.R.id.camera_surface));
        for (int i = 0; i < 4 && results.run.isEmpty(); i++) {
            shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        Result result = results.onlyRun();
        assertEquals("CameraFocus", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertArrayEquals(new Object[]{3, 3}, (Object[]) result.getData());
    }

    @Test
    public void camera2CaptureSavesTheFrameAndShowsIt() throws Exception {
        FakeCamera.addCamera2("0", CameraCharacteristics.LENS_FACING_BACK);
        Intent start = TouchScreensTest.intent("backcamerapreview", "BackCamera",
                "{\"cameratype\":\"custom\",\"verifyimage\":true}");
        assertEquals(Camera2ImageCaptureActivity.class.getName(), start.getComponent().getClassName());
        Camera2ImageCaptureActivity activity = TouchScreensTest.start(Camera2ImageCaptureActivity.class, start);
        FakeCamera.textureReady(activity.textureView);
        FakeCamera.runUntil(() -> !results.run.isEmpty(), 15);

        Result result = results.onlyRun();
        assertEquals("BackCamera", result.getTestID());
        assertEquals(20001, result.getTestResult());
        File photo = (File) result.getData();
        assertEquals("back_camera.jpg", photo.getName());
        assertArrayEquals(FakeCamera.FRAME, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void withoutCameraPermissionNoCameraIsOpened() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        FakeCamera.addCamera2("0", CameraCharacteristics.LENS_FACING_BACK);
        Camera2ImageCaptureActivity activity = TouchScreensTest.start(Camera2ImageCaptureActivity.class,
                TouchScreensTest.intent("backcamerapreview", "BackCamera", "{\"cameratype\":\"custom\",\"verifyimage\":true}"));

        Result result = results.onlyRun();
        assertEquals(20003, result.getTestResult());
        assertEquals(1003, result.getReasonCode());
        assertEquals(null, activity.cameraDevice);
    }

    @SuppressWarnings("unchecked")
    private static void assertCameraResults(Result result, String... names) throws Exception {
        assertEquals(20001, result.getTestResult());
        List<Result> cameras = (List<Result>) result.getData();
        assertEquals(names.length, cameras.size());
        for (int i = 0; i < names.length; i++) {
            Result camera = cameras.get(i);
            assertEquals(names[i], camera.getTestID());
            assertEquals(1, camera.getTestResult());
            assertEquals(2151, camera.getReasonCode());
            File photo = (File) ((Map<String, Object>) camera.getData()).get("File");
            assertEquals(names[i] + ".jpg", photo.getName());
            assertTrue(photo.length() > 0);
        }
    }

    @Test
    public void multiCamera2CapturesEveryCameraInTurn() throws Exception {
        FakeCamera.addCamera2("0", CameraCharacteristics.LENS_FACING_BACK);
        FakeCamera.addCamera2("1", CameraCharacteristics.LENS_FACING_FRONT);
        Intent start = TouchScreensTest.intent("multicameraimagecapture", "AutoMultiCamera",
                "{\"verifyimage\":false,\"logic\":\"filesizegreaterthanzero\"}");
        assertEquals(MultiCamera2Activity.class.getName(), start.getComponent().getClassName());
        MultiCamera2Activity activity = TouchScreensTest.start(MultiCamera2Activity.class, start);
        FakeCamera.textureReady(activity.textureView);
        FakeCamera.runUntil(() -> !results.run.isEmpty(), 30);

        Result result = results.onlyRun();
        assertEquals("AutoMultiCamera", result.getTestID());
        assertCameraResults(result, "Back Camera_1", "Front Camera_1");
        File back = new File(app.getExternalFilesDir(null).getParent(), "Back Camera_1.jpg");
        assertArrayEquals(FakeCamera.FRAME, Files.readAllBytes(back.toPath()));
    }

    /** Legacy multi-camera screens: the surface gets its size and each focus settles until all cameras are done. */
    private void focusEachCamera(SurfaceView view, Supplier<Camera> camera) throws Exception {
        for (int i = 0; i < 40 && results.run.isEmpty(); i++) {
            Camera open = camera.get();
            if (open == null) {
                FakeCamera.surfaceReady(view);
            } else if (shadowOf(open).hasRequestedAutoFocus()) {
                shadowOf(open).invokeAutoFocusCallback(true, open);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private void twoLegacyCameras() {
        FakeCamera.addCamera2("0", CameraCharacteristics.LENS_FACING_BACK);
        FakeCamera.addCamera2("1", CameraCharacteristics.LENS_FACING_FRONT);
        FakeCamera.addLegacyCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        FakeCamera.addLegacyCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Test
    public void multiCameraLegacyCapturesEveryCameraInTurn() throws Exception {
        ShadowBuild.setModel("ASUS_X00TD");
        twoLegacyCameras();
        Intent start = TouchScreensTest.intent("multicameraimagecapture", "AutoMultiCamera",
                "{\"verifyimage\":false,\"logic\":\"filesizegreaterthanzero\"}");
        assertEquals(MultiCameraActivity.class.getName(), start.getComponent().getClassName());
        MultiCameraActivity activity = TouchScreensTest.start(MultiCameraActivity.class, start);
        focusEachCamera((SurfaceView) activity.findViewById(com.pelritix.R.id.appSurfaceView), () -> activity.camera);

        assertCameraResults(results.onlyRun(), "Back Camera_1", "Front Camera_1");
    }

    @Test
    public void multiCameraVivoFailsASmallFrontPhoto() throws Exception {
        ShadowBuild.setModel("vivo 1818");
        twoLegacyCameras();
        Intent start = TouchScreensTest.intent("multicameraimagecapture", "AutoMultiCamera",
                "{\"verifyimage\":false,\"logic\":\"filesizegreaterthanzero\"}");
        assertEquals(MultiCameraForVivo.class.getName(), start.getComponent().getClassName());
        MultiCameraForVivo activity = TouchScreensTest.start(MultiCameraForVivo.class, start);
        focusEachCamera((SurfaceView) activity.findViewById(com.pelritix.R.id.appSurfaceView), () -> activity.camera);

        Result result = results.onlyRun();
        @SuppressWarnings("unchecked")
        List<Result> cameras = (List<Result>) result.getData();
        assertEquals(20001, result.getTestResult());
        assertEquals("Back Camera_1", cameras.get(0).getTestID());
        assertEquals(2151, cameras.get(0).getReasonCode());
        // this model's front camera must deliver at least 2 MB
        assertEquals("Front Camera_1", cameras.get(1).getTestID());
        assertEquals(2, cameras.get(1).getTestResult());
        assertEquals(2110, cameras.get(1).getReasonCode());
    }
}
