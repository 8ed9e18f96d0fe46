/*
 * Shows the settings dialog again while isRetrying is set by OpenSettingsClickListener2; otherwise
 * delivers owner.result to a still-attached listener.
 */
package com.pelritix.fragment;

class FinishOrDeliverTask implements Runnable {
    final TestStepFragment owner;

    FinishOrDeliverTask(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (owner.isRetrying) {
            owner.showSettingsDialog();
        } else if (owner.listener != null) {
            owner.listener.onSuccess(owner.result);
        }
    }
}
