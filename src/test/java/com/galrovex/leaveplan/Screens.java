/*
 * Starts activities under Robolectric the way the app does, chains from one screen to the next by
 * replaying the intent it started, and searches view trees for what the test checks. Calls that
 * can post work to the main looper (start, follow, click, choose) drain it before returning, so
 * the test sees their results. Text lookups see only visible views, and a hidden parent hides its
 * whole subtree.
 */
package com.galrovex.leaveplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts screens as the app does and finds what they show. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T start(Class<T> activityClass, String groupName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (groupName != null) {
            intent.putExtra("selectedGroupName", groupName);
        }
        // setup() runs the activity through create, start and resume; the following idle() lets
        // work posted during those steps finish before the test inspects the screen.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given one started, with the intent that it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The shadow queues started intents, so each call takes the next one; a second follow from
        // the same screen gets the screen it started after that.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // The check reads the component's class name, so it expects an intent that names its
        // target class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** The local time at the given hour of that day. */
    static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so equal arguments give
        // equal times; month is zero-based as in Calendar, so 0 is January.
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** One day's record of a group, as the calendar screen makes it (no person name). */
    static AttendanceClass day(String groupName, long date, String status, String notes) {
        AttendanceClass attendance = new AttendanceClass();
        attendance.setGroupName(groupName);
        // An empty string rather than null, matching the note above about the calendar screen.
        attendance.setPersonName("");
        attendance.setDate(date);
        attendance.setStatus(status);
        attendance.setNotes(notes);
        return attendance;
    }

    static void idle() {
        // Runs the main-looper tasks that are due now; tasks delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Chooses an item of the popup menu that was opened last, as a tap on it would. */
    static void choose(int itemId) {
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup menu", popupMenu);
        // Calls the menu's listener directly with the item found by id; if no item has that id,
        // findItem returns null and the listener receives null.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(itemId));
        idle();
    }

    static <V extends View> V find(View view, Class<V> type) {
        // Depth-first, parent before children, so the view itself or its earliest matching
        // descendant wins; unlike collect, hidden views are searched too.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text views under root, in view order. */
    static List<TextView> textViews(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : textViews(root)) {
            texts.add(textView.getText().toString());
        }
        return texts;
    }

    static TextView text(View root, String text) {
        for (TextView textView : textViews(root)) {
            if (textView.getText().toString().equals(text)) {
                return textView;
            }
        }
        // The message lists the visible texts to show what was on screen instead.
        throw new AssertionError("'" + text + "' not shown in " + texts(root));
    }

    private static void collect(View view, List<TextView> found) {
        // Returning here skips the whole subtree, so a visible child of an invisible or gone
        // parent is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and EditText are TextViews and are collected too.
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
