/*
 * Records battery-wear test data and turns stored journeys into a health result. Two CSV files
 * (long-running points and status changes) and a plain-text log live in a BatteryWear folder at
 * the external storage root. Each create method writes a heading or first line, and each append
 * method reopens its fixed-name file and writes caller rows at its end. isResultCalculationDone
 * reads thresholds from preferences through DeviceUtils and asks BatteryDatabase for valid
 * journeys. It then derives capacity per 100 percent of level change, scales that against a design
 * capacity, and saves the health with a reason code through saveResultToDatabase.
 */
package garteto.batterywear;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.util.DeviceUtils;

import garteto.battery.BatteryDatabase;
import garteto.battery.BatteryHealthRecord;
import garteto.battery.BatteryJourney;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BatteryWearLogger {

    public static final String TAG = BatteryWearLogger.class.getSimpleName();
    Context context;
    /**
     * Each file field is reassigned by its has, create and append methods; the get methods only
     * read it and need one of those to have run first.
     */
    File logFile;
    File logCsvFile;
    File statusChangeFile;
    File longRunningFile;

    public BatteryWearLogger(Context context) {
        this.context = context;

    }

    /**
     * Each result branch of isResultCalculationDone ends here with a percentage, a reason code and
     * a capacity.
     */
    private void saveResultToDatabase(int batteryHealth, int reason, int currentCapacity) {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "insertInDatabase ", " batteryHealth " + batteryHealth);
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "insertInDatabase ", " capacity " + currentCapacity);

        // When the battery_wear_battery_number preference is above 1 the health is doubled before
        // the cap below, so 60 becomes 120 and is stored as 100.
        int test_option = new DeviceUtils(context).getIntPref("battery_wear_battery_number", 1);
        if (test_option > 1) {
            batteryHealth = batteryHealth * 2;
        }

        if (batteryHealth > 100) {
            batteryHealth = 100;
        }
        BatteryDatabase bdb = new BatteryDatabase(context);
        BatteryHealthRecord br = new BatteryHealthRecord();
        br.setHealth(batteryHealth);
        br.setCurrentCapacity(currentCapacity);
        br.setReason(reason);
        br.setDate(getEpochSeconds());


        // updateHealth is chosen when countHealthRecords reports any row, and insertHealth only
        // when there is none.
        long recordCount = bdb.countHealthRecords();
        if (recordCount > 0) {
            bdb.updateHealth(br);
        } else {
            bdb.insertHealth(br);
        }
        bdb.close();
    }


    /**
     * Tells whether a journey time in epoch milliseconds lies within the configured number of
     * hours before now.
     */
    private boolean isWithinDuration(long jrnyTime) {
        boolean result = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        try {
            Log.d("RESULT_VALLIDATION", "journeyTime " + jrnyTime);
            String currentDateString = getCurrentDateString();
            Log.d("RESULT_VALLIDATION", "currentDatevalue " + currentDateString);
            // The current time is formatted to text and parsed back with the same pattern, which
            // drops the milliseconds, so currentDate is in whole seconds.
            Date currentDate = simpleDateFormat.parse(currentDateString);
            long differenceInTime = currentDate.getTime() - jrnyTime;
            Log.d("RESULT_VALLIDATION", "date diff " + differenceInTime);
            // Integer division truncates to whole hours: a gap of 10.5 hours (37,800,000 ms) gives
            // 10, which passes the default limit of 730.
            long date_diff_in_hrs = differenceInTime / (60 * 60 * 1000);
            Log.d("RESULT_VALLIDATION", "date diff in hours " + date_diff_in_hrs);
            int durationDiffValue = new DeviceUtils(context).getIntPref("battery_wear_duration_diff_value", 730);
            if (date_diff_in_hrs <= durationDiffValue) {
                result = true;
            }

        } catch (ParseException e) {
            // On a parse failure result stays false.
            e.printStackTrace();
        }
        return result;
    }


    public void createDataLogFile(String fileName) {
        try {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "createCSVFileForBatteryWear:", "");

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }

            this.longRunningFile = new File(file, fileName);
            // The heading is written only when the file is new; an existing file keeps its rows
            // and gets nothing, unlike createLogFile below, which always appends a line.
            if (!longRunningFile.exists()) {
                longRunningFile.createNewFile();
                long i;
                i = longRunningFile.length();
                String cvsColumnHeadings = " SrNo " + ", " +
                        " Epoch " + ", " +
                        " BatteryPercent " + ", " +
                        " Current " + ", " +
                        "AvgCurrent" + ", " +
                        "BatteryStatus" + ", " +
                        "DeviceId" + ", " +
                        "LevelEpochTime" + ", " +
                        "JourneyEpochTime" + ", " +
                        "ScreenStatus";

                RandomAccessFile raf = new RandomAccessFile(longRunningFile, "rw");
                raf.seek(i);
                raf.writeBytes(cvsColumnHeadings);
                raf.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void appendLongRunningPoints(List<String> newTestPoints) {

        RandomAccessFile raf = null;
        try {

            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeDataPoints:", "");

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }

            // The name is fixed here, so appends go to batterywearlogLongRunningTest.csv whatever
            // name createDataLogFile was given, and longRunningFile is repointed to it.
            this.longRunningFile = new File(file, "batterywearlogLongRunningTest.csv");
            if (!longRunningFile.exists()) {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeDataPoints:", " file not present");
                longRunningFile.createNewFile();
            }
            long i;
            raf = new RandomAccessFile(longRunningFile, "rw");
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeDataPoints:", " data point size " + newTestPoints.size());
            for (int cnt = 0; cnt < newTestPoints.size(); cnt++) {
                // Length is re-read per row so each write lands at the end; rows must carry their
                // own line breaks, and writeBytes keeps only the low byte of each char.
                i = longRunningFile.length();
                String cvsRow = newTestPoints.get(cnt);
                raf.seek(i);
                raf.writeBytes(cvsRow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean hasLongRunningLog() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
        if (!file.exists()) {
            file.mkdir();
        }

        // Apart from testing existence, this sets longRunningFile, which getLongRunningFile and
        // findLongRunningFile then read, and it may create the folder.
        this.longRunningFile = new File(file, "batterywearlogLongRunningTest.csv");
        if (longRunningFile.exists()) {
            return true;
        }
        return false;
    }


    public void createStatusChangeFile(String fileName) {
        try {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "createCSVFileForBatteryWear:", "");

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }

            this.statusChangeFile = new File(file, fileName);
            // As with the data log, an existing status file keeps its contents and receives no
            // second heading.
            if (!statusChangeFile.exists()) {
                statusChangeFile.createNewFile();
                long i;
                i = statusChangeFile.length();
                String cvsColumnHeadings = " SrNo " + ", " +
                        "StartBatteryPercent" + ", " +
                        "EndBatteryPercent" + ", " +
                        "Capacity" + ", " +
                        "BatteryStatus" + ", " +
                        "journeyStartTime" + ", " +
                        "journeyEndTime";

                RandomAccessFile raf = new RandomAccessFile(statusChangeFile, "rw");
                raf.seek(i);
                raf.writeBytes(cvsColumnHeadings);
                raf.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void writeStatusChangePoints(List<String> newTestPoints) {

        RandomAccessFile raf = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }
            // Fixed name again, so rows land in batterywearlogStatusChange.csv regardless of the
            // name passed to createStatusChangeFile.
            this.statusChangeFile = new File(file, "batterywearlogStatusChange.csv");
            if (!statusChangeFile.exists()) {
                statusChangeFile.createNewFile();
            }
            long i;
            raf = new RandomAccessFile(statusChangeFile, "rw");
            for (int cnt = 0; cnt < newTestPoints.size(); cnt++) {
                i = statusChangeFile.length();
                String cvsRow = newTestPoints.get(cnt);
                raf.seek(i);
                raf.writeBytes(cvsRow);
            }
        } catch (Exception e) {
            // Unlike the long-running append, failures here are also reported to the diagnostics
            // logger with the exception message.
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "writeFGStatusPoints ", " Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public boolean hasStatusChangeLog() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
        if (!file.exists()) {
            file.mkdir();
        }

        // Sets statusChangeFile, which getStatusChangeFile relies on, besides reporting existence.
        this.statusChangeFile = new File(file, "batterywearlogStatusChange.csv");
        if (statusChangeFile.exists()) {
            return true;
        }
        return false;
    }


    public void createLogFile(String fileName) {
        try {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "createCSVFileForBatteryWear:", "");

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }

            this.logFile = new File(file, fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            long i;
            i = logFile.length();

            RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
            raf.seek(i);
            // No line break is written before this stamp, while appendLog prefixes one to every
            // entry, so each later entry still starts on its own line.
            raf.writeBytes(getCurrentDateString() + " : Log file created");
            raf.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasLogFile() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
        if (!file.exists()) {
            file.mkdir();
        }

        // Points logFile at batterywearlogs.txt, the same fixed name appendLog writes to.
        this.logFile = new File(file, "batterywearlogs.txt");
        if (logFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Needs statusChangeFile already set by createStatusChangeFile, writeStatusChangePoints or
     * hasStatusChangeLog; returns null once the file is gone.
     */
    public File getStatusChangeFile() {

        if (statusChangeFile.exists()) {
            return statusChangeFile;
        }
        return null;
    }


    public void appendLog(String testStatusLabel) {

        RandomAccessFile raf = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }
            this.logFile = new File(file, "batterywearlogs.txt");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            long i;
            raf = new RandomAccessFile(logFile, "rw");
            i = logFile.length();
            // Each entry becomes a line break, the time from getCurrentDateString, " : " and the
            // label, so the file holds one timestamped line per call after the creation line.
            String cvsRow = "\n" + getCurrentDateString() + " : " + testStatusLabel;
            raf.seek(i);
            raf.writeBytes(cvsRow);
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "writeFGLogs ", " Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the long-running file only while it exists; longRunningFile must already be set by
     * createDataLogFile, appendLongRunningPoints or hasLongRunningLog.
     */
    public File getLongRunningFile() {

        if (longRunningFile.exists()) {
            return longRunningFile;
        }
        return null;
    }

    public File findLongRunningFile() {

        if (longRunningFile.exists()) {
            return longRunningFile;
        }
        return null;
    }

    public String getCurrentDateString() {
        String dateString = "";
        // hh is the 12-hour clock and a the AM/PM marker, so hours read correctly only together
        // with the marker; the default locale supplies the marker text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        Date current_date = new Date();
        dateString = simpleDateFormat.format(current_date);
        return dateString;
    }

    public long getEpochSeconds() {
        // Integer division truncates, so 12,999 ms gives 12 seconds.
        return System.currentTimeMillis() / 1000;
    }


    public boolean isResultCalculationDone() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDone", "");

        boolean done = false;
        Log.e("BATTERY_SESSION_CHECK", "isResultCalculationDoneDb ");
        DeviceUtils deviceUtils = new DeviceUtils(context);
        // Preferences supply the thresholds with defaults: 20 for the level difference, 730 hours
        // for the duration window, and 0 for the design capacity, which triggers the fallback
        // below.
        int batteryDiffThreshold = deviceUtils.getIntPref("battery_wear_diff_value", 20);


        Log.e("BATTERY_SESSION_CHECK", "batteryDiffThreshold percent " + batteryDiffThreshold);

        int accurateCapacityValue = deviceUtils.getIntPref("device_designed_capacity", 0);
        int durationDiff = deviceUtils.getIntPref("battery_wear_duration_diff_value", 730);

        Log.e("BATTERY_SESSION_CHECK", "durationDiff hrs " + durationDiff);

        double accurateCapacity = 0;
        // A preset design capacity wins; otherwise DeviceUtils.getBatteryCapacity is used, and if
        // that is also 0 every health percent below stays 0.
        if (accurateCapacityValue != 0) {
            accurateCapacity = (double) accurateCapacityValue;
        } else {
            accurateCapacity = deviceUtils.getBatteryCapacity();
        }


        try {
            BatteryDatabase bdb = new BatteryDatabase(context);
            // Both thresholds are handed to getValidJourneys, which decides which journeys
            // qualify.
            List<BatteryJourney> listOfJourneyRecord = bdb.getValidJourneys(batteryDiffThreshold, durationDiff);
            // With no qualifying journey, health 0 is saved with reason 5702 and false is
            // returned.
            if (listOfJourneyRecord == null || listOfJourneyRecord.size() <= 0) {

                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDone", "no suffient data loop ");
                saveResultToDatabase(0, 5702, 0);
                done = false;

            } else {

                Log.e("BATTERY_SESSION_CHECK", "listOfJourneyRecord size  " + listOfJourneyRecord.size());
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDoneDb ", "listOfJourneyRecord size  " + listOfJourneyRecord.size());
                int dataCount = listOfJourneyRecord.size() ;


                double totalCapacity = 0.0;
                int sessionCount = 0;
                int totalBatteryLevelDiff = 0;
                for (int cnt = 0; cnt < listOfJourneyRecord.size(); cnt++) {

                    BatteryJourney batteryJourney = listOfJourneyRecord.get(cnt);
                    int startLevel = batteryJourney.getStartLevel();
                    int endLevel = batteryJourney.getEndLevel();
                    // levelDiff is end minus start, so a journey whose level rose adds to the
                    // total and one whose level fell subtracts from it.
                    int levelDiff = endLevel - startLevel;
                    totalCapacity = totalCapacity + batteryJourney.getCapacity();
                    totalBatteryLevelDiff = totalBatteryLevelDiff + levelDiff;
                    sessionCount = sessionCount + 1;

                    // running estimate after each session; the values are not used further
                    int healthCalculated = Math.round((float) (Math.round(totalCapacity) * 100L) / totalBatteryLevelDiff);

                    if (accurateCapacity != 0) {
                        double calculatedHealth = ((double) (healthCalculated * 100)) / accurateCapacity;
                        int healthInPercent = Math.round(((float) calculatedHealth));

                    }
                }

                Log.d("BATTERY_SESSION_CHECK", "sessionCount " + sessionCount);
                Log.d("BATTERY_SESSION_CHECK", "totalCapacity " + totalCapacity);
                Log.d("BATTERY_SESSION_CHECK", "totalBatteryLevelDiff " + totalBatteryLevelDiff);
                Log.d("BATTERY_SESSION_CHECK", "dataCount " + dataCount);

                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDoneDb ", "sessionCount  " + sessionCount);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDoneDb ", "totalCapacity  " + totalCapacity);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDoneDb ", "totalBatteryLevelDiff  " + totalBatteryLevelDiff);
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDoneDb ", "dataCount " + dataCount);


                if (dataCount == 0) {
                    saveResultToDatabase(0, 5701, 0);
                    done = false;
                } else if (totalCapacity == 0.0 || totalBatteryLevelDiff == 0) {
                    KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isResultCalculationDone", "no suffient data loop ");
                    saveResultToDatabase(0, 5702, 0);
                    done = false;
                } else {

                    // Capacity per 100 percent of level change: a total capacity of 2500 over a
                    // level sum of 85 gives 250000 / 85 = 2941.18, rounded to 2941; the multiply
                    // uses a long and the division is done in float.
                    int batteryHealth = Math.round((float) (Math.round(totalCapacity) * 100L) / totalBatteryLevelDiff);

                    int accurateHealth = 0;
                    if (accurateCapacity != 0) {
                        // Scaled against the design capacity: 2941 × 100 / 3000 = 98.03, stored as
                        // 98.
                        double calculatedHealth = ((double) (batteryHealth * 100)) / accurateCapacity;
                        int healthInPercent = Math.round(((float) calculatedHealth));
                        accurateHealth = healthInPercent;
                    }
                    // Fewer sessions than the session_count preference (default 3) still saves the
                    // computed percentage, but with reason 5702, capacity 0 and a false result.
                    int leastSessionCount = deviceUtils.getIntPref("session_count", 3);

                    if (sessionCount < leastSessionCount) {
                        // not sufficient data to say anything
                        saveResultToDatabase(accurateHealth, 5702, 0);
                        return false;
                    }
                    // With enough sessions the result is true, and the record carries reason 5751
                    // with the unscaled batteryHealth as its capacity; saveResultToDatabase may
                    // still double and cap the percentage.
                    done = true;
                    saveResultToDatabase(accurateHealth, 5751, batteryHealth);
                }

            }

        } catch (Exception e) {
            // Exceptions from the database or the save are printed, and the current value of done
            // is returned.
            e.printStackTrace();
        }
        return done;
    }

}
