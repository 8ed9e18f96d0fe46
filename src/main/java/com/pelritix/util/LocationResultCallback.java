/*
 * Callback that receives the boolean outcome of a location-settings check.
 */
package com.pelritix.util;

public interface LocationResultCallback {
	void onResult(boolean status);
}
