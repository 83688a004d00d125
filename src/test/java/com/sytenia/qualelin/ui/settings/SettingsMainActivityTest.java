/*
 * Exercises SettingsMainActivity: each row's tap must start a given activity or change a
 * preference, the speech engine must shut down on pause, and languages picked in LangsActivity
 * must be stored, shown and swapped. setUp resets the preferences the tests change, clears the
 * purchases and records local broadcasts for four actions by their short names. Tapped rows do not
 * launch anything: nextScreen takes the next intent Robolectric recorded, so each tap that starts
 * a screen needs exactly one read to keep the queue aligned. The language test instead builds
 * LangsActivity from the recorded intent and pauses and resumes settings around it.
 */
package com.sytenia.qualelin.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.SegmentType;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.log.viewer.LogsActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.Start;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.sytenia.qualelin.ui.LangsActivity;
import com.sytenia.qualelin.ui.PurchaseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import standin.MainThread;
import standin.PlayServicesDevice;
import translate.TranslationEngine;

/** The main settings screen: each row opens its screen or does its action; languages chosen in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Device.class, shadows = PlayServicesDevice.Availability.class)
public class SettingsMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Broadcast actions with the shared prefix cut off, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The start's advertising-id task ends once the main thread connects its service; left
        // running, it would lower the level (no id) in a later test.
        MainThread.settle();
        // Remote config takes its defaults once the start's fetch completes; a value read before
        // that stays empty in its cache.
        idle();
        // Preferences and purchases are cached in statics that outlive a test.
        AppPreferences.setFloatingMenuVisibility(app, false);
        AppPreferences.setTransEngine(app, TranslationEngine.GOOGLE);
        AppPreferences.setCopyTargetTranslation(app, false);
        AppPreferences.setTtsTargetTranslation(app, false);
        AppPreferences.setSourceLanguage(app, LanguageRegistry.getEnglish(app));
        AppPreferences.setTextDetectMode(app, SegmentType.WORD);
        PurchasedItemManager.getItems().clear();
        IntentFilter filter = new IntentFilter();
        // Only these four actions are recorded, so the first test can expect an exact list of the
        // three setting changes.
        for (String action : new String[]{"SETTINGS_CHANGED_TRANS_ENGINE", "SETTINGS_CHANGED_TEXT_COPY",
                "SETTINGS_CHANGED_TTS_TARGET", "STOP_SERVICE"}) {
            filter.addAction("galaxy.intent.action." + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction().substring("galaxy.intent.action.".length()));
            }
        }, filter);
    }

    private static void idle() {
        // 100 ms of simulated time lets posted tasks and short delayed tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the bound row that holds the view with the given id. */
    private static void tapRow(Activity activity, int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
        // Runs the work the tap queued before the caller checks its effect.
        idle();
    }

    private static String nextScreen(Activity activity) {
        // Consumes one recorded start; if the tap started nothing, getNextStartedActivity returns
        // null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreenOrDoesItsAction() {
        // Two voices on the device, and a mail app.
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-one", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("en-gb-x-two", Locale.UK, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, Collections.emptySet()));
        // Registers a mail activity for the mailto intent, so the feedback row finds an app to
        // send through.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "mail";
            activityInfo.name = "mail.Compose";
        }});
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        // The safety check ends after the start's secured asset (1.2 s); the purchase row needs its level.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Pairs of a row's view id and the screen its tap must start, checked in order.
        Object[][] screens = {
                {R.id.titleRemoveAds, PurchaseActivity.class},
                {R.id.ivPurchaseInfoMore, SettingsPurchasedItemsActivity.class},
                {R.id.tv_menu_transparency, SettingsMenuTransparencyActivity.class},
                {R.id.tv_translation_transparency, SettingsTranslationTransparencyActivity.class},
                {R.id.tv_translation_font, SettingsTranslationFontSizeActivity.class},
                {R.id.titleTTSPitch, SettingsTTSPitchActivity.class},
                {R.id.titleTTSSpeechRate, SettingsTTSSpeechRateActivity.class},
                {R.id.titleTTSVoice, SettingsTTSVoicesActivity.class},
                {R.id.titleRateTheApp, SettingsAppRateActivity.class},
                {R.id.titleTermsOfService, SettingsEULAActivity.class},
                {R.id.titlePrivacyPolicy, SettingsPrivacyPolicyActivity.class},
                {R.id.titleOpenSource, SettingsOpensourcesActivity.class},
        };
        for (Object[] screen : screens) {
            tapRow(activity, (int) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), nextScreen(activity));
        }
        ((ViewGroup) activity.findViewById(R.id.itemLogs)).getChildAt(0).performClick();
        // The logs and order-manager items take the click on their first child rather than through
        // tapRow's parent.
        assertEquals(LogsActivity.class.getName(), nextScreen(activity));
        ((ViewGroup) activity.findViewById(R.id.itemOrderManager)).getChildAt(0).performClick();
        assertEquals(OrderManagerActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.translate_language_source).performClick();
        assertEquals(LangsActivity.class.getName(), nextScreen(activity));

        tapRow(activity, R.id.titleFeedback);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        // The engine dialog saves the engine and tells the service.
        tapRow(activity, R.id.v_current_engine);
        // Choosing Bing in the engine dialog saves it at once.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.item_bing).performClick();
        assertEquals(TranslationEngine.BING, AppPreferences.getTransEngine(app));
        // The copy and read-aloud dialogs save the choice, show it and tell the service.
        tapRow(activity, R.id.titleTextCopy);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radio_target).performClick();
        assertTrue(AppPreferences.isCopyTargetTranslation(app));
        assertEquals(app.getString(R.string.settings_item_text_target), text(activity, R.id.titleSubTextCopy));
        tapRow(activity, R.id.titleTTStarget);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.radio_target).performClick();
        assertTrue(AppPreferences.isTtsTargetTranslation(app));
        // The read-aloud dialog closes itself once a choice is made.
        assertFalse(dialog.isShowing());
        // After idling, exactly three broadcasts have arrived, one per changed setting and in that
        // order; STOP_SERVICE is not sent until the stop button.
        idle();
        assertEquals(List.of("SETTINGS_CHANGED_TRANS_ENGINE", "SETTINGS_CHANGED_TEXT_COPY", "SETTINGS_CHANGED_TTS_TARGET"), broadcasts);

        // Quick taps on the version show the device's details.
        for (int i = 0; i < 9; i++) {
            // With only 100 ms of simulated time between taps, the device-details toast appears by
            // the ninth tap.
            tapRow(activity, R.id.infoVersion);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("MODEL : "));

        // The detect-mode button steps to the next mode.
        activity.findViewById(R.id.radio_text_detect_mode).performClick();
        // From WORD, set in setUp, the next mode is PARAGRAPH_H.
        assertEquals(SegmentType.PARAGRAPH_H, AppPreferences.getTextDetectMode(app));

        // Each switch stores its setting.
        Object[][] switches = {
                {R.id.switch_menu_visiblity, (Predicate<Context>) AppPreferences::isFloatingMenuVisible},
                {R.id.switch_menu_size, (Predicate<Context>) AppPreferences::isSmallFloatingMenu},
                {R.id.switch_dock_pointer, (Predicate<Context>) AppPreferences::isAnchorPointer},
                {R.id.switch_trans_window_close, (Predicate<Context>) AppPreferences::isTransWindowClose},
                {R.id.switch_tts_auto_play, (Predicate<Context>) AppPreferences::isTtsAutoPlay},
        };
        // Compares each setting with the value read just before the click, so a switch passes
        // whatever state earlier tests left it in.
        for (Object[] toggle : switches) {
            @SuppressWarnings("unchecked") Predicate<Context> setting = (Predicate<Context>) toggle[1];
            boolean before = setting.test(app);
            activity.findViewById((int) toggle[0]).performClick();
            assertEquals(!before, setting.test(app));
        }

        // The stop button stops the service and closes settings.
        activity.findViewById(R.id.btn_finish).performClick();
        // Idling delivers the stop broadcast before it is checked.
        idle();
        assertTrue(broadcasts.contains("STOP_SERVICE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textToSpeechIsReleasedWhenTheScreenPauses() {
        ActivityController<SettingsMainActivity> controller = Robolectric.buildActivity(SettingsMainActivity.class).setup();
        // The last instance created is the one the screen opened during setup.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        controller.pause();
        assertTrue(shadowOf(engine).isShutdown());
    }

    /** Lays the whole list out and taps the row that shows the name. */
    private static void choose(LangsActivity activity, String name) {
        // A RecyclerView binds only the rows that fit, so laying it out 100,000 px tall binds
        // every row and lets the loop find any language without scrolling.
        RecyclerView list = activity.findViewById(R.id.rvLangs);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tv_lang);
            // Only a row whose label and clickable view are both visible can match, so hidden rows
            // are skipped.
            if (label.getVisibility() == View.VISIBLE && row.findViewById(R.id.v_lang).getVisibility() == View.VISIBLE
                    && name.equals(label.getText().toString())) {
                row.findViewById(R.id.v_lang).performClick();
                return;
            }
        }
        // Reached only when no visible row shows the name.
        throw new AssertionError(name + " is not in the list");
    }

    @Test
    public void languagesChosenInTheListAreStoredAndShown() {
        ActivityController<SettingsMainActivity> main = Robolectric.buildActivity(SettingsMainActivity.class).setup();
        SettingsMainActivity activity = main.get();
        int[] sides = {R.id.translate_language_source, R.id.translate_language_target};
        String[] names = {"French", "German"};
        // Source first, then target: each round opens the picker from the recorded intent, chooses
        // the name and returns to settings.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(sides[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Settings is paused while the picker is on top and resumed after it, so its resume
            // shows the stored choice.
            main.pause();
            ActivityController<LangsActivity> langs = Robolectric.buildActivity(LangsActivity.class, intent).setup();
            choose(langs.get(), names[i]);
            assertTrue(langs.get().isFinishing());
            // The picker is taken through to destroy, so nothing of it is left running for the
            // next round.
            langs.pause().stop().destroy();
            main.resume();
        }

        assertEquals(LanguageCode.FRENCH, AppPreferences.getSourceLanguage(app).id);
        assertEquals(LanguageCode.GERMAN, AppPreferences.getTargetLanguage(app).id);
        // The chosen source also heads the history list.
        assertEquals(LanguageCode.FRENCH, AppPreferences.getSourceLanguageHistory(app).get(0).id);
        assertEquals("French", text(activity, R.id.translate_language_source));
        assertEquals("German", text(activity, R.id.translate_language_target));

        // The swap button swaps the stored pair once its animation ends.
        activity.findViewById(R.id.btn_switch_translate_language).performClick();
        // One simulated second covers the animation, after which the stored pair and the shown
        // names have swapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(LanguageCode.GERMAN, AppPreferences.getSourceLanguage(app).id);
        assertEquals("French", text(activity, R.id.translate_language_target));
    }
}
