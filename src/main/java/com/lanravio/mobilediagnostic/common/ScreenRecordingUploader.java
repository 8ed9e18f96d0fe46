package com.lanravio.mobilediagnostic.common;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * The results screen's name for RecordedFilesUploader: uploads the recorded test media of the
 * transaction whose id the results upload returned.
 */
public class ScreenRecordingUploader extends RecordedFilesUploader {

    public ScreenRecordingUploader(Context context, String transactionId) {
        super(context, transactionId);
    }

    public void uploadFiles(ArrayList<File> files) {
        upload(files);
    }
}
