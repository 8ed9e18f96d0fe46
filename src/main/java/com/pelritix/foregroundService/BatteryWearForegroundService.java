/*
 * Runs a sticky foreground service that samples battery current and records charge and discharge
 * sessions. The start action shows the ongoing notification, creates the log files and then begins
 * collection: it registers receivers for battery, restart, screen and power broadcasts, and starts
 * a BatteryFetchTimer that calls sampleBattery each second. BatteryInfoReceiver and
 * ScreenStateReceiver write directly into this class's package-private fields. When the plug state
 * changes, calculateDataOnStatusChange turns the accumulated current readings into a capacity
 * figure for a CSV file and BatteryDatabase. onDestroy broadcasts a restart action unless a stop
 * or history action set stoppedByUser.
 */
package com.pelritix.foregroundService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import androidx.work.WorkManager;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.res.StringRes;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.TestConstants;
import garteto.battery.BatteryDatabase;
import garteto.battery.BatteryJourney;
import garteto.batterywear.BatteryWearLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BatteryWearForegroundService extends Service {

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_SHOW_HISTORY = "ACTION_SHOW_HISTORY";
    public static final String ACTION_STOP = "ACTION_STOP";
    static final String TAG = BatteryWearForegroundService.class.getSimpleName();
    /**
     * The count is static, so it spans service instances until onDestroy resets it to 0.
     */
    public static int sampleCount = 0;
    PlugInControlReceiver plugInReceiver;
    CountDownTimer fetchTimer;
    Context appContext;
    private long sampleIntervalMs = (TestConstants.currentMode * 1000);
    private ScreenStateReceiver screenReceiver;
    /**
     * Guards unregisterReceivers so receivers are unregistered only after registerReceivers has
     * run.
     */
    private boolean receiversRegistered = false;
    BatteryInfoReceiver batteryReceiver;
    BatteryManager batteryManager;
    // status vars
    int initialLevel = 0;
    int batteryLevel = 0;
    int lastLevel = 0;
    int levelAtSessionStart = 0;
    int currentAvg = 0;
    long currentNow = 0;
    long currentAverage = 0;

    double previousTotal = 0;
    double totalMah = 0;
    /**
     * The timer lasts sampleSeconds × 1000 = 60000 ms and ticks every 1000 ms, so each cycle takes
     * about 60 samples before the timer is rebuilt.
     */
    int sampleSeconds = 60;

    List<String> sessionLog = new ArrayList<>();
    int temperature;
    BatteryWearLogger csvLogger;
    String deviceInfo = "NA";

    boolean stoppedByUser = false;
    boolean started = false;

    /**
     * Holds 1 for charging or full and 0 otherwise, as set by parsePlugState. previousJourney
     * starts at -1 so the first broadcast differs from every real state.
     */
    int journeyState = 0;
    int previousJourney = -1;
    String statusLabel = "NA";
    BatteryWearServiceRestartBroadcastReceiver restartReceiver;
    long lastUpdateTime = 0;
    /**
     * Session times are in seconds since the epoch, not milliseconds.
     */
    long sessionStartTime = 0;
    long sessionEndTime = 0;
    int sessionSamples = 0;
    /**
     * Holds the sum of scaled absolute current readings, one per sample;
     * calculateDataOnStatusChange divides it by sessionSamples to get an average.
     */
    double accumulatedCharge = 0;
    int screenOn = 1;
    int pendingState = 0;

    /**
     * A missing EXTRA_STATUS gives -1, which matches no case and leaves the result at 0, the same
     * as discharging, not charging or unknown.
     */
    int parsePlugState(Intent intent) {
        int rawStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int decimalMapping = 0;
        switch (rawStatus) {
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
            case BatteryManager.BATTERY_STATUS_FULL:
                decimalMapping = 1;
                break;
        }

        if (rawStatus == 2) {
            decimalMapping = 1;
        }

        return decimalMapping;

    }

    void sampleBattery(boolean enforceSample) {

        // Both counters advance before any reading, so a sample whose current read throws still
        // counts toward the session average.
        sampleCount++;
        sessionSamples++;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Until a battery broadcast supplies a level, the level is read from BatteryManager,
            // which startDataCollection fetches before the timer starts.
            if (batteryLevel == 0) {
                batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            if (lastLevel == 0) {
                lastLevel = batteryLevel;
                levelAtSessionStart = lastLevel;
            }
        }

        if (this.totalMah > 0.0) {
            this.previousTotal = this.totalMah;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // BatteryManager reports these properties in microamperes on most devices, but
                // some devices use other units; scaleCurrent brings large values down.
                currentNow = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                currentAverage = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            }

            Log.d("BATTERY_GUAGE", " foreground currentNow   " + currentNow);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop the value comes from the current_avg extra that
                // BatteryInfoReceiver stored.
                currentNow = currentAvg;
            }

            // Taking the absolute value makes charging and discharging readings both add positive
            // amounts, whatever sign the device uses.
            float current = scaleCurrent(Math.abs(currentNow));
            this.accumulatedCharge += current;
        } catch (Exception e) {
            e.printStackTrace();
        }

        long newTime = System.currentTimeMillis() / 1000;
        if (this.sessionStartTime == 0) // session start time not set for first entry
            this.sessionStartTime = System.currentTimeMillis() / 1000;
    }

    // scales large readings down by 1000 or 1000000
    private float scaleCurrent(long value) {
        // Integer division runs before the conversion to float, so fractions are lost. For
        // example, 350000 becomes 350, 12000000 becomes 12, and 4500 is returned unchanged.
        if (value >= 9999 && value <= 9999999) {
            return (value / 1000);
        } else if (value > 9999999) {
            return (value / (1000 * 1000));
        }
        return value;

    }

    /**
     * The receiver object is created before registerReceivers, which registers it. The timer is
     * cancelled before it is started so that only one timer runs.
     */
    private void startDataCollection() {
        KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "startDataCollection", " ");
        DeviceUtils deviceUtils = new DeviceUtils(appContext);
        deviceInfo = deviceUtils.fetchDeviceId();

        batteryReceiver = new BatteryInfoReceiver(this);
        registerReceivers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batteryManager = (BatteryManager) this.getSystemService(Context.BATTERY_SERVICE);
        }

        cancelTimer();
        startTimer();
    }


    /**
     * The old fetchTimer is replaced without being cancelled, so each caller cancels it first.
     */
    final void startTimer() {
        fetchTimer = new BatteryFetchTimer(this, sampleSeconds * 1000, 1000);
        fetchTimer.start();
    }

    private void registerReceivers() {

        KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "registerReceiver ", "");

        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiversRegistered = true;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to BatteryInfoReceiver soon after.
        this.registerReceiver(batteryReceiver, powerFilter);
        // register for Restart Broadcast
        restartReceiver = new BatteryWearServiceRestartBroadcastReceiver();
        IntentFilter restartFilter = new IntentFilter("BATTERY_WEAR_CUSTOM_ACTION");
        registerReceiver(restartReceiver, restartFilter);


        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(screenReceiver, screenFilter);

        IntentFilter plugFilter = new IntentFilter();
        plugFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        plugFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        plugInReceiver = new PlugInControlReceiver();
        this.registerReceiver(plugInReceiver, plugFilter);
    }

    private void startForegroundNotification() {
        csvLogger = new BatteryWearLogger(this);
        // The log files are created before appendLog writes to them.
        csvLogger.createDataLogFile("batterywearlogLongRunningTest.csv");
        csvLogger.createStatusChangeFile("batterywearlogStatusChange.csv");
        csvLogger.createLogFile("batterywearlogs.txt");
        csvLogger.appendLog("startForegroundService called");
        DeviceUtils deviceUtils = new DeviceUtils(appContext);

        // putting service status in
        deviceUtils.putIntPref("serviceStatus", 1);
        Notification notification = NotificationBuilder.buildBatteryNotificationChannelOne(this, getString(StringRes.foregroundNotificationText));
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Uses notification id 1, while notifyResult posts with id 2, so the result notification
        // does not replace the ongoing one.
        startForeground(1, notification);
    }


    private void stopForegroundWork() {

        KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "stopForegroundService", " ");
        if (csvLogger != null)
            csvLogger.appendLog("stopForegroundService called");
        // Clearing started lets a later start action run the setup again.
        started = false;

        DeviceUtils deviceUtils = new DeviceUtils(appContext);
        deviceUtils.putIntPref("serviceStatus", 2);
        stopForeground(true);
        // Cancelling the tagged work keeps BatteryServiceWorker from restarting the service after
        // a user stop. stopSelf then leads to onDestroy, where stoppedByUser suppresses the
        // restart broadcast.
        WorkManager.getInstance().cancelAllWorkByTag("BatteryWearTag");
        stopSelf();
    }

    private void notifyResult() {
        try {
            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "generateResultNotification:", " ");
            Notification noti2;
            String resultTitle = getString(StringRes.resultNotificationText);
            // Notification id 2 is separate from the foreground notification's id 1.
            final int NOTIFICATION_CHANNEL_ID = 2;
            noti2 = NotificationBuilder.buildBatteryNotificationChannelTwo(this, resultTitle);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_CHANNEL_ID, noti2);
            Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.ERROR, TAG, "generateResultNotification:", " exception " + e.getMessage());
        }
    }

    private void unregisterReceivers() {
        try {

            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "unregisterReceiver ", "");
            // batteryReceiver is always set once the flag is true, because startDataCollection
            // creates it before registering.
            if (receiversRegistered) {
                unregisterReceiver(batteryReceiver);
                receiversRegistered = false;
                if (screenReceiver != null)
                    unregisterReceiver(screenReceiver);

                if (plugInReceiver != null)
                    unregisterReceiver(plugInReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.ERROR, TAG, "unregisterReceiver ", "error " + e.getMessage());
        }

    }

    final void cancelTimer() {

        KinesisLogger.getInstance().logRecord(appContext, Log.INFO, TAG, "cancelTimer ", "");
        // Does nothing to the timer before the first startTimer, while fetchTimer is still null.
        if (fetchTimer != null)
            this.fetchTimer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started with intents; binding always throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "onCreate", "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "onDestroy ", "");
            csvLogger.appendLog("onDestroy of service called");
            unregisterReceivers();
            sampleCount = 0;
            cancelTimer();
            // stoppedByUser is set only by the stop and history actions. Any other destruction
            // sends the restart action, which BatteryWearServiceRestartBroadcastReceiver handles
            // by restarting the service.
            if (!stoppedByUser) {
                // service killed by OS
                KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, "SERVICE_DESTROY_CHECK", "onDestroy ", " service destroy by OS");
                Intent intent = new Intent("BATTERY_WEAR_CUSTOM_ACTION");
                sendBroadcast(intent);


            }

            try {
                // restartReceiver is still registered at the moment the restart broadcast is sent;
                // the inner try keeps a failure here from escaping onDestroy.
                unregisterReceiver(restartReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "onStartCommand", "");
        if (intent != null) {

            // appContext is set only here, so code that uses it depends on a non-null start intent
            // having arrived first.
            appContext = getApplicationContext();

            final String action = intent.getAction();
            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "onStartCommand", " action " + action);
            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    Log.d("BATTERY_FG_RUN", "onStartCommand ACTION_START_FOREGROUND_SERVICE ");
                    // The started flag stops a repeated start action from showing a second
                    // notification or registering the receivers and timer again.
                    if (!started) {

                        started = true;
                        startForegroundNotification();
                        startDataCollection();
                    }
                    break;
                case ACTION_STOP:
                    Log.d("WEAR_STATE", "onStartCommand");
                    Log.d("BATTERY_FG_RUN", "onStartCommand on stop ");
                    stoppedByUser = true;
                    stopForegroundWork();
                    break;
                // The history action does exactly what the stop action does: it marks a user stop
                // and shuts the service down.
                case ACTION_SHOW_HISTORY:
                    stoppedByUser = true;
                    Log.d("WEAR_STATE", "onStartCommand");
                    Log.d("BATTERY_FG_RUN", "onStartCommand on stop ");
                    stoppedByUser = true;
                    stopForegroundWork();
                    break;
            }

        } else {
            KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "onStartCommand", " intent is null");
        }
        // START_STICKY lets the system recreate the service with a null intent; that path only
        // logs, so collection resumes only when a start action arrives.
        return START_STICKY;
    }

    public String formatTime(long unixTimeStamp) {
        // Date takes milliseconds, while session times are kept in seconds, so callers multiply
        // them by 1000. The output uses a 12-hour clock with an AM/PM marker.
        Date dateObject = new Date(unixTimeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String dateString = formatter.format(dateObject);
        return dateString;
    }

    public void calculateDataOnStatusChange() {
        KinesisLogger.getInstance().logRecord(getApplicationContext(), Log.INFO, TAG, "calculateDataOnStatusChange:", " ");
        // A session is stored only if it has more than one sample and a nonzero total. Otherwise
        // the samples and total carry over into the next session.
        if (this.accumulatedCharge != 0 && sessionSamples > 1) {
            Log.e("BATTERY_SESSION_CHECK", "currentTotal not 0");
            this.sessionEndTime = System.currentTimeMillis() / 1000;
            long sessionDuration = (sessionEndTime - sessionStartTime);
            double hours = (sessionDuration / 3600.0f);
            // Multiplies the average current by the duration in hours. For example, a total of
            // 36000 over 120 samples gives 300, and 7200 s is 2.0 h, so the capacity is 600. The
            // hours are computed in float before being widened to double.
            double sessionCapacity = accumulatedCharge / sessionSamples * hours;
            sessionCapacity = Math.abs(sessionCapacity);

            // sessions complete calculate the values for session

            String newLine = "\n" + sessionSamples + ", " + levelAtSessionStart + ", " + batteryLevel + ", " + sessionCapacity + ", " + previousJourney + ", " + sessionStartTime + ", " + sessionEndTime;
            List<String> toBeAdded = new ArrayList<>();
            toBeAdded.add(newLine);
            // Collections.copy needs a destination at least as long as the source, so the copy is
            // pre-sized with nulls from Arrays.asList. Clearing toBeAdded afterwards leaves the
            // copied line in place.
            List<String> toBeAddedCopy = Arrays.asList(new String[toBeAdded.size()]);
            Collections.copy(toBeAddedCopy, toBeAdded);
            toBeAdded.clear();

            csvLogger.writeStatusChangePoints(toBeAddedCopy);
            BatteryDatabase batteryDatabase = new BatteryDatabase(this.appContext);
            BatteryJourney journey = new BatteryJourney();
            journey.setDataPointCount(sessionSamples);
            journey.setStartLevel(levelAtSessionStart);
            journey.setEndLevel(batteryLevel);
            journey.setCapacity(sessionCapacity);
            // previousJourney still holds the state of the session that just ended, because
            // BatteryInfoReceiver updates it only after this call.
            journey.setStatus(previousJourney);

            journey.setStartTime(sessionStartTime);
            journey.setEndTime(sessionEndTime);

            batteryDatabase.insertJourney(journey);

            batteryDatabase.close();

            // Now re assign the vars for next session.
            levelAtSessionStart = batteryLevel;
            sessionSamples = 0;
            this.accumulatedCharge = 0;


        }
        // A previous state of 1 means a charging session just ended. This check runs even when the
        // session was too short to store.
        if (this.previousJourney == 1) {
            if (csvLogger.isResultCalculationDone())
                notifyResult();
        }


    }

}
