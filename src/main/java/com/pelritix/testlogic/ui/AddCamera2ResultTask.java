package com.pelritix.testlogic.ui;

import android.os.AsyncTask;

import com.pelritix.communicator.Result;

/**
 * Adds a result to the activity's result list in the background.
 */
class AddCamera2ResultTask extends AsyncTask<Void, Void, Void> {
    final MultiCamera2Activity activity;
    com.pelritix.communicator.Result result;

    /**
     * Instantiates a new task.
     */
    public AddCamera2ResultTask(MultiCamera2Activity activity, Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Run the background task. return null.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // This runs on a background thread, so the add happens off the UI thread.
        activity.results.add(this.result);

        return null;
    }

    /**
     * After the task which adds result is executed, call resetTestState.
     */
    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        // onPostExecute runs on the UI thread after the add has finished, so resetTestState always
        // sees the new result in results.
        activity.resetTestState();
    }

}
