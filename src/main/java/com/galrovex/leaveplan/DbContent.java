/*
 * Stores leave-plan groups and each person's daily attendance in a local SQLite database through
 * SQLiteOpenHelper, and exports one person's records as a CSV file. Groups live in one table keyed
 * by name, and attendance rows point to a group by that same name. Renaming or deleting a group
 * therefore also renames or removes its attendance rows. Dates are kept as epoch milliseconds at
 * local midnight, so add, update and lookup can match a day by exact equality. Several methods
 * close the connection, and the helper reopens it on the next getWritableDatabase call.
 */
package com.galrovex.leaveplan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbContent extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "leaveplan";
    /**
     * The helper compares this number with the one stored in the database file. Raising it runs
     * onUpgrade, which drops both tables and all their data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    String[] monthLetters = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday. Index 0 is
     * only filler and is never selected.
     */
    String[] weekLetters = { "Sun", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    // ==================================== Group ============================================
    public static final String TABLE_NAME_ATTENDANCE_GROUP = "attendancegroup";
    public static final String GROUP_NAME = "groupname";
    public static final String GROUP_TYPE = "grouptype";
    /**
     * Holds every member name of a group as one text value, exactly as
     * AttendanceGroupClass.getPersonNamesStr returns it.
     */
    public static final String PERSON_NAMES = "personnames";

    // ==================================== Attendance ============================================
    public static final String TABLE_NAME_ATTENDANCE = "attendance";
    public static final String ID = "id";
    public static final String PERSON_NAME = "personname";
    public static final String DATE = "date";
    public static final String STATUS = "status";
    public static final String NOTES = "notes";


    public DbContent(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Called when the database is created for the first time. This is where the
    // creation of tables and the initial population of the tables should happen.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here sets the cursor indexes that the readers below use: 0 is the name,
        // 1 the type and 2 the person names.
        String CREATE_ATTENDANDEGROUP_TABLE = "CREATE TABLE " + TABLE_NAME_ATTENDANCE_GROUP + "("
                + GROUP_NAME + " TEXT PRIMARY KEY," + GROUP_TYPE + " TEXT," + PERSON_NAMES + " TEXT" + ")";
        db.execSQL(CREATE_ATTENDANDEGROUP_TABLE);

        // The column order sets the read indexes 0 id, 1 group, 2 person, 3 date, 4 status and 5
        // notes. The date column holds epoch milliseconds.
        String CREATE_ATTENDANDE_TABLE = "CREATE TABLE " + TABLE_NAME_ATTENDANCE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GROUP_NAME + " TEXT," +PERSON_NAME + " TEXT," + DATE + " INTEGER,"
                + STATUS + " TEXT," + NOTES + " TEXT" + ")";
        db.execSQL(CREATE_ATTENDANDE_TABLE);
    }

    // Called when the database needs to be upgraded. The implementation
    // should use this method to drop tables, add tables, or do anything else it
    // needs to upgrade to the new schema version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ATTENDANCE_GROUP);
        // Every version change discards all saved groups and attendance before the empty tables
        // are built again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ATTENDANCE);

        // Create tables again
        onCreate(db);
    }

    //---------------------------------- Attendance Group ----------------------------------//

    // Adding Group Name
    void addAttendanceGroupName(AttendanceGroupClass inGroupClass) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValuesGroup = new ContentValues();
        contentValuesGroup.put(GROUP_NAME, inGroupClass.getGroupName());
        contentValuesGroup.put(GROUP_TYPE, inGroupClass.getGroupType());
        contentValuesGroup.put(PERSON_NAMES, inGroupClass.getPersonNamesStr());

        // The group name is the primary key, so inserting a name that already exists fails. Insert
        // then returns -1, which is ignored here, and the existing row stays unchanged.
        db.insert(TABLE_NAME_ATTENDANCE_GROUP, null, contentValuesGroup);
        db.close();
    }

    // Getting All Data
    public List<AttendanceGroupClass> getAllAttendanceGroup() {
        List<AttendanceGroupClass> attendanceGroupList = new ArrayList<AttendanceGroupClass>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME_ATTENDANCE_GROUP;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AttendanceGroupClass groupClass = new AttendanceGroupClass();
                // Indexes follow the column order of SELECT * as created in onCreate.
                groupClass.setGroupName(cursor.getString(0));
                groupClass.setGroupType(cursor.getString(1));
                groupClass.setPersonNamesStr(cursor.getString(2));

                // Adding to list
                attendanceGroupList.add(groupClass);
            } while (cursor.moveToNext());
        }

        // When the table has no rows, the list comes back empty rather than null.
        cursor.close();
        // return data list
        return attendanceGroupList;
    }

    public AttendanceGroupClass getAttendanceGroupByGroupName(String inGroupName) {
        AttendanceGroupClass attendanceGroupClass = new AttendanceGroupClass();

        SQLiteDatabase db = this.getWritableDatabase();
        // The name is the primary key, so at most one row can match. The method returns null when
        // none does.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ATTENDANCE_GROUP +
                " WHERE " + GROUP_NAME + " = ?", new String[] { String.valueOf(inGroupName) });

        if (cursor.moveToFirst()) {
            attendanceGroupClass.setGroupName(cursor.getString(0));
            attendanceGroupClass.setGroupType(cursor.getString(1));
            attendanceGroupClass.setPersonNamesStr(cursor.getString(2));

            cursor.close();
            return attendanceGroupClass;
        } else {
            cursor.close();
            return null;
        }
    }

    // Deleting a Data
    public void deleteGroupName(String inGroupName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_ATTENDANCE_GROUP, GROUP_NAME + " = ?",
                new String[] { inGroupName });
        // Closing here is harmless, because deleteAttendanceByGroupName opens the connection again
        // through getWritableDatabase before it deletes that group's attendance.
        db.close();

        // delete all attendance
        deleteAttendanceByGroupName(inGroupName);
    }

    // Updating a Data
    public int updateGroupName(String inGroupNameCurrentDB, AttendanceGroupClass inGroupClass) {
        // The row keyed by the old name is rewritten in one update, including its key, so a rename
        // and a type or member change happen together.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValuesGroup = new ContentValues();
        contentValuesGroup.put(GROUP_NAME, inGroupClass.getGroupName());
        contentValuesGroup.put(GROUP_TYPE, inGroupClass.getGroupType());
        contentValuesGroup.put(PERSON_NAMES, inGroupClass.getPersonNamesStr());

        // The group row goes first, so a name that another group holds fails here before any
        // attendance row is moved.
        int updatedGroupCount = db.update(TABLE_NAME_ATTENDANCE_GROUP, contentValuesGroup, GROUP_NAME + " = ?",
                new String[] { inGroupNameCurrentDB });

        // Update
        updateAttendanceGroupName(inGroupNameCurrentDB, inGroupClass.getGroupName());

        // The count covers group rows only, and is 0 when no group had the old name. Attendance
        // rows are renamed in any case and are not counted.
        return updatedGroupCount;

    }

    //---------------------------------- Attendance ----------------------------------//

    public void deleteAttendanceByGroupName(String inGroupName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the group's rows for every person and every date.
        db.delete(TABLE_NAME_ATTENDANCE, GROUP_NAME + " = ?",
                new String[] { inGroupName });
        db.close();
    }

    // when group name updated, then update attendance table as well
    public int updateAttendanceGroupName(String inCurrentGroupName, String inNewGroupName) {
        // Returns how many attendance rows were moved to the new name.
        int returnVal = 0;
        // Group names are matched case-sensitively, so only an unchanged name touches no
        // attendance row and returns 0.
        if (!inCurrentGroupName.equals(inNewGroupName)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValuesAttendance = new ContentValues();
            contentValuesAttendance.put(GROUP_NAME, inNewGroupName);

            // Update
            returnVal = db.update(TABLE_NAME_ATTENDANCE, contentValuesAttendance, GROUP_NAME + " = ?",
                    new String[] { inCurrentGroupName });
        }

        return returnVal;
    }

    // add attendance data into attendance table
    public void addAttendance(AttendanceClass inAttendanceClass) {
        // Works as an upsert. The update first moves the date to midnight and overwrites status
        // and notes on a matching row, and a new row is inserted only when nothing matched. This
        // order, not a table constraint, keeps one row per group, person and day.
        int updateRecord = updateAttendance(inAttendanceClass);

        // if no record update
        if (updateRecord == 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValuesAttendance = new ContentValues();
            contentValuesAttendance.put(GROUP_NAME, inAttendanceClass.getGroupName());
            contentValuesAttendance.put(PERSON_NAME, inAttendanceClass.getPersonName());
            // The date is already at local midnight here, because updateAttendance set it on this
            // same object above.
            contentValuesAttendance.put(DATE, inAttendanceClass.getDate());
            contentValuesAttendance.put(STATUS, inAttendanceClass.getStatus());
            contentValuesAttendance.put(NOTES, inAttendanceClass.getNotes());

            // strip the time of day
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(inAttendanceClass.getDate());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            inAttendanceClass.setDate(calendar.getTimeInMillis());

            db.insert(TABLE_NAME_ATTENDANCE, null, contentValuesAttendance);
            db.close();
        }
    }

    // Getting data by group name, person name, and date
    public AttendanceClass getAttendanceData(AttendanceClass inAttendanceClass) {

        String groupName = inAttendanceClass.getGroupName();
        String personName = inAttendanceClass.getPersonName();
        long date = inAttendanceClass.getDate();

        SQLiteDatabase db = this.getWritableDatabase();
        // The date is joined into the SQL as a number and compared exactly. A caller must pass the
        // stored midnight value, since any other time of day finds nothing and gives null. Only
        // the first matching row is read.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ATTENDANCE + " WHERE "
                + GROUP_NAME + " = ? AND " + PERSON_NAME + " = ?"
                + " AND " + DATE + " = " + date,
                new String[] { String.valueOf(groupName), String.valueOf(personName) });

        if (cursor.moveToFirst()) {
            AttendanceClass attendanceClass = new AttendanceClass();
            attendanceClass.setId(Integer.parseInt(cursor.getString(0)));
            attendanceClass.setGroupName(cursor.getString(1));
            attendanceClass.setPersonName(cursor.getString(2));
            attendanceClass.setDate(cursor.getLong(3));
            attendanceClass.setStatus(cursor.getString(4));
            attendanceClass.setNotes(cursor.getString(5));

            cursor.close();
            return attendanceClass;
        } else {
            cursor.close();
            return null;
        }
    }

    // Update data by group name, person name, and date
    public int updateAttendance(AttendanceClass inAttendanceClass) {

        // strip the time of day
        Calendar calendar = Calendar.getInstance();
        // For example, 14:30 on some day becomes 00:00 of that same day in the device time zone.
        // The caller's object keeps the changed date.
        calendar.setTimeInMillis(inAttendanceClass.getDate());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        inAttendanceClass.setDate(calendar.getTimeInMillis());

        // Update
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValuesAttendance = new ContentValues();
        contentValuesAttendance.put(STATUS, inAttendanceClass.getStatus());
        contentValuesAttendance.put(NOTES, inAttendanceClass.getNotes());

        // The date is bound as text. Because the column has INTEGER affinity, SQLite converts that
        // text to a number before comparing, so it matches the stored millisecond value.
        String strUpdateCondition = GROUP_NAME + " = ? AND " + PERSON_NAME + " = ? AND " + DATE + " = ?";

        // Returns the number of rows changed. That is 0 when no row exists for this group, person
        // and day, which is the signal addAttendance uses to insert.
        return db.update(TABLE_NAME_ATTENDANCE, contentValuesAttendance,
                strUpdateCondition,
                new String[] { inAttendanceClass.getGroupName(), inAttendanceClass.getPersonName(), String.valueOf(inAttendanceClass.getDate()) });

    }

    // Update notes by group name, person name, and date
    public int updateAttendanceNotes(AttendanceClass inAttendanceClass) {

        // Update
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValuesAttendance = new ContentValues();
        contentValuesAttendance.put(NOTES, inAttendanceClass.getNotes());

        // This method does not move the date to midnight, so the given date must already equal the
        // stored value or no row changes.
        String strUpdateCondition = GROUP_NAME + " = ? AND " + PERSON_NAME + " = ? AND " + DATE + " = ?";

        return db.update(TABLE_NAME_ATTENDANCE, contentValuesAttendance,
                strUpdateCondition,
                new String[] { inAttendanceClass.getGroupName(), inAttendanceClass.getPersonName(), String.valueOf(inAttendanceClass.getDate()) });

    }

    // Get data monthly
    public List<AttendanceClass> getAttendanceDataMonthly(int inYear, int inMonth, String inGroupName, String inPersonName) {
        List<AttendanceClass> attendanceList = new ArrayList<AttendanceClass>();

        // inMonth is 0-based, as Calendar uses. For 1, dateFrom is midnight on February 1. Adding
        // a month gives March 1, and stepping back a day gives the last day of February, the 28th
        // or 29th.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,inYear);
        calendar.set(Calendar.MONTH,inMonth);
        // Calendar applies set calls lazily, so the day is already 1 when the month is resolved. A
        // current day such as the 31st cannot roll a short month forward.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        // strip the time of day
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dateFrom = calendar.getTimeInMillis();

        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        // dateTo is midnight of the last day, and BETWEEN is inclusive. A row stored for that last
        // day therefore still falls in range.
        long dateTo = calendar.getTimeInMillis();

        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come back oldest first, and the list is empty when none match.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ATTENDANCE + " WHERE "
                + GROUP_NAME + " = ? AND " + PERSON_NAME + " = ?"
                + " AND " + DATE + " BETWEEN " + dateFrom + " AND " + dateTo
                + " ORDER BY " + DATE + " ASC ",
                new String[] { String.valueOf(inGroupName), String.valueOf(inPersonName) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AttendanceClass attendanceClass = new AttendanceClass();
                attendanceClass.setId(Integer.parseInt(cursor.getString(0)));
                attendanceClass.setGroupName(cursor.getString(1));
                attendanceClass.setPersonName(cursor.getString(2));
                attendanceClass.setDate(cursor.getLong(3));
                attendanceClass.setStatus(cursor.getString(4));
                attendanceClass.setNotes(cursor.getString(5));

                // Adding to list
                attendanceList.add(attendanceClass);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return data list
        return attendanceList;
    }

    // Get all data by group name
    public List<AttendanceClass> getAllAttendanceDataByGroup(String inGroupName, String orderBy, String sortBy) {
        List<AttendanceClass> attendanceList = new ArrayList<AttendanceClass>();

        SQLiteDatabase db = this.getWritableDatabase();
        // orderBy and sortBy are spliced into the SQL as text, so they must be a column name such
        // as DATE followed by ASC or DESC.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ATTENDANCE + " WHERE "
                + GROUP_NAME + " = ?"
                + " ORDER BY " + orderBy + " " + sortBy,
                new String[] { String.valueOf(inGroupName) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AttendanceClass attendanceClass = new AttendanceClass();
                attendanceClass.setId(Integer.parseInt(cursor.getString(0)));
                attendanceClass.setGroupName(cursor.getString(1));
                attendanceClass.setPersonName(cursor.getString(2));
                attendanceClass.setDate(cursor.getLong(3));
                attendanceClass.setStatus(cursor.getString(4));
                attendanceClass.setNotes(cursor.getString(5));

                // Adding to list
                attendanceList.add(attendanceClass);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return data list
        return attendanceList;
    }

    // Getting data by id
    public AttendanceClass getAttendanceDataById(int inId) {

        SQLiteDatabase db = this.getWritableDatabase();
        // inId is an int, so joining it produces a plain number literal. The method returns null
        // when no row has that id.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ATTENDANCE + " WHERE "
                + ID + " = " + inId, null);

        if (cursor.moveToFirst()) {
            AttendanceClass attendanceClass = new AttendanceClass();
            attendanceClass.setId(Integer.parseInt(cursor.getString(0)));
            attendanceClass.setGroupName(cursor.getString(1));
            attendanceClass.setPersonName(cursor.getString(2));
            attendanceClass.setDate(cursor.getLong(3));
            attendanceClass.setStatus(cursor.getString(4));
            attendanceClass.setNotes(cursor.getString(5));

            cursor.close();
            return attendanceClass;
        } else {
            cursor.close();
            return null;
        }
    }

    // export data to a CSV file in the Downloads directory; returns its path, or null on failure
    public String exportCursor(String inGroupName, String inPersonName) {
        // Stays null unless the whole export completes, so a null return reports failure to the
        // caller.
        String exportFileLocation = null;
        Cursor cursor = null;
        BufferedWriter bufferedWriter = null;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ATTENDANCE + " WHERE "
                    + GROUP_NAME + " = ? AND " + PERSON_NAME + " = ?"
                    + " ORDER BY " + DATE + " ASC ",
                    new String[] { String.valueOf(inGroupName), String.valueOf(inPersonName) });

            Calendar calendar = Calendar.getInstance();
            // The name joins the group, the weekday, the day of month, the month abbreviation and
            // the year, then it is lowercased. Group "Team" on a Tuesday the 5th of March gives
            // leave_plan_team_tue5mar followed by the four-digit year.
            String fileName = "leave_plan_" + inGroupName + "_" + weekLetters[calendar.get(Calendar.DAY_OF_WEEK)] + calendar.get(Calendar.DAY_OF_MONTH) + monthLetters[calendar.get(Calendar.MONTH)] + calendar.get(Calendar.YEAR)   + ".csv";
            fileName = fileName.toLowerCase();

            File exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(exportDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter without append truncates the file. A second export for the same group on
            // the same day overwrites the first, even for another person, because the person is
            // not in the file name.
            FileWriter fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write("Date" + "," + "Status" + "," + "Notes" + "\n");

            // writing each row to the file
            if (cursor.moveToFirst()) {
                do {
                    // The date is read back as text and parsed to milliseconds. It is written as
                    // weekday, month abbreviation, day without zero padding and year, joined by a
                    // space and hyphens.
                    calendar.setTimeInMillis(Long.parseLong(cursor.getString(3)));
                    String strDate = weekLetters[calendar.get(Calendar.DAY_OF_WEEK)] + " " + monthLetters[calendar.get(Calendar.MONTH)] + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR);

                    // A note holding a comma, quote or line break is quoted, its quotes doubled, so
                    // it stays one field.
                    String notes = cursor.getString(5);
                    if (notes != null && notes.matches("(?s).*[,\"\r\n].*")) {
                        notes = "\"" + notes.replace("\"", "\"\"") + "\"";
                    }
                    // Status is written as is. A null status or note is written as the text null,
                    // because that is what Java string concatenation produces.
                    bufferedWriter.write(strDate + "," + cursor.getString(4) + "," + notes + "\n");
                } while (cursor.moveToNext());
            }

            exportFileLocation = file.getAbsolutePath();

        } catch (Exception sqlEx) {
        } finally {
            // Closing flushes the buffered rows to the file. Any exception from close is ignored,
            // including the one raised when no writer was ever created.
            try {
                bufferedWriter.close();
            } catch (Exception e1) {
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return exportFileLocation;
    }



}
