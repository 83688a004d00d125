/*
 * Base class for one translation service. Each subclass implements translating, testing, handing
 * text to an external translator and reporting its source and target language lists. The
 * constructor only stores the secret getter, which a subclass can ask for a key by translator
 * name. The protected fields match the parameters of translate and test.
 */
package com.lorraria.translation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageIdArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Translator {
    protected Context context;
    protected Language sourceLanguage;
    protected Language targetLanguage;
    protected String sourceText;
    protected TranslateListener translateListener;
    protected boolean paid;
    /**
     * Each instance builds its own pool of two threads when constructed, so creating many
     * translators creates many pools.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(2);
    protected APISecretGetter apiSecretGetter;

    public Translator(APISecretGetter apiSecretGetter){
        this.apiSecretGetter = apiSecretGetter;
    }

    public abstract void test(@NonNull Context context,
                              @NonNull Language sourceLanguage,
                              @NonNull Language targetLanguage,
                              @NonNull String sourceText,
                              @NonNull TranslateListener translateListener,
                              boolean paid
    );

    public abstract void translate(@NonNull Context context,
                                   @NonNull Language sourceLanguage,
                                   @NonNull Language targetLanguage,
                                   @NonNull String sourceText,
                                   @NonNull TranslateListener translateListener,
                                   boolean paid
    );

    /**
     * Unlike translate and test, which report only through the listener, this returns a boolean
     * directly.
     */
    public abstract boolean callExternalTranslation(Context context, Language sourceLanguage, Language targetLanguage, String sourceText);

    public abstract LanguageIdArray getSupportedSourceLanguages();

    public abstract LanguageIdArray getSupportedTargetLanguages();

}
