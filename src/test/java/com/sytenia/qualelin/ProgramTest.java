/*
 * Checks that the settings screen starts the overlay service and that the service comes up. The
 * test grants capture consent and overlay permission, sets up SettingsMainActivity, and takes the
 * explicit service intent it recorded, checking its class and detect-mode extra. Robolectric only
 * records started services, so the test itself creates and starts AVDService from that intent, as
 * the system would.
 */
package com.sytenia.qualelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.layout.SegmentType;
import app.layout.capture.ScreenCapture;

import com.sytenia.qualelin.ui.settings.SettingsMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import standin.PlayServicesDevice;
import standin.Screen;

/** The program as a whole: the settings screen starts the overlay service, which comes up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Device.class, shadows = PlayServicesDevice.Availability.class)
public class ProgramTest {

    @Test
    public void settingsScreenStartsTheOverlayService() {
        ScreenCapture.setProjectionIntent(Screen.consent());
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SettingsMainActivity.class).setup();
        // One second of looper time lets the activity's posted work issue its startService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent service;
        // Recorded intents without a component are skipped until the explicit one.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service.getComponent() == null);
        assertEquals(AVDService.class.getName(), service.getComponent().getClassName());
        assertEquals(SegmentType.LINE_H, service.getSerializableExtra("galaxy.intent.extra.TEXTDETECTMODE"));

        // Passing the recorded intent gives the service the exact extras the settings screen put
        // in it.
        ServiceController<AVDService> controller = Robolectric.buildService(AVDService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(AVDService.isServiceRunning());
        // The service is destroyed so its state does not reach other tests in the same process.
        controller.destroy();
    }
}
