/*
 * A WorkManager worker that, when run, starts an AsyncTask to walk the external storage tree from
 * its root. The task adds every file whose name contains both "SmartConnect" and ".txt" to the
 * shared DiagnosticConstants.dataTransferFiles list. Every directory it visits is kept in
 * foundFiles. doWork reports success once the task is queued, without waiting for the scan to end,
 * so the shared list keeps growing after the worker has finished.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

import java.io.File;
import java.util.ArrayList;

public class ServiceFetchPinFile extends Worker {
    private static final String LOG_TAG = ServiceFetchPinFile.class.getSimpleName();

    public ServiceFetchPinFile(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private ArrayList<File> foundFiles = new ArrayList<File>();
    private File rootDir;
    private void startFileSearch(){
        // rootDir must be set before the task is executed, because doInBackground reads it as the
        // starting folder.
        rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        new FetchFileName().execute();
    }

    public class FetchFileName extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... litleFiles) {
            // The whole recursive scan runs on the AsyncTask's background thread, not on the
            // worker's thread.
            findSmartConnectFiles(rootDir);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }

    /**
     * Recursively collects the SmartConnect .txt files below the given folder
     * @param folderPath folder to search
     * @return the directories visited so far
     */
    public ArrayList<File> findSmartConnectFiles(File folderPath){
        // Each directory is recorded and then descended into before the next entry is looked at.
        // For root/logs/SmartConnect_1.txt, "logs" goes into foundFiles and the file goes into
        // dataTransferFiles. listFiles gives null for unreadable folders, so they are skipped. Any
        // exception is only printed, and the list collected so far is still returned.
        try {
            File[] files = folderPath.listFiles();
            if(files!=null && files.length>0){
                for(int i=0; i<files.length; i++){
                    if(files[i].isDirectory()){
                        foundFiles.add(files[i]);
                        findSmartConnectFiles(files[i]);
                        continue;
                    }
                    if(files[i].getName().contains("SmartConnect") && files[i].getName().contains(".txt")){
                        DiagnosticConstants.dataTransferFiles.add(files[i]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return foundFiles;
    }



    @Override
    public ListenableWorker.Result doWork() {
        try {
            startFileSearch();
            Log.e(LOG_TAG, "started ServiceFetchPin");
            // Success here means only that the search was started.
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error ServiceFetchPin", e);
            return ListenableWorker.Result.failure();
        }

    }
}
