package com.pelritix.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import garteto.diagnostics.KinesisLogger;

/**
 * Writes a captured JPEG to its output file, turned by the camera's rotation (and mirrored for
 * a front camera, as the preview shows it), then reports the file's path or the failure to the
 * listener. The message is shown while saving, or, when the screen asks to prompt the user
 * afterwards, once the image is saved.
 */
public class SaveImageTask extends AsyncTask<byte[], Void, String> {

    private static final String TAG = "SaveImageTask";

    private final Activity activity;
    private final ResultListener listener;
    private final int rotation;
    private final File outputFile;
    private final String cameraSide;
    private final String message;
    private final boolean promptAfterSave;
    private ProgressDialog progressDialog;
    private Exception failure;

    public SaveImageTask(Activity activity, ResultListener listener, int rotation, File outputFile,
                         String cameraSide, String message) {
        this(activity, listener, rotation, outputFile, cameraSide, message, false);
    }

    public SaveImageTask(Activity activity, ResultListener listener, int rotation, File outputFile,
                         String cameraSide, String message, boolean promptAfterSave) {
        this.activity = activity;
        this.listener = listener;
        this.rotation = rotation;
        this.outputFile = outputFile;
        this.cameraSide = cameraSide;
        this.message = message;
        this.promptAfterSave = promptAfterSave;
    }

    @Override
    protected void onPreExecute() {
        if (!promptAfterSave && activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(byte[]... data) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
            if (bitmap == null) {
                throw new IllegalArgumentException("captured data is not an image");
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if ("front".equalsIgnoreCase(cameraSide)) {
                matrix.postScale(-1, 1);
            }
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            if (turned != bitmap) {
                turned.recycle();
            }
            bitmap.recycle();
            return outputFile.getAbsolutePath();
        } catch (Exception e) {
            failure = e;
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "doInBackground", e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (path == null) {
            listener.onSavingFailed(failure);
            return;
        }
        if (promptAfterSave && activity != null && message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        listener.onSavingComplete(path);
    }
}
