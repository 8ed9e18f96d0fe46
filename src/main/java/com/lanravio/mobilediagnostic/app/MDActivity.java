package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blancco.diagnostics.btg.R;
import com.lanravio.historicalTrends.AlarmReceiver;
import com.lanravio.historicalTrends.DataService;
import com.lanravio.historicalTrends.RefreshConfigReceiver;
import com.pelritix.foregroundService.WakeLockHolder;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.RootChecker;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base activity class for the Mobile Diagnostic module.
 */
public abstract class MDActivity extends AppCompatActivity {

    /**
     * The fields below are public or protected, so subclasses read and change them directly.
     */
    public static final String FLASH_PAGE = "FlashPage";
    private InetAddress localAddress;
    protected MediaPlayer mediaPlayer;
    public int dataCollectionFrequency = 111;
    public String scanText = "SCAN_TEXT";

    /**
     * @return the {@link MobileDiagnosticApplication} instance.
     */
    public MobileDiagnosticApplication getDiagnosticApplication() {
        // The cast holds only while the manifest names MobileDiagnosticApplication as the
        // application class; any other class throws ClassCastException here.
        return (MobileDiagnosticApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null when Camera.open throws, for example while another app holds the camera, and
     * also when the device has no back-facing camera. A non-null camera must be released by the
     * caller before anything else can open it.
     */
    public Camera openCamera() {
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
        }
        return mCamera;
    }

    protected void logException(Exception e, String message) {

        Log.w(e.getMessage(), message);
    }

    /**
     * Checks if there is an active or available network.
     *
     * @return true if network is available or active, otherwise false
     */
    public boolean isNetworkConnected() {

        // Only mobile and Wi-Fi are checked. Any other transport, such as Ethernet, counts as not
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A network counts only when it is both connected and available.
        return (networkInfoMobile != null && networkInfoMobile.isConnected() && networkInfoMobile.isAvailable())
                || (networkInfoWifi != null && networkInfoWifi.isConnected() && networkInfoWifi.isAvailable());
    }

    /**
     * Checks if Wifi network is connected
     *
     * @param applicationContext context used to reach the connectivity service
     * @return true if the active network is a connected Wifi network
     */
    public static boolean isWifiConnected(Context applicationContext) {

        // Only the active network is considered. With Wi-Fi and mobile both up, this reports
        // whichever one the system chose as the default.
        NetworkInfo networkInfo = getActiveNetworkInfo(applicationContext);
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Checks if Mobile network is connected
     *
     * @param applicationContext context used to reach the connectivity service
     * @return true if the active network is a connected mobile network
     */
    public static boolean isMobileDataConnected(Context applicationContext) {

        // Same rule as isWifiConnected: a mobile link that is up but not the active network gives
        // false.
        NetworkInfo networkInfo = getActiveNetworkInfo(applicationContext);
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * To get Network Info
     *
     * @param applicationContext context used to reach the connectivity service
     * @return the active network info, or null if there is none
     */
    public static NetworkInfo getActiveNetworkInfo(Context applicationContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when there is no default network; the two callers above treat that as not
        // connected.
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Method to validate Email address
     *
     * @param mail address to check
     * @return true if the address matches the email pattern
     */
    public boolean isValidEmail(String mail) {
        Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher emailMatcher = emailPattern.matcher(mail);
        if (emailMatcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the first non-loopback local IP address
     *
     * @return the host address, or null if none was found
     */
    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in enumeration order, which may be an IPv6 or
            // link-local address. No such address, or any exception, gives null. localAddress
            // keeps the last address inspected.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    localAddress = enumIpAddr.nextElement();
                    if (!localAddress.isLoopbackAddress()) {
                        return localAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Generates alert dialog with given title and message.
     *
     * @param title   title of the alert dialog
     * @param message message of the alert dialog
     */
    public void showAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MDActivity.this);
        // Back and outside touches do not close this dialog; only the OK button does.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();

    }

    /**
     * Generates alert dialog with given title and message.
     *
     * @param title   title of the alert dialog.
     * @param message message of the alert dialog.
     * @param positiveClickListener listener implementation for positive button click.
     * @param negativeClickListener listener implementation for negative button click.
     */
    public void showConfirmDialog(String title, String message,
                                  DialogInterface.OnClickListener positiveClickListener,
                                  DialogInterface.OnClickListener negativeClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MDActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        // Yes/No buttons appear only when both listeners are given. If either is null, there is a
        // single OK button that just dismisses, and neither listener is called.
        if(positiveClickListener != null && negativeClickListener != null) {

            builder.setPositiveButton(R.string.yes, positiveClickListener);
            builder.setNegativeButton(R.string.no, negativeClickListener);

        }
        else {

            builder.setPositiveButton(R.string.ok, null);
        }

        builder.show();
    }



    /**
     * Checks if the device is supported.
     * @return the result of the root check
     */
    public boolean isDeviceSupported() {
        return new RootChecker().isRooted();
    }
    /**
     * Stores given integer value in the preference file named after the key
     * @param key key in which integer value needs to be stored
     * @param value value which needs to be stored
     */
    public void saveIntPreference(String key, int value) {

        // Each key gets its own preference file named after the key. Values must be read back
        // through the matching getter below, which opens the same file.
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit() writes synchronously on the calling thread; its success flag is ignored.
        editor.commit();

    }

    /**
     * Gets integer value from the preference file named after the key
     * @param key key of the stored value
     * @return the stored value, or 2 if none is stored
     */
    public int getIntPreference(String key) {

        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        // 2 is returned when nothing is stored under the key.
        return prefs.getInt(key, 2);

    }

    /**
     * Stores given boolean value in the preference file named after the key
     * @param key key in which boolean value needs to be stored
     * @param value value which needs to be stored
     */
    public void saveBooleanPreference(String key, boolean value) {

        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * Appends the given message with a timestamp to the data service log file
     * @param log message to append
     */
    public void writeDataLog(String log) {
        Calendar calender = Calendar.getInstance(Locale.getDefault());
        int dd = calender.get(Calendar.DAY_OF_MONTH);
        int hh = calender.get(Calendar.HOUR_OF_DAY);
        int mm = calender.get(Calendar.MINUTE);
        int ss = calender.get(Calendar.SECOND);
        // Fields are not zero-padded and month and year are absent. Day 7 at 09:05:03 gives
        // "7:9:5:3".
        String currentTime = "" + dd + ":" + hh + ":" + mm + ":" + ss;
        String dataLog = "\n" + "----------------------" + "\n" + "time :" + currentTime + "  " + log;
        File gpxfile = null;
        try {
            // mkdir creates only .DataLogs itself, under external storage. If directory or file
            // creation throws, the method returns without writing.
            File root = new File(Environment.getExternalStorageDirectory(), ".DataLogs");
            if (!root.exists())
                root.mkdir();
            try {
                 gpxfile = new File(root, ".log_dataService.txt");
                if (!gpxfile.exists()) {
                    gpxfile.createNewFile();
                }
            } catch (Exception e) {
                System.out.println("ex: " + e);
                return;
            }
        } catch (Exception e) {
            System.out.println("e: " + e);
            return;
        }
        try {
            // Seeking to the current length makes the write append.
            long fileLength = gpxfile.length();
            RandomAccessFile raf = new RandomAccessFile(gpxfile, "rw");
            raf.seek(fileLength);
            // writeBytes keeps only the low byte of each char, so text outside Latin-1 is altered.
            // Errors from here on are dropped and the entry is lost.
            raf.writeBytes(dataLog);
            raf.close();
        }catch (Exception e)
        {

        }

        }




    public boolean getBooleanPreference(String key) {
            SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);

            // true is returned when the key is unset.
            return prefs.getBoolean(key, true);
        }

        public void saveStringPreference(String key, String value) {
            SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }

        public String getStringPreference(String key) {
            SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
            // null is returned when the key is unset.
            return prefs.getString(key, null);
        }

        public void hideKeyboard(Activity activity, EditText editText) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(),
                    0);
        }

    protected void stopPlayer() {

        // The field is cleared after stopping, so a second call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }

    //log file creation
    public void createLogFile(){
        final Calendar calender = Calendar.getInstance(Locale.getDefault());
        final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy_HHmmss");
        String formattedDate = sdf.format(calender.getTime());
        Log.e("TAG", "formatted Date :" + formattedDate + "  calendar.getTime(): " + calender.getTime());
        // Name is "." + the "IMEI 1" preference (or "IMEI Not Found") + "_" + the ddMMyy_HHmmss
        // time + "_" + the upload file name. The leading dot hides the file. Two calls in the same
        // second with unchanged preferences give the same name, and the existing file is kept, not
        // truncated.
        String fileName = "." + PreferenceHelper.getString(MDActivity.this, "IMEI 1", "IMEI Not Found") + "_" + formattedDate +
                "_" + PreferenceHelper.getString(getApplicationContext(), DiagnosticConstants.uploadFileNameKey,
                DiagnosticConstants.uploadFileNameDefault);
        // Stored without ".csv"; deleteZeroLengthFiles adds the extension when matching. It is
        // saved before the file is created, so it is set even when creation fails.
        PreferenceHelper.setString(getApplicationContext(), "File", fileName);
        File gpxfile = null;
        try {
            File root = new File(getFilesDir(),".DataLogs");
            if (!root.exists()) {
                // This directory is under internal app storage, not the external directory that
                // writeDataLog uses.
                root.mkdirs();
            }
            try {
                gpxfile = new File(root + "/" + fileName + ".csv");
                if (!gpxfile.exists()) {
                    gpxfile.createNewFile();
                }
            } catch (Exception e) {
                System.out.println("ex: " + e);
                return;
            }
        } catch (Exception e) {
            System.out.println("e: " + e);
            return;
        }

    }


    //delete zero length file
    public void deleteZeroLengthFiles() {
        try {
            Log.w("TAG", "deleteZeroFile()");
            File root = new File(getFilesDir(), ".DataLogs");
            // listFiles returns null when the directory is missing or unreadable; that case is
            // skipped below.
            File files[] = root.listFiles(new CsvFileFilter(this));
            String fileName = PreferenceHelper.getString(MDActivity.this, "File", "File");
            if (files != null) {
                for (File f : files) {
                    Log.w("TAG", "deleteZeroFile() " + "Length" + f.length() + "FileName :" + f.getName() + "CSVFILE:" + fileName);
                    // Only the file named by the "File" preference is removed, and only when
                    // empty; other empty CSV files stay. With "File" unset, the default makes it
                    // look for "File.csv".
                    if ((f.exists()) && (f.getName().equals(fileName + ".csv"))) {
                        if ((f.length() == 0)) {
                            f.delete();
                            Log.w("TAG", "deleteZeroFile() " + "File Deleted");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //delete log Files on data upload cancellation or on completion of data upload
    public void deleteLogFiles() {
        Log.w("TAG", "deleteFile()");
        File root = new File(getFilesDir(), ".DataLogs");
        // Deletes every file CsvExportFileFilter accepts. The "File" preference is read only for
        // logging.
        File files[] = root.listFiles(new CsvExportFileFilter(this));
        String fileName = PreferenceHelper.getString(MDActivity.this, "File", "File");
        if (files == null) {
            return;
        }
        for (File f : files) {
            Log.w("TAG", "deleteFile() " + "Length" + f.length() + "FileName :" + f.getName() + "CSVFILE:" + fileName);
            if (f.exists()) {
                f.delete();
                Log.w("TAG", "deleteFile() " + "File Deleted");
            }
        }
    }


    //cancel existing alarm, stop the data service and reset the collection state
    public void stopDataCollection() {
        try {
            Log.w("TAG", "stopDataCollection()");
            Intent intent = new Intent(this, AlarmReceiver.class);
            // Same receiver and request code 0 as restartWithNewConfig, so this PendingIntent
            // matches the scheduled one and cancel removes it. Changing either side's code or
            // intent would leave the alarm set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            WakeLockHolder.releaseWakeLock();
            Intent dataService = new Intent(this, DataService.class);
            stopService(dataService);
            // Iteration count, total data points and upload file name go back to their defaults so
            // the next collection starts fresh.
            PreferenceHelper.setInt(getApplicationContext(), "Iteration", 0);
            PreferenceHelper.setInt(getApplicationContext().getApplicationContext(), DiagnosticConstants.totalDataPointsKey, DiagnosticConstants.totalDataPointsDefault);
            PreferenceHelper.setString(getApplicationContext().getApplicationContext(), DiagnosticConstants.uploadFileNameKey, DiagnosticConstants.uploadFileNameDefault);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //creates a new log file and schedules the data collection alarm
    public void restartWithNewConfig() {
        try {
            Log.w("TAG", "restartWithNewConfig()");
            Intent intent = new Intent(this, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // createLogFile stores the new "File" name first. If it returns early, the alarm is
            // still scheduled.
            createLogFile();
            startAlarm(pendingIntent);
        }catch(Exception e){

        }
    }

    //schedules the data collection alarm after the configured frequency in minutes
    public void startAlarm(PendingIntent pendingIntent) {
        Log.w("TAG", "Inside startAlarm()");
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // Minutes; 1 when unset.
        int dataCollectionFreq = PreferenceHelper.getInt(this, "dataCollectionFreq", 1);
        // 5 minutes gives 300000 ms. The product is computed in int, so values above 35791 minutes
        // wrap before widening to long.
        long when = System.currentTimeMillis() + dataCollectionFreq * 60 * 1000;
        // From API 19, set() may be deferred and batched; setExact keeps the requested time. The
        // alarm fires once, so each run needs its own scheduling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }
        Log.e("POC_ALARM ", "started at " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
    }

    //stop config refresh service
    public void stopConfigRefreshService() {
        try {
            Log.w("TAG", "stopConfigRefreshService()");
            Intent alarmIntent = new Intent(getApplicationContext(), RefreshConfigReceiver.class);
            // Request code 1 with RefreshConfigReceiver matches triggerConfigRefreshAlarm and
            // stays distinct from the data collection alarm's code 0.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            WakeLockHolder.releaseWakeLock();
        }catch (Exception e){
          e.printStackTrace();
        }
    }
    //schedules a refresh of the diagnostic configuration after the given number of hours
    public void triggerConfigRefreshAlarm(int configRefreshRate) {
        try {
            Log.w("TAG", "triggerConfigRefreshAlarm() " + "configRefreshRate: " + configRefreshRate);
            Intent configRefreshReceiverIntent = new Intent(getApplicationContext(), RefreshConfigReceiver.class);
            PendingIntent pendingIntentStopDataCollection = PendingIntent.getBroadcast(getApplicationContext(), 1, configRefreshReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // 24 hours gives 86,400,000 ms. The int product wraps above 596 hours.
            long when = System.currentTimeMillis() + configRefreshRate * 60 * 60 * 1000;          // configured in hours
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, pendingIntentStopDataCollection);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntentStopDataCollection);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Enable immersive mode
     */
    public void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The layout flags let content draw behind the bars. IMMERSIVE keeps the bars hidden
            // until the user swipes from an edge.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            // hide nav bar
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(this, decorView));
        }
    }


    /**
     * Disable immersive mode
     */
    public void disableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            final View decorView = getWindow().getDecorView();
            // The listener is swapped before the flags are cleared, so the change caused by
            // setSystemUiVisibility(0) reaches the reset listener instead of the immersive one.
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiResetListener(this,decorView));
            //Show the system bar
            decorView.setSystemUiVisibility(0);
        }
    }

}
