package com.pelritix.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pelritix.communicator.TestSelection;
import com.pelritix.foregroundService.BatteryServiceWorker;
import com.pelritix.foregroundService.BatteryWearForegroundService;
import com.pelritix.util.DeviceUtils;
import garteto.battery.BatteryDatabase;
import garteto.diagnostics.KinesisLogger;
import garteto.battery.BatteryHealthRecord;
import garteto.battery.BatteryJourney;
import garteto.batterywear.SessionRecordWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Holds the state of one fuel gauge measurement at a time, plus entry points for the battery wear
 * service and its stored records. Preferences written by startBatteryWearService feed the later
 * session checks.
 */
public class BatteryWearManager {

    static BatteryWearManager instance;

    int lastReading;
    long currentNow;
    FuelGaugeTimer timer;
    List<Integer> currentReadings;
    List<Integer> fallbackReadings;
    RequestCallback listener;
    boolean receiverRegistered;
    Context context;
    BatteryManager batteryManager;
    BatteryCurrentReceiver receiver;
    private int pendingCount = 0;
    private static final String TAG = "BatteryInfo";

    /**
     * Created lazily on first call with no locking. All callers share one listener, timer and pair
     * of reading lists, so a second startFuelGaugeMonitor replaces the first caller's state.
     */
    public static BatteryWearManager getInstance() {
        if(instance == null)
            instance = new BatteryWearManager();
        return instance;
    }

