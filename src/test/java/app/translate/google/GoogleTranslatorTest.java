package app.translate.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import standin.GoogleTranslateServer;
import standin.HostWebView;
import translate.Answer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class GoogleTranslatorTest {
    private Context context;
    private GoogleTranslator translator;

    @BeforeClass
    public static void serve() throws Exception {
        GoogleTranslateServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LanguageRegistry.initialize(context);
        translator = new GoogleTranslator(name -> "key");
    }

    private Answer translate(LanguageCode from, LanguageCode to, String text, boolean fallback) throws InterruptedException {
        Answer answer = new Answer();
        translator.translate(context, LanguageRegistry.createLanguage(context, from),
                LanguageRegistry.createLanguage(context, to), text, answer, fallback);
        assertTrue(answer.await());
        return answer;
    }

    @Test
    public void translatesThroughTheRequestOfTheTranslatorPage() throws InterruptedException {
        Answer answer = translate(LanguageCode.ENGLISH, LanguageCode.FRENCH, "hello world", false);
        assertEquals(answer.error, "bonjour monde", answer.translation);
        assertEquals(LanguageCode.ENGLISH, answer.language.id);
        assertEquals("hello world", answer.text);
        assertEquals("google_web", answer.source);

        // The captured batchexecute URL serves the next request, under a new request id.
        Answer phrase = translate(LanguageCode.ENGLISH, LanguageCode.FRENCH, "good \"morning\"", false);
        assertEquals("bon \"matin\"", phrase.translation);
    }

    @Test
    public void failuresMoveToTheHttpEndpointAndThenToTheApi() throws InterruptedException {
        Answer unsupported = translate(LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world", false);
        assertNull(unsupported.translation);
        assertEquals("Translate response 400", unsupported.error);

        // The failed request's timeout passes, so the next request uses translate_a/single and its token.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        Answer http = translate(LanguageCode.AUTO, LanguageCode.GERMAN, "good night", false);
        assertEquals("gute Nacht", http.translation);
        assertEquals(LanguageCode.ENGLISH, http.language.id);
        assertEquals("google_http", http.source);

        // The endpoint refuses empty text; with fallback allowed the API is asked, and refuses too.
        Answer empty = translate(LanguageCode.ENGLISH, LanguageCode.GERMAN, "", true);
        assertNull(empty.translation);
        assertTrue(empty.error, empty.error.contains("translation.googleapis.com"));
    }
}
