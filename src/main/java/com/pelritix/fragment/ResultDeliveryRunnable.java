/*
 * Posted by GpsCheckFragment.onResultWithFlag to the UI thread. It stores the flag in resultReady
 * before calling performConfirmation, so the field already holds the new value during that call.
 */
package com.pelritix.fragment;

final class ResultDeliveryRunnable implements Runnable {
    final GpsCheckFragment fragment;
    final boolean isResultCached;
    final Object resultData;

    ResultDeliveryRunnable(GpsCheckFragment fragment, boolean isResultCached, Object resultData) {
        this.fragment = fragment;
        this.isResultCached = isResultCached;
        this.resultData = resultData;
    }

    @Override
    public void run() {
        fragment.resultReady = isResultCached;
        fragment.performConfirmation(resultData, isResultCached);
    }
}
