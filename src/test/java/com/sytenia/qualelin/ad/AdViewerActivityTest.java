/*
 * Checks the interstitial path. The test clears the manager's static singleton by reflection,
 * registers a listener that records each callback, and idles the main looper so the units load. It
 * then sets up AdViewerActivity, which is expected to show an ad, close it and finish without
 * starting a service.
 */
package com.sytenia.qualelin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewerActivityTest {

    @Test
    public void anInterstitialLoadsShowsAndCloses() throws Exception {
        // A new process: no units yet.
        Field instance = InterstitialAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field takes null as the target, and the null value makes getInstance build a
        // fresh manager.
        instance.set(null, null);
        List<String> seen = new ArrayList<>();
        InterstitialAdManager ads = InterstitialAdManager.getInstance(RuntimeEnvironment.getApplication());
        ads.addListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                seen.add("loaded");
            }

            @Override
            public void onAdOpened() {
                seen.add("opened");
            }

            @Override
            public void onAdClosed() {
                seen.add("closed");
            }
        });
        // Idling runs the load callbacks, so a unit is loaded before the viewer asks for one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAnyAdLoaded());

        // The expected list has five loads before the show, then open and close, and then the
        // closed unit's next load.
        AdViewerActivity viewer = Robolectric.buildActivity(AdViewerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The closed unit loads its next ad at once.
        assertEquals(List.of("loaded", "loaded", "loaded", "loaded", "loaded", "opened", "closed", "loaded"), seen);
        assertTrue(viewer.isFinishing());
        // The ad was shown, so the screen did not start the service in its place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
