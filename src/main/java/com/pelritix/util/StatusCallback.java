package com.pelritix.util;

/**
 * Outcome of asking the server for a battery-wear result: the response body, the HTTP code of
 * a refused request, or the exception of a failed one.
 */
public interface StatusCallback {
    void onGetResultComplete(String response);

    void onGetResultError(int serverCode);

    void onGetResultException(Exception exception);
}
