/*
 * Robolectric tests of PapagoTranslator, which reads its answer from the loaded page: a
 * translation, a detected language with AUTO, and empty text or an unsupported language ending
 * with neither answer nor error once polling stops.
 */
package com.lorraria.translation.papago;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.lorraria.language.LanguageCode;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.HostWebView;
import translate.Answer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class PapagoTranslatorTest {
    /**
     * The lookup function answers null for every name.
     */
    private final PapagoTranslator translator = new PapagoTranslator(name -> null);

    @Test
    public void readsTheTranslationFromThePage() {
        // request returns before the page has answered, so the test moves the main looper's clock
        // forward before checking.
        Answer answer = Answer.request(translator, LanguageCode.ENGLISH, LanguageCode.KOREAN, "hello world", false);
        // The page loads and finishes, and is read 200 ms later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        answer.assertTranslated("안녕하세요 세계", LanguageCode.ENGLISH, "hello world", "papago_web");

        // With AUTO the language the page's source button names comes back.
        Answer detected = Answer.request(translator, LanguageCode.AUTO, LanguageCode.FRENCH, "good morning & good night", false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        detected.assertTranslated("bonjour & bonne nuit", LanguageCode.ENGLISH, "good morning & good night", "papago_web");
    }

    @Test
    public void emptyTextAndUnsupportedLanguageStopPollingWithNoAnswer() {
        Answer empty = Answer.request(translator, LanguageCode.ENGLISH, LanguageCode.KOREAN, "", false);
        // Three seconds pass, beyond the two seconds of polling.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(empty.translation);
        assertNull(empty.error);
        // An unsupported Breton target must end the same way as empty text.
        Answer unsupported = Answer.request(translator, LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world", false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(unsupported.translation);
        assertNull(unsupported.error);
        // The page is polled for two seconds after it finished, then left.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
