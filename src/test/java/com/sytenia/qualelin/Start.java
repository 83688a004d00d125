package com.sytenia.qualelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.layout.capture.ScreenCapture;

import com.sytenia.qualelin.ui.settings.SettingsMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.GoogleTranslateServer;
import standin.HostWebView;
import standin.PlayServicesDevice;
import standin.Screen;

/**
 * The start (README): Robolectric is the host. It creates the Application that the manifest
 * names, on a device with Play services, launches the launcher activity and does what the device
 * and its user do when the program asks: the capture-consent dialog answers with a projection of
 * the screen, the system's overlay settings grant the permission, and the system starts the
 * activities and the service the program starts. It prints where the program lands and saves a
 * screenshot of it to target/start.png. Then the screen shows a page of English text and the
 * user's finger rests the pointer on it; it prints the result window the service shows (the
 * device's language, French, is the target the program takes by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.Device.class, shadows = {PlayServicesDevice.Availability.class, HostWebView.class}, qualifiers = "fr-rFR")
public class Start {
    /** The device boots with Play services before the app's own onCreate runs. */
    public static class Device extends AVD {
        @Override
        public void onCreate() {
            PlayServicesDevice.install(this, "38400000-8cf0-11bd-b23e-10b96e40000d");
            super.onCreate();
        }
    }

    private final AVD app = (AVD) RuntimeEnvironment.getApplication();

    private void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void start() throws Exception {
        run(3000);
        // The system's settings app holds the overlay-permission screen.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.OverlaySettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter overlayPermission = new IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        overlayPermission.addCategory(Intent.CATEGORY_DEFAULT);
        overlayPermission.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, overlayPermission);

        ActivityController<StarterActivity> starter = Robolectric.buildActivity(StarterActivity.class).setup();
        // The capture-consent dialog: the user starts the capture.
        Intent asked = shadowOf(starter.get()).getNextStartedActivityForResult().intent;
        System.out.println("Start: StarterActivity asks " + asked.getComponent());
        starter.pause();
        shadowOf(starter.get()).receiveResult(asked, Activity.RESULT_OK, Screen.consent());
        starter.resume();
        // The overlay-permission dialog: the user opens the settings and allows drawing on top.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Start: StarterActivity asks: " + shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        asked = shadowOf(starter.get()).getNextStartedActivityForResult().intent;
        System.out.println("Start: the user allows it in " + asked.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        starter.pause();
        shadowOf(starter.get()).receiveResult(asked, Activity.RESULT_OK, null);
        starter.resume();
        System.out.println("Start: capture consent held: " + (ScreenCapture.getProjectionIntent() != null)
                + ", StarterActivity finishing: " + starter.get().isFinishing());

        // The system starts the screen the launcher opened, and the service that screen starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<SettingsMainActivity> main = Robolectric.buildActivity(SettingsMainActivity.class, next).setup();
        run(1000);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getComponent() == null);
        System.out.println("Start: " + main.get().getLocalClassName() + " is in front and starts " + service.getComponent().getShortClassName());
        Robolectric.buildService(AVDService.class, service).create().startCommand(0, 1);
        run(2000);
        System.out.println("Start: AVDService running: " + AVDService.isServiceRunning());

        View screen = main.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: screenshot of the settings screen in " + file.getAbsolutePath());

        GoogleTranslateServer.start();
        Screen.show(page("hello world", "good night friend"));
        restPointerOn(pointAt(0, "hel"));
        for (int i = 0; i < 200 && window(R.id.translate_text) == null; i++) {
            run(100);
        }
        System.out.println("Start: the pointer rests on \"hello world\"; AVDService shows: "
                + ((TextView) window(R.id.translate_text)).getText().toString().trim());
    }

    /** A white screen with two lines of black text. */
    static Bitmap page(String first, String second) {
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(first, 30, 160, TEXT);
        canvas.drawText(second, 30, 198, TEXT);
        return bitmap;
    }

    private static final Paint TEXT = new Paint(Paint.ANTI_ALIAS_FLAG);
    static {
        TEXT.setTextSize(26);
    }

    /** The point of the page's line (0 or 1) just after the given start of it. */
    static Point pointAt(int line, String before) {
        return new Point(30 + (int) TEXT.measureText(before), 152 + 38 * line);
    }

    /** The view of that id in the windows on the screen. */
    static View window(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View view = window.findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** The user's finger on the view, at the point of the screen. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The user drags the overlay pointer's thumb, from below, so that its tip comes to rest on the
     * point, and holds it there.
     */
    static void restPointerOn(Point point) {
        View tip = window(R.id.pointer_tip), thumb = window(R.id.pointer_drag_thumb);
        int[] at = new int[2];
        tip.getLocationOnScreen(at);
        int fromX = at[0] + tip.getWidth() / 2, fromY = at[1] + tip.getHeight() / 2;
        touch(thumb, MotionEvent.ACTION_DOWN, 200, 300);
        touch(thumb, MotionEvent.ACTION_MOVE, 200 + point.x - fromX, 340 + point.y - fromY);
        touch(thumb, MotionEvent.ACTION_MOVE, 200 + point.x - fromX, 300 + point.y - fromY);
    }
}
