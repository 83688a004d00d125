/*
 * Translates text through a remote translation service by one of two routes: a background thread
 * that makes OkHttp calls with an API key, or a hidden WebView on the main thread that loads the
 * service's web pages and reads results back through a JavaScript bridge. translate() stores the
 * request in instance fields, answers from a shared static cache when the source language is
 * fixed, and then starts one route. The web route first loads a page to capture a session id into
 * secrete. For an automatic source it then runs getLang, whose bridge callback posts
 * getTranslation, and getTranslation's page callback hands the result to detectTranslate, which
 * reports to the listener. Pending callbacks read the shared fields and the single WebView, so a
 * new translate call made while one is in flight changes what they see.
 */
package com.qualelin.common.translation;

import android.content.Context;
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
import com.qualelin.common.util.Util;
import com.google.common.base.Splitter;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class YandexManager {

    /**
     * Built from the class names and the thread that constructs the manager, and passed to every
     * log call.
     */
    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    private WebView webView;
    private TranslateResultListener translateResultListener;
    private Context context;
    private String sourceText;
    private Language sourceLanguage;
    private Language targetLanguage;
    private Language detectedLanguage;
    /**
     * Session id taken from the first hyphen-separated part of a captured id parameter; null means
     * the web route must fetch it again before translating, and release() sets it back to null.
     */
    private String secrete;
    /**
     * Counter put into each web translation id and post-incremented by getTranslation; release()
     * resets it to 0.
     */
    private int query_index;
    /**
     * Created once and registered on the WebView under the name "ResultDetector", which is the
     * name the injected scripts call.
     */
    private ResultDetector resultDetector;

    /**
     * Format templates read from string resources. From the calls: web_url takes source code,
     * target code and id; web_url_auto takes secret and encoded text; web_url_secret takes source
     * code, target code and raw text; postdata takes encoded text.
     */
    private String yandex_translate_web_url;
    private String yandex_translate_web_postdata;
    private String yandex_translate_web_url_secret;
    private String yandex_translate_web_secret_lookup;
    private String yandex_translate_web_url_auto;
    private String yandex_translate_api_key;

    /**
     * Static, so every instance shares one cache, capped at 1000 keys.
     */
    private static InstrumentedHashMap<String,String> translationCache = new InstrumentedHashMap<>();

    public YandexManager(Context context){
        // Templates are read once here; the constructor does not keep the context, and translate()
        // stores its own.
        yandex_translate_web_url  = Strings.get(context, R.string.yandex_translate_web_url);
        yandex_translate_web_postdata  = Strings.get(context, R.string.yandex_translate_web_postdata);
        yandex_translate_web_url_secret  = Strings.get(context, R.string.yandex_translate_web_url_secret);
        yandex_translate_web_secret_lookup  = Strings.get(context, R.string.yandex_translate_web_secret_lookup);
        yandex_translate_web_url_auto  = Strings.get(context, R.string.yandex_translate_web_url_auto);
        yandex_translate_api_key  = Strings.get(context, R.string.yandex_translate_api_key);

    }

    /**
     * Falls back to the unencoded text if encoding throws; for example "a b" normally becomes
     * "a+b".
     */
    private static String encodeText(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    // detects the source language through the web endpoint, then hands the page body to ResultDetector
    private void getLang(){
        Log.d(TAG, "### getLang ### ");
        // Runs only after secrete is set, because the template takes the secret and the encoded
        // text.
        String url = String.format(yandex_translate_web_url_auto, secrete, encodeText(sourceText));
        Log.d(TAG, "yandex_translate_web_url_auto : " + url);

        // Replaces whatever client was set before, so only this callback reacts; it fires for
        // every finished page, and the prefix check calls the bridge only for the detect endpoint.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "### getLang onPageFinished ### " + url);
                if(url.startsWith("https://translate.yandex.net/api/v1/tr.json/detect")){
                    // The injected script wraps the body's innerHTML in html tags and passes it to
                    // detectLang, which runs on the WebView's bridge thread rather than the main
                    // thread.
                    webView.loadUrl("javascript:window.ResultDetector.detectLang('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });

        webView.loadUrl(url);

    }

    private void getTranslation(){
        Log.d(TAG, "### getTranslation ### ");
        String sourceLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.YANDEX, sourceLanguage.id);
        String targetLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.YANDEX, targetLanguage.id);

        Log.d(TAG, "sourceLanguage.id : " + sourceLanguage.id);
        Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);

        // With an automatic source, the detected code replaces the looked-up one; if detection
        // left detectedLanguage null, the code for the automatic language is sent unchanged.
        if(sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
            sourceLanguageCode = detectedLanguage.code;
        }
        // The id argument is secret, index and 0 joined by hyphens: secret "abc" with query_index
        // 3 gives "abc-3-0" and leaves the index at 4. The URL is final so the callback below can
        // compare against it exactly.
        final String url = String.format(yandex_translate_web_url, sourceLanguageCode, targetLanguageCode, secrete + "-" + query_index++ + "-0");
        Log.d(TAG, "yandex_translate_web_url : " + url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String _url) {
                Log.d(TAG, "### trans onPageFinished ### " + _url);
                // An exact match keeps other finished pages, such as redirects, from calling the
                // bridge.
                if(_url.equals(url)){
                    webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });

        // The text travels in the POST body; after URL encoding it is ASCII, so the default
        // charset of getBytes does not change it.
        String postData = String.format(yandex_translate_web_postdata, encodeText(sourceText));
        Log.d(TAG, "postData : " + postData);
        webView.postUrl(url, postData.getBytes());

    }

    /**
     * Clears the session id so the next web translation captures a new one, and restarts the
     * index; the WebView, its bridge and the cache are kept.
     */
    public void release(Context context){

        secrete = null;
        query_index = 0;
    }

    /**
     * Must run on the main thread because it creates and drives the WebView; translate() posts it
     * there. It is entered a second time from the secret-capture callback once secrete is set.
     */
    private void translate_yandex_web(@NonNull final Context appContext,
                                                    @NonNull final Language sourceLanguage,
                                                    @NonNull final Language targetLanguage,
                                                    @NonNull final String sourceText,
                                                    @NonNull final TranslateResultListener translateResultListener){

        Log.i(TAG, "#### translate_yandex_web() ####");

        // fetch the secret id first, then send the request


        if(webView == null) {
            // Created lazily from the context of the first web call and reused by all later calls.
            webView = new WebView(appContext);

            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The setter exists only from API 26, hence the version check.
                webView.getSettings().setSafeBrowsingEnabled(false);
            }


            // JavaScript must be on for the injected "javascript:" URLs that call the bridge to
            // run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        // Registered only once; per the WebView contract, the interface becomes visible to pages
        // loaded after this call.
        if(resultDetector == null){
            resultDetector = new ResultDetector();
            webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }

        // These codes are used only to build the secret-page URL below.
        String sourceLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.YANDEX, sourceLanguage.id);
        String targetLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.YANDEX, targetLanguage.id);

        Log.d(TAG, "sourceLanguage.id : " + sourceLanguage.id);
        Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);

        // Without a secret, the method loads a page, returns at once and waits for a resource
        // request whose URL starts with the lookup prefix.
        if(secrete == null) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    Log.d(TAG, "onLoadResource : " + url);
                    // onLoadResource fires for each subresource the page requests, so this check
                    // runs many times per page.
                    if (url.startsWith(yandex_translate_web_secret_lookup)) {
                        // Loading stops as soon as the id is seen, since the rest of the page is
                        // not needed.
                        webView.stopLoading();

                        //getting url query string
                        String query = url.split("\\?")[1];
                        // For example "id=abc-12-0&x=1" maps id to "abc-12-0", giving secrete
                        // "abc". Guava's split throws on an entry without "=" or on a repeated
                        // key.
                        Map<String, String> map = Splitter.on('&').trimResults().withKeyValueSeparator("=").split(query);
                        String param_id = map.get("id");
                        Log.d(TAG, "param_id : " + param_id);

                        secrete = param_id.split("-")[0];
                        Log.d(TAG, "secrete : " + secrete);

                        // Re-entry now skips the secret branch and goes to getLang or
                        // getTranslation, each of which installs its own client.
                        translate_yandex_web(appContext, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                    }
                }

            });

            // Unlike the other web requests, the raw text goes into this URL without encoding.
            String url = String.format(yandex_translate_web_url_secret, sourceLanguageCode, targetLanguageCode, sourceText);
            Log.d(TAG, "yandex_translate_web_url_secret : " + url);
            webView.loadUrl(url); // send request
            return;

        }

        // An automatic source goes through detection first; detectLang then continues with
        // getTranslation.
        if(sourceLanguage.id == LanguageId.AUTO ){
            getLang();
        }else {
            getTranslation();
        }

    }

    /**
     * Makes blocking network calls, so translate() runs it on a new thread. There are up to two
     * requests: detection, only for an automatic source, and then translation.
     */
    private void translate_yandex_api(@NonNull final Context appContext,
                                   @NonNull final Language sourceLanguage,
                                   @NonNull final Language targetLanguage,
                                   @NonNull String sourceText,
                                   @NonNull final TranslateResultListener translateResultListener) {

        Log.i(TAG, "#### translate_yandex_api() ####");

        Log.d(TAG, "sourceText : " + sourceText);
        String encodedText;
        try {
            encodedText = URLEncoder.encode(sourceText, "UTF-8");
        } catch (Exception e) {
            encodedText = sourceText;
        }

        Language _sourceLanguage = null;
        if (sourceLanguage.id == LanguageId.AUTO) {

            // detect language
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://translate.yandex.net/api/v1.5/tr.json/detect?key=" + yandex_translate_api_key + "&text=" + encodedText)
                    .build();
            Response response = null;
            try {
                response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                Log.d(TAG, "response.code() : " + response.code());

                // A non-200 detect reply is not treated as failure: _sourceLanguage stays null and
                // translation goes ahead with the automatic language's code.
                if (response.code() == 200) {

                    String detectedString = response.body().string();
                    Log.d(TAG, "detectedString : " + detectedString);

                    JSONObject detectedJson = new JSONObject(detectedString);
                    // A missing "lang" field throws JSONException, which ends up in the catch
                    // below.
                    String detectedLang = detectedJson.getString("lang");
                    Log.d(TAG, "language detected : " + detectedLang);

                    _sourceLanguage = LanguageManager.getLanguage(appContext, TranslationEngine.YANDEX, detectedLang);
                    Log.d(TAG, "detectedLanguage: " + _sourceLanguage);

            }

            }catch (Exception e) {
                e.printStackTrace();
                // Any exception during detection reports a failure and returns before any
                // translate request is sent.
                translateResultListener.onFail(e.toString());
                return;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }

        // The pair is built from codes such as "en" and "ko" as "en-ko".
        Language requestLanguage = sourceLanguage;
        if(sourceLanguage.id == LanguageId.AUTO && _sourceLanguage != null){
            requestLanguage = _sourceLanguage;
        }

        // The stopwatch brackets the translate call only, so its log shows the request time.
        Log.d(TAG, "----------------- Util.stopWatchStart() : " + Util.stopWatchStart());

        OkHttpClient client = new OkHttpClient();

        Log.d(TAG, "_sourceLanguage.code : " + requestLanguage.code);
        Log.d(TAG, "targetLanguage.code : " + targetLanguage.code);

        Request request = new Request.Builder()
                .url("https://translate.yandex.net/api/v1.5/tr.json/translate?key=" + yandex_translate_api_key + "&text=" + encodedText + "&lang=" + requestLanguage.code + "-" + targetLanguage.code + "&format=plain")
                .build();

        Response response = null;
        try {
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));

            Log.d(TAG, "translate response.code() : " + response.code());
            Log.d(TAG, "----------------- Util.stopWatchStop() : " + Util.stopWatchStop());

            if (response.code() == 200) {


                String transString = response.body().string();
                Log.d(TAG, "transString : " + transString);

                JSONObject transJson = new JSONObject(transString);
                // Only the first element of the "text" array is used.
                String transText = transJson.getJSONArray("text").getString(0);
                Log.d(TAG, "transText: " + transText);

                // The reported source language is the detected one when detection succeeded.
                if (sourceLanguage.id == LanguageId.AUTO && _sourceLanguage != null) {
                    translateResultListener.onSucceed(_sourceLanguage, sourceText, transText, false, "yandex_api");
                } else {
                    translateResultListener.onSucceed(sourceLanguage, sourceText, transText, false, "yandex_api");
                }

                // The key is the text with spaces and newlines removed plus the target code:
                // "Hello world\n" to "ko" gives "Helloworldko". Tabs and other whitespace stay in
                // the key. The cache is written after the listener has been called.
                String translationCachKey = sourceText.replaceAll(" ","").replaceAll("\n","") + targetLanguage.code;
                translationCache.put(translationCachKey, transText);
                Log.d(TAG, "translationCache put [" + translationCachKey + "][" + transText + "] "+ translationCache.size());

            }else{
                // A non-200 translate reply reports its status code and message.
                translateResultListener.onFail("response[" + response.code() + "] : " + response.message());
            }

        } catch (Exception e) {
            e.printStackTrace();
            translateResultListener.onFail(e.toString());
        } finally {
            if (response != null) {
                response.close();
            }
        }

    }
    /**
     *
     * @param useApi : true=use yandex_translate_api_key; false=use WebView method
     */
    public void translate(@NonNull final Context context, final boolean useApi,
                          @NonNull final Language sourceLanguage,
                          @NonNull final Language targetLanguage,
                          @NonNull final String sourceText,
                          @NonNull final TranslateResultListener translateResultListener){

        // Kept in fields because the web route's callbacks and ResultDetector read them later, on
        // other threads.
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateResultListener = translateResultListener;


        // An automatic source never reads the cache, since the key holds no source language,
        // though its results are still written to it.
        if (sourceLanguage.id != LanguageId.AUTO) {

            try {
                final String translationCachKey = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                String translateCache = translationCache.get(translationCachKey);
                Log.d(TAG, "translationCache getPurchaseItems [" + translationCachKey + "]");
                Log.d(TAG, "translationCache.size() : " + translationCache.size());
                Log.d(TAG, "translation cached  : " + (translateCache != null));
                Log.d(TAG, "translateCache : " + translateCache);

                if (translateCache != null) {
                    // A hit is reported synchronously on the caller's thread, with a null
                    // language, the cached flag true and a null engine label.
                    translateResultListener.onSucceed(null, sourceText, translateCache, true, null);
                    return;
                }

            } catch (Exception e) {
                // A lookup exception is only logged, and the request continues to the network.
                Log.printStackTrace(e);
            }
        }

        if(useApi) {

            // Each API call gets its own thread, and the listener is called on that thread.
            new Thread(new Runnable() {
                public void run() {
                    translate_yandex_api(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            }).start();

        }else {

            // The web route is posted to the main looper because WebView calls need the UI thread;
            // its results later reach the listener from the bridge thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable;
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    translate_yandex_web(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            };


            mainHandler.post(myRunnable);
        }

    }

    /**
     * Receives page HTML from the injected scripts on the bridge thread, takes the JSON from the
     * text of the pre element, and continues or reports to the listener.
     */
    private class ResultDetector {

        @JavascriptInterface
        public void detectLang(String html) {
            Log.d(TAG, "### detectLang ### " + html);

            try{
                // The endpoint's JSON reply is displayed inside a pre element, so its text is the
                // raw JSON.
                String _detectJson = Jsoup.parse(html).select("html pre").text();
                Log.d(TAG, " _detectJson " + _detectJson);



                JSONObject detectJson = new JSONObject(_detectJson);
                int statusCode = detectJson.getInt("code");
                Log.d(TAG, "statusCode: " + statusCode);


                // The "code" field inside the JSON decides success; any other value is reported as
                // a failure with that code.
                if(statusCode == 200) {
                    String detectedLang = detectJson.getString("lang");
                    Log.d(TAG, "lang: " + detectedLang);

                    // Stored in the field that getTranslation reads to replace the automatic code.
                    detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.YANDEX, detectedLang);
                    Log.d(TAG, "detectedLanguage: " + String.valueOf(detectedLanguage));

                    // Posted to the main thread because getTranslation drives the WebView and this
                    // method runs on the bridge thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable;
                    myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            getTranslation();

                        }
                    };

                    mainHandler.post(myRunnable);

                    return;

                }
                translateResultListener.onFail("Translate response " + statusCode);

            }catch (Exception e){
                Log.e(TAG,e.toString());
                translateResultListener.onFail(e.toString());
            }
        }

        @JavascriptInterface
        public void detectTranslate(String html) {
            Log.d(TAG, "### detectTranslate ### " + html);

            try{
                String _transJson = Jsoup.parse(html).select("html pre").text();

                Log.d(TAG, " _transJson " + _transJson);

                JSONObject transJson = new JSONObject(_transJson);
                int statusCode = transJson.getInt("code");
                Log.d(TAG, "statusCode: " + statusCode);


                if(statusCode == 200) {
                    String transText = transJson.getJSONArray("text").getString(0);

                    Log.d(TAG, "transText: " + transText);
                    // The detected language is reported when the source was automatic and
                    // detection succeeded.
                    if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {

                        translateResultListener.onSucceed(detectedLanguage, sourceText, transText, false, "yandex_web");
                    } else {
                        translateResultListener.onSucceed(sourceLanguage, sourceText, transText, false, "yandex_web");
                    }

                    // Cleared so a later automatic request does not reuse this detection.
                    detectedLanguage = null;

                    // Same key scheme as the API route, so either route's result serves later
                    // fixed-source requests.
                    final String translationCachKey = sourceText.replaceAll(" ","").replaceAll("\n","") + targetLanguage.code;
                    translationCache.put(translationCachKey, transText);
                    Log.d(TAG, "translationCache put [" + translationCachKey + "][" + transText + "] "+ translationCache.size());

                    return;

                }
                translateResultListener.onFail("Translate response " + statusCode);

            }catch (Exception e){
                Log.e(TAG,e.toString());
                translateResultListener.onFail(e.toString());
            }



        }
    }

    /**
     * A HashMap paired with a list of keys in order of their latest put; all methods are
     * synchronized because API threads, the bridge thread and callers share the one static
     * instance.
     */
    private static class InstrumentedHashMap<K,V> {
        private final int MAX = 1000;
        private HashMap<K,V> map;
        private List<K> list;

        InstrumentedHashMap() {
            map = new HashMap<K, V>();
            list = new ArrayList<>();
        }

        synchronized int size() {
            return map.size();
        }

        synchronized V get(K key) {
            return map.get(key);
        }

        /**
         * Every put moves its key to the end of the list. Once the list passes MAX (the 1001st
         * key), the earliest listed key is dropped from both the list and the map, so eviction
         * follows the order of the latest puts.
         */
        synchronized V put(K key, V value) {
            V v = map.put(key, value);
            // Removing by object scans the list, so each put is linear in the number of keys, up
            // to 1000.
            list.remove(key);
            list.add(key);
            if(list.size()>MAX){
                K oldestKey = list.remove(0);
                map.remove(oldestKey);
            }
            return v;
        }
    }

}
