/*
 * Receives a single Result, a ResultBatch payload, or a failure as a Throwable.
 */
package com.pelritix.common;

import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;

public interface ResponseCallback {

    void onResult(Result result);

    void onPayload(ResultBatch payload);

    void onError(Throwable throwable);
}
