package com.lanravio.mobilediagnostic.common;

import android.content.Context;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.scanbarcode.HttpUploader;
import com.lanravio.xtune.app.PreferenceHelper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import garteto.diagnostics.KinesisLogger;

/**
 * Uploads the media a test run recorded (camera pictures, microphone and video clips, screen and
 * back-panel captures) for one transaction. Each file goes as one multipart post
 * (field fileToUpload) to UPLOAD_SERVICE under the server's wsdls folder, with a data JSON naming
 * the transaction and the device. Runs on its own thread, so the caller may finish at once.
 */
public class RecordedFilesUploader {

    static final String UPLOAD_SERVICE = "uploadMediaFiles.php";
    private static final String TAG = "RecordedFilesUploader";

    final Context context;
    final String transactionId;

    public RecordedFilesUploader(Context context, String transactionId) {
        this.context = context.getApplicationContext();
        this.transactionId = transactionId;
    }

    public void upload(final ArrayList<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadAll(files);
            }
        }, TAG).start();
    }

    void uploadAll(ArrayList<File> files) {
        HttpUploader uploader = new HttpUploader(context);
        String url = uploader.getUploadUrl(context) + UPLOAD_SERVICE;
        String deviceId = new AboutPhoneItem(context).createFallbackDeviceIdItem(context).getInformation();
        for (File file : files) {
            try {
                JSONObject request = new JSONObject();
                request.put("apikey", PreferenceHelper.getString(context, "api_key", ""));
                request.put("transactionid", transactionId);
                request.put("device_id", deviceId);
                request.put("filename", file.getName());
                JSONObject response = uploader.postMultipart(url, request, file);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "upload",
                        file.getName() + " - response " + response);
            } catch (Exception e) {
                KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "upload",
                        file.getName() + " - " + e.getMessage());
            }
        }
    }
}
