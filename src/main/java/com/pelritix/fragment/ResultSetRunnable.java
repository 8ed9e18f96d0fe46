/*
 * Posted by GpsCheckFragment.onErrorWithFlag to the UI thread. It casts the data to Result, stores
 * it with the flag, and calls updateStatusView with getTestResult as reason. Null data fails at
 * getTestResult, and non-Result data fails at the cast.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

final class ResultSetRunnable implements Runnable {
    final GpsCheckFragment fragment;
    final Object resultData;
    final boolean isResultCached;

    ResultSetRunnable(GpsCheckFragment fragment, Object resultData, boolean isResultCached) {
        this.fragment = fragment;
        this.resultData = resultData;
        this.isResultCached = isResultCached;
    }

    @Override
    public void run() {
        this.fragment.result = (Result) resultData;
        this.fragment.resultReady = isResultCached;
        this.fragment.updateStatusView(
                this.fragment.result.getTestResult(),
                resultData,
                isResultCached);
    }
}
