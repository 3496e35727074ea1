/*
 * Robolectric tests for ExportActivity of group "Home". Records are written through DbContent
 * before the screen starts, and the screen lists them under DATE, STATUS and NOTES in ascending
 * date order. Tapping a header sorts by that column. The Export menu item asks for confirmation
 * and, after Yes, writes a CSV into the public Downloads directory and reports the file path. When
 * storage is unmounted, or Downloads is a plain file, it shows an "Unable to export" toast
 * instead.
 */
package com.galrovex.leaveplan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.galrovex.leaveplan.Screens.click;
import static com.galrovex.leaveplan.Screens.text;
import static com.galrovex.leaveplan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    ExportActivity activity;

    /**
     * Each record is saved at hour 9 of the given 2026 date, through a new DbContent on the
     * application context.
     */
    static void record(int month, int day, String status, String notes) {
        new DbContent(RuntimeEnvironment.getApplication())
                .addAttendance(Screens.day("Home", Screens.at(2026, month, day, 9), status, notes));
    }

    void seedAndStart() {
        // The records are inserted out of date order (March, January, February), so the sorted
        // listing proves a real sort and not insertion order.
        record(Calendar.MARCH, 2, "S", "flu");
        record(Calendar.JANUARY, 5, "V", "");
        record(Calendar.FEBRUARY, 9, "C", "errand");
        activity = Screens.start(ExportActivity.class, "Home");
    }

    View table() {
        return activity.findViewById(R.id.reportTableLayout);
    }

    /** Chooses Export in the menu and answers Yes. */
    AlertDialog exportWithYes() {
        shadowOf(activity).clickMenuItem(R.id.action_export);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation text must match exactly before Yes is pressed; the dialog returned
        // afterwards is the one shown once the export has finished.
        assertEquals("Touch 'YES' to export, 'NO' to skip.", shadowOf(question).getMessage().toString());
        click(question.getButton(DialogInterface.BUTTON_POSITIVE));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exportScreenListsTheGroupsRecordsOrNoData() {
        activity = Screens.start(ExportActivity.class, "Home");
        // An empty group still shows the three headers, followed by a single "No data" cell.
        assertEquals(Arrays.asList("DATE", "STATUS", "NOTES", "No data"), texts(table()));

        seedAndStart();
        assertEquals(Arrays.asList("DATE", "STATUS", "NOTES",
                "Mon Jan 05, 2026", "V", "",
                "Mon Feb 09, 2026", "C", "errand",
                "Mon Mar 02, 2026", "S", "flu"), texts(table()));
    }

    @Test
    public void tappingAHeaderSortsByItAndTheNextTapReverses() {
        seedAndStart();
        click(text(table(), "STATUS"));
        assertEquals(Arrays.asList("C", "S", "V"), column(1));
        click(text(table(), "STATUS"));
        assertEquals(Arrays.asList("V", "S", "C"), column(1));
        click(text(table(), "NOTES"));
        assertEquals(Arrays.asList("", "errand", "flu"), column(2));
    }

    /**
     * The cells come flat, row by row: 3 headers, then 3 cells per row, so index 1 reads positions
     * 4, 7 and 10, the status of each of the three rows.
     */
    List<String> column(int index) {
        List<String> texts = texts(table());
        return Arrays.asList(texts.get(3 + index), texts.get(6 + index), texts.get(9 + index));
    }

    @Test
    public void exportWritesTheCsvIntoDownloads() throws Exception {
        seedAndStart();
        // Export needs the write permission, mounted storage and an existing Downloads directory;
        // each is set up here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // This record is added after the screen started, yet it appears in the CSV, so the export
        // reads the database at export time; its comma and quotes exercise CSV quoting.
        record(Calendar.APRIL, 6, "L", "dentist, then \"rest\"");

        AlertDialog info = exportWithYes();
        String message = shadowOf(info).getMessage().toString();
        // The file path is taken from the text after "File: ", which is 6 characters long.
        File csv = new File(message.substring(message.indexOf("File: ") + 6));
        assertEquals("Export Completed.\nFile: " + csv.getPath(), message);
        assertEquals(downloads, csv.getParentFile());
        // CSV dates use an unpadded day, as in "Jan-5". A field holding a comma is wrapped in
        // quotes and its inner quotes are doubled.
        assertEquals(Arrays.asList("Date,Status,Notes", "Mon Jan-5-2026,V,", "Mon Feb-9-2026,C,errand",
                "Mon Mar-2-2026,S,flu",
                "Mon Apr-6-2026,L,\"dentist, then \"\"rest\"\"\""), Files.readAllLines(csv.toPath()));
    }

    @Test
    public void exportFailsWithoutStorageOrDownloads() throws Exception {
        seedAndStart();
        // With storage unmounted the toast appears straight from the menu tap, before any Yes or
        // No question.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(activity).clickMenuItem(R.id.action_export);
        assertEquals("Unable to export", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Replacing the Downloads directory with a plain file makes the write fail after Yes; the
        // toast reset makes sure the checked toast comes from this second attempt.
        downloads.delete();
        downloads.createNewFile();
        ShadowToast.reset();
        exportWithYes();
        assertEquals("Unable to export", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportMenuAndBackLeadToTheOtherScreens() {
        activity = Screens.start(ExportActivity.class, "Home");
        // Back and the back menu item both return to the calendar of the same group, and the home
        // item returns to MainActivity.
        activity.onBackPressed();
        text(Screens.follow(activity, AttendanceActivity.class).findViewById(R.id.calendarLinearLayout), "HOME");

        activity = Screens.start(ExportActivity.class, "Home");
        shadowOf(activity).clickMenuItem(R.id.action_back);
        text(Screens.follow(activity, AttendanceActivity.class).findViewById(R.id.calendarLinearLayout), "HOME");

        activity = Screens.start(ExportActivity.class, "Home");
        shadowOf(activity).clickMenuItem(R.id.action_home);
        Screens.follow(activity, MainActivity.class);
    }
}
