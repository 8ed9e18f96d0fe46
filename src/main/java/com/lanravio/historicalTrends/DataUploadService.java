/*
 * Uploads CSV data logs from the app's internal .DataLogs folder to S3, one file per start, and
 * decides each time whether to upload, retry later or stop. onStartCommand hands the intent to
 * processIntent, which reads the "Callfrominternetbrodcast" extra, builds the S3 client and
 * transfer utility from stored Cognito settings, lists candidate files and checks consent, network
 * and the Wi-Fi/mobile preference before calling uploadFileToS3. Broadcast starts stop the service
 * when consent, network, connection or AWS setup is missing, while alarm starts schedule a new
 * alarm five minutes ahead and then stop. Once a day has passed since the stored startTime, alarm
 * starts cancel the alarm instead. The chosen file is renamed, uploaded under a path built from
 * device details and today's date, and its outcome goes to DataUploadTransferListener, so
 * initAwsClients and listLogFiles must run before uploadFileToS3.
 */
package com.lanravio.historicalTrends;

import com.pelritix.foregroundService.WakeLockHolder;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.PermissionNotifier;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each start re-reads preferences and rebuilds clients, so most state from an earlier start is
 * overwritten; calledFromBroadcast is the exception, as it keeps its last value when a later
 * intent carries no extras.
 */
