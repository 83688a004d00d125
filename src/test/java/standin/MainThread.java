package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The host's part, not app code: the device's main thread runs while the app's background work goes on. */
public final class MainThread {
    /** Runs the main thread until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs the main thread's due work, without moving its clock, until the purchases' background
     * tasks have ended (the start's advertising-id task binds its service through the main
     * thread), for at most 15 s: a task left running lands in a later test.
     */
    public static void settle() throws Exception {
        Field field = PurchasedItemManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) field.get(null);
        for (int i = 0; i < 300 && tasks.getActiveCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, tasks.getActiveCount());
    }
}
