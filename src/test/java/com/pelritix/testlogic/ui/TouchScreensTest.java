package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pelritix.communicator.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import garteto.confirm.ActivityIntentBuilder;

/** Touch grid, multitouch, drag ball and accelerometer corners, started as TestCommand starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchScreensTest {

    private final BusResults results = BusResults.listen();

    @After
    public void tearDown() {
        results.stop();
    }

    static Intent intent(String screen, String testId, String options) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return new ActivityIntentBuilder(context).getIntent(screen, testId, new JSONObject(options));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /** Draws the view once at its laid-out size, as the first frame would. */
    static void drawOnce(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void touchGridCountsTheCellsLeftUntouchedAtTimeout() throws Exception {
        TouchGridSDKActivity activity = start(TouchGridSDKActivity.class,
                intent("touchgrid", "Touch", "{\"size\":\"L\",\"timeout\":20}"));
        TouchGridView grid = activity.gridView;
        drawOnce(grid);
        assertEquals(50, activity.cellRects.size());
        // every cell but the last two
        for (int i = 0; i < 48; i++) {
            grid.dispatchTouchEvent(down(activity.cellRects.get(i).centerX(), activity.cellRects.get(i).centerY()));
        }
        // the bundled suite gives the touch screen 90 s
        ShadowLooper.idleMainLooper(92, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("Touch", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals(1004, result.getReasonCode());
        assertEquals(2, result.getData());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void multiTouchPassesOnTwoFingers() throws Exception {
        MultiTouchSDKActivity activity = start(MultiTouchSDKActivity.class,
                intent("multitouch", "MultiTouch", "{\"timeout\":10}"));
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 40;
        coords[0].y = 60;
        coords[1].x = 200;
        coords[1].y = 300;
        MotionEvent twoFingers = MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        View touchLayout = activity.findViewById(com.pelritix.R.id.touch_layout);
        touchLayout.dispatchTouchEvent(down(40, 60));
        touchLayout.dispatchTouchEvent(twoFingers);

        // the once-a-second timer task (a real Timer thread) sees the count on its next run
        for (int i = 0; i < 40 && results.run.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Result result = results.onlyRun();
        assertEquals("MultiTouch", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals(2, result.getData());
    }

    private static DragEvent drag(int action, float x, float y, boolean result) {
        return DragEvent.obtain(action, x, y, 0, 0, 0, null,
                new ClipDescription("sdk_drag_ball", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}),
                null, null, null, result);
    }

    @Test
    public void dragBallReportsTheCornersHitWhenTimeRunsOut() throws Exception {
        DragTestSdkActivity activity = start(DragTestSdkActivity.class,
                intent("dragballscreen", "Drag", "{\"timeout\":20}"));
        View ball = ((android.view.ViewGroup) activity.findViewById(com.pelritix.R.id.sdkc_dragtest_container))
                .findViewWithTag("sdk_drag_ball");
        drawOnce(ball);
        float w = ball.getWidth(), h = ball.getHeight();
        // top-left, top-right and bottom-right; the bottom-left corner is never reached
        float[][] drops = {{5, 5}, {w - 5, 5}, {w - 5, h - 5}};
        for (float[] p : drops) {
            ball.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0, 0, false));
            ball.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_LOCATION, p[0], p[1], false));
            ball.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, p[0], p[1], true));
        }
        assertEquals(0, results.run.size());
        ShadowLooper.idleMainLooper(22, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("Drag", result.getTestID());
        assertEquals(20001, result.getTestResult());
        // order of the data: zone 0, zone 2, zone 1, zone 3
        assertArrayEquals(new Object[]{true, false, true, true}, (Object[]) result.getData());
    }

    @Test
    public void accelerometerPassesWhenTheBallReachesAllFourCorners() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        start(AccelerometerSDKActivity.class, intent("accelerometerscreen", "Accelerometer", "{\"timeout\":16}"));

        // strong tilts: left-up, right-up, right-down, left-down
        float[][] tilts = {{100, -100}, {-100, -100}, {-100, 100}, {100, 100}};
        for (float[] tilt : tilts) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{tilt[0], tilt[1], 0}).build());
        }

        Result result = results.onlyRun();
        assertEquals("Accelerometer", result.getTestID());
        assertEquals(20001, result.getTestResult());
        Map<String, Boolean> corners = new HashMap<>();
        corners.put("LeftTop", true);
        corners.put("RightTop", true);
        corners.put("RightBottom", true);
        corners.put("LeftBottom", true);
        assertEquals(corners, result.getData());
    }
}
