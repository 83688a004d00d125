/*
 * Checks that AppLog lines read back through LogReader with their level, tag and caller prefix,
 * and how configure's flag decides whether an existing log survives.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    /**
     * Bound to the test thread, so the caller found for each line is the test method itself.
     */
    private final LogSource source = new LogSource("AppLogTest", "AppLogTest", Thread.currentThread());

    @Test
    public void writesALineThatLogReaderReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppLog.configure(context, true);
        AppLog.info(source, "captured");
        AppLog.error(source, "failed");

        // Entries come back in write order: the info line first, then the error.
        List<LogEntry> entries = LogReader.readLogs();
        assertEquals(2, entries.size());
        assertEquals(Log.INFO, entries.get(0).level);
        assertEquals("AppLogTest", entries.get(0).tag);
        // The line is prefixed with the calling method found on the source's thread.
        assertTrue(entries.get(0).text.matches("writesALineThatLogReaderReadsBack\\(\\) \\[\\d+]  captured"));
        assertEquals(Log.ERROR, entries.get(1).level);

        // Opening again keeps the log; init starts it empty.
        AppLog.configure(context, false);
        assertEquals(2, LogReader.readLogs().size());
        AppLog.configure(context, true);
        assertTrue(LogReader.readLogs().isEmpty());
    }
}
