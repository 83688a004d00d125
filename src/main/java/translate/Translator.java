/*
 * Base class for translation backends. Each subclass performs translate, reports through a
 * TranslationCallback, lists its translatable languages and can open a web page for the text. The
 * StringProvider supplies values such as API credentials by key. Each instance owns a small thread
 * pool so network work runs off the calling thread. The protected request fields are plain
 * instance state that later calls overwrite.
 */
package translate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageSet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Translator {
    protected StringProvider keyLookup;

    protected Context context;
    protected Language sourceLanguage;
    protected Language targetLanguage;
    protected String text;
    protected TranslationCallback callback;
    protected boolean allowFallback;
    /**
     * Two threads, so at most two requests from one instance run at the same time.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(2);;

    public Translator(StringProvider keyLookup) {
        this.keyLookup = keyLookup;
    }

    public abstract void translate(@NonNull Context context,
                                   @NonNull Language sourceLanguage,
                                   @NonNull Language targetLanguage,
                                   @NonNull String text,
                                   @NonNull TranslationCallback callback,
                                   boolean cacheEnabled);

    public abstract LanguageSet getTranslatableLanguages();

    public abstract boolean openInBrowser(Context context, Language sourceLanguage, Language targetLanguage,
                                          String text);
}
