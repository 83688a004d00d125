package app.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.BingTranslatorServer;
import standin.HostWebView;
import translate.Answer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class BingWebTranslatorTest {
    private Context context;
    private BingWebTranslator translator;

    @BeforeClass
    public static void serve() throws Exception {
        BingTranslatorServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LanguageRegistry.initialize(context);
        translator = new BingWebTranslator(name -> null);
    }

    private Answer translate(LanguageCode from, LanguageCode to, String text) throws InterruptedException {
        Answer answer = new Answer();
        translator.translate(context, LanguageRegistry.createLanguage(context, from),
                LanguageRegistry.createLanguage(context, to), text, answer, false);
        assertTrue(answer.await());
        return answer;
    }

    @Test
    public void translatesThroughTheEndpointThePageRequests() throws InterruptedException {
        Answer answer = translate(LanguageCode.ENGLISH, LanguageCode.JAPANESE, "hello world");
        assertEquals("こんにちは 世界", answer.translation);
        assertEquals(LanguageCode.ENGLISH, answer.language.id);
        assertEquals("hello world", answer.text);
        assertEquals("bing_web", answer.source);
        assertFalse(answer.fromCache);

        // The captured endpoint serves the next request; with AUTO the detected language comes back.
        Answer detected = translate(LanguageCode.AUTO, LanguageCode.JAPANESE, "good night");
        assertEquals("おやすみなさい", detected.translation);
        assertEquals(LanguageCode.ENGLISH, detected.language.id);
    }

    @Test
    public void emptyTextAndUnsupportedLanguageEndInOnError() throws InterruptedException {
        Answer empty = translate(LanguageCode.ENGLISH, LanguageCode.JAPANESE, "");
        assertNull(empty.translation);
        assertEquals("Translate response 400", empty.error);
        Answer unsupported = translate(LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world");
        assertNull(unsupported.translation);
        assertEquals("Translate response 400", unsupported.error);
    }
}
