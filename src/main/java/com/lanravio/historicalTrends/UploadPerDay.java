/*
 * Takes a storage snapshot, appends it as a CSV row in the app's private .DataOnce folder and,
 * when stored settings allow, sends one pending CSV to S3. onStartCommand enters the foreground
 * and runs collectAndUpload on a new thread, which creates the CSV, measures media, app and total
 * storage and calls writeToCsv. writeToCsv appends the row, lists the folder into dataFiles,
 * creates the next empty file and may call uploadNextFile, which renames the first non-empty CSV
 * and hands it to transferUtility. The current file name passes between steps through the
 * "UploadFile" preference, and initS3Client must run first for an upload to have a client.
 */
package com.lanravio.historicalTrends;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.PermissionNotifier;
import com.lanravio.mobilediagnostic.common.RootChecker;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.modules.DiagnosticLog;
import garteto.modules.StorageInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

public class UploadPerDay extends Service {

    /**
     * Fallback S3 target; getBucketName overwrites it with the "dailydatauploadurl" preference
     * unless that equals "Data Upload URL".
     */
    private String bucketName = "historictrenddemo/data";
    private String logTag = "UploadPerday";
    private AmazonS3Client s3Client;
    private TransferUtility transferUtility;
    private StorageInfo storageInfo;
    /**
     * Snapshot of the CSV files in .DataOnce, filled by listDataFiles and read by
     * findFileToUpload; null until listDataFiles has run.
     */
    File dataFiles[];
    File uploadFile;
    private String appVersion = "";
    private String rootFlag = "0";
    /**
     * While null, the media scans count every file as internal; a non-null value moves paths
     * containing it to the external total.
     */
    String excludedPath;
    /**
     * Read from the "IMEI 1" preference at the start of each run and written as the first CSV
     * column.
     */
    private String imei;