    private void scheduleWorker(){
        WorkManager workManager = WorkManager.getInstance();
        // 15 minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest simpleRequest = new PeriodicWorkRequest.Builder(BatteryServiceWorker.class, 15, TimeUnit.MINUTES)
                .addTag("BatteryWearTag")
                .build();
        // REPLACE under a fixed unique name keeps a single periodic worker even when the service
        // is started again.
        workManager.enqueueUniquePeriodicWork("BatteryWearTag", ExistingPeriodicWorkPolicy.REPLACE,  simpleRequest);
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Ends a measurement. It stops the timer, detaches the receiver if one was registered, then
     * reports once to the listener. Direct current readings win over fallback readings, and with
     * neither, onError is sent. A null listener gets nothing, though the outcome is still logged.
     */
    final void cancelTimer() {
        Log.d("BATTERY_GUAGE"," cancelTimer   ");
        if(timer != null){
            timer.cancel();
        }
        // The receiver is registered only when the direct current reading was unusable at start,
        // hence the flag.
        if(receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(currentReadings.size() > 0) {
                KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"cancelTimer "," valid guage ");
                TestSelection testSelection = new TestSelection();
                testSelection.setIndices(currentReadings);
                testSelection.setEnabled(true);
                testSelection.setName("mA");
                if (listener == null)
                    return;
                listener.onResponse(testSelection);
            } else if(fallbackReadings.size() > 0) {
                KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"cancelTimer "," valid guage ");
                TestSelection testSelection = new TestSelection();
                testSelection.setIndices(fallbackReadings);
                testSelection.setEnabled(true);
                testSelection.setName("mA");
                if (listener == null)
                    return;
                listener.onResponse(testSelection);
            }else {
                KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"cancelTimer "," not valid guage ");
                if (listener == null)
                    return;
                listener.onError(new Exception("Unable to determine fuel guage"));
            }
        } else {
            // Before LOLLIPOP there is no current property, so only fallback readings can be
            // reported.
            if(fallbackReadings.size() > 0) {
                KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"cancelTimer "," valid guage ");
                TestSelection testSelection = new TestSelection();
                testSelection.setIndices(fallbackReadings);
                testSelection.setEnabled(true);
                testSelection.setName("mA");
                if (listener == null)
                    return;
                listener.onResponse(testSelection);
            }else {
                KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"cancelTimer "," not valid guage ");
                if (listener == null)
                    return;
                listener.onError(new Exception("Unable to determine fuel guage"));
            }
        }
    }

    /**
     * Sets "serviceStatus" to 2 and cancels the alarm before stopping the service, then
     * unregisters the battery receiver. Any failure is logged and rethrown.
     */
    public void stopForegroundService(Context context) throws Exception {
        try {
            if(context == null)
                throw new Exception("Null argument exception");

            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"stopForegroundService","");
            DeviceUtils deviceUtils =  new DeviceUtils(context);
            deviceUtils.putIntPref("serviceStatus",2);
            deviceUtils.cancelAlarm(context);
            Intent intent = new Intent(context,BatteryWearForegroundService.class);
            intent.setAction("ACTION_STOP");
            context.stopService(intent);
            deviceUtils.unregisterBatteryReceiver(context);
        } catch (Exception e){
            KinesisLogger.getInstance().logRecord(context,Log.ERROR,TAG,"stopForegroundService"," exception "+e.getMessage());
            throw e;
        }

    }
    /**
     * SneakyThrows lets the checked Exception escape without a throws clause.
     */
    @SneakyThrows
    public void startBatteryWearService(Context context, BatteryWearResult batteryWearResult)  {
        try {
            if (context == null || batteryWearResult == null) {
                Exception e = new Exception("Null argument exception");
                KinesisLogger.getInstance().logRecord(context,Log.ERROR,TAG,"startBatteryWearService","Exception "+e.getMessage());
                throw e;
            }

            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService","");
            DeviceUtils deviceUtils =  new DeviceUtils(context);
            // The thresholds are saved before the running check, so a call that fails with
            // "Service already running" still updates them.
            deviceUtils.putIntPref("battery_wear_diff_value", batteryWearResult.getBatteryDiff());
            deviceUtils.putIntPref("session_count", batteryWearResult.getSessionCount());
            deviceUtils.putIntPref("device_designed_capacity", batteryWearResult.getDesignedCapacity());
            deviceUtils.putIntPref("battery_wear_duration_diff_value", batteryWearResult.getDurationDiff());
            deviceUtils.putIntPref("battery_wear_battery_number", batteryWearResult.getBatteryCount());
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService"," battery diff % "+batteryWearResult.getBatteryDiff());
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService"," session value "+batteryWearResult.getSessionCount());
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService","designed capacity "+batteryWearResult.getDesignedCapacity());
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService","duration for valuation "+batteryWearResult.getDurationDiff());
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService","battery count "+batteryWearResult.getBatteryCount());
            if(deviceUtils.isServiceRunning(BatteryWearForegroundService.class,context)) {
                KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"startBatteryWearService","service already running");
                throw new Exception("Service already running");
            }
            scheduleWorker();
            deviceUtils.scheduleAlarm();
            deviceUtils.registerBatteryReceiver(context);
            Intent intent = new Intent(context,BatteryWearForegroundService.class);
            intent.setAction("ACTION_START_FOREGROUND_SERVICE");

            // From Android O, startForegroundService is required, and the service then has to call
            // startForeground promptly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(intent);
            } else {
                context.startForegroundService(intent);
            }
        } catch (Exception e){
            throw e;
        }
    }

    /**
     * Starts a 10 second sampling run at 1 second intervals; the result reaches the listener when
     * the timer finishes. Readings from any earlier run are discarded. Only context is checked, so
     * a null listener is allowed.
     */
    public void startFuelGaugeMonitor(Context context, RequestCallback listener) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"getFuelGuageDetail","");
        this.listener = listener;
        this.context = context;
        currentReadings = new ArrayList<>();
        fallbackReadings = new ArrayList<>();

        receiver = new BatteryCurrentReceiver(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            batteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            // The check below treats 0 and the Integer and Long MIN/MAX values as no reading.
            currentNow = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            Log.d("BATTERY_GUAGE"," getFuelGuageDetail  currentNow  "+ currentNow);
            // A usable current reading is polled by the timer alone; otherwise battery broadcasts are watched too
            if(currentNow != 0 && currentNow != Long.MAX_VALUE && currentNow != Integer.MAX_VALUE && currentNow != Long.MIN_VALUE && currentNow != Integer.MIN_VALUE){
                Log.d("BATTERY_GUAGE"," getFuelGuageDetail  valid value  ");
                timer = new FuelGaugeTimer(this, 10000, 1000);
                timer.start();
                return;
            }else {
                timer = new FuelGaugeTimer(this, 10000, 1000);
                timer.start();
                intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            }
        }
        // Reached before LOLLIPOP or when the current reading was unusable. Before LOLLIPOP no
        // timer is started, so only the receiver collects data.
        receiverRegistered = true;
        context.registerReceiver(receiver,intentFilter);
    }

    /**
     * Inserts only while the health table is empty; otherwise the record goes through
     * updateHealth.
     */
    public void saveBatteryRecord(Context context, BatteryHealthRecord record){
        BatteryDatabase db = new BatteryDatabase(context);
        if(db.countHealthRecords() > 0){
            Log.e("BATTERY_JSON","updating record");
            db.updateHealth(record);
        }
        else {
            Log.e("BATTERY_JSON","inserting record");
            db.insertHealth(record);
        }
        db.close();
    }

    public void saveJourney(Context context, BatteryJourney journey){
        BatteryDatabase db = new BatteryDatabase(context);
        db.insertJourney(journey);
        db.close();
    }

    @SneakyThrows
    public JSONObject getBatteryInformation(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (context == null) {
                Exception e =  new Exception("Null argument exception");
                KinesisLogger.getInstance().logRecord(context,Log.ERROR,TAG,"getBatteryInformation"," Exception "+e.getMessage() );
                throw e;
            }
            JSONObject jObject = new JSONObject();
            int reason = 0;
            BatteryDatabase db = new BatteryDatabase(context);
            List<BatteryHealthRecord> records = db.getHealthRecords();
            Log.e("BATTERY_JSON", "size of record " + records.size());
            if (records != null && records.size() > 0) {
                jObject.put("Execution_Mode", 1);
                jObject.put("Current_Capacity", records.get(0).getCurrentCapacity());
                jObject.put("Battery_Health", records.get(0).getHealth());
                // Designed capacity always comes from preferences or the device, never from the
                // record.
                jObject.put("Designed_Capacity", getDesignedCapacity(context));
                jObject.put("Date_time", records.get(0).getDate());
                reason = records.get(0).getReason();
            } else if (isSessionValidRecordPresent(context)) {
                jObject.put("Execution_Mode", 1);
                jObject.put("Current_Capacity", 0);
                jObject.put("Battery_Health", 0);
                jObject.put("Designed_Capacity", getDesignedCapacity(context));
                jObject.put("Date_time", now());
                reason = 5703;
            } else {
                boolean jOuney = isAnySessionValidRecordPresent(context);
                jObject.put("Execution_Mode", 1);
                jObject.put("Current_Capacity", 0);
                jObject.put("Battery_Health", 0);
                if (jOuney) {
                    jObject.put("Designed_Capacity", getDesignedCapacity(context));
                    jObject.put("Date_time", now());
                    reason = 5702;
                } else {
                    jObject.put("Designed_Capacity", getDesignedCapacity(context));
                    jObject.put("Date_time", now());
                    reason = 5701;
                }
            }
            jObject.put("Reason", reason);
            jsonObject.put("BatteryWear_Result", jObject);
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"getBatteryInformation"," jResult "+jsonObject );
            db.close();

            return jsonObject;

        } catch (Exception e) {
            throw e;
        }

    }

    public boolean isHealthRecordPresent(Context context) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        BatteryDatabase db = new BatteryDatabase(context);
        List<BatteryHealthRecord> records = db.getHealthRecords();
        boolean isHealthRecord = records != null && records.size() > 0;
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"isHealthRecordPresent"," " +isHealthRecord);
        return isHealthRecord;
    }

    public List<BatteryJourney> getJourneyRecords(Context context) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        BatteryDatabase db = new BatteryDatabase(context);
        List<BatteryJourney> journeys = db.getAllJourneys();
        Log.e("BATTERY_JSON", "size of journey  " + journeys.size());
        db.close();
        return journeys;
    }

    public List<BatteryJourney> getRecentJourneys(Context context) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        DeviceUtils deviceUtils = new DeviceUtils(context);
        // 730 applies when startBatteryWearService has stored no duration threshold.
        int durationDiff = deviceUtils.getIntPref("battery_wear_duration_diff_value",730);
        BatteryDatabase db = new BatteryDatabase(context);
        List<BatteryJourney> journeys = db.getJourneysShorterThan(durationDiff);
        Log.e("BATTERY_JSON", "size of journey  " + journeys.size());
        db.close();
        return journeys;
    }

    /**
     * Unlike the other accessors, a null context returns null instead of throwing. The session
     * file is created before journeys are checked, so it can exist even when null is returned.
     */
    public File getRecordDataFile(Context context) throws Exception {
        if (context == null) {
            return null;
        }
            SessionRecordWriter dataWriter = new SessionRecordWriter(context);
            dataWriter.createSessionFile();
        List<BatteryJourney> journeys = getRecentJourneys(context);
        List<String> dataRow = new ArrayList<>();
        if (journeys == null || journeys.size() <= 0) {
            return null;
        }
        for (int i = 0; i < journeys.size(); i++) {
            BatteryJourney journey = journeys.get(i);
            // Each row starts with a newline and holds, comma separated: data points, start level,
            // end level, capacity, status, start time and end time.
            dataRow.add("\n" + journey.getDataPointCount() + ", " + journey.getStartLevel() + ", " + journey.getEndLevel()
                    + ", " + journey.getCapacity() + ", " + journey.getStatus() + ", " + journey.getStartTime() + ", " + journey.getEndTime());
        }
        dataWriter.writeDataPoints(dataRow);
        File file = dataWriter.getSessionFile();
        if (file != null) {
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"getRecordDataFile"," file size "+file.length() );
        } else {
            KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"getRecordDataFile"," file is null");
        }
            return file;
    }

    /**
     * True when the number of journeys passing the level and duration thresholds reaches
     * session_count. With the defaults (20, 730, 3), two passing journeys give false and three
     * give true.
     */
    public boolean isSessionValidRecordPresent(Context context) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        DeviceUtils deviceUtils = new DeviceUtils(context);
        int batteryDiff = deviceUtils.getIntPref("battery_wear_diff_value",20);
        int journeyCount = deviceUtils.getIntPref("session_count",3);
        int durationDiff = deviceUtils.getIntPref("battery_wear_duration_diff_value",730);
        int listSize ;
        BatteryDatabase db = new BatteryDatabase(context);
        List<BatteryJourney> journeys = db.getValidJourneys(batteryDiff, durationDiff);
        if(journeys != null){
            Log.e("BATTERY_JSON", "size of journey  " + journeys.size());
            listSize = journeys.size();
        }else {
            listSize = 0;
        }
        db.close();
        boolean isJourneyPresent = listSize >= journeyCount;
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"isSessionValidRecordPresent"," " +isJourneyPresent);
        return isJourneyPresent;
    }

    /**
     * Uses the same filter as isSessionValidRecordPresent, but one passing journey is enough;
     * session_count does not affect the result.
     */
    public boolean isAnySessionValidRecordPresent(Context context) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        DeviceUtils deviceUtils = new DeviceUtils(context);
        int batteryDiff = deviceUtils.getIntPref("battery_wear_diff_value",20);
        int journeyCount = deviceUtils.getIntPref("session_count",3);
        int durationDiff = deviceUtils.getIntPref("battery_wear_duration_diff_value",730);
        int listSize ;
        BatteryDatabase db = new BatteryDatabase(context);
        List<BatteryJourney> journeys = db.getValidJourneys(batteryDiff, durationDiff);
        if(journeys != null){
            Log.e("BATTERY_JSON", "size of journey  " + journeys.size());
            listSize = journeys.size();
        }else {
            listSize = 0;
        }
        db.close();
        boolean isJourneyPresent = listSize > 0;
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"isAnySessionValidRecordPresent"," " +isJourneyPresent);
        return isJourneyPresent;
    }

    public boolean isFGServiceRunning(Context context) throws Exception {
        if(context == null)
            throw new Exception("Null argument exception");
        boolean isServiceRunning = new DeviceUtils(context).isServiceRunning(BatteryWearForegroundService.class,context);
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"isFGServiceRunning"," " +isServiceRunning);
        return isServiceRunning;
    }

    /**
     * A stored designed capacity wins. The device value, truncated to int, is only the fallback
     * when none is stored.
     */
    public int getDesignedCapacity(Context context) {
        DeviceUtils deviceUtils =  new DeviceUtils(context);
        int designedCapacity = deviceUtils.getIntPref("device_designed_capacity", (int) deviceUtils.getBatteryCapacity());
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"getDesignedCapacity",  " Designed capacity " + designedCapacity);
        return designedCapacity;
    }

}
