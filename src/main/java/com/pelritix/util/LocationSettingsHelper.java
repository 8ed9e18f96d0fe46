/*
 * Checks whether location can be used. When the GPS provider is already enabled, the callback gets
 * true at once and no request is made. Otherwise the settings client checks a prebuilt
 * high-accuracy request. Its outcome goes to LocationSuccessListener or LocationFailureListener,
 * both registered against the context cast to Activity.
 */
package com.pelritix.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

public class LocationSettingsHelper {
	/**
	 * Package-visible so both listeners can reach it; checkLocationSettings and the failure
	 * listener cast it to Activity.
	 */
	Context context;
	private LocationManager locationManager;
	private SettingsClient settingsClient;
	private LocationRequest locationRequest;
	private LocationSettingsRequest settingsRequest;

	public LocationSettingsHelper(Context context) {
		this.context = context;

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		settingsClient = LocationServices.getSettingsClient(context);

		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Asks for updates every 10000 ms, but accepts them as often as every 2000 ms.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(2000);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

		settingsRequest = builder.build();
		builder.setAlwaysShow(true);
	}

	public void checkLocationSettings(LocationResultCallback callback) {
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (callback != null)
				callback.onResult(true);
		} else {
			// Listeners registered with an Activity are removed when that activity stops, so a
			// late result is dropped instead of delivered.
			settingsClient.checkLocationSettings(settingsRequest)
					.addOnSuccessListener((Activity) context, new LocationSuccessListener(this, callback))
					.addOnFailureListener((Activity) context, new LocationFailureListener(this));
		}
	}
}