public class DataUploadService extends Service {
    private TransferUtility transferUtility;
    private AmazonS3Client s3Client;
    /**
     * Default first path segment; buildUploadPath replaces it with the stored "dataUploadURL"
     * unless that equals the text "Data Upload URL", and the replacement stays for later calls on
     * this instance.
     */
    private String bucketPrefix = "historictrenddemo/data";
    private String imei;
    private Context context;
    /**
     * Filled by listLogFiles and walked in order by findFirstLogFile and findPendingLogFile. If
     * the folder is missing, listFiles yields null and the length read in those finders throws;
     * that reaches processIntent's catch.
     */
    File[] logFiles;
    /**
     * The file picked for the current upload, already renamed by prepareFileForUpload.
     */
    File currentFile;
    /**
     * True when InternetConnectivityCheck started the service; it chooses stopping over
     * scheduleRetry on failure in processIntent and uploadFileToS3.
     */
    boolean calledFromBroadcast = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground promotion comes first because a service started with startForegroundService
        // must call startForeground soon after it starts.
        startForeground(1, PermissionNotifier.buildRunningNotification(this));
        processIntent(intent);
        // START_STICKY lets the system recreate the service; such a start may pass a null intent,
        // and the resulting exception is handled by processIntent's catch.
        return START_STICKY;
    }

    private void processIntent(Intent intent) {

        try {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The cast unboxes the extra, so a bundle without this key gives null and throws
                // here; the outer catch then stops or retries.
                calledFromBroadcast = (boolean) bundle.get("Callfrominternetbrodcast");
            }
            context = getApplicationContext();
            // Stored device identifier; the fallback text, if used, ends up as the imei segment of
            // the upload path.
            imei = PreferenceHelper.getString(DataUploadService.this, "IMEI 1", "IMEI Not Found");
            Log.e("TAG", "Inside DataUploadService:");
            // Broadcast path: a single attempt on files other than the one named by the "File"
            // preference, with no retry alarm.
            if (calledFromBroadcast) {
                Log.w("TAG", "Inside else");
                initAwsClients();
                listLogFiles(); //List all files to upload
                // Nothing is uploaded unless the stored consent flag is true.
                if (PreferenceHelper.getBoolean(getApplicationContext(), "Acceptflag", false)) {
                    if (isNetworkAvailable()) {
                        // code1U allows upload on either Wi-Fi or mobile data; code2U below allows
                        // Wi-Fi only.
                        if (PreferenceHelper.getInt(getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U) == DiagnosticConstants.code1U) {
                            if (!MDActivity.isWifiConnected(getApplicationContext()) && !MDActivity.isMobileDataConnected(getApplicationContext())) {
                                stopUploadService();
                            } else {
                                Log.w("TAG", "WifiorMobileData :inside wifi or mobile data ");
                                // Passing true makes uploadFileToS3 use findPendingLogFile, which
                                // skips the file named by the "File" preference.
                                if (isAwsConfigured())      //check if the AWS is been configured
                                    uploadFileToS3(true);       //true- for failed uploads
                                else
                                    stopUploadService();
                            }
                        } else if (PreferenceHelper.getInt(getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U) == DiagnosticConstants.code2U) {
                            if (MDActivity.isWifiConnected(getApplicationContext())) {
                                Log.w("TAG", "WifiorMobileData :inside wifi only ");
                                if (isAwsConfigured())      //check if the AWS is been configured
                                    uploadFileToS3(true);  //true- for failed uploads
                                else
                                    stopUploadService();
                            } else {
                                stopUploadService();
                            }
                        }
                    } else {
                        stopUploadService();
                    }

                } else {
                    stopUploadService();
                }
            } else {
                // Alarm path: retrying ends once a day has passed since startTime. With startTime
                // 1,000,000 the cutoff is 87,400,000 ms, so any current time at or after that
                // cancels the alarm.
                long startTime = PreferenceHelper.getLong(context, "startTime");
                if ((System.currentTimeMillis()) >= (startTime + 86400000L)) {
                    // 86400000 this value of mills is for a day and 3600000 for 1 hour
                    try {
                        Intent alarmIntent = new Intent(DataUploadService.this, UploadAlarmReceiver.class);
                        // Same receiver class, request code 0 and flags as in scheduleRetry, so
                        // this PendingIntent matches the scheduled one and cancel removes that
                        // alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(DataUploadService.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        am.cancel(pendingIntent);
                        // In this class the wake lock is released here and when no files remain to
                        // upload.
                        WakeLockHolder.releaseWakeLock();
                        stopUploadService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("TAG", "Inside else");
                    initAwsClients();
                    imei = PreferenceHelper.getString(DataUploadService.this, "IMEI 1", "IMEI Not Found");
                    listLogFiles(); //List all files to upload
                    if (PreferenceHelper.getBoolean(getApplicationContext(), "Acceptflag", false)) {
                        if (isNetworkAvailable()) {
                            if (PreferenceHelper.getInt(getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U) == DiagnosticConstants.code1U) {
                                if (!MDActivity.isWifiConnected(getApplicationContext()) && !MDActivity.isMobileDataConnected(getApplicationContext())) {
                                    Log.w("TAG", "WifiorMobileData :inside wifi_or_mobile data else loop ");
                                    // Every failed check on this path reschedules instead of
                                    // stopping, so the alarm keeps firing until an upload runs, no
                                    // files remain, or the day expires.
                                    scheduleRetry();
                                } else {
                                    Log.w("TAG", "WifiorMobileData :inside wifi or mobile data ");
                                    // Passing false makes uploadFileToS3 use findFirstLogFile,
                                    // which may also pick the file named by the "File" preference.
                                    if (isAwsConfigured())      //check if the AWS is been configured
                                        uploadFileToS3(false);
                                    else
                                        scheduleRetry();
                                }
                            } else if (PreferenceHelper.getInt(getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U) == DiagnosticConstants.code2U) {
                                if (MDActivity.isWifiConnected(getApplicationContext())) {
                                    Log.w("TAG", "WifiorMobileData :inside wifi only ");
                                    if (isAwsConfigured())      //check if the AWS is been configured
                                        uploadFileToS3(false);
                                    else
                                        scheduleRetry();
                                } else {
                                    Log.w("TAG", "WifiorMobileData :inside wifi_only data else loop ");
                                    scheduleRetry();
                                }
                            }
                        } else {
                            scheduleRetry();
                        }

                    } else {
                        scheduleRetry();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors follow the same split as the checks above: broadcast starts stop, alarm
            // starts retry.
            if (calledFromBroadcast) {
                stopUploadService();
            } else {
                scheduleRetry();
            }
        }
    }

    private void listLogFiles() {
        // Only files accepted by UploadCsvFileFilter are kept; the order is whatever listFiles
        // returns, and the finders take the first match in that order.
        File dataLogsDir = new File(getFilesDir(), ".DataLogs");
        logFiles = dataLogsDir.listFiles(new UploadCsvFileFilter(this));
    }

    /**
     * Sets an alarm for UploadAlarmReceiver 300,000 ms (5 × 60,000) from now, replacing any
     * pending alarm with the same intent, then stops the service even if scheduling threw.
     */
    final void scheduleRetry() {
        try {
            Log.w("TAG", "Alarm Triggered Again!");
            Intent alarmIntent = new Intent(DataUploadService.this, UploadAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(DataUploadService.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Set the alarm to start retry
            long interval = System.currentTimeMillis() + (60000 * 5);
            // setExact is used from KitKat on because plain set may be deferred and batched there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, interval, pendingIntent);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, interval, pendingIntent);
            }

            stopUploadService();
        } catch (Exception e) {
            e.printStackTrace();
            stopUploadService();
        }

    }

    /**
     * True when the mobile or Wi-Fi network reports both connected and available; other network
     * types are not considered.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo info1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return ((info != null) && info.isConnected() && info.isAvailable()) || ((info1 != null) && info1.isConnected() && info1.isAvailable());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts one asynchronous upload to the path from buildUploadPath under the key from
     * getObjectKey; the service is not stopped here on that path, and the failedUpload flag is
     * passed on to the transfer listener.
     */
    private void uploadFileToS3(Boolean failedUpload) {
        Log.e("TAG", "Inside DataUploadService uploadFileToS3:");
        // The finder calls sit outside the try below, so their exceptions reach processIntent's
        // catch instead.
        if (failedUpload) {
            currentFile = findPendingLogFile();
        } else {
            currentFile = findFirstLogFile();
        }
        try {
            if (currentFile != null) {
                String objectKey = getObjectKey(currentFile);
                TransferObserver observer = transferUtility.upload(buildUploadPath(), objectKey, currentFile);
                attachTransferListener(observer, failedUpload);
            } else {
                // An empty candidate list ends the cycle: the retry alarm is cancelled, the wake
                // lock released and the service stopped.
                Log.w("TAG_S3", "DataUploadService No files to upload");
                try {
                    Intent interval = new Intent(context, UploadAlarmReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(DataUploadService.this, 0, interval, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.cancel(pendingIntent);

                    WakeLockHolder.releaseWakeLock();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopUploadService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "DataUploadService Inside Catch Exception:" + e.toString());
            if (calledFromBroadcast) {
                stopUploadService();
            } else {
                scheduleRetry();
            }
        }
        Log.e("TAG", "DataUploadService Before last return");
    }

    // Check AWS configure or not
    boolean isAwsConfigured() {
        // Both values must be non-empty; unlike initAwsClients, no trimming is done here.
        String aws_identity_pool = PreferenceHelper.getString(getApplicationContext(), "aws_identity_pool", "");

        String aws_region = PreferenceHelper.getString(getApplicationContext(), "aws_region", "");

        if ((aws_identity_pool == null || aws_identity_pool.equalsIgnoreCase("")) ||
                (aws_region == null || aws_region.equalsIgnoreCase("")))
            return false;
        else
            return true;

    }

    private String getObjectKey(File file) {
        // Pattern.quote makes the dot literal. The key is the part after ".DataLogs/", e.g.
        // ".../files/.DataLogs/abc.csv" gives "abc.csv"; a path without that marker has no second
        // part and throws.
        String uploadFilepath = (file).getAbsolutePath();
        Log.w("TAG_S3", "DataUploadService uploadFilepath : " + uploadFilepath);
        String objectKey = uploadFilepath.split(Pattern.quote(".DataLogs/"))[1];
        Log.w("TAG_S3", "DataUploadService objectKey : " + objectKey);
        return objectKey;
    }

    public File findFirstLogFile() {
        // Returns the first existing, non-empty file after renaming it, so zero-byte files are
        // skipped; returns null when none qualify.
        Log.w("TAG_S3", "DataUploadService Length :" + logFiles.length);
        for (File currentFile : logFiles) {
            if (currentFile.exists() && currentFile.length() != 0) {
                currentFile = prepareFileForUpload(currentFile);
                return currentFile.getAbsoluteFile();
            }
        }

        return null;
    }

    public File findPendingLogFile() {
        Log.w("TAG_S3", "DataUploadService Length :" + logFiles.length);
        for (File currentFile : logFiles) {
            // Skips the file whose name equals the "File" preference plus ".csv", which is
            // "File.csv" when the preference is unset.
            if (!currentFile.getName().equals(PreferenceHelper.getString(getApplicationContext(), "File", "File") + ".csv")) {
                if (currentFile.exists() && currentFile.length() != 0) {
                    currentFile = prepareFileForUpload(currentFile);
                    return currentFile.getAbsoluteFile();
                }
            }
        }
        return null;
    }

    //For Renaming the file to upload to s3 bucket
    private File prepareFileForUpload(File currentFile) {
        try {
            // Removes every dot from the base name so that only the ".csv" extension keeps one,
            // e.g. ".DataLogs/a.b.c.csv" becomes "abc.csv" in the same folder. Any exception
            // returns null.
            String filename = currentFile.getAbsolutePath().split(Pattern.quote(".DataLogs/"))[1];
            filename = filename.split(Pattern.quote(".csv"))[0];
            filename = filename.replace(".", "");
            Log.w("TAG_S3", "DataUploadService renamed filename :" + filename);
            File directory = new File(getFilesDir(), ".DataLogs");
            File newfile = new File(directory, filename + ".csv");
            currentFile.renameTo(newfile);
            currentFile = newfile;
            return currentFile;
        } catch (Exception e) {
            return null;
        }
    }


    public void stopUploadService() {
        Log.w("TAG", "DataUploadService Before  stopSelf()");
        // Ends this service; it is the common exit of the retry, cancel and failure paths.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String buildUploadPath() {
        // Builds key=value path segments from the prefix, device make, model, OS release, today's
        // date and imei. Month is made 1-based by the +1 and no value is zero-padded, so May gives
        // "month=5".
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String android_version = Build.VERSION.RELEASE;
        String make = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The first segment comes from the "dataUploadURL" setting, and the whole path is passed
        // as TransferUtility's bucket argument.
        String bucketName = PreferenceHelper.getString(context, "dataUploadURL", "historictrenddemo/data");
        if (!bucketName.equalsIgnoreCase("Data Upload URL")) {
            bucketPrefix = bucketName;
        }
        bucketName = bucketPrefix + "/platform=android" + "/make=" + make + "/model=" + model +
                "/os=" + android_version +
                "/year=" + year +
                "/month=" + month +
                "/day=" + day +
                "/imei=" + imei;
        Log.e("TAG_S3", "DataUploadService bucketName :" + bucketName);
        return bucketName;
    }

    //Connect to AWS client
    private void initAwsClients() {
        // Builds the client and transfer utility only when both settings are non-blank after
        // trimming; otherwise both fields keep earlier values, null on a fresh instance.
        // Regions.fromName throws on an unknown region name, and the catch below swallows that.
        try {

            String aws_identity_pool = PreferenceHelper.getString(getApplicationContext(), "aws_identity_pool", "");

            String aws_region = PreferenceHelper.getString(getApplicationContext(), "aws_region", "");

            if ((aws_identity_pool != null && !aws_identity_pool.trim().equalsIgnoreCase("")) &&
                    (aws_region != null && !aws_region.trim().equalsIgnoreCase(""))) {
                s3Client = buildS3Client(DataUploadService.this, aws_identity_pool, Regions.fromName(aws_region));
                initTransferUtility();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * S3 client with Cognito credentials of the pool. A non-empty "aws_endpoint" setting sends
     * the identity calls and the uploads to that address instead of AWS's.
     */
    static AmazonS3Client buildS3Client(Context context, String identityPool, Regions region) {
        String endpoint = PreferenceHelper.getString(context, "aws_endpoint", "");
        CognitoCachingCredentialsProvider credentialsProvider;
        if (endpoint.isEmpty()) {
            credentialsProvider = new CognitoCachingCredentialsProvider(context, identityPool, region);
        } else {
            // The identity client uses anonymous credentials because it only requests Cognito
            // identities and tokens, which then back the S3 client.
            AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
            identityClient.setRegion(Region.getRegion(region));
            identityClient.setEndpoint(endpoint);
            credentialsProvider = new CognitoCachingCredentialsProvider(context, null, identityPool, null, null, identityClient, null);
        }
        AmazonS3Client client = new AmazonS3Client(credentialsProvider);
        // The region is set before the endpoint, so a custom endpoint takes effect over the
        // regional one.
        client.setRegion(Region.getRegion(region));
        if (!endpoint.isEmpty()) {
            client.setEndpoint(endpoint);
        }
        return client;
    }

    /**
     * Initializes the transfer utility which handles transfers from TransferObserver objects
     */
    private void initTransferUtility() {
        // Uses the current s3Client, so it is recreated whenever initAwsClients builds a new
        // client.
        transferUtility = new TransferUtility(s3Client, this);
    }

    //Update the transfer details to corresponding classes
    public void attachTransferListener(TransferObserver observer, boolean flag) {
        // flag is the failedUpload value from uploadFileToS3, handed to the listener together with
        // this service.
        observer.setTransferListener(new DataUploadTransferListener(this, flag));
    }

    //for logger file
    public void writeLog(String txt) {
        // Appends a separator and a day:hour:minute:second stamp to ".log_uploadDataService.txt"
        // in a .DataLogs folder on external storage, not the internal folder that holds uploads;
        // seeking to the current length makes each write an append, and failures are dropped
        // silently.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        String timestamp = cal.get(Calendar.DAY_OF_MONTH) + ":" +
                cal.get(Calendar.HOUR_OF_DAY)
                + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        txt = "\n----------------------\ntime :" + timestamp + "  " + txt;

        File logfile;
        try {
            String m_path = Environment.getExternalStorageDirectory().toString();
            File file = new File(m_path, ".DataLogs");
            if (!file.exists()) {
                file.mkdir();
            }
            try {
                logfile = new File(file, ".log_uploadDataService.txt");
                if (!logfile.exists())
                    logfile.createNewFile();
            } catch (Exception ex) {
                System.out.println("ex: " + ex);
                return;
            }
        } catch (Exception e) {
            System.out.println("e: " + e);
            return;
        }

        try {
            long fileSize = logfile.length();
            RandomAccessFile raf;
            raf = new RandomAccessFile(logfile, "rw");
            raf.seek(fileSize);
            raf.writeBytes(txt);
            raf.close();
        } catch (Exception ex) {
        }
    }


}
