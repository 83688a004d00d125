/*
 * On each button tap, this activity translates a fixed set of texts into each language of a fixed
 * list and gathers the results as string resource elements, shown one at a time on screen and
 * logged together at the end. The chain starts on a new thread: translateNext takes a new language
 * whenever stringIndex is 0 and sends the current text, and the callback records the reply, waits,
 * advances stringIndex and calls translateNext again. Each request is therefore made from inside
 * the previous reply, and output, stringIndex and targetLanguage carry the state from one step to
 * the next. An error dumps what has been gathered so far and stops the chain.
 */
package com.sytenia.qualelin.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;

import app.lib.config.RemoteConfig;
import app.log.AppLog;
import app.log.LogSource;
import app.translate.google.GoogleTranslator;
import app.util2.MiscUtils;
import translate.TranslationCallback;
import translate.Translator;

import java.util.Arrays;

public class TestMakeStrings extends Activity {
    private static LogSource logger = new LogSource(TestMakeStrings.class.getName(), TestMakeStrings.class.getSimpleName(), Thread.currentThread());

    /**
     * Languages are visited, and their blocks written to output, in this array order.
     */
    private static final LanguageCode[] languages = new LanguageCode[] {
            LanguageCode.ALBANIAN,
            LanguageCode.ARABIC,
            LanguageCode.ARMENIAN,
            LanguageCode.AZERBAIJANI,
            LanguageCode.BASQUE,
            LanguageCode.BELARUSIAN,
            LanguageCode.BENGALI,
            LanguageCode.BOSNIAN,
            LanguageCode.BULGARIAN,
            LanguageCode.BURMESE,
            LanguageCode.CATALAN,
            LanguageCode.CHINESE_SIMPLIFIED,
            LanguageCode.CHINESE_TRADITIONAL,
            LanguageCode.CROATIAN,
            LanguageCode.CZECH,
            LanguageCode.DANISH,
            LanguageCode.DUTCH,
            LanguageCode.ENGLISH,
            LanguageCode.FINNISH,
            LanguageCode.FRENCH,
            LanguageCode.GALICIAN,
            LanguageCode.GEORGIAN,
            LanguageCode.GERMAN,
            LanguageCode.GREEK,
            LanguageCode.GUJARATI,
            LanguageCode.HEBREW,
            LanguageCode.HUNGARIAN,
            LanguageCode.ICELANDIC,
            LanguageCode.INDONESIAN,
            LanguageCode.IRISH,
            LanguageCode.ITALIAN,
            LanguageCode.JAPANESE,
            LanguageCode.KANNADA,
            LanguageCode.KAZAKH,
            LanguageCode.KHMER,
            LanguageCode.KOREAN,
            LanguageCode.KYRGYZ,
            LanguageCode.LAO,
            LanguageCode.LATVIAN,
            LanguageCode.LITHUANIAN,
            LanguageCode.MACEDONIAN,
            LanguageCode.MALAGASY,
            LanguageCode.MALAY,
            LanguageCode.MALAYALAM,
            LanguageCode.MARATHI,
            LanguageCode.MONGOLIAN,
            LanguageCode.NEPALI,
            LanguageCode.NORWEGIAN,
            LanguageCode.PERSIAN,
            LanguageCode.POLISH,
            LanguageCode.PORTUGUESE,
            LanguageCode.PUNJABI,
            LanguageCode.ROMANIAN,
            LanguageCode.RUSSIAN,
            LanguageCode.SERBIAN,
            LanguageCode.SINHALA,
            LanguageCode.SLOVAK,
            LanguageCode.SLOVENIAN,
            LanguageCode.SPANISH,
            LanguageCode.SWEDISH,
            LanguageCode.TAJIK,
            LanguageCode.TAMIL,
            LanguageCode.TELUGU,
            LanguageCode.THAI,
            LanguageCode.TURKISH,
            LanguageCode.UKRAINIAN,
            LanguageCode.URDU,
            LanguageCode.UZBEK,
            LanguageCode.VIETNAMESE,
            LanguageCode.XHOSA,
            LanguageCode.ZULU,
    };

