/*
 * Reports task outcome: success and completion carry ProgressInfo, and failure carries a
 * Throwable.
 */
package com.pelritix.common;

import com.pelritix.communicator.ProgressInfo;

/**
 * Task callback
 */
public interface TaskCallback {

    void onSuccess(ProgressInfo progressInfo);

    void onFailure(Throwable throwable);

    void onComplete(ProgressInfo progressInfo);
}
