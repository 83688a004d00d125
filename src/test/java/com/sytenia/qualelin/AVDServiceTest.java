/*
 * Tests the overlay translation service under Robolectric with native graphics. Each test draws a
 * page on the screen, starts AVDService from an intent, and then acts as the user with touches on
 * the overlay windows before reading the result window. The view lookups and touch helpers come
 * from Start and search every window held by the window manager. The run and await helpers advance
 * the main looper in steps and sleep between them, so worker threads also progress. Before each
 * test, setUp grants capture consent and overlay permission and sets English to French. A test
 * that checks a result must show its page before it starts the service.
 */
package com.sytenia.qualelin;

import static com.sytenia.qualelin.Start.page;
import static com.sytenia.qualelin.Start.pointAt;
import static com.sytenia.qualelin.Start.restPointerOn;
import static com.sytenia.qualelin.Start.touch;
import static com.sytenia.qualelin.Start.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.layout.SegmentType;
import app.layout.capture.ScreenCapture;
import app.util.FontCache;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.ad.AdViewerActivity;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.sytenia.qualelin.ui.dialog.AlertDialogActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.GoogleTranslateServer;
import standin.HostWebView;
import standin.PlayServicesDevice;
import standin.Screen;

/** The overlay service: the pointer rests on the screen's text and the translation shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.Device.class, shadows = {PlayServicesDevice.Availability.class, HostWebView.class})
public class AVDServiceTest {
    // Robolectric builds this from the Config's application, Start.Device, which extends AVD, so
    // the cast holds.
    private final AVD app = (AVD) RuntimeEnvironment.getApplication();

    /** Runs the main thread for that long, the workers alongside. */
    private void run(long millis) throws InterruptedException {
        // Each step idles the looper 50 ms, so 500 gives ten steps, and a value that isn't a
        // multiple of 50 rounds up: 120 runs three steps, or 150 ms. The 10 ms sleep gives worker
        // threads real time, which idling the looper does not.
        for (long i = 0; i < millis; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main thread and the workers until the value is there, for 20 s at most. */
    private <T> T await(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        // At most 400 polls, each with 50 ms of looper time, which makes the 20 s cap. The loop is
        // skipped when the first read already has a value, and the result is null if the supplier
        // never gives one, so callers assert on it.
        for (int i = 0; i < 400 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            found = value.get();
        }
        return found;
    }

    /** The user lifts the finger off the pointer. */
    private void releasePointer() {
        // This ends the hold that restPointerOn leaves on the drag thumb.
        touch(window(R.id.pointer_drag_thumb), MotionEvent.ACTION_UP, 0, 0);
    }

    /** The user taps a menu item. */
    private void tapMenu(int id) {
        // The tap goes to the root of the window holding btn_more, so the menu's own dispatch
        // finds the item. It lands at the item's centre: an item at (100, 40) that is 60 by 20 is
        // tapped at (130, 50).
        View menu = window(R.id.btn_more).getRootView(), item = window(id);
        int[] at = new int[2];
        item.getLocationOnScreen(at);
        touch(menu, MotionEvent.ACTION_DOWN, at[0] + item.getWidth() / 2, at[1] + item.getHeight() / 2);
        touch(menu, MotionEvent.ACTION_UP, at[0] + item.getWidth() / 2, at[1] + item.getHeight() / 2);
    }

    /** The text of the result window once it shows. */
    private String result() throws InterruptedException {
        // This waits until any window holds translate_text. The expected texts put an en space,
        // U+2002, between the source and its translation.
        TextView text = await(() -> (TextView) window(R.id.translate_text));
        assertNotNull("a result window", text);
        return text.getText().toString().trim();
    }

    /** The system starts the service as the intent asks. */
    private ServiceController<AVDService> start(Intent intent) throws InterruptedException {
        // Start id 1 with no flags. The half second that follows lets the work posted by
        // onStartCommand create the overlay windows before the caller looks them up.
        ServiceController<AVDService> service = Robolectric.buildService(AVDService.class, intent).create().startCommand(0, 1);
        run(500);
        return service;
    }

    /** Starts the service with the extras the settings screen gives it. */
    private ServiceController<AVDService> startService() throws InterruptedException {
        Intent intent = new Intent(app, AVDService.class);
        // LINE_H is also the mode that the detect-mode cycle in the first test is expected to
        // return to.
        intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageRegistry.getTag(LanguageCode.ENGLISH));
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", false);
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.LINE_H);
        return start(intent);
    }

    /** The user shares text with the app (ACTION_PROCESS_TEXT): ExternalStarter starts the service. */
    private void share(String text) throws InterruptedException {
        // setup drives ExternalStarter through create, start and resume, and Robolectric only
        // records the service it starts.
        Robolectric.buildActivity(ExternalStarter.class, new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, text)).setup();
        Intent intent;
        // Recorded service intents without a component are skipped until the first explicit one.
        // The loop relies on such an intent being queued, because the queue returns null once it
        // is empty.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null);
        start(intent);
    }

    @Before
    public void setUp() throws Exception {
        // The one-second run lets the app's start work finish after capture consent and overlay
        // permission are in place, and the languages are set after it, so they hold when each test
        // starts the service.
        GoogleTranslateServer.start();
        ScreenCapture.setProjectionIntent(Screen.consent());
        ShadowSettings.setCanDrawOverlays(true);
        run(1000);
        AppPreferences.setSourceLanguage(app, LanguageRegistry.createLanguage(app, LanguageCode.ENGLISH));
        AppPreferences.setTargetLanguage(app, LanguageRegistry.createLanguage(app, LanguageCode.FRENCH));
    }

    @Test
    public void restingPointerShowsTheTranslationInEachDetectMode() throws Exception {
        Screen.show(page("hello world", "good night friend"));
        startService();

        // In LINE_H mode the tip just after "hel" selects the whole first line, "hello world".
        restPointerOn(pointAt(0, "hel"));
        assertEquals("hello world \u2002bonjour monde", result());
        // The translation is set in the result window's font.
        Spanned shown = (Spanned) ((TextView) window(R.id.translate_text)).getText();
        // Only spans that cover the last character, the end of the translation, are fetched, and
        // the last of them is compared with the cached typeface.
        TypefaceSpan[] fonts = shown.getSpans(shown.length() - 1, shown.length(), TypefaceSpan.class);
        assertEquals(FontCache.getTypeface(app, "Roboto-Regular"), fonts[fonts.length - 1].getTypeface());
        // A drag the system cancels ends as a release: the tip hides and the thumb shows again.
        touch(window(R.id.pointer_drag_thumb), MotionEvent.ACTION_CANCEL, 0, 0);
        assertEquals(View.INVISIBLE, window(R.id.pointer_tip).getVisibility());
        assertEquals(View.VISIBLE, window(R.id.pointer_drag_thumb).getVisibility());

        // English text has no vertical modes: line, word, paragraph, and line again.
        tapMenu(R.id.radio_text_detect_mode);
        restPointerOn(pointAt(0, "hel"));
        assertEquals("hello \u2002bonjour", result());
        releasePointer();

        tapMenu(R.id.radio_text_detect_mode);
        restPointerOn(pointAt(1, "good nig"));
        assertEquals("hello world good night friend \u2002bonjour monde bonne nuit ami", result());
        releasePointer();

        tapMenu(R.id.radio_text_detect_mode);
        assertEquals(SegmentType.LINE_H, AppPreferences.getTextDetectMode(app));
    }

    @Test
    public void verticalModesJoinTheCycleForALanguageWrittenVertically() throws Exception {
        // No page is shown here: only the mode cycle is checked, starting from PARAGRAPH_H.
        Intent intent = new Intent(app, AVDService.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageRegistry.getTag(LanguageCode.VIETNAMESE));
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.PARAGRAPH_H);
        start(intent);

        List<SegmentType> modes = new ArrayList<>();
        // Five taps bring the mode back to where it started, so the expected list is this
        // language's full cycle of five modes.
        for (int i = 0; i < 5; i++) {
            tapMenu(R.id.radio_text_detect_mode);
            modes.add(AppPreferences.getTextDetectMode(app));
        }
        assertEquals(Arrays.asList(SegmentType.PARAGRAPH_V, SegmentType.LINE_H, SegmentType.LINE_V, SegmentType.WORD,
                SegmentType.PARAGRAPH_H), modes);
    }

    @Test
    public void pointerHeldOnABlankCentreOpensTheBlockedCaptureDialog() throws Exception {
        // Both lines are empty, so the page is plain white with no text under the tip.
        Screen.show(page("", ""));
        startService();

        restPointerOn(pointAt(0, "hel"));
        // Holding the pointer is expected to open AlertDialogActivity with this message extra
        // instead of a result window.
        Intent dialog = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(app.getString(R.string.unable_extract_text_by_knox_mode), dialog.getStringExtra("galaxy.intent.extra.MESSAGE"));
    }

    @Test
    public void swapSwapsTheLanguagesForTheNextResult() throws Exception {
        Screen.show(page("bonne nuit ami", "merci"));
        startService();

        tapMenu(R.id.btn_switch_translate_language);
        // One second lets the swap reach the preferences and the language labels before they are
        // read.
        run(1000);
        assertEquals(LanguageCode.FRENCH, AppPreferences.getSourceLanguage(app).id);
        assertEquals(LanguageCode.ENGLISH, AppPreferences.getTargetLanguage(app).id);
        assertEquals(AppPreferences.getSourceLanguage(app).name, ((TextView) window(R.id.translate_language_source)).getText());
        assertEquals(AppPreferences.getTargetLanguage(app).name, ((TextView) window(R.id.translate_language_target)).getText());

        // The point only picks the first line, so here it lands in "bonne nuit ami".
        restPointerOn(pointAt(0, "hel"));
        assertEquals("bonne nuit ami \u2002good night friend", result());
    }

    @Test
    public void exitItemStopsTheService() throws Exception {
        ServiceController<AVDService> service = startService();
        // The item with the btn_more id is the one tapped, and the test expects this tap to make
        // the service call stopSelf.
        tapMenu(R.id.btn_more);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void sharedTextIsTranslatedAndTheTranslationSpoken() throws Exception {
        // Speaking the target is turned on, and both locales are made available in the
        // text-to-speech shadow.
        AppPreferences.setTtsTargetTranslation(app, true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        share("good night friend");
        // A shared text has no ordinary space before the en space, unlike the pointer results
        // above.
        assertEquals("good night friend\u2002bonne nuit ami", result());

        // The speaker button reads the translation, in the target language.
        window(R.id.btn_tts_play).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow doesn't call the init listener itself, so the test reports success by hand,
        // and the run then lets the pending speech go out.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        run(500);
        assertEquals("bonne nuit ami", speech.getLastSpokenText());
        assertEquals("fr", speech.getCurrentLanguage().getLanguage());
    }

    @Test
    public void premiumSourceFallsBackToEnglishUnlessPurchased() throws Exception {
        // The list is cleared so Korean counts as unpurchased, whatever earlier tests added.
        PurchasedItemManager.getItems().clear();
        Language korean = LanguageRegistry.createLanguage(app, LanguageCode.KOREAN);
        // Picked in the language list, which restarts the service without extras when it closes.
        AppPreferences.setSourceLanguage(app, korean);
        // Without extras, the service is expected to read the stored source itself and to replace
        // the unpurchased Korean with English.
        ServiceController<AVDService> service = start(new Intent(app, AVDService.class));
        Language english = AppPreferences.getSourceLanguage(app);
        assertEquals(LanguageCode.ENGLISH, english.id);
        assertEquals(english.name, ((TextView) window(R.id.translate_language_source)).getText());
        // The first instance is destroyed before the second start, so only one service holds the
        // overlay windows.
        service.destroy();

        PurchasedItemManager.addItem(app, new PurchasedItem("GPA.1234-5678", PurchasedItem.REMOVE_AD_TYPE_300, LanguageCode.KOREAN));
        // Adding the item completes later, so this waits until the lookup finds it.
        assertNotNull(await(() -> PurchasedItemManager.findItem(LanguageCode.KOREAN)));
        // Korean is set again because the first start replaced it with English.
        AppPreferences.setSourceLanguage(app, korean);
        start(new Intent(app, AVDService.class));
        assertEquals(LanguageCode.KOREAN, AppPreferences.getSourceLanguage(app).id);
        assertEquals(korean.name, ((TextView) window(R.id.translate_language_source)).getText());
    }

    @Test
    public void premiumLanguageDetectedInSharedTextAsksForAPurchase() throws Exception {
        PurchasedItemManager.getItems().clear();
        // AUTO makes the service detect the language of the shared text, which the prompt expects
        // to be KOREAN.
        AppPreferences.setSourceLanguage(app, LanguageRegistry.createLanguage(app, LanguageCode.AUTO));
        share("\uc548\ub155\ud558\uc138\uc694");

        Intent prompt = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AlertDialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(app.getString(R.string.toast_requires_purchase, LanguageRegistry.getStringResource(app, LanguageCode.KOREAN)),
                prompt.getStringExtra("galaxy.intent.extra.MESSAGE"));
        // Detection is expected to stop before translating, so no result window appears.
        assertNull(window(R.id.translate_text));
    }

    @Test
    public void lastFreeUseIsFollowedByAnAd() throws Exception {
        PurchasedItemManager.getItems().clear();
        // With one reward item left, this translation uses the last free one.
        PrefsStore.setRewardItem(app, 1);
        // Text not translated before: a translation from the cache would cost nothing.
        Screen.show(page("thank you friend", "big red dog"));
        startService();

        restPointerOn(pointAt(0, "tha"));
        assertEquals("thank you friend \u2002merci ami", result());
        releasePointer();
        // The ad is expected once the pointer is released, not while the result shows.
        Intent ad = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AdViewerActivity.class.getName(), ad.getComponent().getClassName());
    }
}
