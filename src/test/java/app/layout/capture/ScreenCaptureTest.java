/*
 * Robolectric tests of ScreenCapture with native graphics: a helper puts a bitmap on screen,
 * grants the projection and polls the main looper until the listener records a frame or a block.
 * Tests check that a frame arrives unchanged, that a missing projection intent is reported as an
 * error and that a single-colour screen counts as blocked.
 */
package app.layout.capture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import app.ocr.VisionOcrTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureTest {
    /** The service's part: keeps what the capture reports. */
    static class Listener implements CaptureListener {
        boolean started, blocked;
        Bitmap captured;
        Throwable error;

        @Override public void onCaptureStarted() { started = true; }
        @Override public void onCaptured(Bitmap bitmap) { captured = bitmap; }
        @Override public void onCaptureBlocked() { blocked = true; }
        @Override public void onCaptureError(Throwable e) { error = e; }
        @Override public boolean isActive() { return true; }
    }

    /**
     * Shows the screen, grants the capture as the consent dialog would, and captures one frame, on
     * a low-density (0.75) screen: its virtual display still gets a positive dpi.
     */
    private Listener capture(Bitmap screen) throws InterruptedException {
        Screen.show(screen);
        ScreenCapture.setProjectionIntent(Screen.consent());
        Listener listener = new Listener();
        new ScreenCapture(screen.getWidth(), screen.getHeight(), 0.75f, screen.getWidth(), screen.getHeight(), listener)
                .restartCapture(RuntimeEnvironment.getApplication());
        // Polls at most 100 times 50 ms, about five seconds, idling the main looper each round so
        // callbacks posted there run; it stops early on a frame or a block.
        for (int i = 0; i < 100 && listener.captured == null && !listener.blocked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Start must have been reported whether or not a frame came before the loop ended.
        assertTrue(listener.started);
        return listener;
    }

    @Test
    public void deliversTheScreenToItsListener() throws Exception {
        Bitmap screen = VisionOcrTest.twoLines();
        // Bitmap.sameAs compares size, config and every pixel, so the frame must match the drawn
        // screen exactly.
        assertTrue(capture(screen).captured.sameAs(screen));
    }

    @Test
    public void aCaptureThatCannotStartIsReportedToItsListener() {
        // No consent in this process, as after the system restarts the service.
        ScreenCapture.setProjectionIntent(null);
        Listener listener = new Listener();
        new ScreenCapture(720, 400, 1f, 720, 400, listener).restartCapture(RuntimeEnvironment.getApplication());
        // Asserted with no looper idling, so the error must reach the listener during
        // restartCapture itself.
        assertNotNull(listener.error);
    }

    @Test
    public void reportsAScreenOfOneColourAsBlocked() throws Exception {
        Bitmap screen = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLACK);
        // An all-black 720x400 frame must set the blocked flag.
        assertTrue(capture(screen).blocked);
    }
}
