/*
 * Translates text through the Bing web translator by driving a hidden WebView and, when the source
 * language is automatic, an OkHttp detection call. translate stores the request in fields and
 * answers from a shared in-memory cache when it can. Otherwise it hands off to translateWeb on the
 * main thread. translateWeb first captures a token by watching resource loads, then posts the
 * translate form; the page body comes back through a JavaScript interface to ResultDetector, which
 * parses the JSON, notifies the listener and fills the cache. A separate chain, extractLanguages
 * and LangsDetector, walks the engine's target languages one page load at a time and accumulates
 * string-resource lines.
 */
package com.sytenia.qualelin.translation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.c.Strings;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.translation.lang.LanguageSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BingManager {

    private LogContext logger = new LogContext(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    /**
     * These fields hold the most recent translate call; isCurrentRequest compares callbacks
     * against them, so a newer call makes callbacks from older page loads return early.
     */
    private Context context;
    private Language sourceLanguage;
    private Language targetLanguage;
    private String sourceText;
    private TranslateResultListener translateResultListener;

    /**
     * Static, so every instance shares up to 1000 entries keyed by the source text with spaces and
     * newlines stripped, followed by the target code.
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();

    /**
     * Bing Web query string
     */
    private String webUrl;
    private String postDataFormat;
    /**
     * Null until translateWeb captures it from a resource URL; while it is null, translateWeb runs
     * the token pass instead of translating.
     */
    private String secret;
    private String secretUrl;
    private String secretLookup;
    private String autoDetectUrl;

    private ResultDetector resultDetector;
    /**
     * One WebView serves both the translation flow and the language-extraction flow; each flow
     * installs its own WebViewClient before loading, so only the latest client's callbacks run.
     */
    private WebView webView;
    /**
     * Set just before an auto-detected request is posted and cleared after a successful result, so
     * detectTranslate can report it in place of the AUTO language.
     */
    private Language detectedLanguage;

    private LangsDetector langsDetector;
    /**
     * Loaded lazily on the first extractLanguages call and consumed one id per page load; once
     * empty it stays empty, so later calls only log and return.
     */
    private LanguageSet pendingLanguages;
    private String currentLanguage;

    /**
     * Accumulates a header line and the filtered string-resource lines for each language
     * processed.
     */
    private StringBuilder langsResult = new StringBuilder();


    /**
     * Only reads the URL and form templates from string resources; the context field used later is
     * assigned by translate.
     */
    public BingManager(Context context) {
        webUrl = Strings.getString(context, R.string.bing_translate_web_url);
        postDataFormat = Strings.getString(context, R.string.bing_translate_web_postdata);
        secretUrl = Strings.getString(context, R.string.bing_translate_web_url_secret);
        secretLookup = Strings.getString(context, R.string.bing_translate_web_secret_lookup);
        autoDetectUrl = Strings.getString(context, R.string.bing_translate_web_url_auto);
    }

    /**
     * Processes one language per call: it removes the next id and loads the translator page with
     * its interface language set to that id's Bing code. LangsDetector calls back here after
     * parsing, so the list is walked one page at a time rather than in parallel.
     */
    private void extractLanguages() {
        if (pendingLanguages == null) {
            pendingLanguages = LanguageManager.getEngineTargetLanguages(TranslationEngine.BING);
        }
        if (pendingLanguages.size() == 0) {
            AppLog.debug(logger, "extractLangs finished.");
            return;
        }
        LanguageId targetLanguageId = pendingLanguages.remove(0);

        String lang = LanguageManager.getEngineCode(TranslationEngine.BING, targetLanguageId);
        AppLog.debug(logger, "languageCode : " + lang);
        Language language = LanguageManager.getLanguage2(context, TranslationEngine.BING, targetLanguageId);
        currentLanguage = language.name + " " + lang;
        AppLog.debug(logger, "currentLanguage : " + currentLanguage);

        String url = "https://www.bing.com/translator?from=&to=ko&setlang=" + lang + "&text=Translation";

        // Created lazily; JavaScript must be enabled for the injected javascript: URL to run and
        // reach the interface.
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        // The interface is registered only on first use, so repeated calls reuse the same bound
        // object.
        if (langsDetector == null) {
            langsDetector = new LangsDetector();
            webView.addJavascriptInterface(langsDetector, "LangsDetector");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppLog.debug(logger, "### extractLangs onPageFinished ### " + url);
                // Sends the body's inner HTML, wrapped in html tags, to LangsDetector.detectLangs.
                webView.loadUrl("javascript:window.LangsDetector.detectLangs('<html>'"
                        + "+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Receives the rendered body from the page script; interface methods run off the main thread.
     */
    private class LangsDetector {
        // don't rename this method: the page script calls it by name
        @JavascriptInterface
        public void detectLangs(String data) {
            AppLog.debug(logger, "### detectLangs ### ");
            List<String> result = new ArrayList<>();

            try {
                Document detectLangsDoc = Jsoup.parse(data);
                final String SELECTION_LANG = "select#t_tl option";
                // Each option of the target-language select holds a display name as its text and a
                // Bing code as its value.
                Elements elements = detectLangsDoc.select(SELECTION_LANG);
                for (Element element : elements) {
                    String name = element.text().trim();
                    String value = element.attr("value");
                    AppLog.debug(logger, "lang name: " + name + ", code: " + value);
                    LanguageId languageId = LanguageManager.getLanguageIdForCode(TranslationEngine.BING, value);
                    AppLog.debug(logger, "languageId: " + languageId);
                    // Only options whose code maps to a known id and is mww or yua are kept; for
                    // an id whose toString is ABC, the line becomes a string element named
                    // language_name_abc containing the display name.
                    if (languageId != null && ("mww".equals(value) || "yua".equals(value))) {
                        String string = "language_name_" + languageId.toString().toLowerCase();
                        result.add("<string name=\"" + string + "\">" + name + "</string>");
                    }
                }

                // Every line shares the same prefix up to the resource name, so sorting the full
                // lines orders them by name.
                Collections.sort(result);

                langsResult.append("\n" + currentLanguage + " : \n<!-- 2018-08-22 추가 -->\n");
                for (String string : result) {
                    AppLog.debug(logger, "langsDetectorStringBuilder append result: " + string);
                    langsResult.append(string).append("\n");
                }

                // extractLanguages drives the WebView, which must be used on the main thread, so
                // the next step is posted there rather than called from the interface thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        extractLanguages();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the page body forwarded by the injected script and completes whichever request is
     * currently stored in the fields.
     */
    private class ResultDetector {
        @JavascriptInterface
        public void detectTranslate(String data) {
            AppLog.debug(logger, "### detectTranslate ### " + data);
            try {
                Document doc = Jsoup.parse(data);
                // The response is read as JSON text inside a pre element; a missing pre gives
                // empty text, which the JSONObject constructor rejects, so control reaches the
                // failure path.
                String _transJson = doc.select("html pre").text();
                AppLog.debug(logger, " _transJson " + _transJson);
                JSONObject jObject = new JSONObject(_transJson);
                int statusCode = jObject.getInt("statusCode");
                AppLog.debug(logger, "statusCode: " + statusCode);
                if (statusCode == 200) {
                    String translateText = jObject.getString("translationResponse");
                    AppLog.debug(logger, "transText: " + translateText);
                    // For an AUTO source, the language found by the detection call replaces AUTO
                    // in the callback; if that field is null, the AUTO language itself is
                    // reported.
                    if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
                        translateResultListener.onTranslated(detectedLanguage, sourceText, translateText, false, "bing_web");
                    } else {
                        translateResultListener.onTranslated(sourceLanguage, sourceText, translateText, false, "bing_web");
                    }
                    // Caching
                    detectedLanguage = null;
                    // The key is built the same way as in translate so later lookups match: "Hello
                    // world\n" with target code de becomes "Helloworldde".
                    String inputText = sourceText;
                    inputText = inputText.replaceAll(" ", "");
                    inputText = inputText.replaceAll("\n", "");
                    String requestString = inputText + targetLanguage.code;

                    translationCache.put(requestString, translateText);
                    AppLog.debug(logger, "translationCache put [" + requestString + "][" + translateText + "] " + translationCache.size());
                } else {
                    translateResultListener.onTranslateFailed("Translate response " + statusCode);
                }
            } catch (Exception e) {
                AppLog.error(logger, e.toString());
                translateResultListener.onTranslateFailed(e.toString());
            }
        }
    }

    /**
     * Dropping the token makes the next translateWeb load the token page again before it
     * translates.
     */
    public void clearSecret(Context context) {
        secret = null;
    }

    /**
     * Compares by identity rather than equals, so a repeat call with an equal but distinct String
     * or listener object counts as a new request.
     */
    private boolean isCurrentRequest(Language sourceLanguage, Language targetLanguage, String sourceText,
                                     TranslateResultListener translateResultListener) {
        return sourceLanguage == this.sourceLanguage && targetLanguage == this.targetLanguage
                && sourceText == this.sourceText && translateResultListener == this.translateResultListener;
    }

    public void translate(@NonNull Context context,
                          @NonNull Language sourceLanguage,
                          @NonNull Language targetLanguage,
                          @NonNull String sourceText,
                          @NonNull TranslateResultListener translateResultListener) {

        // The request is stored before anything else, so late callbacks from earlier requests can
        // be recognised as stale.
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateResultListener = translateResultListener;

        // cache check
        if (sourceLanguage.id != LanguageId.AUTO) {
            try {
                String inputText = sourceText;
                inputText = inputText.replaceAll(" ", "");
                inputText = inputText.replaceAll("\n", "");
                String requestString = inputText + targetLanguage.code;

                String translateCache = translationCache.get(requestString);
                AppLog.debug(logger, "translationCache getPurchaseItems [" + requestString + "]");
                AppLog.debug(logger, "translationCache.size() : " + translationCache.size());
                AppLog.debug(logger, "translation cached  : " + (translateCache != null));
                AppLog.debug(logger, "translateCache : " + translateCache);

                if (translateCache != null) {
                    // A hit reports a null language with true for the cached flag, and no WebView
                    // work is scheduled.
                    translateResultListener.onTranslated(null, sourceText, translateCache, true, null);
                    return;
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        // translateWeb creates and drives a WebView, so it is posted to the main looper whatever
        // thread translate was called on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                translateWeb(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
            }
        });
    }

    /**
     * Runs in two passes: with no token it loads the token page and re-enters itself once the
     * token is seen; with a token it posts the translate form and lets onPageFinished forward the
     * result.
     */
    private void translateWeb(final @NonNull Context context,
                              final @NonNull Language sourceLanguage,
                              final @NonNull Language targetLanguage,
                              final @NonNull String sourceText,
                              @NonNull final TranslateResultListener translateResultListener) {

        AppLog.info(logger, "#### translate_bing_web() ####");

        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        if (resultDetector == null) {
            resultDetector = new ResultDetector();
            webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }

        String sl = LanguageManager.getEngineCode(TranslationEngine.BING, sourceLanguage.id);
        String tl = LanguageManager.getEngineCode(TranslationEngine.BING, targetLanguage.id);

        AppLog.debug(logger, "sourceLanguage.id : " + sourceLanguage.id);
        AppLog.debug(logger, "sourceLanguageCode : " + sl);

        if (secret == null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    AppLog.debug(logger, "onLoadResource : " + url);
                    // The token is whatever follows the lookup prefix in a matching resource URL;
                    // each match stores it and re-enters translateWeb, which then takes the
                    // posting branch.
                    if (url.startsWith(secretLookup)) {
                        secret = url.replace(secretLookup, "");
                        AppLog.debug(logger, "secrete : " + secret);
                        translateWeb(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                    }
                }
            });

            // The template receives the target code twice, then the raw source text.
            final String urlString = String.format(secretUrl, tl, tl, sourceText);
            AppLog.debug(logger, "bing_translate_web_url_secret : " + urlString);
            webView.loadUrl(urlString);

        } else {

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    AppLog.debug(logger, "### trans onPageFinished ### " + url);
                    // A page load that finishes after a newer translate call is ignored, so an old
                    // request's listener is not fed a newer page.
                    if (!isCurrentRequest(sourceLanguage, targetLanguage, sourceText, translateResultListener)) {
                        return;
                    }
                    webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'"
                            + "+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            });

            if (sourceLanguage.id == LanguageId.AUTO) {

                // OkHttp's execute blocks, and Android disallows network I/O on the main thread,
                // so detection runs on a plain background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        AppLog.debug(logger, "sourceText : " + sourceText);
                        OkHttpClient client = new OkHttpClient();
                        FormBody formBody = new FormBody.Builder()
                                .add("text", sourceText)
                                .build();
                        // Detection posts the text as a form field to the auto-detect URL,
                        // formatted with the current token.
                        Request request = new Request.Builder()
                                .url(String.format(autoDetectUrl, secret))
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .post(formBody)
                                .build();
                        try {
                            Response response = client.newCall(request).execute();
                            AppLog.debug(logger, "response.code() : " + response.code());
                            if (response.code() == 200) {
                                // The whole response body is taken as the Bing language code.
                                String detectedLanguageCode = response.body().string();
                                AppLog.debug(logger, "language detected : " + detectedLanguageCode);

                                // Stored in the field before posting so detectTranslate can report
                                // the detected language instead of AUTO.
                                final Language detected = LanguageManager.getLanguageFromCode(context, TranslationEngine.BING, detectedLanguageCode);
                                AppLog.debug(logger, "detectedLanguage: " + detected);
                                if (detected == null) {
                                    // This failure is reported from the background thread, while
                                    // the success path continues on the main thread.
                                    translateResultListener.onTranslateFailed("The language was not recognized.");
                                } else {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The request may have been replaced while detection
                                            // ran; in that case nothing is posted.
                                            if (!isCurrentRequest(sourceLanguage, targetLanguage, sourceText, translateResultListener)) {
                                                return;
                                            }
                                            detectedLanguage = detected;
                                            // The detected code takes the place of the source code
                                            // in the same form used for explicit source languages.
                                            String postData = String.format(postDataFormat, Uri.encode(sourceText), detected.code, tl);
                                            String urlString = String.format(webUrl, secret);
                                            AppLog.debug(logger, "bing_translate_web_url : " + urlString);
                                            webView.postUrl(urlString, postData.getBytes());
                                        }
                                    });

                                }
                            } else {
                                // Closing releases the connection, because the body is not read on
                                // this path.
                                response.close();
                                translateResultListener.onTranslateFailed("Translate response " + response.code());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            translateResultListener.onTranslateFailed(e.toString());
                        }
                    }
                }).start();
            } else {
                // Form fields are the URL-encoded text, the source code and the target code,
                // posted to the translate URL that carries the token.
                String postData = String.format(postDataFormat, Uri.encode(sourceText), sl, tl);

                String urlString = String.format(webUrl, secret);
                AppLog.debug(logger, "bing_translate_web_url : " + urlString);
                webView.postUrl(urlString, postData.getBytes());
            }
        }
    }

    /**
     * Bounded map that evicts in insertion order: keys are appended to list only when new, and
     * once more than MAX are held the oldest is removed from both structures. Methods are
     * synchronized because puts come from the JavaScript interface thread while gets come from
     * translate's caller.
     */
    private static class InstrumentedHashMap<K, V> {
        private final int MAX = 1000;
        private HashMap<K, V> map = new HashMap<K, V>();
        private List<K> list = new ArrayList<>();

        synchronized V get(K key) {
            return map.get(key);
        }

        synchronized V put(K key, V value) {
            // Overwriting an existing key keeps its original position, so refreshing an entry does
            // not delay its eviction.
            boolean isNew = !map.containsKey(key);
            V v = map.put(key, value);
            if (isNew) {
                list.add(key);
            }
            // With MAX at 1000, adding the 1001st distinct key removes the first key inserted,
            // leaving 1000.
            if (list.size() > MAX) {
                K toDelete = list.remove(0);
                map.remove(toDelete);
            }
            return v;
        }

        synchronized int size() {
            return map.size();
        }

    }

}
