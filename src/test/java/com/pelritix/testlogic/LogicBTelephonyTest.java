package com.pelritix.testlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.pelritix.communicator.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

/** Call, SIM signal, mobile data and software version tests, started through PelriTix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogicBTelephonyTest {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    private final Application app = RuntimeEnvironment.getApplication();
    private TelephonyManager telephony;
    private final List<TelephonyManager> simManagers = new ArrayList<>();
    /** The modem of each SIM reports its signal again on every step. */
    private final Runnable signalReports = () -> {
        for (TelephonyManager forSim : simManagers) {
            shadowOf(forSim).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                    Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build())).build());
        }
    };

    @Before
    public void setUp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneCount(2);
    }

    /** A ready SIM in each given slot, in service with an LTE signal of -90 dBm. */
    private void simsInService(int... slots) {
        List<SubscriptionInfo> infos = new ArrayList<>();
        for (int slot : slots) {
            int subId = slot + 1;
            shadowOf(telephony).setSimState(slot, TelephonyManager.SIM_STATE_READY);
            infos.add(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                    .setId(subId).setSimSlotIndex(slot).setCarrierName("Carrier " + subId).buildSubscriptionInfo());
            TelephonyManager forSim = Shadow.newInstance(TelephonyManager.class, new Class<?>[]{Context.class}, new Object[]{app});
            simManagers.add(forSim);
            shadowOf(forSim).setServiceState(ServiceStateBuilder.newBuilder().setVoiceRegState(ServiceState.STATE_IN_SERVICE).build());
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(subId, forSim);
        }
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(infos);
    }

    /**
     * Mobile data connected; validated says whether the system found it reaches the internet. The
     * probe (ConnectivityCheckTask) asks a fixed https://www.google.com/ and reads no setting for
     * it, so the run takes the path the code takes without network: on model SM-J330L it asks
     * checkConnectivity() instead.
     */
    private void mobileData(boolean validated) {
        ShadowBuild.setModel("SM-J330L");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void callConnectsAndTheUserConfirms() {
        simsInService(0);
        LogicBHarness run = new LogicBHarness(PHONE).start(8006, Map.of("MakeCall.run.phoneNumber", "5550100"));
        assertTrue(run.runUntil(() -> !run.otherIntents.isEmpty(), 30));
        Intent call = run.otherIntents.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        run.runUntil(() -> false, 3);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("[MakeCall:1/1051]", LogicBHarness.verdicts(run.finalResults(30)));
    }

    @Test
    public void simSignalsMobileDataAndVersionPassOnAWorkingPhone() {
        simsInService(0, 1);
        mobileData(true);
        LogicBHarness run = new LogicBHarness(PHONE).runTasksInStep();
        run.eachStep = signalReports;
        run.start(Arrays.asList("Carrier Signal Sim 1", "Carrier Signal Sim 2", "MobileData", "Software Version Check"),
                Map.of("[\"Software Version Check\"].run.availableversion", Build.VERSION.RELEASE));
        assertEquals("[Carrier Signal Sim 1:1/4951, Carrier Signal Sim 2:1/4951, MobileData:1/5351, Software Version Check:1/5451]",
                LogicBHarness.verdicts(run.finalResults(120)));
    }

    @Test
    public void missingNumberSignalSimOrInternetAndAnOldVersionDoNotPass() {
        simsInService(0);
        mobileData(false);
        LogicBHarness run = new LogicBHarness(PHONE).runTasksInStep();
        run.start(Arrays.asList("MakeCall", "Carrier Signal Sim 1", "Carrier Signal Sim 2", "MobileData", "Software Version Check"),
                Map.of("[\"Software Version Check\"].run.availableversion", "999"));
        assertEquals("[MakeCall:2/4901, Carrier Signal Sim 1:0/4924, Carrier Signal Sim 2:2/4904, MobileData:0/5302, Software Version Check:0/5401]",
                LogicBHarness.verdicts(run.finalResults(120)));
    }
}
