package com.lanravio.mobilediagnostic.app.network;

import android.os.AsyncTask;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.QuestionnairActivity;
import com.lanravio.mobilediagnostic.app.scanbarcode.HttpUploader;
import com.lanravio.xtune.app.PreferenceHelper;

import org.json.JSONObject;

import garteto.diagnostics.KinesisLogger;

/**
 * Checks a staff id with the validation address the questionnaire names (params: url, staff id).
 * The server answers JSON {errorCode: 0 valid, 1 unknown id, 2 bad request}; null when there is no
 * usable answer.
 */
public class ValidateStaffIDAsyncTask extends AsyncTask<String, Void, JSONObject> {

    private static final String TAG = "ValidateStaffIDAsyncTask";
    private final QuestionnairActivity activity;

    public ValidateStaffIDAsyncTask(QuestionnairActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            JSONObject request = new JSONObject();
            request.put("staffid", params[1]);
            request.put("apikey", PreferenceHelper.getString(activity, "api_key", "YOUR_API_KEY"));
            request.put("pin", PreferenceHelper.getString(activity, "pin", ""));
            request.put("device_id", new AboutPhoneItem(activity)
                    .createFallbackDeviceIdItem(activity).getInformation());
            return new HttpUploader(activity).postJson(params[0], request);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (!activity.isFinishing()) {
            activity.onValidationResult(result);
        }
    }
}
