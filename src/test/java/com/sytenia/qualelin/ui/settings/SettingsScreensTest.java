/*
 * Robolectric tests that open each settings sub-screen through its activity's setup, act on its
 * views as a user would and check the result: the values stored in AppPreferences, the local
 * broadcasts, the texts shown and the speech engine's shutdown. The slide, text and raw helpers
 * are shared by the tests, and every test reads preferences and resources through the one
 * Robolectric application.
 */
package com.sytenia.qualelin.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The settings sub-screens: sliders store and broadcast their values, the text screens show their texts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The Robolectric application: it registers the broadcast receiver, reads preferences and
     * opens raw resources for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Moves the slider as a user does: every step, then the release. */
    private static void slide(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone does not end a touch, so the release is called directly on the
        // listener the bar holds; the tests expect the value to be stored and sent by then.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String raw(int id) throws Exception {
        try (InputStream in = app.getResources().openRawResource(id)) {
            // Reads the whole raw resource as UTF-8, so a screen's text can be compared with the
            // file it shows.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void transparencyAndFontSizeAreBroadcastAndStored() {
        List<Intent> broadcasts = new ArrayList<>();
        // Both actions go on one filter, so a single receiver collects the two broadcasts in the
        // order they are sent.
        IntentFilter filter = new IntentFilter("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY");
        filter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);

        Activity transparency = Robolectric.buildActivity(SettingsTranslationTransparencyActivity.class,
                SettingsTranslationTransparencyActivity.newIntent(app, new Point(0, 600))).setup().get();
        slide(transparency, R.id.transparencyTuner, 55);
        Activity fontSize = Robolectric.buildActivity(SettingsTranslationFontSizeActivity.class,
                SettingsTranslationFontSizeActivity.newIntent(app, new Point(0, 600))).setup().get();
        slide(fontSize, R.id.fontSizeTuner, 8);
        // LocalBroadcastManager delivers through a handler on the main looper; without idling, the
        // list stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        // The stored values are not the raw slider positions: progress 55 is stored as 200 and
        // progress 8 as 18.
        assertEquals(200, AppPreferences.getTranslationTransparency(app));
        assertEquals(18, AppPreferences.getTranslationFontSize(app));
        // Transparency is slid before font size, so its broadcast is second to last; counting from
        // the end tolerates broadcasts sent earlier.
        Intent alpha = broadcasts.get(broadcasts.size() - 2);
        assertEquals(200, alpha.getIntExtra("galaxy.intent.extra.ALPHA", -1));
        assertEquals(18, broadcasts.get(broadcasts.size() - 1).getIntExtra("galaxy.intent.extra.FONTSIZE", -1));
    }

    @Test
    public void pitchAndSpeechRateAreStored() {
        Activity pitch = Robolectric.buildActivity(SettingsTTSPitchActivity.class).setup().get();
        slide(pitch, R.id.ttsPitchTuner, 10);
        // Progress 10 stores pitch 1.5 and shows the high label; no looper idle is needed, so the
        // value is checked right after the release.
        assertEquals(1.5f, AppPreferences.getTtsPitch(app), 0.001f);
        assertEquals(app.getString(R.string.item_tts_pitch_high), text(pitch, R.id.pitchText));

        Activity rate = Robolectric.buildActivity(SettingsTTSSpeechRateActivity.class).setup().get();
        slide(rate, R.id.ttsSpeechRateTuner, 15);
        // Progress 15 stores rate 2.0 and shows the very fast label.
        assertEquals(2.0f, AppPreferences.getTtsSpeechRate(app), 0.001f);
        assertEquals(app.getString(R.string.item_tts_speech_rate_very_fast), text(rate, R.id.speechRateText));
    }

    @Test
    public void eulaPrivacyAndOpenSourceScreensShowTheirTexts() throws Exception {
        Activity eula = Robolectric.buildActivity(SettingsEULAActivity.class).setup().get();
        assertEquals(raw(R.raw.eula), text(eula, R.id.eula));
        Activity privacy = Robolectric.buildActivity(SettingsPrivacyPolicyActivity.class).setup().get();
        assertEquals(raw(R.raw.privacy), text(privacy, R.id.privacy));

        // The list names each licence; a row opens that licence's text.
        Activity licences = Robolectric.buildActivity(SettingsOpensourcesActivity.class).setup().get();
        RecyclerView list = licences.findViewById(R.id.openSources);
        // The RecyclerView binds rows only once it has a size; the 10000 px height lets every row
        // be laid out, so the child count equals the array length. Row 13 requires at least 14
        // names.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 10000);
        String[] names = app.getResources().getStringArray(R.array.opensources);
        assertEquals(names.length, list.getChildCount());
        TextView row = list.getChildAt(13).findViewById(R.id.opensource);
        assertEquals(names[13], row.getText().toString());
        row.performClick();
        // The click starts no activity itself; the intent it sent is taken from the shadow and
        // used to build the licence screen.
        Intent intent = shadowOf(licences).getNextStartedActivity();
        Activity licence = Robolectric.buildActivity(SettingsOpensourceActivity.class, intent).setup().get();
        assertEquals(names[13], licence.getTitle().toString());
        // The licence screen takes its title from the name at index 13 and shows the raw file with
        // the same index.
        assertEquals(raw(R.raw.opensource_text_13), text(licence, R.id.openSource));
    }

    @Test
    public void voiceChosenInTheListIsStoredAndItsEngineReleased() {
        // The voices are added with b-voice before a-voice, so a sorted list must reorder them.
        ShadowTextToSpeech.addVoice(new Voice("b-voice", Locale.UK, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, Set.of("gender=female")));
        ShadowTextToSpeech.addVoice(new Voice("a-voice", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Set.of()));
        ActivityController<SettingsTTSVoicesActivity> controller = Robolectric.buildActivity(SettingsTTSVoicesActivity.class).setup();
        // The speech engine reports that it is ready.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The list is checked only after the engine reports success, as the engine would once it
        // is ready.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        RecyclerView list = controller.get().findViewById(R.id.rvVoices);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 10000);
        // The voices sorted by name, then the row that installs more.
        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("b-voice", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row's v_voice view stores the voice's name and finishes the screen.
        second.findViewById(R.id.v_voice).performClick();
        assertEquals("b-voice", AppPreferences.getTtsVoiceName(app));
        assertTrue(controller.get().isFinishing());

        // The engine is checked only after the lifecycle reaches destroy, which is where the
        // screen releases it.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
