/*
 * Translates text through the Bing web translator by driving one lazily created WebView on the
 * main thread, with a static size-capped cache checked first. The first translation loads a page
 * and waits for a loaded resource whose URL starts with the lookup prefix, keeps the remainder in
 * secrete, then re-enters itself. Later requests post form data, inject JavaScript on page finish,
 * and let ResultDetector parse the JSON body, notify the listener and fill the cache. For AUTO
 * sources, an OkHttp POST on a worker thread first detects the language. A separate chain,
 * extractLangs with LangsDetector, visits the supported target languages one page load at a time
 * to build string-resource lines.
 */
package com.qualelin.common.translation;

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

import com.qualelin.common.R;
import com.qualelin.common.c.Strings;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.qualelin.common.translation.lang.LanguageIdArray;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BingManager {
    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    private Context context;
    /**
     * Collects one block per visited language: a header built from currentLanguage, then that
     * page's sorted string-resource lines.
     */
    private StringBuilder langsDetectorStringBuilder = new StringBuilder();
    /**
     * Work queue for extractLangs; it is filled lazily from LanguageManager and consumed from the
     * front, one language per page load.
     */
    private LanguageIdArray supportedTargetLanguages;
    /**
     * Written by extractLangs before each load and read by detectLangs when that page reports
     * back, so it labels the block for the page just scraped.
     */
    private String currentLanguage;

    /**
     * Templates read from string resources and filled with String.format: url_secret takes target
     * code, target code and text; postdata takes encoded text, source code and target code; url
     * and url_auto take secrete. secret_lookup is a prefix matched against loaded resource URLs.
     */
    private String bing_translate_web_secret_lookup, bing_translate_web_url, bing_translate_web_postdata
            , bing_translate_web_url_secret, bing_translate_web_url_auto;

    public BingManager(Context context){
        super();

        bing_translate_web_url = Strings.get(context, R.string.bing_translate_web_url);
        bing_translate_web_postdata = Strings.get(context, R.string.bing_translate_web_postdata);
        bing_translate_web_url_secret = Strings.get(context, R.string.bing_translate_web_url_secret);
        bing_translate_web_secret_lookup = Strings.get(context, R.string.bing_translate_web_secret_lookup);
        bing_translate_web_url_auto = Strings.get(context, R.string.bing_translate_web_url_auto);
    }

    /**
     * Receives page HTML from injected JavaScript; JavaScript interface calls arrive off the main
     * thread, so the next WebView step is posted back to the main looper.
     */
    private class LangsDetector {
        @JavascriptInterface
        public void detectLangs(String html) {
            Log.d(TAG, "### detectLangs ### " );
            List<String> langsText = new ArrayList<>();

            try {
                // Each option in the select with id t_tl carries a displayed name as its text and
                // a Bing language code as its value attribute.
                Elements langs = Jsoup.parse(html).select("select#t_tl option");
                for (Element lang : langs) {
                    String langText = lang.text().trim(); // 언어명
                    String langCode = lang.attr("value"); // 언어코드
                    Log.d(TAG, "lang name: " + langText + ", code: " + langCode);
                    LanguageId langId = LanguageManager.getLanguageIdByCode(TranslationEngine.BING, langCode);
                    Log.d(TAG, "languageId: " +langId);

                    // Only the codes mww and yua, and only when they map to a LanguageId, produce
                    // a line; an option with value mww and text X yields a string element named
                    // language_name_ plus the lowercased id, holding X.
                    if (langId != null && ("mww".equals(langCode) || "yua".equals(langCode))) { //지원하는 언어로 있고 신규 언어 추가인 것들
                        langsText.add("<string name=\"" + "language_name_" + langId.toString().toLowerCase() + "\">" + langText + "</string>");
                    }
                }

                // Every line starts with the same prefix, so sorting orders them by the lowercased
                // language id.
                Collections.sort(langsText);
                langsDetectorStringBuilder.append("\n" + currentLanguage + " : \n<!-- 2018-08-22 \ucd94\uac00 -->\n");

                for (String statement : langsText) {
                    Log.d(TAG, "langsDetectorStringBuilder append result: " +statement);
                    langsDetectorStringBuilder.append(statement).append("\n");
                }

                // Posting extractLangs continues the chain with the next queued language; if
                // parsing throws, nothing is posted and the chain stops there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        extractLangs();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // BING 웹사이트에서 supported target languages 추출하는 함수
    private void extractLangs() {
        // Once the queue has been drained it stays non-null and empty, so later calls return at
        // the size check without loading anything.
        if (supportedTargetLanguages == null) {
            supportedTargetLanguages = LanguageManager.getSupportedTargetLanguages(TranslationEngine.BING);
        }

        if (supportedTargetLanguages.size() == 0) {
            Log.d(TAG, "extractLangs finished." );
            return;
        }

        LanguageId targetLanguageId = supportedTargetLanguages.remove(0);
        String targetLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.BING, targetLanguageId);
        Log.d(TAG, "languageCode : " + targetLanguageCode);
        // For a language whose name is Korean and code is ko, currentLanguage becomes "Korean ko".
        currentLanguage = LanguageManager.getLanguage(context, TranslationEngine.BING, targetLanguageId).name + " " + targetLanguageCode;
        Log.d(TAG, "currentLanguage : " + currentLanguage);
        String url = "https://www.bing.com/translator?from=&to=ko&setlang=" + targetLanguageCode + "&text=Translation";

        // The same WebView serves both this chain and the translation path; whichever runs first
        // creates it.
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        // An object added with addJavascriptInterface becomes visible to page scripts only after
        // the next load, which is why it is registered before loadUrl.
        if (langsDetector == null) {
            langsDetector = new LangsDetector();
            webView.addJavascriptInterface(langsDetector, "LangsDetector");
        }

        // The client is replaced on each call, so it overrides any client the translation path
        // installed, and the finished page is handed to LangsDetector.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "### extractLangs onPageFinished ### " + url );
                webView.loadUrl("javascript:window.LangsDetector.detectLangs('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
            }
        });
        webView.loadUrl(url);
    }


    private LangsDetector langsDetector;
    private ResultDetector resultDetector;
    /**
     * Null means the capture step in translate_bing_web must run first; release resets it so that
     * the next request captures it again.
     */
    private String secrete;
    private WebView webView;
    /**
     * These request fields are shared with ResultDetector and overwritten by each new request
     * under the instance lock.
     */
    private Language targetLanguage, sourceLanguage;

    private String sourceText;
    /**
     * Set by the AUTO worker thread before the page is posted and cleared after a successful
     * result, so a later request never reuses it.
     */
    private Language detectedLanguage;

    private TranslateResultListener translateResultListener;
    /**
     * Incremented once per posted request; only the page whose injected serial equals the current
     * value gets reported, so results from superseded pages are dropped.
     */
    private int requestSerial;

    /**
     * Only secrete is cleared; the WebView, the registered interfaces and the static cache stay as
     * they are.
     */
    public void release(Context context) {
        secrete = null;
    }

    public void translate(@NonNull final Context context, @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage, @NonNull final String sourceText, @NonNull final TranslateResultListener translateResultListener) {
        this.context = context;

        // The cache is consulted only when the source is not AUTO. The key is the text with spaces
        // and newlines removed plus the target code, so "Hello world\n" to ko becomes
        // "Helloworldko"; the source language is not part of the key.
        if (sourceLanguage.id != LanguageId.AUTO) {
            try {
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                String translateCache = translationCache.get(key);

                Log.d(TAG, "translationCache getPurchaseItems [" +key +"]");
                Log.d(TAG, "translationCache.size() : " + translationCache.size());
                Log.d(TAG, "translation cached  : " + (translateCache != null));
                Log.d(TAG, "translateCache : " + translateCache);

                if (translateCache != null) {
                    // A cache hit is reported synchronously on the caller's thread, with a null
                    // language, the cached flag true and no engine name.
                    translateResultListener.onSucceed(null, sourceText, translateCache, true, null);
                    return;
                }
            } catch (Exception e) {
                // A failed lookup falls through to the network path instead of failing the
                // request.
                Log.printStackTrace(e);
            }
        }

        // WebView calls must run on the main thread, and translate may be called from any thread,
        // so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                translate_bing_web(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
            }
        });
    }

    private void translate_bing_web(@NonNull final Context context, @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage, @NonNull final String sourceText, @NonNull final TranslateResultListener translateResultListener) {
        Log.i(TAG, "#### translate_bing_web() ####");

        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        // Registered only once; as in extractLangs, it becomes reachable from scripts on the next
        // page load.
        if (resultDetector == null) {
            resultDetector = new ResultDetector();
            webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }

        String sourceLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.BING, sourceLanguage.id);
        final String targetLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.BING, targetLanguage.id);

        Log.d(TAG, "sourceLanguage.id : " + sourceLanguage.id);
        Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);

        // Capture phase: the page is loaded only so that its resource requests can be inspected;
        // no result is reported from this load.
        if (secrete == null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView webView, String s) {
                    Log.d(TAG, "onLoadResource : " + s);

                    // replace removes every occurrence of the prefix, leaving the rest of the URL
                    // as secrete. The recursive call then takes the else branch and installs a new
                    // client, so later resources from this page no longer reach this callback.
                    if (s.startsWith(bing_translate_web_secret_lookup)) {
                        secrete = s.replace(bing_translate_web_secret_lookup, "");
                        Log.d(TAG, "secrete : " + secrete);

                        // 재귀호출
                        translate_bing_web(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                    }
                }
            });
            // The text is formatted into this URL without Uri.encode, unlike the postdata path.
            String url = String.format(bing_translate_web_url_secret, targetLanguageCode, targetLanguageCode, sourceText);
            Log.d(TAG, "bing_translate_web_url_secret : "+ url);

            webView.loadUrl(url);
        } else {
            final int serial;
            // Shares the lock with ResultDetector.detectTranslate(int, String), so a result is
            // never matched against a half-updated set of request fields.
            synchronized (this) {
                this.sourceLanguage = sourceLanguage;
                this.targetLanguage = targetLanguage;
                this.sourceText = sourceText;
                this.translateResultListener = translateResultListener;
                serial = ++requestSerial;
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "### trans onPageFinished ### " + url);
                    // The serial is baked into the injected script as a number literal, tying this
                    // page's result to the request that loaded it.
                    webView.loadUrl("javascript:window.ResultDetector.detectTranslate(" + serial + ", '<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            });

            if (sourceLanguage.id == LanguageId.AUTO) { //Auto 번역
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "sourceText : " + sourceText);

                        // A new client per AUTO request; the detection call runs on this worker
                        // thread because it blocks on the network.
                        OkHttpClient okHttpClient = new OkHttpClient();
                        RequestBody body = new FormBody.Builder()
                                .add("text", sourceText).build();

                        Request request = new Request.Builder()
                                .url(String.format(bing_translate_web_url_auto, secrete))
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .post(body)
                                .build();

                        Response response;
                        try {
                            response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
                            Log.d(TAG, "response.code() : "+ response.code());

                            if (response.code() == 200) {
                                String detect = response.body().string();
                                Log.d(TAG, "language detected : " + detect );

                                // The response body is mapped through LanguageManager; an unmapped
                                // value reports onFail from this worker thread.
                                detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.BING, detect);
                                Log.d(TAG, "detectedLanguage: " + detectedLanguage);
                                if (detectedLanguage == null) {
                                    translateResultListener.onFail("The language was not recognized.");
                                } else {
                                    // The WebView post must go back to the main thread; the
                                    // detected code replaces the source code in the form data.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url_data = String.format(bing_translate_web_postdata
                                                    , Uri.encode(sourceText), detectedLanguage.code, targetLanguageCode);

                                            String target_url = String.format(bing_translate_web_url, secrete);
                                            Log.d(TAG, "bing_translate_web_url : " + target_url);

                                            webView.postUrl(target_url, url_data.getBytes());
                                        }
                                    });
                                }
                            } else {
                                // A non-200 response is closed and reported with its code, for
                                // example "Translate response 500".
                                response.close();
                                translateResultListener.onFail("Translate response " + response.code());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Network errors are also reported on the worker thread, not on the
                            // main thread.
                            translateResultListener.onFail(e.toString());
                        }
                    }
                }).start();
            } else { //지정 언어 번역
                String target_url_data = String.format(bing_translate_web_postdata
                        , Uri.encode(sourceText), sourceLanguageCode, targetLanguageCode);

                String target_url = String.format(bing_translate_web_url, secrete);
                Log.d(TAG, "bing_translate_web_url : " + target_url);

                // The text was Uri-encoded before formatting, so the posted bytes do not depend on
                // the default charset for that part.
                webView.postUrl(target_url, target_url_data.getBytes());
            }
        }
    }

    private class ResultDetector {
        @JavascriptInterface
        public void detectTranslate(int serial, String html) {
            synchronized (BingManager.this) {
                // With requests 1 and 2 in flight, a late page from request 1 arrives with serial
                // 1 while requestSerial is 2, and is ignored.
                if (serial == requestSerial) {
                    detectTranslate(html);
                }
            }
        }

        @JavascriptInterface
        public void detectTranslate(String html) {
            Log.d(TAG, "### detectTranslate ### " + html);

            try {
                Document document = Jsoup.parse(html);

                // The translate response is expected as a JSON object shown inside a pre element,
                // with statusCode and translationResponse fields.
                String _transJson = document.select("html pre").text();
                Log.d(TAG, " _transJson " + _transJson);

                JSONObject jsonObject = new JSONObject(_transJson);
                int statusCode = jsonObject.getInt("statusCode");
                Log.d(TAG, "statusCode: " + statusCode);

                if (statusCode == 200) {
                    String transText = jsonObject.getString("translationResponse");

                    Log.d(TAG, "transText: "+transText);
                    // For AUTO requests the listener gets the detected language when detection
                    // succeeded; otherwise it gets the requested source language.
                    if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
                        translateResultListener.onSucceed(detectedLanguage, sourceText, transText, false, "bing_web");
                    } else {
                        translateResultListener.onSucceed(sourceLanguage, sourceText, transText, false, "bing_web");
                    }

                    detectedLanguage = null;

                    // The key is built the same way as in translate, so the next non-AUTO request
                    // for this text and target hits the cache; AUTO results are stored too.
                    String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                    translationCache.put(key, transText);
                    Log.d(TAG, "translationCache put [" + key + "][" + transText + "] " + translationCache.size());

                } else {
                    // Any statusCode other than 200 is reported as a failure with that code; a
                    // missing field or malformed JSON goes to the catch below.
                    translateResultListener.onFail("Translate response " + statusCode);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                translateResultListener.onFail(e.toString());
            }
        }
    }

    /**
     * This is a map capped at MAX entries that evicts in insertion order. A repeated put moves
     * its key to the end of list.
     */
    private static class InstrumentedHashMap<K,V> {
        /**
         * With MAX at 1000, inserting a 1001st distinct key evicts the oldest inserted key; get
         * never changes the order.
         */
        private final int MAX = 1000 ;
        private HashMap<K, V> map;
        private List<K> list;

        InstrumentedHashMap() {
            map = new HashMap<K,V>();
            list = new ArrayList<K>();
        }
        synchronized int size() {
            return map.size();
        }
        synchronized V get(K key) {
            return map.get(key);
        }
        /**
         * Returns the previous value for the key, or null when the key was new.
         */
        synchronized V put(K key, V value) {
            V retVal = map.put(key, value);
            // Removing and re-adding moves a repeated key to the newest position; the removal
            // scans the list, so each put is linear in the list size.
            list.remove(key);
            list.add(key);
            if (list.size() > MAX) {
                K leftKey = list.remove(0);
                map.remove(leftKey);
            }
            return retVal;
        }
    }
    /**
     * Static, so every BingManager instance reads and fills the same cache.
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<String, String>();
}
