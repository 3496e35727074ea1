/*
 * Robolectric tests for MainActivity's list of attendance groups, started with no group extra.
 * Adding goes through one dialog in two steps: choose Personal or Team, press OK (labelled
 * "Next"), then enter the name and press OK again. A blank or already used name is refused with a
 * toast. The tests also cover editing a group, which renames it together with its day records,
 * deleting with a confirmation, opening a group's calendar by tapping its card, and the back press
 * that must be repeated within two seconds to exit.
 */
package com.galrovex.leaveplan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.galrovex.leaveplan.Screens.click;
import static com.galrovex.leaveplan.Screens.dialog;
import static com.galrovex.leaveplan.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void setUp() {
        // The main screen needs no group name, so the extra passed is null.
        activity = Screens.start(MainActivity.class, null);
    }

    LinearLayout cards() {
        return activity.findViewById(R.id.groupNameLinearLayout);
    }

    /** Adds a group through the + button's dialog and returns the dialog. */
    Dialog add(boolean team, String name) {
        click(activity.findViewById(R.id.addGroupFloatingActionButton));
        Dialog dialog = dialog();
        if (team) {
            click(dialog.findViewById(R.id.teamLinearLayout));
        }
        // The same OK button first moves from the type step to the name step and then saves, so it
        // is clicked twice with the name typed in between.
        click(dialog.findViewById(R.id.labelbtnok));
        ((TextView) dialog.findViewById(R.id.groupNameEditText)).setText(name);
        click(dialog.findViewById(R.id.labelbtnok));
        return dialog;
    }

    void openCardMenu(int index, int itemId) {
        // Each card's menu is opened from the ImageView found inside the card; the chosen item
        // then acts on that card.
        click(Screens.find(cards().getChildAt(index), ImageView.class));
        Screens.choose(itemId);
    }

    @Test
    public void startShowsTheNoDataHintWithoutGroups() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hintRelativeLayout).getVisibility());
        assertEquals(0, cards().getChildCount());
    }

    @Test
    public void addingAGroupWalksBothStepsAndShowsItsCard() {
        click(activity.findViewById(R.id.addGroupFloatingActionButton));
        Dialog dialog = dialog();
        View team = dialog.findViewById(R.id.teamLinearLayout);
        click(team);
        // The chosen type is marked light blue and the other one is reset to white.
        assertEquals(Color.parseColor("#E1F5FE"), ((ColorDrawable) team.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFFFFF"),
                ((ColorDrawable) dialog.findViewById(R.id.personalLinearLayout).getBackground()).getColor());

        click(dialog.findViewById(R.id.labelbtnok));
        View nameStep = dialog.findViewById(R.id.groupNameTextInputLayout);
        assertEquals(View.VISIBLE, nameStep.getVisibility());
        assertEquals("Team Attendance Name",
                ((TextInputLayout) nameStep).getHint().toString());
        // Cancel on the name step goes back to the type step instead of closing the dialog, which
        // is why OK reads "Next" again.
        click(dialog.findViewById(R.id.labelbtncancel));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.groupTableLayout).getVisibility());
        assertEquals("Next", ((TextView) dialog.findViewById(R.id.labelbtnok)).getText().toString());

        click(dialog.findViewById(R.id.labelbtnok));
        ((TextView) dialog.findViewById(R.id.groupNameEditText)).setText("Office");
        click(dialog.findViewById(R.id.labelbtnok));

        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.hintRelativeLayout).getVisibility());
        // Card texts show the name uppercased; an empty Team shows a person count of 0.
        assertEquals(Arrays.asList("OFFICE", "Type: Team", "Person Count: 0"), texts(cards().getChildAt(0)));
    }

    @Test
    public void addDialogRejectsBlankAndTakenNamesAndCloses() {
        add(false, "Home");
        // A Personal card has no person-count line.
        assertEquals(Arrays.asList("HOME", "Type: Personal"), texts(cards().getChildAt(0)));

        // A name made only of spaces counts as blank; the dialog stays open until it is closed
        // with the image button.
        Dialog blank = add(false, "   ");
        assertEquals("Attendance Name is Mandatory.", ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isShowing());
        click(blank.findViewById(R.id.labelbtncancelimg));
        assertFalse(blank.isShowing());

        // The duplicate check applies even though the type differs. It takes two Cancels to close:
        // the first steps back to the type step and the second closes the dialog.
        Dialog taken = add(true, "Home");
        assertEquals("Attendance Name already exist.", ShadowToast.getTextOfLatestToast());
        click(taken.findViewById(R.id.labelbtncancel));
        click(taken.findViewById(R.id.labelbtncancel));
        assertFalse(taken.isShowing());
        assertEquals(1, cards().getChildCount());
        // The refused attempts left exactly one group stored.
        assertEquals(1, new DbContent(activity).getAllAttendanceGroup().size());
    }

    @Test
    public void editingAGroupRenamesItAndMovesItsDayRecords() {
        add(false, "Home");
        DbContent dbContent = new DbContent(activity);
        // A day record is saved directly under "Home" so that the rename can be checked to move
        // it.
        dbContent.addAttendance(Screens.day("Home", System.currentTimeMillis(), "L", ""));

        openCardMenu(0, R.id.option_edit);
        Dialog dialog = dialog();
        assertEquals("EDIT ATTENDANCE GROUP", ((TextView) dialog.findViewById(R.id.popupTitle)).getText().toString());
        click(dialog.findViewById(R.id.labelbtnok));
        TextView name = dialog.findViewById(R.id.groupNameEditText);
        assertEquals("Home", name.getText().toString());
        name.setText("House");
        click(dialog.findViewById(R.id.labelbtnok));

        assertEquals("Updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("HOUSE", texts(cards().getChildAt(0)).get(0));
        assertEquals(1, dbContent.getAllAttendanceDataByGroup("House", "date", "asc").size());
        assertEquals(0, dbContent.getAllAttendanceDataByGroup("Home", "date", "asc").size());

        // A second edit changes only the type, and the day records stay under "House", so an
        // update that keeps the name leaves them in place.
        openCardMenu(0, R.id.option_edit);
        dialog = dialog();
        click(dialog.findViewById(R.id.teamLinearLayout));
        click(dialog.findViewById(R.id.labelbtnok));
        click(dialog.findViewById(R.id.labelbtnok));
        assertEquals("Updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("HOUSE", "Type: Team", "Person Count: 0"), texts(cards().getChildAt(0)));
        assertEquals(1, dbContent.getAllAttendanceDataByGroup("House", "date", "asc").size());
    }

    @Test
    public void deletingAGroupAsksAndRemovesItsCardAndDayRecords() {
        add(false, "Home");
        DbContent dbContent = new DbContent(activity);
        dbContent.addAttendance(Screens.day("Home", System.currentTimeMillis(), "L", ""));

        openCardMenu(0, R.id.option_delete);
        // The negative button keeps the group; only the positive button deletes it.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, cards().getChildCount());

        openCardMenu(0, R.id.option_delete);
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards().getChildCount());
        // Deleting removes both the group row and every day record of the group.
        assertNull(dbContent.getAttendanceGroupByGroupName("Home"));
        assertEquals(0, dbContent.getAllAttendanceDataByGroup("Home", "date", "asc").size());
    }

    @Test
    public void tappingACardOpensTheGroupsCalendar() {
        add(false, "Home");
        click(cards().getChildAt(0));
        // Tapping a card finishes the main screen and opens AttendanceActivity for that group.
        assertTrue(activity.isFinishing());
        AttendanceActivity attendance = Screens.follow(activity, AttendanceActivity.class);
        Screens.text(attendance.findViewById(R.id.calendarLinearLayout), "HOME");
    }

    @Test
    public void backAsksForASecondPressWithinTwoSeconds() {
        activity.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.doubleBackToExitPressedOnce);

        // The first press sets the flag and a post clears it after 2000 ms, so a second press only
        // exits within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.doubleBackToExitPressedOnce);
    }
}
