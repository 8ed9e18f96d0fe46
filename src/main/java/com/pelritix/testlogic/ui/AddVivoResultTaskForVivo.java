package com.pelritix.testlogic.ui;

import android.os.AsyncTask;

import com.pelritix.communicator.Result;

/**
 * Adds a result to the activity's result list in the background.
 */
class AddVivoResultTaskForVivo extends AsyncTask<Void, Void, Void> {
    final MultiCameraForVivo activity;
    com.pelritix.communicator.Result result;

    /**
     * Instantiates a new task.
     */
    public AddVivoResultTaskForVivo(MultiCameraForVivo activity, Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Run the background task. return null.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // This runs on a background thread, so the add happens off the UI thread.
        this.activity.results.add(this.result);
        return null;
    }

    /**
     * After the task which adds result is executed, call removeCurrentCamera.
     */
    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        // This runs on the UI thread only after the add has completed, so removeCurrentCamera sees
        // the result already in results.
        this.activity.removeCurrentCamera();
    }

}
