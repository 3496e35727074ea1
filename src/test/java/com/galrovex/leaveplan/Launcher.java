/*
 * main runs the single start test through JUnitCore, so that Robolectric's runner sets up the
 * Android environment, prints any failure traces to standard error and exits with 0 or 1. start
 * resolves the manifest's launcher activity through the package manager, builds it through its
 * full lifecycle, lets the main looper run posted work, then gathers every shown TextView with
 * text and orders them by their vertical position on screen.
 */
package com.galrovex.leaveplan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (its name keeps it out of the test run): starts the manifest's launcher
 * activity under Robolectric as host, the way Android's launcher would, and prints the texts that
 * the screen shows, top to bottom. Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Going through JUnitCore is required because Robolectric's Android classes only work inside
     * its test runner.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // Takes the first activity matching MAIN and LAUNCHER in this package; with no such
        // activity, get(0) throws and the run fails.
        ActivityInfo launcher = application.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);

        // asSubclass throws if the launcher class named in the manifest is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Idling runs the tasks that were posted during setup, so text filled in later is already
        // on screen when it is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // List.sort is stable, so views at the same height keep their order in the view tree.
        texts.sort(Comparator.comparingInt(Launcher::top));
        System.out.println("== " + launcher.name);
        for (TextView text : texts) {
            System.out.println(text.getText());
        }
    }

    private static void collect(View view, List<TextView> texts) {
        // isShown also checks the ancestors, so a hidden view cuts off its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        // location[1] is the y coordinate on screen, which sets the top-to-bottom order.
        view.getLocationOnScreen(location);
        return location[1];
    }
}
