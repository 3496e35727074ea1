/*
 * Robolectric tests that drive AttendanceActivity for group "Home". Each test taps day cells of
 * the shown month, picks popup menu items and fills dialogs, then checks the day badges, the
 * record stored through the activity's own dbContent, the notes and summary tables, and the
 * screens that the menu and Back lead to. The helpers find a day cell by its number text and read
 * its badge as the cell's second child, so they depend on the calendar cell's child order. Day
 * numbers always refer to the month on screen, given by currentYear and currentMonth.
 */
package com.galrovex.leaveplan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static com.galrovex.leaveplan.Screens.choose;
import static com.galrovex.leaveplan.Screens.click;
import static com.galrovex.leaveplan.Screens.dialog;
import static com.galrovex.leaveplan.Screens.text;
import static com.galrovex.leaveplan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    AttendanceActivity activity;

    @Before
    public void setUp() {
        // Each test begins on the calendar of group "Home", which the title later shows uppercased
        // as "HOME".
        activity = Screens.start(AttendanceActivity.class, "Home");
    }

    View calendar() {
        return activity.findViewById(R.id.calendarLinearLayout);
    }

    /**
     * The cell is the parent of the TextView showing the day number, so this needs that number to
     * be findable as text inside the calendar view.
     */
    ViewGroup day(int dayOfMonth) {
        return (ViewGroup) text(calendar(), String.valueOf(dayOfMonth)).getParent();
    }

    /**
     * Index 1 is the status badge beside the number at index 0; reordering the cell's children
     * would break every badge check.
     */
    TextView badge(int dayOfMonth) {
        return (TextView) day(dayOfMonth).getChildAt(1);
    }

    /**
     * Tapping a cell opens its popup menu, and choose() then picks the given item from that menu.
     */
    void setStatus(int dayOfMonth, int itemId) {
        click(day(dayOfMonth));
        choose(itemId);
    }

    /**
     * Passes 0 as the last argument of Screens.at and follows the month currently shown, so the
     * value matches how a day's record is keyed.
     */
    long midnight(int dayOfMonth) {
        return Screens.at(activity.currentYear, activity.currentMonth, dayOfMonth, 0);
    }

    /**
     * Status and notes are null in the key record, so the lookup goes only by group name and
     * midnight date.
     */
    AttendanceClass stored(int dayOfMonth) {
        return activity.dbContent.getAttendanceData(Screens.day("Home", midnight(dayOfMonth), null, null));
    }

    @Test
    public void arrowsAndThePickerChangeMonthAcrossYearEnds() {
        text(calendar(), "HOME");
        // The header shows the month as "MMM yyyy" in the default locale, for example "Dec 2025",
        // so this finds and taps today's month label to open the picker.
        click(text(calendar(), new SimpleDateFormat("MMM yyyy").format(Calendar.getInstance().getTime())));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(2025, Calendar.DECEMBER, 31);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        text(calendar(), "Dec 2025");
        text(calendar(), "31");

        // From December, ">" must roll into January of the next year, and two "<" taps must roll
        // back across the year end to November.
        click(text(calendar(), ">"));
        text(calendar(), "Jan 2026");
        click(text(calendar(), "<"));
        click(text(calendar(), "<"));
        text(calendar(), "Nov 2025");
    }

    @Test
    public void aDaysStatusShowsInItsBadgeAndIsStored() {
        setStatus(15, R.id.option_leave);
        assertEquals("L", badge(15).getText().toString());
        assertEquals(R.drawable.shape_round_status_leave, shadowOf(badge(15).getBackground()).getCreatedFromResId());
        assertEquals("L", stored(15).getStatus());

        // A freshly started activity still shows "L", which proves the badge is loaded from the
        // database and not kept only in the old instance.
        activity = Screens.start(AttendanceActivity.class, "Home");
        assertEquals("L", badge(15).getText().toString());

        setStatus(15, R.id.option_compensatoryOff);
        assertEquals("CO", badge(15).getText().toString());
        assertEquals(R.drawable.shape_round_status_co, shadowOf(badge(15).getBackground()).getCreatedFromResId());

        // Clear stores an empty status instead of deleting the row, since stored(15) still finds a
        // record.
        setStatus(15, R.id.option_clear);
        assertEquals("", badge(15).getText().toString());
        assertEquals(R.drawable.shape_round_status_empty, shadowOf(badge(15).getBackground()).getCreatedFromResId());
        assertEquals("", stored(15).getStatus());
    }

    @Test
    public void notesAreStoredListedAndEditedFromTheTable() {
        setStatus(3, R.id.option_notes);
        Dialog dialog = dialog();
        // The notes dialog and the notes table both write the date in this "EEE MMM dd, yyyy"
        // pattern.
        String date = new SimpleDateFormat("EEE MMM dd, yyyy").format(midnight(3));
        assertEquals("Enter Notes for " + date,
                ((TextInputLayout) dialog.findViewById(R.id.notesTextInputLayout)).getHelperText().toString());
        ((TextView) dialog.findViewById(R.id.notesEditText)).setText(" Doctor ");
        click(dialog.findViewById(R.id.labelbtnok));
        assertFalse(dialog.isShowing());
        assertEquals("Doctor", stored(3).getNotes());
        View notesTable = activity.findViewById(R.id.notesTableLayout);
        // The table lists header cells first and then one date and note pair per row.
        assertEquals(Arrays.asList("DATE", "NOTES", date, "Doctor"), texts(notesTable));

        click(text(notesTable, date));
        Dialog edit = dialog();
        TextView notes = edit.findViewById(R.id.notesEditText);
        assertEquals("UPDATE", ((TextView) edit.findViewById(R.id.labelbtnok)).getText().toString());
        assertEquals("Doctor", notes.getText().toString());
        // Clear only empties the field, and closing with the image button saves nothing, so the
        // stored note stays "Doctor".
        click(edit.findViewById(R.id.labelbtnclear));
        assertEquals("", notes.getText().toString());
        click(edit.findViewById(R.id.labelbtncancelimg));
        assertFalse(edit.isShowing());
        assertEquals("Doctor", stored(3).getNotes());

        // Tapping the note cell opens the same edit dialog as tapping the date cell.
        click(text(notesTable, "Doctor"));
        ((TextView) dialog().findViewById(R.id.notesEditText)).setText("Dentist");
        click(dialog().findViewById(R.id.labelbtnok));
        assertEquals(Arrays.asList("DATE", "NOTES", date, "Dentist"), texts(notesTable));

        setStatus(3, R.id.option_notes);
        click(dialog().findViewById(R.id.labelbtncancel));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void theMonthSummaryCountsEachStatusAndTheTotal() {
        View summary = activity.findViewById(R.id.summaryTableLayout);
        // With no statuses the summary is empty, without even a header row.
        assertEquals(Collections.emptyList(), texts(summary));

        setStatus(1, R.id.option_leave);
        setStatus(2, R.id.option_half_day_morning);
        setStatus(3, R.id.option_leave);
        // Day 4 has a note but no status, so it is left out of the total: 2 Leave plus 1 H1 gives
        // 3.
        setStatus(4, R.id.option_notes);
        ((TextView) dialog().findViewById(R.id.notesEditText)).setText("note only");
        click(dialog().findViewById(R.id.labelbtnok));
        assertEquals(Arrays.asList("STATUS", "TOTAL", "Leave (L)", "2", "Half Day Morning (H1)", "1", "Total", "3"),
                texts(summary));

        setStatus(1, R.id.option_clear);
        setStatus(2, R.id.option_clear);
        setStatus(3, R.id.option_clear);
        // Clearing every counted status removes the whole summary again, header included.
        assertEquals(Collections.emptyList(), texts(summary));
    }

    @Test
    public void menuItemsAndBackLeadToTheOtherScreens() {
        // Consolidate finishes this screen and opens ReportActivity for the same group; follow is
        // given the activity class expected next.
        shadowOf(activity).clickMenuItem(R.id.action_consolidate);
        assertTrue(activity.isFinishing());
        assertEquals("HOME", ((TextView) Screens.follow(activity, ReportActivity.class).findViewById(R.id.titleTextView))
                .getText().toString());

        activity = Screens.start(AttendanceActivity.class, "Home");
        shadowOf(activity).clickMenuItem(R.id.action_export);
        assertEquals("HOME", ((TextView) Screens.follow(activity, ExportActivity.class).findViewById(R.id.titleTextView))
                .getText().toString());

        activity = Screens.start(AttendanceActivity.class, "Home");
        shadowOf(activity).clickMenuItem(R.id.action_home);
        Screens.follow(activity, MainActivity.class);

        activity = Screens.start(AttendanceActivity.class, "Home");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Screens.follow(activity, MainActivity.class);
    }
}
