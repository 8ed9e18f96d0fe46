package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blancco.diagnostics.btg.R;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    private ActivityController<DeviceInformationActivity> screen;

    @After
    public void stopPageTimer() {
        screen.destroy();
    }

    private DeviceInformationActivity start(Context app) {
        Intent intent = new Intent(app, DeviceInformationActivity.class).putExtra("Key", true);
        screen = Robolectric.buildActivity(DeviceInformationActivity.class, intent).setup();
        return screen.get();
    }

    private static View card(RecyclerView cards, int position) {
        RecyclerView.ViewHolder holder = cards.getAdapter().createViewHolder(new FrameLayout(cards.getContext()), 0);
        cards.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void gaugesCardsImeiBarcodeAndNext() {
        Context app = MenuGate.activated(null);
        PreferenceHelper.setString(app, "IMEI 2", "356938035643809");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 327)
                .putExtra("level", 64).putExtra("scale", 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 0;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setCarrierName("Carrier X").buildSubscriptionInfo());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        DeviceInformationActivity activity = start(app);
        shadowOf((Application) app).grantPermissions(PHONE);
        activity.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.Gaugepager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("32\u00B0C", text(pager, R.id.batterytempraturepercentage));
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(pager, R.id.diskusagepercentage).matches("\\d+%"));
        assertEquals("100%", text(pager, R.id.ramusage));

        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        assertEquals(Build.MANUFACTURER, text(card(cards, 0), R.id.Value1));
        assertEquals(Build.MODEL, text(card(cards, 0), R.id.Value2));
        assertEquals("64%", text(card(cards, 6), R.id.Value2));
        assertEquals("LTE", text(card(cards, 9), R.id.Value2));
        assertEquals("Carrier X", text(card(cards, 10), R.id.Value2));
        RecyclerView.ViewHolder imei = cards.getAdapter().createViewHolder(new FrameLayout(activity), 0);
        cards.getAdapter().bindViewHolder(imei, 2);
        assertEquals("356938035643809", text(imei.itemView, R.id.Value2));
        assertEquals(View.VISIBLE, imei.itemView.findViewById(R.id.bar_code1).getVisibility());
        imei.itemView.findViewById(R.id.scan_1).performClick();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("490154203237518", ((TextView) popup.findViewById(R.id.imei)).getText().toString());

        activity.findViewById(R.id.gonext).performClick();
        assertEquals(MobileDiagnosticActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPhonePermissionShowsDialogAndNoCards() {
        Context app = MenuGate.activated(null);
        DeviceInformationActivity activity = start(app);
        activity.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        assertNull(cards.getAdapter());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
