/*
 * Checks DbContent's storage rules directly, through Robolectric's application context. One record
 * is kept per group and local day, so saving again at another hour replaces it. A month query
 * returns exactly that month's days for one group, in date order. A group rename carries its day
 * records along even when only letter case changes, and leaves them in place when the new name is
 * already taken.
 */
package com.galrovex.leaveplan;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.galrovex.leaveplan.Screens.at;
import static com.galrovex.leaveplan.Screens.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DbContentTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own DbContent
     * object.
     */
    final DbContent dbContent = new DbContent(RuntimeEnvironment.getApplication());

    @Test
    public void aSecondRecordForTheSameDayOverwritesTheStoredOne() {
        // Saved at hour 10 but read back with the hour-0 date of the same day, which shows that
        // dates are reduced to midnight when stored.
        dbContent.addAttendance(day("Home", at(2026, Calendar.MAY, 4, 10), "L", "trip"));
        AttendanceClass stored = dbContent.getAttendanceData(day("Home", at(2026, Calendar.MAY, 4, 0), null, null));
        assertEquals(at(2026, Calendar.MAY, 4, 0), stored.getDate());

        stored.setStatus("V");
        stored.setDate(at(2026, Calendar.MAY, 4, 18));
        // The second save at hour 18 with status "V" replaces the row; notes stay "trip" because
        // the object read back already carried them.
        dbContent.addAttendance(stored);
        List<AttendanceClass> all = dbContent.getAllAttendanceDataByGroup("Home", "date", "asc");
        assertEquals(1, all.size());
        assertEquals("V", all.get(0).getStatus());
        assertEquals("trip", all.get(0).getNotes());
    }

    @Test
    public void aMonthHoldsItsFirstAndLastDayAndNotTheNextMonths() {
        // February 2024 has 29 days, so Jan 31 and Mar 1 sit just outside it; the "Other" record
        // checks that the group filter holds within the month.
        for (long date : new long[]{at(2024, Calendar.JANUARY, 31, 0), at(2024, Calendar.FEBRUARY, 1, 0),
                at(2024, Calendar.FEBRUARY, 29, 0), at(2024, Calendar.MARCH, 1, 0)}) {
            dbContent.addAttendance(day("Home", date, "L", ""));
        }
        dbContent.addAttendance(day("Other", at(2024, Calendar.FEBRUARY, 2, 0), "L", ""));

        List<Long> dates = new ArrayList<>();
        for (AttendanceClass attendance : dbContent.getAttendanceDataMonthly(2024, Calendar.FEBRUARY, "Home", "")) {
            dates.add(attendance.getDate());
        }
        // The assertion also fixes the order: Feb 1 before Feb 29.
        assertEquals(Arrays.asList(at(2024, Calendar.FEBRUARY, 1, 0), at(2024, Calendar.FEBRUARY, 29, 0)), dates);
    }

    @Test
    public void aRenameThatOnlyChangesLetterCaseMovesTheDayRecordsToo() {
        AttendanceGroupClass group = new AttendanceGroupClass();
        group.setGroupName("home");
        group.setGroupType("Personal");
        group.setPersonNamesStr("");
        dbContent.addAttendanceGroupName(group);
        dbContent.addAttendance(day("home", at(2026, Calendar.JUNE, 1, 0), "S", ""));

        group.setGroupName("Home");
        // A rename that changes only case counts as one updated group and moves the "home" day
        // record to "Home".
        assertEquals(1, dbContent.updateGroupName("home", group));
        assertEquals(1, dbContent.getAllAttendanceDataByGroup("Home", "date", "asc").size());
        assertEquals(0, dbContent.getAllAttendanceDataByGroup("home", "date", "asc").size());

        group.setGroupName("Office");
        dbContent.addAttendanceGroupName(group);
        // Renaming "Home" to the already existing "Office" throws, and the day records must stay
        // under "Home" and none appear under "Office".
        assertThrows(SQLiteConstraintException.class, () -> dbContent.updateGroupName("Home", group));
        assertEquals(1, dbContent.getAllAttendanceDataByGroup("Home", "date", "asc").size());
        assertEquals(0, dbContent.getAllAttendanceDataByGroup("Office", "date", "asc").size());
    }
}
