/*
 * Robolectric tests of GoogleTranslator's fallback chain: the page's batchexecute request, then
 * the translate_a/single endpoint once a failure's timeout has passed, then the
 * translation.googleapis.com API when fallback is allowed.
 */
package app.translate.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
public class GoogleTranslatorTest {
    /**
     * One translator serves every request in a test, so what earlier requests captured or switched
     * carries over.
     */
    private final GoogleTranslator translator = new GoogleTranslator(Answer.keys());

    @Test
    public void translatesThroughTheRequestOfTheTranslatorPage() throws InterruptedException {
        Answer answer = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.FRENCH, "hello world", false);
        answer.assertTranslated("bonjour monde", LanguageCode.ENGLISH, "hello world", "google_web");

        // The captured batchexecute URL serves the next request, under a new request id.
        Answer phrase = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.FRENCH, "good \"morning\"", false);
        // Quotes in the text must survive the request and come back unchanged.
        assertEquals("bon \"matin\"", phrase.translation);
    }

    @Test
    public void failuresMoveToTheHttpEndpointAndThenToTheApi() throws InterruptedException {
        Answer unsupported = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world", false);
        assertNull(unsupported.translation);
        // A Breton target is refused with HTTP 400, which leads to the switch away from the page
        // request.
        assertEquals("Translate response 400", unsupported.error);

        // The failed request's timeout passes, so the next request uses translate_a/single and its token.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        Answer http = Answer.translated(translator, LanguageCode.AUTO, LanguageCode.GERMAN, "good night", false);
        // With AUTO the endpoint reports English as the detected language, under the google_http
        // name.
        http.assertTranslated("gute Nacht", LanguageCode.ENGLISH, "good night", "google_http");

        // The endpoint refuses empty text; with fallback allowed the API is asked, and refuses too.
        Answer empty = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.GERMAN, "", true);
        assertNull(empty.translation);
        // The error names the API host, showing the last step was the one that refused.
        assertTrue(empty.error, empty.error.contains("translation.googleapis.com"));
    }
}
