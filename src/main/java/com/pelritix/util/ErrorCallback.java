/*
 * Callback for failures, reported as an exception, a plain message or a numeric code.
 */
package com.pelritix.util;

public interface ErrorCallback {
	void onError(Exception e);

	void onError(String message);

	void onErrorCode(int errorCode);
}
