/*
 * Carries a result and flag from onResultWithFlag onto the UI thread and hands both unchanged to
 * performConfirmation.
 */
package com.pelritix.fragment;

class ResultCallTask implements Runnable {
    final Sim2TestFragment fragment;
    final Object data;
    final boolean flag;

    ResultCallTask(Sim2TestFragment fragment, Object data, boolean flag) {
        this.fragment = fragment;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {
        fragment.performConfirmation(data, flag);
    }
}
