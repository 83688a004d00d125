/*
 * Robolectric tests of BingWebTranslator with WebView shadowed by HostWebView: a translation
 * through the endpoint the page asks for, the refusals that end in an HTTP 400 error, and a
 * non-JSON reply surfacing as a JSONException.
 */
package app.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorraria.language.LanguageCode;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.BingTranslatorServer;
import standin.HostWebView;
import standin.LoopbackServer;
import translate.Answer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class BingWebTranslatorTest {
    /**
     * The lookup function answers null for every name.
     */
    private final BingWebTranslator translator = new BingWebTranslator(name -> null);

    @Test
    public void translatesThroughTheEndpointThePageRequests() throws InterruptedException {
        Answer answer = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.JAPANESE, "hello world", false);
        answer.assertTranslated("こんにちは 世界", LanguageCode.ENGLISH, "hello world", "bing_web");

        // The captured endpoint serves the next request; with AUTO the detected language comes back.
        Answer detected = Answer.translated(translator, LanguageCode.AUTO, LanguageCode.JAPANESE, "good night", false);
        detected.assertTranslated("おやすみなさい", LanguageCode.ENGLISH, "good night", "bing_web");
    }

    @Test
    public void emptyTextAndUnsupportedLanguageEndInOnError() throws InterruptedException {
        // Each refusal, for empty text or an unsupported language, must carry exactly this
        // message.
        for (Answer refused : Answer.refusals(translator)) assertEquals("Translate response 400", refused.error);
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonEndsInOnError() throws Exception {
        // Run first so the endpoint is captured before the server's reply is replaced.
        Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.JAPANESE, "thank you", false);
        LoopbackServer.route("www.bing.com", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] page = "<html><body>Bing Translator</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        try {
            Answer answer = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.JAPANESE, "see you", false);
            assertNull(answer.translation);
            // The error text starts with the exception's class name, and is also the assertion
            // message.
            assertTrue(answer.error, answer.error.startsWith("org.json.JSONException"));
        } finally {
            // Restores the normal handler even when an assertion fails, so later tests get the
            // usual replies.
            BingTranslatorServer.start();
        }
    }
}
