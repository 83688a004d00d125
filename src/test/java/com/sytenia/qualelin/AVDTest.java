/*
 * Tests the start chain that AVD.onCreate runs, by calling onCreate again on the default
 * application and idling the main looper until its posted tasks finish. The tests share state that
 * lives for the whole process: PrefsStore values, the RemoteConfig cache and SafetyChecker's
 * level. Tests that change a shared value clear it or restore it afterwards. Examples are the
 * removed push token and cloud_ocr_delay, which is set back to 500 and refetched, so the other
 * tests keep seeing defaults.
 */
package com.sytenia.qualelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorraria.safety.SafetyLevel;
import com.lorraria.secure.var.limitative.LimitativeInt;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MainThread;

/** The start chain of AVD.onCreate: push token, installed time, remote config, safety check. */
@RunWith(RobolectricTestRunner.class)
public class AVDTest {
    /**
     * Without its own Config, this class gets the application the manifest names, which must be an
     * AVD for the cast to hold.
     */
    private final AVD app = (AVD) RuntimeEnvironment.getApplication();

    private void runMainThread(long millis) {
        // A zero duration still runs every task already due, so runMainThread(0) flushes what the
        // calls before it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void chainStoresPushTokenAndInstalledTime() {
        // Values kept by an earlier test's run are cleared, as on a fresh install.
        PrefsStore.removeValue(app, app.getString(R.string.fcmToken));
        PrefsStore.removeValue(app, app.getString(R.string.installedTime));
        // This is taken before onCreate, so the stored install time has to fall between it and the
        // time read after.
        long before = System.currentTimeMillis();
        app.onCreate();
        runMainThread(0);

        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), PrefsStore.getFcmToken(app));
        long installed = PrefsStore.getInstalledTime(app);
        assertTrue(installed >= before && installed <= System.currentTimeMillis());
    }

    @Test
    public void storedPushTokenIsKept() {
        runMainThread(0);
        PrefsStore.setFcmToken(app, "kept");
        // A token that is already stored must survive another onCreate.
        app.onCreate();
        runMainThread(0);
        assertEquals("kept", PrefsStore.getFcmToken(app));
        // The token is removed so later tests start as a fresh install.
        PrefsStore.removeValue(app, app.getString(R.string.fcmToken));
    }

    @Test
    public void remoteConfigAnswersItsDefaults() {
        runMainThread(0);
        // 86400000 ms is one day.
        assertEquals(86400000L, RemoteConfig.getCachedLong("safety_level_lifespan"));
        assertEquals(10, RemoteConfig.getTrialOffer());
        assertEquals(30, RemoteConfig.getTrialRefreshInterval());
        assertEquals(1, RemoteConfig.getTranslationCost(true));
    }

    @Test
    public void aFetchedValueReplacesTheOneReadBefore() {
        runMainThread(0);
        // The default is read first, so the cache holds 500 before the server value changes.
        assertEquals(500L, RemoteConfig.getCachedLong("cloud_ocr_delay"));
        FirebaseRemoteConfig server = FirebaseRemoteConfig.getInstance();
        try {
            server.setServerValue("cloud_ocr_delay", "800");
            app.onCreate();
            runMainThread(0);
            assertEquals(800L, RemoteConfig.getCachedLong("cloud_ocr_delay"));
        } finally {
            // Restoring the value and running onCreate again puts 500 back in the cache for the
            // other tests.
            server.setServerValue("cloud_ocr_delay", "500");
            app.onCreate();
            runMainThread(0);
        }
    }

    @Test
    public void safetyCheckEndsInALevel() {
        // With no stored level, the check runs in full rather than reusing a cached result.
        PrefsStore.removeValue(app, app.getString(R.string.safetyLevel));
        List<Intent> finished = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter(SafetyChecker.ACTION_SAFETY_CHECK_FINISHED));
        // The count taken before the check lets the last assertion prove that the check recorded
        // no new exception.
        int recorded = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();

        // The secured asset is asked for 1.2 s after start; with its key the device checks run,
        // and this host has no Play services.
        runMainThread(2000);

        assertFalse(finished.isEmpty());
        assertEquals(SafetyLevel.BAN_PURCHASE, SafetyChecker.getLevel());
        assertEquals(SafetyLevel.BAN_PURCHASE, (int) PrefsStore.getSafetyLevel(app).get());
        assertEquals(recorded, FirebaseCrashlytics.getInstance().getRecordedExceptions().size());
    }

    @Test
    public void safetyLevelIsOnlyLowered() throws Exception {
        // The start's advertising-id task lowers the level too, when it has no id.
        MainThread.settle();
        // settle lets the advertising-id task finish its own update first, so it can't overwrite
        // the level set below.
        runMainThread(0);
        // The stored level is BAN_CONTACT and expires one minute from now.
        PrefsStore.setSafetyLevel(app, new LimitativeInt(SafetyLevel.BAN_CONTACT, System.currentTimeMillis() + 60000));
        SafetyChecker.updateLevel(app, new SafetyLevel("lower", SafetyLevel.BAN_API));
        SafetyChecker.updateLevel(app, new SafetyLevel("higher", SafetyLevel.SAFE));
        // The update labelled lower replaced the stored level, while the one labelled higher left
        // it in place, and the label follows the accepted update only.
        assertEquals(SafetyLevel.BAN_API, (int) PrefsStore.getSafetyLevel(app).get());
        assertEquals("lower", SafetyChecker.getLabel());
    }
}
