package com.pelritix.testlogic;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Receives the fused provider's last location and stores it as the test's lastLocation. A null
 * location (no fix yet) leaves the stored value unchanged.
 */
class LocationSuccessListener implements OnSuccessListener<Location> {
    final AgpsLocationTest locationTest;

    LocationSuccessListener(AgpsLocationTest locationTest) {
        this.locationTest = locationTest;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            locationTest.lastLocation = location;
        }
    }
}
