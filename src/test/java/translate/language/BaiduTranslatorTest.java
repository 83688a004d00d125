package translate.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorraria.language.LanguageCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import translate.Answer;

@RunWith(RobolectricTestRunner.class)
public class BaiduTranslatorTest {
    private final BaiduTranslator translator = new BaiduTranslator(Answer.keys());

    @Test
    public void translatesThroughTheApi() throws InterruptedException {
        Answer answer = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.KOREAN, "hello world", false);
        answer.assertTranslated("안녕하세요 세계", LanguageCode.ENGLISH, "hello world", "baidu_api");

        // The same text and target again come from the cache, with no language.
        Answer cached = Answer.translated(translator, LanguageCode.ENGLISH, LanguageCode.KOREAN, "hello world", false);
        assertEquals("안녕하세요 세계", cached.translation);
        assertTrue(cached.fromCache);
        assertNull(cached.language);

        // With AUTO the language the API detected comes back.
        Answer detected = Answer.translated(translator, LanguageCode.AUTO, LanguageCode.SPANISH, "good morning", false);
        detected.assertTranslated("buenos días", LanguageCode.ENGLISH, "good morning", "baidu_api");
    }

    @Test
    public void emptyTextAndUnsupportedLanguageEndInOnError() throws InterruptedException {
        // The API answers error codes; with no trans_result the engine reports the exception.
        for (Answer refused : Answer.refusals(translator)) assertNotNull(refused.error);
        // An appid and key other than the asset's: the API refuses them and the engine gives its generic error.
        Answer unauthorized = Answer.translated(new BaiduTranslator(name -> "other"), LanguageCode.ENGLISH,
                LanguageCode.KOREAN, "good night", false);
        assertEquals("Unknown Error.", unauthorized.error);
    }
}