    /**
     * Grows across all languages and is never cleared; it is logged whole when the queue is
     * drained or a request fails.
     */
    private StringBuilder output = new StringBuilder();

    private LanguageSet languageQueue;

    /**
     * The Google translator, taking each key it asks for from the secured asset as AVDService does.
     */
    private Translator translator = new GoogleTranslator(keyName -> RemoteConfig.getCached(keyName));

    private Language sourceLanguage;
    private Language targetLanguage;

    /**
     * Parallel to sourceTexts: stringKeys[i] is the resource name written for the translation of
     * sourceTexts[i].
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
     * Index into both arrays of the text being translated; 0 marks the start of a new language.
     */
    private int stringIndex;
    /**
     * Holds one translation between two callbacks so that it can be merged into the entry written
     * on the next reply.
     */
    private String pendingText;

    /** True while a chain is in progress. */
    private volatile boolean running;

    private TextView langLabel;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_makestrings);

        AppLog.info(logger, "#### onCreate() " + getClass().getSimpleName() + " ####");

        // Consumed from the front by translateNext, so languages run in array order.
        languageQueue = new LanguageSet(Arrays.asList(languages));

        sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(running) {
                    return;
                }
                running = true;
                AppLog.debug(logger, ">>>>> ======================= start =======================");

                // translateNext runs off the UI thread, and the views are only touched through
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
        // A new language is taken only at the start of a pass; for later indexes the request
        // reuses targetLanguage.
        if(stringIndex == 0) {
            if(languageQueue.size() == 0) {
                AppLog.debug(logger, "-");
                AppLog.debug(logger, ".");
                AppLog.debug(logger, "=");
                // The full output, with a leading newline, is logged in a single call.
                MiscUtils.logLongMessage(logger.tag, "\n" + output.toString());
                AppLog.debug(logger, "-");
                AppLog.debug(logger, ".");
                AppLog.debug(logger, "=");
                running = false;
                return;
            }

            LanguageCode languageId = languageQueue.remove(0);

            AppLog.debug(logger, "\n##### Lang " + languageId.toString() + " #####");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // languageId is captured by the Runnable, which the compiler allows because it
                    // is never reassigned.
                    langLabel.setText(languageId.toString());
                }
            });

            // The target is rebuilt from the registry once per language and kept for all of its
            // texts.
            targetLanguage = LanguageRegistry.createLanguage(getApplicationContext(), languageId);

            AppLog.debug(logger, "targetLanguage : " + targetLanguage);
        }

        translator.translate(getApplicationContext(), sourceLanguage, targetLanguage, sourceTexts[stringIndex], new TranslationCallback() {
            @Override
            public void onError(final String message) {
                AppLog.debug(logger, "onFail : " + message);
                // stringIndex is not reset here, so if text 2 failed, the next tap retries text 2
                // for the same target; if text 0 failed, that language has already left the queue
                // and the next one is taken.
                MiscUtils.logLongMessage(logger.tag, "\n" + output.toString());
                running = false;
            }

            @Override
            public void onTranslated(final Language target,
                                  final String text,
                                  final String translatedText,
                                  final boolean speakable,
                                  final String soundPath) {
                // The regex matches each apostrophe and the replacement inserts a backslash before
                // it, so "it's" becomes "it\'s", as Android string resources require.
                final String escapedText = translatedText.replaceAll("\\'", "\\\\'");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setText(escapedText);
                    }
                });

                // The first text of each language also writes a header line holding the target's
                // string form, which separates the language blocks in output.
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

                // Sleeps 2.5 seconds on the thread that delivered the reply before the next
                // request, so a language with 4 texts takes at least 10 seconds.
                SystemClock.sleep(2500);

                // With 4 texts, the reply at index 3 sets the index to 4, which equals the length,
                // so it resets to 0 and the next call takes a new language.
                stringIndex++;
                if(stringIndex == sourceTexts.length) {
                    stringIndex = 0;
                }

                // Recurses through the callback, with one request in flight at any time.
                translateNext();
            }
        }, true);
    }
}
