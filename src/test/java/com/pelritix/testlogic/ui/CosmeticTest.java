package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.BatteryManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.pelritix.communicator.Result;
import com.pelritix.res.IdRes;
import com.pelritix.ui.FragmentContainerCosmeticTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import garteto.confirm.TestActivityProvider;
import garteto.eventbus.EventBus;

/** Back panel and screen condition photos, their confirm screen, and the older camera-view pair. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeCamera.JpegCamera.class, FakeCamera.Session.class,
        FakeCamera.Device.class, FakeCamera.JpegReader.class})
public class CosmeticTest {

    private final BusResults results = BusResults.listen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        results.stop();
    }

    @SuppressWarnings("unchecked")
    private static File photoOf(Result result) {
        return (File) ((Map<String, Object>) result.getData()).get("File");
    }

    @Test
    public void backPanelPhotoIsConfirmedByTheUser() throws Exception {
        FakeCamera.addCamera2("0", CameraCharacteristics.LENS_FACING_BACK);
        // show stage: the cosmetic container, started as TestCommand starts it
        Object[] show = new Object[8];
        show[0] = "Back Panel Test";
        show[1] = "prebackpaneltest";
        show[2] = "NA";
        show[3] = "NA";
        show[4] = "NA";
        show[7] = false;
        Intent container = new TestActivityProvider(app).getIntentForScreen("prebackpaneltest").putExtra("extra_input", show);
        FragmentContainerCosmeticTest confirmScreen = Robolectric.buildActivity(FragmentContainerCosmeticTest.class, container).setup().get();

        // run stage
        Intent start = TouchScreensTest.intent("backpanelcapture", "Back Panel Test", "{}");
        assertEquals(Camera2CosmaticTestActivity.class.getName(), start.getComponent().getClassName());
        Camera2CosmaticTestActivity camera = TouchScreensTest.start(Camera2CosmaticTestActivity.class, start);
        FakeCamera.textureReady(camera.textureView);
        FakeCamera.runUntil(() -> !results.run.isEmpty(), 15);
        Result run = results.onlyRun();
        assertEquals(20001, run.getTestResult());
        assertEquals("back_cosmetic.jpg", photoOf(run).getName());
        assertArrayEquals(FakeCamera.FRAME, Files.readAllBytes(photoOf(run).toPath()));

        // confirm stage: the user sees the photo, ticks it and accepts it
        EventBus.getInstance().post(new Object[]{"showresult", run, true}, "confirm");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirmScreen.findViewById(IdRes.toggleImage).performClick();
        confirmScreen.findViewById(IdRes.acceptButton).performClick();

        Result confirmed = results.confirm.get(0);
        assertEquals("Back Panel Test", confirmed.getTestID());
        assertEquals(1, confirmed.getTestResult());
        assertEquals(1051, confirmed.getReasonCode());
        assertEquals(photoOf(run), photoOf(confirmed));
    }

    @Test
    public void screenConditionWithTheOlderCameraSavesTheFrontPhoto() throws Exception {
        ShadowBuild.setModel("Redmi Note 4");
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.front", true);
        FakeCamera.addLegacyCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Intent start = TouchScreensTest.intent("screenconditioncapture", "Screen Condition Test", "{}");
        assertEquals(CameraCosmaticTestActivity.class.getName(), start.getComponent().getClassName());
        CameraCosmaticTestActivity activity = TouchScreensTest.start(CameraCosmaticTestActivity.class, start);
        FakeCamera.surfaceReady((SurfaceView) activity.findViewById(com.pelritix.R.id.camera_surface));
        for (int i = 0; i < 10 && activity.camera != null; i++) {
            shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // the saved photo is shown for five seconds
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("Screen Condition Test", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals("front_cosmetic.jpg", photoOf(result).getName());
        assertTrue(photoOf(result).length() > 0);
    }

    @Test
    public void screenConditionOnTheAsusOpensTheScreenConditionCamera() throws Exception {
        ShadowBuild.setModel("ASUS_X00TD");
        Intent start = TouchScreensTest.intent("screenconditioncapture", "Screen Condition Test", "{}");
        assertEquals(CameraCosmaticTestActivity.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void cameraViewPhotoIsShownOnTheConfirmationScreen() throws Exception {
        FakeCamera.addLegacyCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraViewActivity view = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(app, CameraViewActivity.class).putExtra("camera_id", 0)).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        View preview = root.getChildAt(0);
        // first tap focuses, the second takes the picture
        preview.performClick();
        shadowOf(CameraViewActivity.camera).invokeAutoFocusCallback(true, CameraViewActivity.camera);
        preview.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        Intent picture = shadowOf(view).getResultIntent();
        assertEquals("back_panel.jpg", picture.getStringExtra("picture_name"));
        assertTrue(new File(app.getFilesDir(), "back_panel.jpg").length() > 0);

        CosmeticTestConfirmationActivity confirm = Robolectric.buildActivity(CosmeticTestConfirmationActivity.class,
                new Intent(app, CosmeticTestConfirmationActivity.class).putExtra("cam_type", 1)
                        .putExtra("picture_name", picture.getStringExtra("picture_name"))).setup().get();
        ImageView shown = confirm.findViewById(com.pelritix.R.id.cosmetic_picture);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        confirm.findViewById(com.pelritix.R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void retryOnTheFrontPhotoTakesItAgain() throws Exception {
        Files.write(new File(app.getFilesDir(), "front_panel.jpg").toPath(), FakeCamera.FRAME);
        CosmeticTestConfirmationActivity confirm = Robolectric.buildActivity(CosmeticTestConfirmationActivity.class,
                new Intent(app, CosmeticTestConfirmationActivity.class).putExtra("cam_type", 0)
                        .putExtra("picture_name", "front_panel.jpg")).setup().get();
        confirm.findViewById(com.pelritix.R.id.retry_button).performClick();

        Intent again = shadowOf(confirm).getNextStartedActivity();
        assertEquals(FragmentContainerCosmeticTest.class.getName(), again.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }
}
