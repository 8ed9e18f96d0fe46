/*
 * When the worker's broadcast arrives, builds a new adapter over the shared list and attaches it
 * to the static recycler view. It then dismisses the progress dialog if that dialog is showing.
 * Any exception is printed.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProcessDataReceiver extends BroadcastReceiver {
    final AppProfilerActivity activity;

    ProcessDataReceiver(AppProfilerActivity appProfilerActivity) {
        super();
        this.activity = appProfilerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.activity.adapter = new ProcessListAdapter(activity, AppProfilerDataService.getProcesses());
            AppProfilerActivity.recyclerView.setAdapter(this.activity.adapter);
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