    /**
     * startForeground runs at once with notification id 1, as a service started through
     * startForegroundService must do. START_STICKY lets the system recreate the service after
     * killing it, possibly with a null intent, which collectAndUpload never reads. Each start
     * command starts a separate thread, and those threads share this service's fields.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        Notification notification = PermissionNotifier.buildRunningNotification(UploadPerDay.this);
        startForeground(1, notification);

        // The media scans, folder walks and file writes run on a worker thread, off the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                collectAndUpload(intent);
            }
        }).start();
        return Service.START_STICKY;
    }

    /**
     * Order matters: storageInfo must exist before getAppStorage and the totals, initS3Client sets
     * up the client a later upload needs, and prepareCsvFile stores the file name that writeToCsv
     * reads back.
     */
    protected void collectAndUpload(Intent intent) {
        storageInfo = new StorageInfo(getApplicationContext());

        imei = PreferenceHelper.getString(UploadPerDay.this,
                "IMEI 1", "IMEI Not Found");
        initS3Client();
        prepareCsvFile();

        // Any failure in this block, such as a missing map entry unboxed from null, falls into the
        // empty catch and skips writeToCsv, so that run writes no row and tries no upload.
        try {
            String videos = formatSize((double) ((getVideoStorage()
                    .get("internal_videos"))));
            String audio = formatSize((double) ((getAudioStorage()
                    .get("internal_audios"))));
            String images = formatSize((double) ((getImageStorage()
                    .get("internal_images"))));
            String apps = formatSize((double) ((getAppStorage()
                    .get("internal_apps"))));
            String totalstorage = formatSize((double) storageInfo.getPrimaryTotalSpace());
            // Used space is total minus free: 64 GiB total and 20 GiB free gives "44".
            String usedstorage = formatSize((double) (storageInfo.getPrimaryTotalSpace()
                    - storageInfo.getPrimaryFreeSpace()));
            String freestorage = formatSize((double) storageInfo.getPrimaryFreeSpace());

            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "";
            }

            if (isRooted()) {
                rootFlag = "1";
            } else {
                rootFlag = "0";
            }
            writeToCsv(videos, audio, images, apps, totalstorage, usedstorage, freestorage, appVersion, rootFlag);

        } catch (Exception e) {
        }
    }

    /**
     * Turns bytes into GiB by dividing by 2^30 and keeps at most two decimals with no trailing
     * zeros: 1610612736 gives "1.5", 5368709120 gives "5". A null argument throws on unboxing and
     * yields an empty string.
     */
    private String formatSize(Double s) {
        try {
            DecimalFormat format = new DecimalFormat("###.##");
            return format.format(s / 1073741824);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates the empty CSV the next row goes into and stores its name, without extension, under
     * "UploadFile" for writeToCsv. The name is ".<imei>_<ddMMyy>_<HHmmss>", with a leading dot
     * that hides it, so two calls in the same second share one file; createNewFile is skipped when
     * the file already exists.
     */
    public void prepareCsvFile() {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        SimpleDateFormat sdfTimeStamp = new SimpleDateFormat("ddMMyy_HHmmss");
        String timeStamp = sdfTimeStamp.format(calendar.getTime());

        String IMEI = PreferenceHelper.getString(UploadPerDay.this,
                "IMEI 1", "IMEI Not Found");

        String filename = "." + IMEI + "_" + timeStamp;

        PreferenceHelper.setString(getApplicationContext(),
                "UploadFile", filename);

        try {

            File root = new File(getFilesDir(), ".DataOnce");
            if (!root.exists()) {
                root.mkdirs();
            }

            try {
                String FilePathStr = root + "/" + filename + ".csv";

                File file = new File(FilePathStr);

                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception k) {
                System.out.println("ex: " + k);
            }
        } catch (Exception e) {
            System.out.println("e: " + e);
        }

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    /**
     * Which files are kept is decided by UploadPerDayCsvFilter; File.listFiles gives null instead
     * of an array when the folder cannot be listed.
     */
    private void listDataFiles() {

        File root = new File(getFilesDir(), ".DataOnce");

        dataFiles = root.listFiles(new UploadPerDayCsvFilter(this));

    }

    /**
     * Appends a header line plus one data row to the file named by "UploadFile" (or
     * "UploadFile.csv" if that is unset), so every file carries its own header. The finally block
     * runs even after the early return below, so listing, the next empty file and the upload check
     * still happen.
     */
    private void writeToCsv(String videos, String audio, String images, String apps, String totalstorage, String usedstorage, String freestorage, String appVersion, String rootFlag) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        SimpleDateFormat sdfGivenStamp = new SimpleDateFormat("dd/MM/yy");
        String givenTimeStamp = sdfGivenStamp.format(calendar.getTime());
        Log.e("TAG", " UploadPerday : formatted Date :" + givenTimeStamp + "  calendar.getTime(): " + calendar.getTime());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seccond = calendar.get(Calendar.SECOND);

        Long timeStamp = System.currentTimeMillis();
        String formatDateString = Long.toString(timeStamp);

        // Time parts are not zero-padded: 9:05:03 becomes "<dd/MM/yy>:9:5:3".
        String timeText = givenTimeStamp + ":" + hour + ":" + minute + ":" + seccond;

        String showData = "imei" + "," + "datetime" + "," + "datetime_timestamp" + "," + "videos" + "," + "audios" + "," + "images" + "," + "apps" + "," + "totalstorage" + "," + "usedstorage" + "," + "freestorage" + "," + "appversion" + "," + "root" + "\n";

        showData = showData + imei + "," + formatDateString + "," + timeText + "," + videos + "," + audio + "," + images + "," + apps + "," + totalstorage + "," + usedstorage + "," + freestorage + "," + appVersion + "," + rootFlag;

        try {
            File root = new File(getFilesDir(), ".DataOnce");
            if (!root.exists()) {
                root.mkdir();
            }
            File mFile = null;

            try {
                String filename = PreferenceHelper.getString(getApplicationContext(), "UploadFile", "UploadFile");
                Log.e("TAG", "UploadPerday : Filename in writeToCSV(): " + filename);
                mFile = new File(root, filename + ".csv");

                if (!mFile.exists()) {
                    mFile.createNewFile();
                }


            } catch (Exception k) {
                System.out.println("ex: " + k);
                return;
            }

            try {


                // Seeking to the current length turns the write into an append; writeBytes keeps
                // only the low byte of each char, so only Latin-1 text survives unchanged.
                long fileSize = mFile.length();
                RandomAccessFile raf = new RandomAccessFile(mFile, "rw");

                raf.seek(fileSize);
                raf.writeBytes(showData);

            /* Close The Stream */
                raf.close();


            } catch (Exception c) {

            }
        } catch (Exception e) {
            System.out.println("e: " + e);
        } finally {

            // listDataFiles runs before prepareCsvFile, so the new empty file is not in dataFiles;
            // findFileToUpload would skip it anyway for being empty.
            listDataFiles();

            prepareCsvFile();


            boolean acceptFLAG = PreferenceHelper.getBoolean(getApplicationContext(), "Acceptflag", false);

            // Uploads only if "Acceptflag" is true, some network is up, and the count stored under
            // totalDataPointsKey differs from "dataCollectionDuration" (default 360).
            if (acceptFLAG && isNetworkAvailable() && PreferenceHelper.getInt(getApplicationContext(), DiagnosticConstants.totalDataPointsKey, DiagnosticConstants.totalDataPointsDefault) != PreferenceHelper.getInt(getApplicationContext(), "dataCollectionDuration", 360)) {
                // "WifiorMobileData" sets the network rule: code1U, also the default, allows Wi-Fi
                // or mobile data, code2U allows Wi-Fi only, and any other value skips the upload.
                if (PreferenceHelper.getInt(getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U) == DiagnosticConstants.code1U) {

                    if (MDActivity.isWifiConnected(getApplicationContext()) || MDActivity.isMobileDataConnected(getApplicationContext())) {
                        if (isAwsConfigured()) {
                            uploadNextFile();
                        }
                    }

                } else if (PreferenceHelper.getInt(getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U) == DiagnosticConstants.code2U) {

                    if (MDActivity.isWifiConnected(getApplicationContext())) {
                        if (isAwsConfigured()) {
                            uploadNextFile();
                        }
                    }
                }
            }
        }
    }

    public boolean isRooted() {
        RootChecker rc = new RootChecker();
        return rc.isRooted();
    }

    /**
     * Sums the on-disk sizes of all images MediaStore lists, reading each row's DATA path; a
     * missing file adds 0 because File.length returns 0. The cursor is closed in finally, and the
     * totals come back under "internal_images" and "external_images".
     */
    public Hashtable<String, Long> getImageStorage() {
        Hashtable<String, Long> t = new Hashtable<String, Long>();
        Cursor c = getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        long internal = 0;
        long external = 0;

        try {
            File file;

            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(c
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    file = new File(path);

                    if (excludedPath != null && path.contains(excludedPath))
                        external += file.length();
                    else
                        internal += file.length();

                }
            }
        } catch (Exception e) {
            Log.d(DiagnosticLog.getLogTag(), e.getMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        t.put("internal_images", internal);
        t.put("external_images", external);

        Log.w(":::::STORAGE:::::", "internal images : " + internal
                + " external images : " + external);
        return t;
    }

    /**
     * Same scan as getImageStorage over the video table, returning "internal_videos" and
     * "external_videos".
     */
    public Hashtable<String, Long> getVideoStorage() {
        Hashtable<String, Long> t = new Hashtable<String, Long>();
        Cursor c = getApplicationContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        long internal = 0;
        long external = 0;

        try {
            File file;

            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(c
                            .getColumnIndex(MediaStore.Video.Media.DATA));

                    file = new File(path);

                    if (excludedPath != null && path.contains(excludedPath))
                        external += file.length();
                    else
                        internal += file.length();
                }
            }
        } catch (Exception e) {
            Log.d(DiagnosticLog.getLogTag(), e.getMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        t.put("internal_videos", internal);
        t.put("external_videos", external);

        Log.w(":::::STORAGE:::::", "internal videos : " + internal
                + " external videos : " + external);
        return t;
    }

    /**
     * Measures the "Android" folder at the primary storage root and at the external volume root,
     * keyed "internal_apps" and "external_apps"; storageInfo must already be set by
     * collectAndUpload.
     */
    public Hashtable<String, Long> getAppStorage() {
        Hashtable<String, Long> apps = new Hashtable<String, Long>();

        File internal = storageInfo.getPrimaryDir();

        String internalRoot = (internal != null) ? internal.getAbsolutePath() : "";

        String externalRoot = "";
        File external = null;

        try {
            external = storageInfo.getExternalDir();

            if (external != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // The volume root is the path up to the first "Android":
                // "/storage/XXXX-XXXX/Android/data/pkg/files" gives "/storage/XXXX-XXXX/". If
                // "Android" is absent, substring(0, -1) throws, the catch swallows it and
                // externalRoot stays empty, so the folder checked becomes "/Android".
                int index = external.getAbsolutePath().indexOf("Android");

                externalRoot = external.getAbsolutePath().substring(0, index);
            }
        } catch (Exception pe) {
        }

        File internalFile = new File(internalRoot + File.separator + "Android");
        File externalFile = new File(externalRoot + File.separator + "Android");

        apps.put("internal_apps", computeFolderSize(internalFile));
        apps.put("external_apps", computeFolderSize(externalFile));

        // This log line calls computeFolderSize again for both folders, so each tree is walked
        // twice per run.
        Log.w(":::::STORAGE:::::",
                "internal app : " + computeFolderSize(internalFile)
                        + " external app : " + computeFolderSize(externalFile));
        return apps;
    }

    /**
     * Recursive sum of file lengths; a missing node gives 0, and so does a directory that cannot
     * be read, for which listFiles returns null.
     */
    private long computeFolderSize(File fileNode) {
        long size = 0;

        if (fileNode.exists()) {

            File[] fileList = fileNode.listFiles();

            for (int i = 0; fileList != null && i < fileList.length; i++) {

                if (fileList[i].isDirectory())

                    size += computeFolderSize(fileList[i]);
                else

                    size += fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Same scan as getImageStorage over the audio table, returning "internal_audios" and
     * "external_audios"; unlike the other two it logs no totals.
     */
    public Hashtable<String, Long> getAudioStorage() {
        Hashtable<String, Long> t = new Hashtable<String, Long>();
        Cursor c = getApplicationContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        long internal = 0;
        long external = 0;

        try {
            File file;

            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(c
                            .getColumnIndex(MediaStore.Audio.Media.DATA));

                    file = new File(path);

                    if (excludedPath != null && path.contains(excludedPath))
                        external += file.length();
                    else
                        internal += file.length();
                }
            }
        } catch (Exception e) {
            Log.d(DiagnosticLog.getLogTag(), e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
            c = null;
        }

        t.put("internal_audios", internal);
        t.put("external_audios", external);
        return t;
    }

    /**
     * True if the mobile or the Wi-Fi network reports both connected and available; a network type
     * the device lacks gives null and counts as down.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return ((mobile != null && mobile.isConnected() && mobile.isAvailable()) || (wifi != null
                && wifi.isConnected() && wifi.isAvailable()));
    }

    /**
     * Returns the "dailydatauploadurl" preference (default "historictrenddemo/data") and stores it
     * in bucketName; if it equals "Data Upload URL", ignoring case, the earlier bucketName is
     * kept.
     */
    public String getBucketName() {

        Calendar now = Calendar.getInstance(Locale.getDefault());
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH); // Jan = 0, dec = 11
        int day = now.get(Calendar.DAY_OF_MONTH);
        String version = android.os.Build.VERSION.RELEASE;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String dailyDataUploadURL = PreferenceHelper.getString(
                getApplicationContext(),
                "dailydatauploadurl", "historictrenddemo/data");
        if (!dailyDataUploadURL.equalsIgnoreCase("Data Upload URL")) {
            bucketName = dailyDataUploadURL;
        }
        String bucketName1 = bucketName;
        Log.e("TAG_S3", "UploadPerday :bucketName :" + bucketName1);

        return bucketName;
    }

    /**
     * Builds the S3 client and TransferUtility only when the identity pool and region preferences
     * are both non-blank after trimming; an unknown region name makes Regions.fromName throw, the
     * exception is swallowed and both stay unset.
     */
    private void initS3Client() {
        try {

            String mCognitoPoolID = PreferenceHelper.getString(
                    getApplicationContext(),
                    "aws_identity_pool", "");
            String mRegion = PreferenceHelper.getString(
                    getApplicationContext(), "aws_region", "");
            if (mCognitoPoolID != null
                    && !mCognitoPoolID.trim().equalsIgnoreCase("")
                    && mRegion != null && !mRegion.trim().equalsIgnoreCase("")) {
                s3Client = DataUploadService.buildS3Client(this, mCognitoPoolID, Regions.fromName(mRegion));
                initTransferUtility();
            }
        } catch (Exception e) {

        }
    }

    private void initTransferUtility() {
        transferUtility = new TransferUtility(s3Client, this);
    }

    public void attachProgressListener(TransferObserver Observer) {
        Observer.setTransferListener(new UploadPerDayTransferListener(this));
    }

    /**
     * Checks the same two preferences as initS3Client but without trimming, so only exactly empty
     * values count as unconfigured.
     */
    boolean isAwsConfigured() {
        String mCognitoPoolID1 = PreferenceHelper.getString(
                getApplicationContext(), "aws_identity_pool",
                "");
        String mRegion1 = PreferenceHelper.getString(
                getApplicationContext(), "aws_region", "");
        if (mCognitoPoolID1 != null) {
            if (!mCognitoPoolID1.equalsIgnoreCase("") && mRegion1 != null) {
                if (!mRegion1.equalsIgnoreCase("")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uploads at most one file per call, the first eligible entry of dataFiles, to the bucket from
     * getBucketName under the key from getObjectKey; exceptions raised inside the try are logged,
     * not rethrown.
     */
    public void uploadNextFile() {
        uploadFile = findFileToUpload();
        String objectKey = "";
        try {
            if (uploadFile != null) {

                objectKey = getObjectKey(uploadFile);
                TransferObserver u = transferUtility.upload(getBucketName(), objectKey, uploadFile);


                attachProgressListener(u);

            } else {

                Log.w("TAG_S3", "UploadPerDay :No files to upload");
            }


        } catch (Exception e) {
            Log.e("TAG", "Inside Catch Exception:" + e.toString());
        }
        Log.e("TAG", "Before last return");
    }


    /**
     * Returns the first entry of dataFiles that still exists and is non-empty, after renaming it,
     * as an absolute path; null when none qualifies. File.listFiles gives no fixed order, so which
     * file goes first can vary.
     */
    public File findFileToUpload() {
        File nextFileToUploaad = null;
        Log.w("TAG_S3", "Length :" + dataFiles.length);
        for (File childFile : dataFiles) {

            if (childFile.exists()) {
                if (childFile.length() != 0) {

                    nextFileToUploaad = renameWithTimestamp(childFile);
                    nextFileToUploaad = nextFileToUploaad
                            .getAbsoluteFile();

                    break;
                }
            }
        }
        return nextFileToUploaad;
    }


    /**
     * Strips every dot from the base name and renames the file in the same folder, so
     * ".<imei>_<ddMMyy>_<HHmmss>.csv" becomes "<imei>_<ddMMyy>_<HHmmss>.csv" and is no longer
     * hidden. A path without ".DataOnce/" fails the index 1 lookup, and the method returns null.
     */
    private File renameWithTimestamp(File fileToUpload) {

        File newFileName = null;

        try {
            String filepath = fileToUpload.getAbsolutePath();

            String[] FileNameToRelate = filepath.split(Pattern
                    .quote(".DataOnce/"));

            String RelateFileName = FileNameToRelate[1];

            String[] FileNameExtToRemove = RelateFileName.split(Pattern
                    .quote(".csv"));

            RelateFileName = FileNameExtToRemove[0];

            String newRelateFileName = RelateFileName.replace(".", "");
            Log.w("TAG_S3", "renamed filename :" + newRelateFileName);

            File root = new File(getFilesDir(), ".DataOnce");
            File newFile = new File(root, newRelateFileName + ".csv");
            fileToUpload.renameTo(newFile);
            newFileName = newFile;
        } catch (Exception e) {
            return null;
        }

        return newFileName;
    }

    /**
     * The key is everything after ".DataOnce/" in the absolute path, which is the bare file name
     * such as "<imei>_<ddMMyy>_<HHmmss>.csv"; a path without that folder throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getObjectKey(File file) {
        String key = "";
        String uploadFilepath = file.getAbsolutePath();

        Log.w("TAG_S3", " uploadFilepath : " + uploadFilepath);

        String[] uploadFilepathToRelate = uploadFilepath.split(Pattern
                .quote(".DataOnce/"));

        String RelateuploadFilepath = uploadFilepathToRelate[1];

        String newUploadFilepath = RelateuploadFilepath;
        Log.w("TAG_S3", " objectKey : " + newUploadFilepath);

        key = newUploadFilepath;

        return key;
    }


    /**
     * Appends a separator line, a "day:hour:minute:second" stamp and the message to
     * .DataLogs/.log_GcmServiceCall.txt under the external storage root, creating the folder and
     * file if needed; failures are printed or ignored, never thrown.
     */
    public void writeLog(String log) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        String timeText = calendar.get(Calendar.DAY_OF_MONTH) + ":"
                + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE) + ":"
                + calendar.get(Calendar.SECOND);

        String showData = "\n----------------------\n" + "time :" + timeText + "  " + log;

        RandomAccessFile raf;
        try {
            File root = new File(Environment.getExternalStorageDirectory(),
                    ".DataLogs");
            if (!root.exists()) {
                root.mkdir();
            }
            File mFile = null;

            try {
                mFile = new File(root, ".log_GcmServiceCall.txt");

                if (!mFile.exists()) {
                    mFile.createNewFile();
                }

            } catch (Exception k) {
                System.out.println("ex: " + k);
                return;
            }

            try {


                long fileSize = mFile.length();
                raf = new RandomAccessFile(mFile, "rw");

                raf.seek(fileSize);
                raf.writeBytes(showData);

            /* Close The Stream */
                raf.close();

            } catch (Exception k) {
            }

        } catch (Exception e) {
            System.out.println("e: " + e);
        }


    }
}
