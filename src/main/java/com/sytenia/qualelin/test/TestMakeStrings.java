package com.sytenia.qualelin.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslateResultListener;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.translation.lang.LanguageSet;

import java.util.Arrays;

/**
 * Translates each text in sourceTexts into every language in languages and collects the results as
 * string resource entries, written to the log once all languages are done.
 */
public class TestMakeStrings extends Activity {
    private static LogContext logger = new LogContext(TestMakeStrings.class.getName(), TestMakeStrings.class.getSimpleName(), Thread.currentThread());

    /**
     * 71 languages times 4 texts gives 284 requests; with the 2.5 s pause after each success a
     * full run takes at least 710 s.
     */
    private static final LanguageId[] languages = new LanguageId[] {
            LanguageId.ALBANIAN,
            LanguageId.ARABIC,
            LanguageId.ARMENIAN,
            LanguageId.AZERBAIJANI,
            LanguageId.BASQUE,
            LanguageId.BELARUSIAN,
            LanguageId.BENGALI,
            LanguageId.BOSNIAN,
            LanguageId.BULGARIAN,
            LanguageId.BURMESE,
            LanguageId.CATALAN,
            LanguageId.CHINESE_SIMPLIFIED,
            LanguageId.CHINESE_TRADITIONAL,
            LanguageId.CROATIAN,
            LanguageId.CZECH,
            LanguageId.DANISH,
            LanguageId.DUTCH,
            LanguageId.ENGLISH,
            LanguageId.FINNISH,
            LanguageId.FRENCH,
            LanguageId.GALICIAN,
            LanguageId.GEORGIAN,
            LanguageId.GERMAN,
            LanguageId.GREEK,
            LanguageId.GUJARATI,
            LanguageId.HEBREW,
            LanguageId.HUNGARIAN,
            LanguageId.ICELANDIC,
            LanguageId.INDONESIAN,
            LanguageId.IRISH,
            LanguageId.ITALIAN,
            LanguageId.JAPANESE,
            LanguageId.KANNADA,
            LanguageId.KAZAKH,
            LanguageId.KHMER,
            LanguageId.KOREAN,
            LanguageId.KYRGYZ,
            LanguageId.LAO,
            LanguageId.LATVIAN,
            LanguageId.LITHUANIAN,
            LanguageId.MACEDONIAN,
            LanguageId.MALAGASY,
            LanguageId.MALAY,
            LanguageId.MALAYALAM,
            LanguageId.MARATHI,
            LanguageId.MONGOLIAN,
            LanguageId.NEPALI,
            LanguageId.NORWEGIAN,
            LanguageId.PERSIAN,
            LanguageId.POLISH,
            LanguageId.PORTUGUESE,
            LanguageId.PUNJABI,
            LanguageId.ROMANIAN,
            LanguageId.RUSSIAN,
            LanguageId.SERBIAN,
            LanguageId.SINHALA,
            LanguageId.SLOVAK,
            LanguageId.SLOVENIAN,
            LanguageId.SPANISH,
            LanguageId.SWEDISH,
            LanguageId.TAJIK,
            LanguageId.TAMIL,
            LanguageId.TELUGU,
            LanguageId.THAI,
            LanguageId.TURKISH,
            LanguageId.UKRAINIAN,
            LanguageId.URDU,
            LanguageId.UZBEK,
            LanguageId.VIETNAMESE,
            LanguageId.XHOSA,
            LanguageId.ZULU,
    };

    private StringBuilder output = new StringBuilder();

    private LanguageSet languageQueue;

    private Language sourceLanguage;
    private Language targetLanguage;

    /**
     * stringKeys[i] is the resource name for sourceTexts[i]; both arrays must stay the same
     * length, since stringIndex indexes both.
     */
    private String[] stringKeys = new String[] {
            "settings_cat_store",
            "settings_item_store_purchase",
            "info_purchase_warning",
            "info_excuse_ads",
    };

    private String[] sourceTexts = new String[] {
            "Remove Ads",
            "Purchase Ads Removal Item",
            "Deleting app data or deleting an app may result in lost your purchase.\n\nOnce purchased, do not erase your app data or delete apps.",
            "Please note that in order to make 'Screen Translate' sustainable and continue developing the app, we added ads.\n\n" +
            "        After a certain number of translations, the interstitial ad is output.\n\n" +
            "        'Screen Translate' offers UNLIMITED usage.\n\n" +
            "        Advertising is required to cover the cost of maintaining the server.\n" +
            "        If the ad is annoying, buy an ad removal item.\n" +
            "        It's cheaper than you think.\n\n" +
            "        Thank you for your support and understanding.",
    };

