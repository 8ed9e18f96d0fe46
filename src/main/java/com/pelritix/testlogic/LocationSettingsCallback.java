/*
 * Receives the success result of a location-settings check, then asks the owning AgpsLocationTest
 * for a fused location and stores what that returns in the test's lastLocation.
 */
package com.pelritix.testlogic;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

class LocationSettingsCallback implements OnSuccessListener {


    final AgpsLocationTest locationTest;

    LocationSettingsCallback(AgpsLocationTest agpsLocationTest) {
        super();
        locationTest = agpsLocationTest;

    }

    public void onSettingsResolved(LocationSettingsResponse locationsettingsresponse) {
        locationTest.lastLocation = locationTest.requestFusedLocation();
    }

    @Override
    public void onSuccess(Object response) {
        // The raw listener type delivers an Object, and the cast expects the settings task to
        // yield a LocationSettingsResponse.
        onSettingsResolved((LocationSettingsResponse) response);
    }
}
