/*
 * Robolectric test of LogsActivity: after writing entries through AppLog it opens the viewer,
 * waits for the list to fill and checks the newest entry comes first, then writes again and
 * reopens.
 */
package com.lorraria.log.viewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import app.log.AppLog;
import app.log.LogEntry;
import app.log.LogSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The log viewer that the settings screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LogsActivityTest {
    /**
     * Tied to the test thread that writes the entries.
     */
    private final LogSource source = new LogSource("LogsActivityTest", "LogsActivityTest", Thread.currentThread());

    /** Opens the viewer, waits for its loader and returns the newest entry shown. */
    private static String newestShown() throws InterruptedException {
        ActivityController<LogsActivity> controller = Robolectric.buildActivity(LogsActivity.class).setup();
        Activity activity = controller.get();
        // The list is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Waits up to 50 times 100 ms, five seconds, idling the main looper each round until the
        // list has items.
        for (int i = 0; i < 50 && list.getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String newest = ((LogEntry) list.getItemAtPosition(0)).text;
        // The activity is torn down so the next call builds a fresh one.
        controller.pause().stop().destroy();
        return newest;
    }

    @Test
    public void eachOpeningShowsTheLogNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts the log empty so only this test's entries are shown.
        AppLog.configure(context, true);
        AppLog.info(source, "first");
        AppLog.info(source, "second");
        assertTrue(newestShown().endsWith("second"));

        AppLog.info(source, "third");
        // The entry written after the first viewer closed must head the second.
        assertTrue(newestShown().endsWith("third"));
    }
}
