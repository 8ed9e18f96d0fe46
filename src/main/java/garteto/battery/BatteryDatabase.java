/*
 * Stores battery data in an SQLite database with three tables. The health table is kept as one row
 * with id 1 by the insert and update methods, the journey table holds charge sessions, and the
 * discharge table holds current readings. Writes build ContentValues from BatteryJourney or
 * BatteryHealthRecord getters. Reads run raw SELECT queries and copy each row, field by field,
 * into a new holder object. The journey filters for level gain and duration run in Java after the
 * rows are loaded, not in SQL. Each method asks the helper for the database on every call, so the
 * file and its tables are created on first use.
 */
package garteto.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BatteryDatabase
        extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes onUpgrade drop and recreate all
     * three tables, which discards every stored row.
     */
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "btg_db";

    private static final String TABLE_HEALTH = "battery_health",
            TABLE_JOURNEY = "battery_journey_data",
            TABLE_DISCHARGE = "battery_discharge_data";

    /**
     * These names are shared by the CREATE statements, the ContentValues keys and the cursor
     * lookups. An existing database file keeps its old column names unless VERSION rises and
     * onUpgrade recreates the tables, because onCreate only runs when the file is first made.
     */
    private static final String COL_ID = "id",
            COL_HEALTH = "health",
            COL_CURRENT_CAPACITY = "current_capacity",
            COL_DATE = "date",
            COL_REASON = "reason",
            COL_DATA_POINT_COUNT = "data_point_count",
            COL_START_LEVEL = "start_l",
            COL_END_LEVEL = "end_l",
            COL_CAPACITY = "capacity",
            COL_STATUS = "status",
            COL_START_TIME = "start_t",
            COL_END_TIME = "end_t",
            COL_DISCHARGE_START_LEVEL = "discharge_start_l",
            COL_DISCHARGE_STATUS = "discharge_status",
            COL_DISCHARGE_CURRENT = "discharge_current",
            COL_DISCHARGE_START_TIME = "discharge_start_t";

    /**
     * The health id is not autoincremented; insertHealth supplies the id 1 itself.
     */
    private static final String
            CREATE_HEALTH_TABLE = "CREATE TABLE " + TABLE_HEALTH + "(" + COL_ID + " INTEGER PRIMARY KEY," + COL_HEALTH + " INTEGER," + COL_CURRENT_CAPACITY + " INTEGER," + COL_REASON + " INTEGER," + COL_DATE + " INTEGER)";

    /**
     * Journey ids are assigned by SQLite and returned from insertJourney. Capacity is a floating
     * column, while levels and times are integers.
     */
    private static final String
            CREATE_JOURNEY_TABLE = "CREATE TABLE " + TABLE_JOURNEY + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_DATA_POINT_COUNT + " INTEGER," + COL_START_LEVEL + " INTEGER," + COL_END_LEVEL + " INTEGER," + COL_CAPACITY + " DOUBLE," + COL_STATUS + " INTEGER," + COL_START_TIME + " INTEGER," + COL_END_TIME + " INTEGER)";

    private static final String
            CREATE_DISCHARGE_TABLE = "CREATE TABLE " + TABLE_DISCHARGE + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_DISCHARGE_START_LEVEL + " INTEGER," + COL_DISCHARGE_STATUS + " INTEGER," + COL_DISCHARGE_CURRENT + " DOUBLE," + COL_DISCHARGE_START_TIME + " INTEGER)";

    /**
     * Nothing is opened here; the file is opened or created on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public BatteryDatabase(Context c) {
        super(c, DATABASE_NAME, null, VERSION);
    }

    /**
     * Gives the current moment as year-month-day hour:minute:second text in the device's default
     * time zone and locale.
     */
    private String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Overwrites every column of the journey row whose id equals journeyId with the values in
     * journey, binding the id as a string argument. It returns the number of rows changed, which
     * is 0 when no row has that id.
     */
    public int updateJourney(BatteryJourney journey, int journeyId) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DATA_POINT_COUNT, journey.getDataPointCount());
        contentValues.put(COL_START_LEVEL, journey.getStartLevel());
        contentValues.put(COL_END_LEVEL, journey.getEndLevel());
        contentValues.put(COL_CAPACITY, journey.getCapacity());
        contentValues.put(COL_STATUS, journey.getStatus());
        contentValues.put(COL_START_TIME, journey.getStartTime());
        contentValues.put(COL_END_TIME, journey.getEndTime());
        
        return writableDatabase.update(TABLE_JOURNEY, contentValues, COL_ID + " = ?", new String[] {String.valueOf(journeyId)});
    }

    /**
     * Adds one discharge reading and returns its new row id, or -1 if the insert fails. Only rows
     * with status 0 are read back by getDischargeRecords and getDischargeStartLevels.
     */
    public long insertDischarge(int startLevel, int status, double current, int startTime) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DISCHARGE_START_LEVEL, startLevel);
        contentValues.put(COL_DISCHARGE_STATUS, status);
        contentValues.put(COL_DISCHARGE_CURRENT, current);
        contentValues.put(COL_DISCHARGE_START_TIME, startTime);
        return database.insert(TABLE_DISCHARGE, null, contentValues);
    }

    /**
     * Writes the record under the fixed id 1. Because id is the primary key, a second call while
     * that row exists conflicts, and Android's insert returns -1 instead of replacing the row.
     * updateHealth is the method that changes an existing row.
     */
    public long insertHealth(BatteryHealthRecord healthRecord) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_ID, 1);
        contentValues.put(COL_HEALTH, healthRecord.getHealth());
        contentValues.put(COL_CURRENT_CAPACITY, healthRecord.getCurrentCapacity());
        contentValues.put(COL_REASON, healthRecord.getReason());
        contentValues.put(COL_DATE, healthRecord.getDate());
        return database.insert(TABLE_HEALTH, null, contentValues);
    }

    /**
     * Inserts every journey field as a new row. It returns the autoincremented id, which
     * updateJourney and deleteJourney take, or -1 on failure.
     */
    public long insertJourney(BatteryJourney journey) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DATA_POINT_COUNT, journey.getDataPointCount());
        contentValues.put(COL_START_LEVEL, journey.getStartLevel());
        contentValues.put(COL_END_LEVEL, journey.getEndLevel());
        contentValues.put(COL_CAPACITY, journey.getCapacity());
        contentValues.put(COL_STATUS, journey.getStatus());
        contentValues.put(COL_START_TIME, journey.getStartTime());
        contentValues.put(COL_END_TIME, journey.getEndTime());
        return database.insert(TABLE_JOURNEY, null, contentValues);
    }

    /**
     * Loads every health row in the order SQLite returns them. On an empty table moveToFirst is
     * false, so an empty list comes back.
     */
    public List<BatteryHealthRecord> getHealthRecords() {
        List<BatteryHealthRecord> healthRecordList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_HEALTH;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                BatteryHealthRecord healthRecord = new BatteryHealthRecord();
                // Columns are looked up by name, so their order in the table does not matter.
                healthRecord.setHealth(cursor.getInt(cursor.getColumnIndex(COL_HEALTH)));
                healthRecord.setCurrentCapacity(cursor.getInt(cursor.getColumnIndex(COL_CURRENT_CAPACITY)));
                healthRecord.setReason(cursor.getInt(cursor.getColumnIndex(COL_REASON)));
                healthRecord.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
                healthRecordList.add(healthRecord);
            } while (cursor.moveToNext());
        }
        return healthRecordList;
    }

    /**
     * Returns journeys with status 1 whose level gain is at least valueOfBatteryPer and whose
     * duration, in whole hours, is at most timeInHours.
     */
    public List<BatteryJourney> getValidJourneys(int valueOfBatteryPer, int timeInHours) {
        List<BatteryJourney> validJourneysList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_JOURNEY + " where " + COL_STATUS + " = 1";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                BatteryJourney journey = new BatteryJourney();
                journey.setDataPointCount(cursor.getInt(cursor.getColumnIndex(COL_DATA_POINT_COUNT)));
                journey.setStartLevel(cursor.getInt(cursor.getColumnIndex(COL_START_LEVEL)));
                journey.setEndLevel(cursor.getInt(cursor.getColumnIndex(COL_END_LEVEL)));
                journey.setCapacity(cursor.getDouble(cursor.getColumnIndex(COL_CAPACITY)));
                journey.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                journey.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                journey.setStartTime(cursor.getLong(cursor.getColumnIndex(COL_START_TIME)));
                journey.setEndTime(cursor.getLong(cursor.getColumnIndex(COL_END_TIME)));

                long timeInHoursOfJourney;
                int percentValueOfTodaysJourney;
                // Gain is end minus start, so a journey that ended lower than it started has a
                // negative gain and fails any non-negative threshold.
                percentValueOfTodaysJourney = journey.getEndLevel() - journey.getStartLevel();
                // Times are treated as milliseconds and divided by 3,600,000 with integer
                // division, which truncates. A start of 0 and an end of 9,000,000 gives 2 hours,
                // not 2.5. With levels 20 to 80, valueOfBatteryPer 50 and timeInHours 2, that
                // journey passes (60 ≥ 50, 2 ≤ 2).
                timeInHoursOfJourney = (journey.getEndTime() - journey.getStartTime()) / (60 * 60 * 1000);

                if ((percentValueOfTodaysJourney >= valueOfBatteryPer) && (timeInHoursOfJourney <= timeInHours)) {
                    // Logged at error level once for each journey that is kept.
                    Log.e("BATTERY_SESSION_CHECK", "getValidJourneyRecord adding in pojo list ");
                    validJourneysList.add(journey);
                }
            } while (cursor.moveToNext());
        }
        return validJourneysList;
    }

    /**
     * Reads the health row with the given id into a new record. If no row has that id, the new
     * record is returned with its default values.
     */
    public BatteryHealthRecord getHealthRecord(int id) {
        // The int id is placed directly in the SQL text rather than bound as an argument.
        String selectQuery = "SELECT  * FROM " + TABLE_HEALTH + " WHERE " + COL_ID + " = " + id;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        BatteryHealthRecord healthRecord = new BatteryHealthRecord();
        if (cursor == null || !cursor.moveToFirst()) {
            return healthRecord;
        }
        healthRecord.setHealth(cursor.getInt(cursor.getColumnIndex(COL_HEALTH)));
        healthRecord.setCurrentCapacity(cursor.getInt(cursor.getColumnIndex(COL_CURRENT_CAPACITY)));
        healthRecord.setReason(cursor.getInt(cursor.getColumnIndex(COL_REASON)));
        healthRecord.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));

        return healthRecord;
    }

    /**
     * Deletes the health row with this id. Nothing changes if no row matches.
     */
    public void deleteHealth(long healthRecordId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HEALTH, COL_ID + " = ?", new String[] {String.valueOf(healthRecordId)});
    }

    /**
     * Counts by selecting every row and reading the cursor's row count, then closes the cursor.
     */
    public int countHealthRecords() {
        String selectQuery = "SELECT  * FROM " + TABLE_HEALTH;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Always targets row id 1, matching insertHealth. If that row has not been inserted yet,
     * nothing is written and 0 is returned.
     */
    public int updateHealth(BatteryHealthRecord healthRecord) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_HEALTH, healthRecord.getHealth());
        contentValues.put(COL_CURRENT_CAPACITY, healthRecord.getCurrentCapacity());
        contentValues.put(COL_REASON, healthRecord.getReason());
        contentValues.put(COL_DATE, healthRecord.getDate());
        int id = 1;
        return writableDatabase.update(TABLE_HEALTH, contentValues, COL_ID + " = ?", new String[] {String.valueOf(id)});
    }


    /**
     * Unlike getValidJourneys, this reads journeys of every status and ignores level gain.
     */
    public List<BatteryJourney> getJourneysShorterThan(int hours) {
        List<BatteryJourney> journeys = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_JOURNEY;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                BatteryJourney journey = new BatteryJourney();
                journey.setDataPointCount(cursor.getInt(cursor.getColumnIndex(COL_DATA_POINT_COUNT)));
                journey.setStartLevel(cursor.getInt(cursor.getColumnIndex(COL_START_LEVEL)));
                journey.setEndLevel(cursor.getInt(cursor.getColumnIndex(COL_END_LEVEL)));
                journey.setCapacity(cursor.getDouble(cursor.getColumnIndex(COL_CAPACITY)));
                journey.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                journey.setStartTime(cursor.getLong(cursor.getColumnIndex(COL_START_TIME)));
                journey.setEndTime(cursor.getLong(cursor.getColumnIndex(COL_END_TIME)));
                // Uses the same truncating hour division as getValidJourneys, so a journey of 2 h
                // 59 min counts as 2 hours and passes when hours is 2.
                if (((journey.getEndTime() - journey.getStartTime()) / (1000 * 60 * 60)) <= hours)
                    journeys.add(journey);
            } while (cursor.moveToNext());
        }
        return journeys;
    }

    /**
     * Deletes the journey row with this id. Nothing changes if no row matches.
     */
    public void deleteJourney(long journeyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_JOURNEY, COL_ID + " = ?", new String[] {String.valueOf(journeyId)});
    }

    /**
     * Returns every journey row, unfiltered and regardless of status.
     */
    public List<BatteryJourney> getAllJourneys() {
        List<BatteryJourney> journeys = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_JOURNEY;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                BatteryJourney journey = new BatteryJourney();
                journey.setDataPointCount(cursor.getInt(cursor.getColumnIndex(COL_DATA_POINT_COUNT)));
                journey.setStartLevel(cursor.getInt(cursor.getColumnIndex(COL_START_LEVEL)));
                journey.setEndLevel(cursor.getInt(cursor.getColumnIndex(COL_END_LEVEL)));
                journey.setCapacity(cursor.getDouble(cursor.getColumnIndex(COL_CAPACITY)));
                journey.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                journey.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                journey.setStartTime(cursor.getLong(cursor.getColumnIndex(COL_START_TIME)));
                journey.setEndTime(cursor.getLong(cursor.getColumnIndex(COL_END_TIME)));
                journeys.add(journey);
            } while (cursor.moveToNext());
        }
        return journeys;
    }

    /**
     * Reads the discharge rows with status 0 and the given start level. Only the current reading
     * and the start-time column are kept.
     */
    public List<BatteryDischargeEntry> getDischargeRecords(int startLevel) {
        List<BatteryDischargeEntry> dischargeEntries = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DISCHARGE + " where " + COL_DISCHARGE_STATUS + " = 0" + " AND " + COL_DISCHARGE_START_LEVEL + " = " + startLevel;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                BatteryDischargeEntry entry = new BatteryDischargeEntry();
                entry.setDischarge(cursor.getDouble(cursor.getColumnIndex(COL_DISCHARGE_CURRENT)));
                // The start-time column is copied into the entry's health field;
                // BatteryDischargeEntry has no separate time field.
                entry.setHealth(cursor.getInt(cursor.getColumnIndex(COL_DISCHARGE_START_TIME)));
                dischargeEntries.add(entry);
            } while (cursor.moveToNext());
        }
        return dischargeEntries;
    }

    /**
     * Counts journeys by selecting every row and reading the cursor's row count.
     */
    public int countJourneys() {
        String selectQuery = "SELECT  * FROM " + TABLE_JOURNEY;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Collects each distinct start level among status-0 discharge rows, in the order first seen.
     * Rows with levels 50, 40, 50 give [50, 40], and each returned level matches at least one row
     * that getDischargeRecords would return for it.
     */
    public List<Integer> getDischargeStartLevels() {
        List<Integer> levels = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DISCHARGE + " where " + COL_DISCHARGE_STATUS + " = 0";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                int s = cursor.getInt(cursor.getColumnIndex(COL_DISCHARGE_START_LEVEL));
                // contains scans the list, so the duplicate check costs time linear in the number
                // of distinct levels so far.
                if (!levels.contains(s))
                    levels.add(s);
            } while (cursor.moveToNext());
        }

        return levels;
    }

    public void clearDischargeData() {
        SQLiteDatabase database = this.getWritableDatabase();
        // A null where clause removes every discharge row, whatever its status.
        database.delete(TABLE_DISCHARGE, null, null);
    }

    /**
     * Closes the connection the helper holds. A later getReadableDatabase or getWritableDatabase
     * call reopens it.
     */
    public void closeDatabase() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
            sqLiteDatabase.close();
    }

    /**
     * Runs once, when the database file is first created, and creates all three tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_HEALTH_TABLE);
        sqLiteDatabase.execSQL(CREATE_JOURNEY_TABLE);
        sqLiteDatabase.execSQL(CREATE_DISCHARGE_TABLE);
    }

    /**
     * Ignores both version numbers and rebuilds from scratch, so any upgrade loses all health,
     * journey and discharge data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_HEALTH);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_JOURNEY);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DISCHARGE);
        onCreate(sqLiteDatabase);
    }

}
