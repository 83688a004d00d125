/*
 * Checks the day helpers endOfDay and isDifferentDay against local time.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class MiscUtilsTest {

    @Test
    public void daysForTrialsAndDailyEvents() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 9, 13, 30, 0);
        Date end = MiscUtils.endOfDay(calendar.getTime());
        calendar.set(2024, Calendar.MARCH, 10, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 13:30 on 9 March ends one millisecond before midnight on the 10th; milliseconds are
        // zeroed because getInstance keeps the current ones.
        assertEquals(calendar.getTimeInMillis() - 1, end.getTime());

        assertFalse(MiscUtils.isDifferentDay(System.currentTimeMillis()));
        assertTrue(MiscUtils.isDifferentDay(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Now counts as the same day; a day ago and the epoch do not.
        assertTrue(MiscUtils.isDifferentDay(0));
    }
}
