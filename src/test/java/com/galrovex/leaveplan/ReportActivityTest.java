/*
 * Robolectric tests for ReportActivity of group "Home". A Leave record on March 10 of the current
 * year is stored before the screen starts, and the screen then draws one mini calendar per month,
 * two months to a table row, from a start month to an end month chosen with arrows or a date
 * picker. Each status checkbox shows or hides the dots of that status. A reversed range, or one
 * longer than two years, is refused with a toast and an empty grid.
 */
package com.galrovex.leaveplan;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.galrovex.leaveplan.Screens.click;
import static com.galrovex.leaveplan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Taken from today, because the default range runs from January to December of the current
     * year.
     */
    final int year = Calendar.getInstance().get(Calendar.YEAR);
    ReportActivity activity;

    @Before
    public void setUp() {
        new DbContent(RuntimeEnvironment.getApplication())
                .addAttendance(Screens.day("Home", Screens.at(year, Calendar.MARCH, 10, 15), "L", ""));
        activity = Screens.start(ReportActivity.class, "Home");
    }

    TableLayout report() {
        return activity.findViewById(R.id.calendarTableLayout);
    }

    /** The dot of the 10th in the month grid at row, column of the report. */
    TextView dot(int row, int column) {
        ViewGroup month = (ViewGroup) ((TableRow) report().getChildAt(row)).getChildAt(column);
        // Inside the month view the dot is the second child of the cell that holds the day number.
        return (TextView) ((ViewGroup) text(month, "10").getParent()).getChildAt(1);
    }

    void pick(int viewId, int pickedYear, int month) {
        click(activity.findViewById(viewId));
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        // The day is set to 1, since only the picked month and year count for the range.
        picker.updateDate(pickedYear, month, 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void reportShowsTheYearsMonthsWithStatusDotsThatTheCheckboxesFilter() {
        assertEquals("HOME", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        // With 12 months and two per row there are 6 rows. March is the third month, so it sits at
        // row 1, column 0.
        assertEquals(6, report().getChildCount());
        text(report().getChildAt(0), "Jan " + year);
        text(report().getChildAt(5), "Dec " + year);
        assertEquals("L", dot(1, 0).getText().toString());
        assertEquals(R.drawable.shape_round_status_leave, shadowOf(dot(1, 0).getBackground()).getCreatedFromResId());

        // Unticking Leave empties the dot of the 10th and ticking it again restores it.
        click(activity.findViewById(R.id.leaveCheckBox));
        assertEquals(R.drawable.shape_round_status_empty, shadowOf(dot(1, 0).getBackground()).getCreatedFromResId());
        click(activity.findViewById(R.id.leaveCheckBox));
        assertEquals(R.drawable.shape_round_status_leave, shadowOf(dot(1, 0).getBackground()).getCreatedFromResId());

        click(activity.findViewById(R.id.startNextTextView));
        click(activity.findViewById(R.id.endPrevTextView));
        assertEquals("Feb, " + year, ((TextView) activity.findViewById(R.id.startCalendarTextView)).getText().toString());
        assertEquals("Nov, " + year, ((TextView) activity.findViewById(R.id.endCalendarTextView)).getText().toString());
        // Feb to Nov is 10 months, giving 5 rows; March is now the second month, at row 0, column
        // 1.
        assertEquals(5, report().getChildCount());
        assertEquals("L", dot(0, 1).getText().toString());

        // Dec of last year, moved back one month, to Nov of last year, then forward to Dec of this
        // year, spans 14 months, so row 6 holds December.
        pick(R.id.startCalendarTextView, year - 1, Calendar.DECEMBER);
        click(activity.findViewById(R.id.startPrevTextView));
        click(activity.findViewById(R.id.endNextTextView));
        text(report().getChildAt(0), "Nov " + (year - 1));
        text(report().getChildAt(6), "Dec " + year);
    }

    @Test
    public void reportRejectsAReversedOrOverlongRange() {
        // An end of June last year falls before the January start, so the range is refused and no
        // rows are drawn.
        pick(R.id.endCalendarTextView, year - 1, Calendar.JUNE);
        assertEquals("Invalid filter.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, report().getChildCount());

        // January of this year to June two years on spans 30 months, which exceeds the two-year
        // limit.
        pick(R.id.endCalendarTextView, year + 2, Calendar.JUNE);
        assertEquals("Filter allowed only consequently 2 years.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, report().getChildCount());
    }

    @Test
    public void reportMenuAndBackLeadToTheOtherScreens() {
        // Back and the back menu item return to the group's calendar, and the home item returns to
        // MainActivity.
        activity.onBackPressed();
        text(Screens.follow(activity, AttendanceActivity.class).findViewById(R.id.calendarLinearLayout), "HOME");

        activity = Screens.start(ReportActivity.class, "Home");
        shadowOf(activity).clickMenuItem(R.id.action_back);
        text(Screens.follow(activity, AttendanceActivity.class).findViewById(R.id.calendarLinearLayout), "HOME");

        activity = Screens.start(ReportActivity.class, "Home");
        shadowOf(activity).clickMenuItem(R.id.action_home);
        Screens.follow(activity, MainActivity.class);
    }
}
