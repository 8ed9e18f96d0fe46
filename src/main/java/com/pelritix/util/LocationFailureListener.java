/*
 * Handles a failed location-settings check on the helper's activity. A resolvable failure opens
 * the system resolution dialog. A failure whose settings cannot be changed is logged and shown as
 * a long toast. Any other status code falls through the switch with no action.
 */
package com.pelritix.util;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class LocationFailureListener implements OnFailureListener {
	final LocationSettingsHelper settingsHelper;

	LocationFailureListener(LocationSettingsHelper settingsHelper) {
		this.settingsHelper = settingsHelper;
	}

	@Override
	public void onFailure(Exception e) {
		// The cast assumes every failure is an ApiException, and its status code selects the
		// branch.
		int statusCode = ((ApiException) e).getStatusCode();
		switch (statusCode) {
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				try {
					ResolvableApiException rae = (ResolvableApiException) e;
					// The outcome reaches the activity's onActivityResult with request code 9001,
					// so the helper's context must be an Activity here.
					rae.startResolutionForResult((Activity) settingsHelper.context, 9001);
				} catch (IntentSender.SendIntentException sie) {
					Log.i("ContentValues", "PendingIntent unable to execute request.");
				}
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
				Log.e("ContentValues", errorMessage);

				Toast.makeText((Activity) settingsHelper.context, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
