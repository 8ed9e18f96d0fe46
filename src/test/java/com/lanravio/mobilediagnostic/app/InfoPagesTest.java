package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.backup_restore.BackupAndRestoreActivity;
import com.lanravio.mobilediagnostic.app.smartchk.DevicePolicyActivity;
import com.lanravio.mobilediagnostic.app.smartchk.T_CActivity;
import com.lanravio.mobilediagnostic.battery.BatteryTip;
import com.lanravio.mobilediagnostic.battery.BatteryTipsAdapter;
import com.lanravio.mobilediagnostic.battery.BatteryTipsFragment;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private SoapServer server;

    @After
    public void stop() {
        if (server != null) {
            server.close();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the tips screen on a device of the given make, and waits (bounded) for the list. */
    private TipsActivity tips(String make) throws InterruptedException {
        ShadowBuild.setManufacturer(make);
        TipsActivity activity = Robolectric.buildActivity(TipsActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.EX_LST_tips);
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getExpandableListAdapter() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void tipsFromBackEndAndExpiredGoesToPinPage() throws Exception {
        server = new SoapServer();
        MenuGate.activated(server.baseUrl());
        // the back end keeps two tips for this make (SoapServer.json)
        TipsActivity activity = tips("Acme");
        assertEquals(Build.MODEL, server.requests("tipsData.php").get(0).get("model"));
        ExpandableListView list = activity.findViewById(R.id.EX_LST_tips);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Dim the screen", text(adapter.getGroupView(0, false, null, list), R.id.TXT_bt_header));
        assertEquals("Turn it off when away", text(adapter.getChildView(1, 0, true, null, list), R.id.TXT_bt_instruction));

        // the service for this make has expired
        TipsActivity expired = tips("Oldco");
        assertEquals(PinPageActivity.class.getName(), started(expired));
    }

    @Test
    public void helpDialsContactNumberAndClosesWithOk() {
        Context app = MenuGate.activated(null);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra("fromTest", true)).setup().get();
        assertEquals("2.12.0.1", text(help.getWindow().getDecorView(), R.id.versionNumber));
        assertEquals(15, ((ExpandableListView) help.findViewById(R.id.EXLST_help)).getExpandableListAdapter().getGroupCount());
        help.findViewById(R.id.IMG_help_dial).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.contact_us_number), dial.getDataString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.topRelativeLayout).getVisibility());
        help.findViewById(R.id.backImage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        assertTrue(help.isFinishing());
    }

    @Test
    public void settingsStoreExpertMode() {
        Context app = MenuGate.activated(null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox expert = settings.findViewById(R.id.TB_expert);
        assertEquals(false, expert.isChecked());
        expert.performClick();
        assertTrue(PreferenceHelper.getBoolean(app, "expertMode", false));
        assertTrue(((MobileDiagnosticApplication) app).getSettingsStore().isVisible());
        CheckBox again = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.TB_expert);
        assertTrue(again.isChecked());
    }

    @Test
    public void aboutShowsVersionAndLinks() {
        MenuGate.activated(null);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("2.12.0.1", text(about.getWindow().getDecorView(), R.id.VersionNo));
        about.findViewById(R.id.TextViewTerms).performClick();
        assertEquals(T_CActivity.class.getName(), started(about));
        about.findViewById(R.id.TextViewDevPolicy).performClick();
        assertEquals(DevicePolicyActivity.class.getName(), started(about));
        about.findViewById(R.id.okButton).performClick();
        assertEquals(MobileDiagnosticActivity.class.getName(), started(about));
    }

    @Test
    public void backupPageAndBatteryTipsList() {
        MenuGate.activated(null);
        Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), new BatteryTipsFragment()).commitNow();
        ExpandableListView list = host.findViewById(R.id.EXLST_tips);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(10, adapter.getGroupCount());
        assertEquals(host.getString(R.string.find_out_where_the_power_s_going), text(adapter.getGroupView(0, false, null, list), R.id.TXT_bt_header));
        assertEquals(host.getString(R.string.battry_tips_1), text(adapter.getChildView(0, 0, true, null, list), R.id.TXT_bt_instruction));
    }

    @Test
    public void batteryTipRowsShowEachOfTheTipsDetails() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BatteryTip tip = new BatteryTip();
        tip.setDetails(new ArrayList<>(Arrays.asList("Dim it", "Shorten the timeout")));
        BatteryTipsAdapter adapter = new BatteryTipsAdapter(host, new ArrayList<>(Arrays.asList(tip)));
        assertEquals("Shorten the timeout", text(adapter.getChildView(0, 1, true, null, new FrameLayout(host)), R.id.TXT_bt_instruction));
    }

    @Test
    public void aBatteryTipRowReusedFromATipWithoutImageShowsTheImage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BatteryTip noImage = new BatteryTip("Widgets", "Remove them", 0);
        noImage.setImageUrl("NIL");
        BatteryTip withImage = new BatteryTip("Screen", "Dim it", R.drawable.up_arrow);
        BatteryTipsAdapter adapter = new BatteryTipsAdapter(host, new ArrayList<>(Arrays.asList(noImage, withImage)));
        View row = adapter.getChildView(0, 0, true, null, new FrameLayout(host));
        row = adapter.getChildView(1, 0, true, row, new FrameLayout(host));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tipsimage).getVisibility());
    }

    @Test
    public void aBatteryTipImageFromTheBackEndLoadsWithoutHoldingTheList() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ball.png"));
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            }
        });
        images.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            BatteryTip tip = new BatteryTip("Screen", "Dim it", 0);
            tip.setImageUrl("http://127.0.0.1:" + images.getAddress().getPort() + "/dim.png");
            BatteryTipsAdapter adapter = new BatteryTipsAdapter(host, new ArrayList<>(Arrays.asList(tip)));
            View row = adapter.getChildView(0, 0, true, null, new FrameLayout(host));
            assertNull("the row waited for the image", row.findViewById(R.id.tipsimage).getBackground());
            release.countDown();
            long deadline = System.currentTimeMillis() + 10000;
            while (row.findViewById(R.id.tipsimage).getBackground() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(row.findViewById(R.id.tipsimage).getBackground());
        } finally {
            images.stop(0);
        }
    }
}
