package com.pelritix.common;

import com.pelritix.communicator.TestSelection;

/**
 * Callback interface for request results.
 */
public interface RequestCallback {

    /**
     * Method invoked on a successful response.
     * @param responseContent payload of response.
     */
    void onResponse(TestSelection responseContent);

    /**
     * Method invoked on error.
     * @param exception Exception which occurred.
     */
    void onError(Exception exception);

    /**
     * Method invoked with the current set number.
     * @param currentSet current set number
     */
    void onStatus(int currentSet);
}
