package com.lorraria.translation.papago;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.HostWebView;
import standin.PapagoServer;
import translate.Answer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class PapagoTranslatorTest {
    private Context context;
    private PapagoTranslator translator;

    @BeforeClass
    public static void serve() throws Exception {
        PapagoServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LanguageRegistry.initialize(context);
        translator = new PapagoTranslator(name -> null);
    }

    /** Runs the page for the given time: loaded, finished, then polled every 200 ms. */
    private Answer translate(LanguageCode from, LanguageCode to, String text, int millis) {
        Answer answer = new Answer();
        translator.translate(context, LanguageRegistry.createLanguage(context, from),
                LanguageRegistry.createLanguage(context, to), text, answer, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        return answer;
    }

    @Test
    public void readsTheTranslationFromThePage() {
        Answer answer = translate(LanguageCode.ENGLISH, LanguageCode.KOREAN, "hello world", 200);
        assertEquals("안녕하세요 세계", answer.translation);
        assertEquals(LanguageCode.ENGLISH, answer.language.id);
        assertEquals("hello world", answer.text);
        assertEquals("papago_web", answer.source);

        // With AUTO the language the page's source button names comes back.
        Answer detected = translate(LanguageCode.AUTO, LanguageCode.FRENCH, "good morning & good night", 200);
        assertEquals("bonjour & bonne nuit", detected.translation);
        assertEquals(LanguageCode.ENGLISH, detected.language.id);
    }

    @Test
    public void emptyTextAndUnsupportedLanguageStopPollingWithNoAnswer() {
        Answer empty = translate(LanguageCode.ENGLISH, LanguageCode.KOREAN, "", 3000);
        assertNull(empty.translation);
        assertNull(empty.error);
        Answer unsupported = translate(LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world", 3000);
        assertNull(unsupported.translation);
        assertNull(unsupported.error);
        // The page is polled for two seconds after it finished, then left.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
