/*
 * On each button tap, this activity works through the default target languages one at a time and
 * translates every name in pairs into each of them, from the saved source language. For each reply
 * it logs a line holding the source code, the target code and a string resource element, and shows
 * the same line as a toast. Control loops between translateNext, which takes the next language and
 * asks for the name at pairIndex, and the shared callback, which advances pairIndex and either
 * asks for the next name or wraps to 0 and calls translateNext. The fields pairIndex,
 * targetLanguage and running are shared by both sides and change only along this chain.
 */
package com.sytenia.qualelin.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;

import app.lib.config.RemoteConfig;
import app.log.AppLog;
import app.log.LogSource;
import app.translate.google.DefaultLanguages;
import app.translate.google.GoogleTranslator;
import app.util2.MiscUtils;
import translate.TranslationCallback;
import translate.Translator;

import java.util.ArrayList;
import java.util.List;

public class TestMakeLangIds extends Activity {
    private static LogSource logger = new LogSource(TestMakeLangIds.class.getName(), TestMakeLangIds.class.getSimpleName(), Thread.currentThread());

    private LanguageSet languageQueue;

    /**
     * The Google translator, taking each key it asks for from the secured asset as AVDService does.
     */
    private Translator translator = new GoogleTranslator(keyName -> RemoteConfig.getCached(keyName));

    /**
     * Read once in onCreate from the app preferences; every request in every pass translates from
     * this language.
     */
    private Language sourceLanguage;
    /**
     * Rebuilt in translateNext for each language and read by the callback to request the remaining
     * names and to build the log line.
     */
    private Language targetLanguage;

    private String[] languageNames = new String[] {
            "Fijian",
            "Klingon",
            "Klingon Alphabet",
            "Queretaro Otomi",
            "Serbian Cyrillic",
            "Serbian Latin",
            "Tahitian",
            "Tongan",
            "Yucatec Maya",
            "Zulu",
    };

    private String[] resourceKeys = new String[] {
            "language_name_fijian",
            "language_name_klingon",
            "language_name_klingon_plqad",
            "language_name_queretaro_otomi",
            "language_name_serbian_cyrillic",
            "language_name_serbian_latin",
            "language_name_tahitian",
            "language_name_tongan",
            "language_name_yucatec_maya",
            "language_name_zulu",
    };

    /**
     * Index into pairs of the name whose translation is awaited; it is read by both translateNext
     * and the callback, so it must only move after a reply.
     */
    private int pairIndex;
    /**
     * Each pair holds the text to translate first and the resource key used in the output line
     * second.
     */
    private List<Pair<String, String>> pairs = new ArrayList<>();

    /**
     * True while a request chain is in progress; a second tap is ignored until it ends or fails.
     */
    private volatile boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_makelangids);

        AppLog.info(logger, "#### onCreate() " + getClass().getSimpleName() + " ####");

        pairs.add(new Pair<>("Fijian", "language_name_fijian"));
        pairs.add(new Pair<>("Klingon", "language_name_klingon"));
        pairs.add(new Pair<>("Klingon Alphabet", "language_name_klingon_plqad"));
        pairs.add(new Pair<>("Queretaro Otomi", "language_name_queretaro_otomi"));
        pairs.add(new Pair<>("Serbian Cyrillic", "language_name_serbian_cyrillic"));
        pairs.add(new Pair<>("Serbian Latin", "language_name_serbian_latin"));
        pairs.add(new Pair<>("Tahitian", "language_name_tahitian"));
        pairs.add(new Pair<>("Tongan", "language_name_tongan"));
        pairs.add(new Pair<>("Yucatec Maya", "language_name_yucatec_maya"));
        pairs.add(new Pair<>("Zulu", "language_name_zulu"));

        // Languages are taken from the front of this set until it is empty, one per full pass over
        // pairs. It is a copy: the Google table itself stays whole.
        languageQueue = new LanguageSet(DefaultLanguages.getTargetLanguages());

        sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(running) {
                    return;
                }
                running = true;
                AppLog.debug(logger, ">>>>> ======================= start =======================");
                translateNext();
            }
        });
    }

    @Override
    public void onDestroy() {
        AppLog.info(logger, "#### onDestroy() ####");
        super.onDestroy();
    }

    private void translateNext() {
        // The queue is never refilled, so once it is drained any later tap logs start and end at
        // once.
        if(languageQueue.size() == 0) {
            AppLog.debug(logger, ">>>>> ======================= end =======================");
            running = false;
            return;
        }

        // The language leaves the queue before any of its names is sent, so an error partway
        // through drops it; the next tap takes the following language and resumes at the pairIndex
        // where the chain stopped.
        LanguageCode languageId = languageQueue.remove(0);

        // Every field of the target Language is looked up from the registry with the same id.
        String targetCode = LanguageRegistry.getTag(languageId);
        String targetName = LanguageRegistry.getStringResource(getApplicationContext(), languageId);
        String englishName = LanguageRegistry.getLanguageCode(languageId);
        String localName = LanguageRegistry.getLocalizedName(languageId);
        boolean nonSpacing = LanguageRegistry.isNonSpacingLanguage(languageId);
        targetLanguage = new Language(languageId, targetCode, targetName, englishName, localName, nonSpacing);

        String translationText = pairs.get(pairIndex).first;

        // The reply arrives through the shared translationCallback, which carries the chain on
        // from here.
        translator.translate(getApplicationContext(), sourceLanguage, targetLanguage, translationText, translationCallback, true);
    }

    private TranslationCallback translationCallback = new TranslationCallback() {
        @Override
        public void onError(final String message) {
            AppLog.debug(logger, "onFail : " + message);
            running = false;
        }

        @Override
        public void onTranslated(final Language target,
                              final String text,
                              final String translatedText,
                              final boolean speakable,
                              final String soundPath) {
            // Read before pairIndex advances, so the key matches the text that was just
            // translated.
            final String resourceKey = pairs.get(pairIndex).second;
            // Built here: by the time the toast runs, the last name's pass may have moved
            // targetLanguage on to the next language.
            final String line = ">>>>> " + sourceLanguage.code + "\t\t" + targetLanguage.code + "\t\t<string name=\"" + resourceKey + "\">" + translatedText + "</string>";

            AppLog.debug(logger, line);

            // The toast is posted through runOnUiThread, so it works whichever thread delivers the
            // callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiscUtils.showShortToast(getApplicationContext(), line);
                }
            });

            // With 10 pairs, replies at index 0 through 9 stay on the same language; after the
            // tenth the index becomes 10, which is past 9, so it resets to 0 and the next language
            // starts.
            pairIndex ++;
            if(pairIndex > pairs.size()-1) {
                pairIndex = 0;
                translateNext();
                return;
            }

            String translationText = pairs.get(pairIndex).first;

            // The next name goes to the same targetLanguage, so a language's passes never
            // interleave.
            translator.translate(getApplicationContext(), sourceLanguage, targetLanguage, translationText, translationCallback, true);
        }
    };
}
