package com.pelritix.testlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.pelritix.PelriTix;
import com.pelritix.communicator.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowScanResult;

/** Radio tests: Wi-Fi and Bluetooth scans, GPS satellites and the current location. */
public class LogicARadioTest extends LogicABase {

    /**
     * Robolectric refuses the GpsStatus calls above API 30, which the satellite test (targeting
     * API 30) still makes; this stands in for them and serves the satellites of the last status.
     */
    @Implements(LocationManager.class)
    public static class ShadowGpsStatus extends ShadowLocationManager {
        static final List<GpsStatus.Listener> listeners = new ArrayList<>();
        static GnssStatus status;

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            listeners.add(listener);
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            listeners.remove(listener);
        }

        @Implementation
        protected GpsStatus getGpsStatus(GpsStatus reuse) {
            return GpsStatus.create(status, 0);
        }

        static void satellites(int count) {
            GnssStatus.Builder builder = new GnssStatus.Builder();
            for (int i = 1; i <= count; i++) {
                builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 40, 90, true, true, true, false, 0, false, 0);
            }
            status = builder.build();
            for (GpsStatus.Listener listener : new ArrayList<>(listeners)) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
            }
        }
    }

    private LocationManager location;

    @Before
    public void locationOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ShadowGpsStatus.listeners.clear();
        location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private void wifiOn() {
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    @Test
    public void wifiScanPassesWithNetworksInRange() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2]", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:66", "", -70, 5180)));
        wifiOn();
        start(1001, "Wifi.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        advance(1500);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(Arrays.asList("HomeNet", "Cafe"), ((HashMap<?, ?>) result.getData()).get("Discovered SSID"));
    }

    @Test
    public void wifiScanFailsWhenNothingIsFoundBeforeTimeout() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        wifiOn();
        start(1001, "Wifi.run.timeout", 2);
        press(DialogInterface.BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2602, result.getReasonCode());
    }

    @Test
    public void bluetoothScanPassesWhenADeviceIsFound() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        start(1003, "Bluetooth.run.timeout", 5);
        press(DialogInterface.BUTTON_POSITIVE);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Headset");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(Arrays.asList("Headset\n00:11:22:33:44:55"),
                ((HashMap<?, ?>) result.getData()).get("Discovered Bluetooth devices"));
    }

    @Test
    public void bluetoothScanFailsWhenNothingIsFoundBeforeTimeout() {
        BluetoothAdapter.getDefaultAdapter().enable();
        start(1003, "Bluetooth.run.timeout", 2);
        press(DialogInterface.BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2502, result.getReasonCode());
    }

    @Test
    @Config(shadows = ShadowGpsStatus.class)
    public void gpsPassesWithEnoughSatellitesInView() {
        start(2002, "GPS.run.timeout", 5);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowGpsStatus.satellites(4);
        advance(1500);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(4, ((HashMap<?, ?>) result.getData()).get("Satellite count"));
    }

    @Test
    @Config(shadows = ShadowGpsStatus.class)
    public void gpsFailsWhenFewerSatellitesThanRequiredStayInView() {
        start(2002, "GPS.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowGpsStatus.satellites(2);
        advance(1000);
        ShadowGpsStatus.satellites(2);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2705, result.getReasonCode());
    }

    @Test
    @Config(shadows = ShadowGpsStatus.class)
    public void gpsPassesWhenSatellitesAppearAfterPauseAndResume() {
        start(2002, "GPS.run.timeout", 5);
        press(DialogInterface.BUTTON_POSITIVE);
        advance(1500);
        PelriTix.getInstance().onScreenPause();
        PelriTix.getInstance().onScreenResume();
        idle();
        ShadowGpsStatus.satellites(4);
        advance(1500);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(4, ((HashMap<?, ?>) result.getData()).get("Satellite count"));
    }

    @Test
    public void currentLocationWithoutPlayServicesPassesOnAFix() {
        start(2001, "AGPS.run.timeout", 5);
        press(DialogInterface.BUTTON_POSITIVE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(60.17);
        fix.setLongitude(24.94);
        shadowOf(location).simulateLocation(fix);
        advance(1500);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(60.17, ((Location) ((HashMap<?, ?>) result.getData()).get("Location")).getLatitude(), 1e-6);
        assertSame(result, payload.getResults().get(0));
    }

    @Test
    public void currentLocationFailsWithoutAFixBeforeTimeout() {
        start(2001, "AGPS.run.timeout", 2);
        press(DialogInterface.BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2702, result.getReasonCode());
    }
}
