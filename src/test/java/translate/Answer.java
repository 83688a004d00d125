package translate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.lorraria.language.Language;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What a translator hands its callback; await runs the main looper until it comes. */
public class Answer implements TranslationCallback {
    public Language language;
    public String text;
    public String translation;
    public boolean fromCache;
    public String source;
    public String error;
    private final CountDownLatch done = new CountDownLatch(1);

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

    /** True once an answer came, false when none came within ten seconds. */
    public boolean await() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.await(20, TimeUnit.MILLISECONDS)) return true;
        }
        return false;
    }
}
