package translate.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import standin.BaiduTranslateServer;
import translate.Answer;

@RunWith(RobolectricTestRunner.class)
public class BaiduTranslatorTest {
    private Context context;
    private BaiduTranslator translator;

    @BeforeClass
    public static void serve() throws Exception {
        BaiduTranslateServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LanguageRegistry.initialize(context);
        translator = new BaiduTranslator(name -> name.equals("baidu_translate_api_id") ? "20240101000001" : "key");
    }

    private Answer translate(LanguageCode from, LanguageCode to, String text) throws InterruptedException {
        Answer answer = new Answer();
        translator.translate(context, LanguageRegistry.createLanguage(context, from),
                LanguageRegistry.createLanguage(context, to), text, answer, false);
        assertTrue(answer.await());
        return answer;
    }

    @Test
    public void translatesThroughTheApi() throws InterruptedException {
        Answer answer = translate(LanguageCode.ENGLISH, LanguageCode.KOREAN, "hello world");
        assertEquals("안녕하세요 세계", answer.translation);
        assertEquals(LanguageCode.ENGLISH, answer.language.id);
        assertEquals("hello world", answer.text);
        assertEquals("baidu_api", answer.source);
        assertFalse(answer.fromCache);

        assertEquals("merci", translate(LanguageCode.ENGLISH, LanguageCode.FRENCH, "thank you").translation);
        // The same text and target again come from the cache, with no language.
        Answer cached = translate(LanguageCode.ENGLISH, LanguageCode.FRENCH, "thank you");
        assertEquals("merci", cached.translation);
        assertTrue(cached.fromCache);
        assertNull(cached.language);
    }

    @Test
    public void autoReportsTheDetectedLanguage() throws InterruptedException {
        Answer answer = translate(LanguageCode.AUTO, LanguageCode.SPANISH, "good morning");
        assertEquals("buenos días", answer.translation);
        assertEquals(LanguageCode.ENGLISH, answer.language.id);
    }

    @Test
    public void emptyTextAndUnsupportedLanguageEndInOnError() throws InterruptedException {
        Answer empty = translate(LanguageCode.ENGLISH, LanguageCode.KOREAN, "");
        assertNull(empty.translation);
        assertNotNull(empty.error);
        Answer unsupported = translate(LanguageCode.ENGLISH, LanguageCode.BRETON, "hello world");
        assertNull(unsupported.translation);
        assertNotNull(unsupported.error);
    }
}
