package translate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.lib.config.RemoteConfig;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import standin.BaiduTranslateServer;
import standin.BingTranslatorServer;
import standin.GoogleTranslateServer;
import standin.PapagoServer;

/** What a translator hands its callback; the translation servers' stand-ins serve while it is in use. */
public class Answer implements TranslationCallback {
    static {
        try {
            GoogleTranslateServer.start();
            BingTranslatorServer.start();
            BaiduTranslateServer.start();
            PapagoServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Language language;
    public String text;
    public String translation;
    public boolean fromCache;
    public String source;
    public String error;
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * The keys of the secured asset that the start (AVD.onCreate) fetches 1.2 s in, read by the
     * name asked, as AVDService's translators read them.
     */
    public static StringProvider keys() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        return RemoteConfig::getCached;
    }

    /** Asks the translator for the text, from and to the languages of the given ids; the answer comes later. */
    public static Answer request(Translator translator, LanguageCode from, LanguageCode to, String text, boolean flag) {
        Context context = RuntimeEnvironment.getApplication();
        LanguageRegistry.initialize(context);
        Answer answer = new Answer();
        translator.translate(context, LanguageRegistry.createLanguage(context, from),
                LanguageRegistry.createLanguage(context, to), text, answer, flag);
        return answer;
    }

    /** As request, then runs the main looper until the answer has come (in ten seconds at most). */
    public static Answer translated(Translator translator, LanguageCode from, LanguageCode to, String text, boolean flag)
            throws InterruptedException {
        Answer answer = request(translator, from, to, text, flag);
        for (int i = 0; i < 500 && !answer.done.await(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("answers", 0, answer.done.getCount());
        return answer;
    }

    /** Checks that the translation came, fresh, for the text from the language of the id, by the route. */
    public void assertTranslated(String translation, LanguageCode language, String text, String source) {
        assertEquals(error, translation, this.translation);
        assertEquals(language, this.language.id);
        assertEquals(text, this.text);
        assertEquals(source, this.source);
        assertFalse(fromCache);
    }

    /** The answers, with no translation, to an empty text and to a language no engine has (Breton). */
    public static List<Answer> refusals(Translator translator) throws InterruptedException {
        List<Answer> answers = Arrays.asList(translated(translator, LanguageCode.ENGLISH, LanguageCode.KOREAN, "", false),
                translated(translator, LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world", false));
        for (Answer answer : answers) assertNull(answer.translation);
        return answers;
    }

    @Override
    public void onTranslated(Language sourceLanguage, String sourceText, String translatedText,
                             boolean translationFromCache, String translationSource) {
        language = sourceLanguage;
        text = sourceText;
        translation = translatedText;
        fromCache = translationFromCache;
        source = translationSource;
        done.countDown();
    }

    @Override
    public void onError(String errorMessage) {
        error = errorMessage;
        done.countDown();
    }
}
