package garteto.diagnostics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;

/**
 * Shared logger that writes each message to logcat and, through logRecord, also queues it for a
 * Kinesis Firehose stream and uploads queued records on a background task.
 */
public class KinesisLogger {

    private final String appName = "ExampleDeviceCheck";
    private final String productCode = "BMDC";
    private final String platform = "ANDROID";
    private final String streamName = "BMDCLogStreamBTG_prod";
    private final String identityPoolId = "eu-west-1:YOUR-IDENTITY-POOL-ID";

    private static KinesisLogger instance;
    private static KinesisFirehoseRecorder recorder;
    private static File recorderDir;

    private String pendingMessage = null;

    private KinesisLogger() {

    }

    /**
     * Returns the shared instance of KinesisLogger
     * @return
     */
    public static KinesisLogger getInstance() {
        if (instance == null) {
            instance = new KinesisLogger();
        }
        return instance;
    }

    /**
     * Writes the debug log message to logcat
     * @param type - log level type
     * @param className - class name
     * @param method - method name
     * @param message - message
     */
    public void logDebug(int type, String className, String method, String message) {
        // type is ignored; this always logs at debug level.
        Log.d(appName, ":: " + className + " :: " + method + " :: " + message);
    }

    /**
     * Saves the log message to aws kinesis firehose
     * @param type - log level type
     * @param className - class name
     * @param method - method name
     * @param message - message
     */
    public void logRecord(Context context, int type, String className, String method, String message) {

        // A type that is not one of the android.util.Log levels leaves the mask empty, so the
        // level field in the record is blank.
        String mask = "";
        switch (type) {
            case Log.VERBOSE:
                mask = "VERBOSE";
                break;
            case Log.DEBUG:
                mask = "DEBUG";
                break;
            case Log.INFO:
                mask = "INFO";
                break;
            case Log.WARN:
                mask = "WARN";
                break;
            case Log.ERROR:
                mask = "ERROR";
                break;
            case Log.ASSERT:
                mask = "ASSERT";
                break;
        }
        Log.i(appName, ":: " + className + " :: " + method + " :: " + message);
        try {
            // Whole seconds since the epoch, not milliseconds.
            long epoch = System.currentTimeMillis()/1000;
            if (context != null) {
                // Only the constructor runs; the instance is discarded.
                new TelephonyInfo(context);
                String imei = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");
                String pin = PreferenceHelper.getString(context, "pin", "pin");
                message = className + ": " + method + ": " + message;
                message = ":" + epoch + ":" + mask + ":" + "BMDC" + ":" + "2.12.0.1" + ":" + "ANDROID" + ":" + pin + ":" + imei + ":" + "ReferenceId:" + "InternalAdopters" + ":" + message + "\n";

                File cacheDir = context.getCacheDir();
                Regions myRegion = Regions.EU_WEST_1;
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        context,
                        identityPoolId, // Identity Pool ID
                        Regions.EU_WEST_1 // Region
                );
                // The recorder is built once per cache directory and shared with SubmitRecordsTask.
                // Records are saved under the app cache directory before upload.
                synchronized (KinesisLogger.class) {
                    if (recorder == null || !cacheDir.equals(recorderDir)) {
                        recorder = new KinesisFirehoseRecorder(cacheDir, myRegion, credentialsProvider);
                        recorderDir = cacheDir;
                    }
                }

                recorder.saveRecord(message, streamName);
                // Upload runs off the calling thread. The task reads the shared static recorder
                // when it runs.
                new SubmitRecordsTask().execute();
            } else {
                Log.e(appName, "Context is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing.
     *
     * @param context
     * @param className
     * @param method
     * @param e
     */
    public static void logError(Context context, String className, String method, Exception e) {
    }

    /**
     * Submits saved log messages to AWS kinesis firehose
     */
    private static class SubmitRecordsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (recorder != null)
                    recorder.submitAllRecords();
            } catch (AmazonClientException ace) {
                ace.printStackTrace();
            }
            return null;
        }
    }
}