    /**
     * Position in sourceTexts for the current language; 0 means a new language is dequeued on the
     * next call.
     */
    private int stringIndex;
    private String pendingText;

    private TextView langLabel;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_makestrings);

        AppLog.info(logger, "#### onCreate() " + getClass().getSimpleName() + " ####");

        languageQueue = new LanguageSet(Arrays.asList(languages));

        sourceLanguage = LanguageManager.getSourceLanguage(getApplicationContext(), TranslationEngine.GOOGLE);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug(logger, ">>>>> ======================= start =======================");

                // The chain starts off the UI thread; every view update further down goes through
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        translateNext();
                    }
                }).start();
            }
        });

        langLabel = (TextView) findViewById(R.id.tv_lang);
        resultView = (TextView) findViewById(R.id.tv_result);
    }

    private void translateNext() {
        // Only at index 0 does a new language begin; the target language then stays fixed for all
        // of its texts.
        if(stringIndex == 0) {
            // With the queue empty, everything collected in output is written to the log in one
            // call and the chain ends.
            if(languageQueue.size() == 0) {
                AppLog.debug(logger, "-");
                AppLog.debug(logger, ".");
                AppLog.debug(logger, "=");
                ToastHelper.logLong(logger, "\n" + output.toString());
                AppLog.debug(logger, "-");
                AppLog.debug(logger, ".");
                AppLog.debug(logger, "=");
                return;
            }

            LanguageId languageId = languageQueue.remove(0);

            AppLog.debug(logger, "\n##### Lang " + languageId.toString() + " #####");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    langLabel.setText(languageId.toString());
                }
            });

            targetLanguage = LanguageManager.getLanguage(getApplicationContext(), TranslationEngine.GOOGLE, languageId);

            AppLog.debug(logger, "targetLanguage : " + targetLanguage);
        }

        LanguageManager.translate(getApplicationContext(), TranslationEngine.GOOGLE, getString(R.string.google_api_key), true,
                sourceLanguage, targetLanguage, sourceTexts[stringIndex], new TranslateResultListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFail(final String message) {
                AppLog.debug(logger, "onFail : " + message);
            }

            @Override
            public void onSuccess(final Language target,
                                  final String text,
                                  final String translatedText,
                                  final boolean speakable,
                                  final String soundPath) {
                // Android string resources need apostrophes escaped: the regex \' matches a single
                // quote and the replacement writes backslash and quote, so "It's" becomes "It\'s".
                final String escapedText = translatedText.replaceAll("\\'", "\\\\'");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setText(escapedText);
                    }
                });

                // The language header, the string form of targetLanguage, goes into output only
                // before the first entry of each language.
                if(stringIndex == 0) {
                    String result = "<string name=\"" + stringKeys[stringIndex] + "\">" + escapedText + "</string>";
                    output.append("\n").append(targetLanguage).append("\n");
                    output.append(result).append("\n");

                    AppLog.debug(logger, "\n" + targetLanguage.name + " " + targetLanguage.code + "\n" + result);
                }
                else if(stringIndex == 14) {
                    pendingText = escapedText;
                }
                else if(stringIndex == 15) {
                    // joins the text kept at index 14 with this one into a single string entry
                    String result = "<string name=\"" + stringKeys[stringIndex] + "\">" + pendingText + "\\n" + escapedText + "</string>";
                    output.append(result).append("\n");

                    AppLog.debug(logger, "\n" + result);
                }
                else {
                    String result = "<string name=\"" + stringKeys[stringIndex] + "\">" + escapedText + "</string>";
                    output.append(result).append("\n");

                    AppLog.debug(logger, "\n" + result);
                }

                // Spaces requests 2.5 s apart; it blocks whichever thread delivered this callback.
                SystemClock.sleep(2500);

                // With 4 texts the index runs 0..3 and wraps to 0 after 3, so the next call
                // dequeues the next language.
                stringIndex++;
                if(stringIndex == sourceTexts.length) {
                    stringIndex = 0;
                }

                // The next request is started from within this callback, so each language's texts
                // go out strictly one after another.
                translateNext();
            }
        });
    }
}
