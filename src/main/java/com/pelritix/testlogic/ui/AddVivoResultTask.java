package com.pelritix.testlogic.ui;

import android.os.AsyncTask;

import com.pelritix.communicator.Result;

/**
 * Adds a result to the activity's result list in the background.
 */

class AddVivoResultTask extends AsyncTask<Void, Void, Void> {
    final MultiCameraActivity activity;
    com.pelritix.communicator.Result result;

    /**
     * Instantiates a new task.
     */
    public AddVivoResultTask(MultiCameraActivity activity, Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Run the background task. return null.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // This runs on a background thread, so the add happens off the UI thread.
        this.activity.resultList.add(this.result);
        return null;
    }

    /**
     * After the task which adds result is executed, call finishTest.
     */
    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        // This runs on the UI thread only after the add has completed, so finishTest sees the
        // result in resultList.
        this.activity.resetCapture();
    }

}
