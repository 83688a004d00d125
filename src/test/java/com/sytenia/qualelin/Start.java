package com.sytenia.qualelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PlayServicesDevice;

/**
 * The start (README): Robolectric is the host. It creates the Application that the manifest
 * names, on a device with Play services, and runs the main thread while the program works; then
 * it prints where the program lands. StarterActivity, the launcher, is not in the build yet, so
 * the program lands at the end of AVD.onCreate and what it started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Device.class, shadows = PlayServicesDevice.Availability.class)
public class Start {
    /** The device boots with Play services before the app's own onCreate runs. */
    public static class Device extends AVD {
        @Override
        public void onCreate() {
            PlayServicesDevice.install(this, "38400000-8cf0-11bd-b23e-10b96e40000d");
            super.onCreate();
        }
    }

    @Test
    public void start() throws InterruptedException {
        AVD app = (AVD) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Start: AVD.onCreate ran to its end (StarterActivity is not in the build yet).");
        System.out.println("  push token stored: " + (PrefsStore.getFcmToken(app) != null));
        System.out.println("  installed: " + new java.util.Date(PrefsStore.getInstalledTime(app)));
        System.out.println("  advertising id: " + PurchasedItemManager.advertisingId);
        System.out.println("  safety level: " + SafetyChecker.getLevel() + " (" + SafetyChecker.getLabel() + ")");
    }
}
