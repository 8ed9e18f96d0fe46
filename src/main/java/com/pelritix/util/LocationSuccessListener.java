/*
 * Passes a successful settings check to the caller's LocationResultCallback as true; a null
 * callback is skipped.
 */
package com.pelritix.util;

import com.google.android.gms.tasks.OnSuccessListener;

class LocationSuccessListener implements OnSuccessListener {
	final LocationSettingsHelper settingsHelper;
	final LocationResultCallback callback;

	LocationSuccessListener(LocationSettingsHelper settingsHelper, LocationResultCallback callback) {
		this.settingsHelper = settingsHelper;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object locationSettingsResponse) {
		if (callback != null)
			callback.onResult(true);
	}
}
