/*
 * Translates text by one of two routes and reports through a TranslateResultListener, caching
 * results in a static bounded map keyed by the text with spaces and newlines removed plus the
 * target code. translate first checks that cache for non-AUTO requests. Paid requests then run
 * blocking HTTP calls to a detection endpoint and a translation endpoint on a new thread. Other
 * requests load a web translator page in a reused WebView on the main looper. For the web route,
 * onPageFinished copies the request into the instance fields, arms a 2000 ms timeout and starts a
 * poll that makes the page post its body HTML to ResultDetector, which scrapes the result with
 * Jsoup. A new web request cancels the pending poll and timeout, and its page load overwrites the
 * shared fields.
 */
package com.qualelin.common.translation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualelin.common.R;
import com.qualelin.common.c.Strings;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PapagoManager {

    /**
     * Set on each translate call; ResultDetector uses it to resolve the language detected on the
     * page.
     */
    private Context context;
    private boolean paid;
    /**
     * Request state read by ResultDetector. The web path fills these in onPageFinished. A
     * delivered result or the timeout nulls the listener, so the request is not reported again.
     */
    private Language sourceLanguage;
    private Language targetLanguage;
    private String sourceText;
    private TranslateResultListener translateResultListener;

    /**
     * Created lazily by translate_papago_web and reused for every web request.
     */
    private WebView webView;
    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    /**
     * Both handlers are bound to the Looper of the thread that constructs this object, so timeouts
     * and polls run on that thread.
     */
    private Handler detectResultTimeoutHandler = new Handler();
    private Handler requestDetectHandler = new Handler();
    /**
     * Registered with the WebView only once, because the WebView itself is reused.
     */
    private ResultDetector resultDetector;

    /**
     * Page URL template and the CSS selectors for the translated text and for the
     * detected-language label, read from string resources in the constructor.
     */
    private String papago_translate_web_url;
    private String papago_translate_web_select;
    private String papago_translate_web_select_auto;
    /**
     * Sent as request headers: the detect pair to the language-detection endpoint, the nmt pair to
     * the translation endpoint.
     */
    private String papago_translate_api_detect_id;
    private String papago_translate_api_detect_secret;
    private String papago_translate_api_nmt_id;
    private String papago_translate_api_nmt_secret;

    /**
     * Kept as one Runnable instance so that removeCallbacks in cancelRequestDetect can find and
     * drop the pending post.
     */
    private Runnable requestDetect = new Runnable() {
        public void run() {
            // Runs script in the loaded page that sends the body HTML back to
            // ResultDetector.detectTranslate. The name "ResultDetector" must match the one
            // registered with addJavascriptInterface below.
            // Nothing is left to report once the listener is cleared, so polling ends.
            if (translateResultListener == null) return;
            webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
        }
    };

    /**
     * Drops only a poll that has not run yet; a script already sent to the page can still call
     * back.
     */
    private void cancelRequestDetect() {
        requestDetectHandler.removeCallbacks(requestDetect);
    }

    /**
     * A null token matches every callback and message, so all pending timeouts are cleared.
     */
    private void cancelTimeoutDetector() {
        try {
            detectResultTimeoutHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    private void detectResultTimeout() {
        detectResultTimeout(2000);
    }

    /**
     * Clears the earlier timeout first, so each onPageFinished restarts the count from its own
     * call.
     */
    private void detectResultTimeout(int millisecond) {
        cancelTimeoutDetector();
        detectResultTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "detectResponseTimeout !!!!!!!!!!! ");
                cancelRequestDetect();
                // With the listener cleared, requestDetect stops, and a late detectTranslate skips
                // the callback but still caches its text. The request then gets neither onSucceed
                // nor onFail.
                translateResultListener = null;
            }
        }, millisecond);
    }

    /**
     * Cancelling before posting keeps at most one poll pending.
     */
    private void runRequestDetect(int delayMillis) {
        Log.i(TAG, "#### requestDetect(" + delayMillis + ") ####");
        cancelRequestDetect();
        requestDetectHandler.postDelayed(requestDetect, delayMillis);
    }

    /**
     * Exposed to page JavaScript under the name ResultDetector. The WebView calls its annotated
     * methods on its own background thread, not on the main thread.
     */
    private class ResultDetector {

        @JavascriptInterface
        public void detectTranslate(final String html) {
            Log.d(TAG, "### detectTranslate ###");

            try {
                // Parses the body HTML sent by requestDetect so the resource selectors can be
                // applied to it.
                Document doc = Jsoup.parse(html);

                // text() joins the text of all matching elements; no match gives an empty string.
                String transText = doc.select(papago_translate_web_select).text();

                Log.d(TAG, "번역 transText [" + transText + "]");

                // An empty result means the page has not rendered the translation yet, so it polls
                // again in 200 ms. Polling ends when the 2000 ms timeout removes the pending poll and
                // clears the listener, which allows about ten tries per page load.
                if (TextUtils.isEmpty(transText)) {
                    runRequestDetect(200);
                    return;
                }

                // Defaults to the requested language. It is replaced only when that language is
                // AUTO and the page label resolves without an exception.
                Language srcLang = sourceLanguage;

                if (sourceLanguage.id == LanguageId.AUTO) {
                    try {
                        // Keeps the text before the first "-" and trims it. A label "Korean - x"
                        // gives "Korean"; a label without "-" is used whole.
                        String langName = doc.select(papago_translate_web_select_auto).text().split("-")[0].trim();
                        // The page label may be in English or Korean, which is why the map holds
                        // both forms for the same code.
                        String langCode = languageNameCodeMap.get(langName);

                        Log.d(TAG, "detectedLanguage : " + langCode);
                        srcLang = LanguageManager.getLanguage(context, TranslationEngine.PAPAGO, langCode);
                        Log.d(TAG, "detectedLanguage: " + srcLang);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The timeout may already have cleared the listener; in that case only the caching
                // below happens.
                if (translateResultListener != null) {
                    translateResultListener.onSucceed(srcLang, sourceText, transText, false, "papago_web");
                    translateResultListener = null;
                }

                // Papago 웹 캐시
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                // The key matches translate's lookup. For example, "Hello world\n" with target
                // code ko becomes "Helloworldko". The source language is not part of the key.
                translationCache.put(key, transText);
                Log.d(TAG, "translationCache put [" + key + "][" + transText + "] " + translationCache.size());

            } catch (Exception e) {
                // Any exception in scraping or reporting ends in onFail, but only while the
                // listener is still set.
                e.printStackTrace();

                if (translateResultListener != null) {
                    translateResultListener.onFail(e.toString());
                    translateResultListener = null;
                }
            }
        }

    }

    /**
     * Bounded map that drops the key put longest ago once more than 1000 keys are held. list keeps
     * the put order, re-putting a key moves it to the end, and get does not change the order.
     * Every method synchronizes on the instance because the paid path's worker thread, the
     * WebView's JavaScript thread and translate's caller all use the shared cache.
     */
    private static class InstrumentedHashMap<K, V> {

        private final int MAX = 1000;

        private HashMap<K, V> map = new HashMap<>();
        private List<K> list = new ArrayList<>();

        synchronized int size() {
            return this.map.size();
        }

        synchronized V get(K key) {
            return this.map.get(key);
        }

        /**
         * Example: after 1001 distinct puts, list holds 1001 keys, so the first key is removed
         * from both list and map, leaving 1000. list.remove(key) scans the list, so each put is
         * linear in the number of keys.
         */
        synchronized V put(K key, V value) {
            V ret = this.map.put(key, value);
            this.list.remove(key);
            this.list.add(key);
            if (this.list.size() > MAX) {
                this.map.remove(this.list.remove(0));
            }
            return ret;
        }
    }

    /**
     * Only reads resource strings. The context is stored later, on each translate call.
     */
    public PapagoManager(Context context) {
        this.papago_translate_web_url = Strings.get(context, R.string.papago_translate_web_url);
        this.papago_translate_web_select = Strings.get(context, R.string.papago_translate_web_select);
        this.papago_translate_web_select_auto = Strings.get(context, R.string.papago_translate_web_select_auto);
        this.papago_translate_api_detect_id = Strings.get(context, R.string.papago_translate_api_detect_id);
        this.papago_translate_api_detect_secret = Strings.get(context, R.string.papago_translate_api_detect_secret);
        this.papago_translate_api_nmt_id = Strings.get(context, R.string.papago_translate_api_nmt_id);
        this.papago_translate_api_nmt_secret = Strings.get(context, R.string.papago_translate_api_nmt_secret);
    }


    /**
     * Static, so every PapagoManager instance in the process shares the same cached results.
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();

    /**
     * Maps the detected-language label shown on the page, in English or Korean, to a language
     * code. A label not listed gives null.
     */
    private static HashMap<String, String> languageNameCodeMap = new HashMap<>();

    static {
        languageNameCodeMap.put("Chinese (Simplified)", "zh-CN");
        languageNameCodeMap.put("Chinese (Traditional)", "zh-TW");
        languageNameCodeMap.put("English", "en");
        languageNameCodeMap.put("French", "fr");
        languageNameCodeMap.put("German", "de");
        languageNameCodeMap.put("Hindi", "hi");
        languageNameCodeMap.put("Indonesian", "id");
        languageNameCodeMap.put("Italian", "it");
        languageNameCodeMap.put("Japanese", "ja");
        languageNameCodeMap.put("Korean", "ko");
        languageNameCodeMap.put("Portuguese", "pt");
        languageNameCodeMap.put("Russian", "ru");
        languageNameCodeMap.put("Spanish", "es");
        languageNameCodeMap.put("Thai", "th");
        languageNameCodeMap.put("Vietnamese", "vi");
        languageNameCodeMap.put("중국어(간체) 감지", "zh-CN");
        languageNameCodeMap.put("중국어(번체) 감지", "zh-TW");
        languageNameCodeMap.put("영어 감지", "en");
        languageNameCodeMap.put("프랑스어 감지", "fr");
        languageNameCodeMap.put("독일어 감지", "de");
        languageNameCodeMap.put("힌디어 감지", "hi");
        languageNameCodeMap.put("인도네시아어 감지", "id");
        languageNameCodeMap.put("이탈리아어 감지", "it");
        languageNameCodeMap.put("일본어 감지", "ja");
        languageNameCodeMap.put("한국어 감지", "ko");
        languageNameCodeMap.put("포르투갈어 감지", "pt");
        languageNameCodeMap.put("러시아어 감지", "ru");
        languageNameCodeMap.put("스페인어 감지", "es");
        languageNameCodeMap.put("태국어 감지", "th");
        languageNameCodeMap.put("베트남어 감지", "vi");
    }

    public void release(Context context) {
    }

    /**
     * Makes blocking network calls, so its only caller runs it on the worker thread started in
     * translate.
     */
    private void translate_papago_api(@NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage, @NonNull String sourceText, @NonNull final TranslateResultListener translateResultListener) {
        Log.i(TAG, "#### translate_papago_api() ####");
        Language detectedLanguage = null;

        Log.d(TAG, "sourceText : " + sourceText);

        // With AUTO, the detection endpoint is asked for the language first. A non-200 reply
        // leaves detectedLanguage null, and translation goes ahead with the AUTO language's own
        // code.
        if (sourceLanguage.id == LanguageId.AUTO) {
            OkHttpClient client = new OkHttpClient();

            FormBody body = new FormBody.Builder()
                    .add("query", sourceText)
                    .build();

            Request request = new Request.Builder()
                    .url("https://openapi.naver.com/v1/papago/detectLangs")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("X-Naver-Client-Id", papago_translate_api_detect_id)
                    .addHeader("X-Naver-Client-Secret", papago_translate_api_detect_secret)
                    .post(body)
                    .build();

            try {
                // FirebasePerfOkHttpClient.execute runs the call with performance tracing and
                // returns its Response.
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                Log.d(TAG, "response.code() : " + response.code());

                if (response.code() == 200) {
                    String detectedString = response.body().string();
                    Log.d(TAG, "detectedString : " + detectedString);

                    JSONObject jsonObject = new JSONObject(detectedString);

                    String langCode = jsonObject.getString("langCode");
                    Log.d(TAG, "language detected : " + langCode);

                    detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.PAPAGO, langCode);
                    Log.d(TAG, "detectedLanguage: " + detectedLanguage);
                }
                response.close();

            } catch (Exception e) {
                e.printStackTrace();
                // A failure during detection ends the request here, and no translation is
                // attempted.
                translateResultListener.onFail(e.toString());
                return;
            }
        }

        Language queryLanguage = sourceLanguage;

        if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null)
            queryLanguage = detectedLanguage;

        OkHttpClient client = new OkHttpClient();

        Log.d(TAG, "_sourceLanguage.code : " + queryLanguage.code);
        Log.d(TAG, "targetLanguage.code : " + targetLanguage.code);

        // Form fields are the source code, the target code and the raw text; FormBody URL-encodes
        // them.
        FormBody body = new FormBody.Builder()
                .add("source", queryLanguage.code)
                .add("target", targetLanguage.code)
                .add("text", sourceText)
                .build();

        Request request = new Request.Builder()
                .url("https://naveropenapi.apigw.ntruss.com/nmt/v1/translation")
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("X-NCP-APIGW-API-KEY-ID", papago_translate_api_nmt_id)
                .addHeader("X-NCP-APIGW-API-KEY", papago_translate_api_nmt_secret)
                .post(body)
                .build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

            Log.d(TAG, "translate response.code() : " + response.code());

            if (response.code() == 200) {
                String transString = response.body().string();
                Log.d(TAG, "transString : " + transString);

                // Reads message.result.translatedText. A missing key throws JSONException, which
                // the catch below turns into onFail.
                String transText = new JSONObject(transString).getJSONObject("message").getJSONObject("result").getString("translatedText");
                Log.d(TAG, "transText: " + transText);

                // Reports the detected language when one was found; otherwise it reports the
                // requested one, which may still be AUTO.
                if ((sourceLanguage.id == LanguageId.AUTO) && detectedLanguage != null)
                    translateResultListener.onSucceed(detectedLanguage, sourceText, transText, false, "papago_api");
                else
                    translateResultListener.onSucceed(sourceLanguage, sourceText, transText, false, "papago_api");

                // 번역 캐시 저장
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                // Cached only on success, using the same key form that translate looks up.
                translationCache.put(key, transText);
                Log.d(TAG, "translationCache put [" + key + "][" + transText + "] " + translationCache.size());

            } else {
                // Non-200 replies fail with the status code and message and are not cached.
                translateResultListener.onFail("response[" + response.code() + "] : " + response.message());
                response.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            translateResultListener.onFail(e.toString());
        }
    }

    /**
     * Touches the WebView, so translate posts this method to the main looper.
     */
    private void translate_papago_web(@NonNull Context context, @NonNull final Language _sourceLanguage, @NonNull final Language _targetLanguage, @NonNull final String sourceText, @NonNull final TranslateResultListener translateResultListener) {
        Log.i(TAG, "#### translate_papago_web() ####");

        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());

            WebSettings webSettings = webView.getSettings();
            String userAgent = webSettings.getUserAgentString();

            Log.i(TAG, "userAgent : " + userAgent);

            // setSafeBrowsingEnabled exists only from API 26, hence the version check.
            if (Build.VERSION.SDK_INT >= 26) {
                webSettings.setSafeBrowsingEnabled(false);
            }

            // JavaScript must be enabled for the javascript: URL that requestDetect loads to call
            // the registered ResultDetector.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Replaces the whole user-agent string with this value.
            webSettings.setUserAgentString("en-US");
        }

        // The URL uses engine-specific codes looked up by id, whereas the API path sends
        // Language.code.
        String sourceLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.PAPAGO, _sourceLanguage.id);
        String targetLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.PAPAGO, _targetLanguage.id);

        Log.d(TAG, "sourceLanguage.id : " + _sourceLanguage.id);
        Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);

        // A new client is set on each call, so the previous request's client gets no more
        // callbacks. stateSet belongs to this client, so the fields are copied only on the first
        // onPageFinished of this load, while every later one still restarts the timeout and the
        // poll.
        webView.setWebViewClient(new WebViewClient() {
            private boolean stateSet;

            @Override
            public void onLoadResource(WebView webView, String url) {
                Log.d(TAG, "### onLoadResource ### " + url);
            }

            @Override
            public void onPageFinished(WebView webView, String data) {
                Log.d(TAG, "### onPageFinished ### " + data);

                // The request state is set once this page has loaded, so results from an earlier
                // page keep the state of their own request.
                if (!stateSet) {
                    stateSet = true;
                    sourceLanguage = _sourceLanguage;
                    targetLanguage = _targetLanguage;
                    PapagoManager.this.sourceText = sourceText;
                    PapagoManager.this.translateResultListener = translateResultListener;
                }

                // Arms the 2000 ms limit, then starts the first poll 200 ms later.
                detectResultTimeout();
                runRequestDetect(200);
            }
        });

        if (resultDetector == null) {
            resultDetector = new ResultDetector();
            webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }

        // The template takes the source code, the target code and the percent-encoded text, in
        // that order. Uri.encode keeps spaces, & and # in the text from breaking the URL.
        String url = String.format(papago_translate_web_url, sourceLanguageCode, targetLanguageCode, Uri.encode(sourceText));

        Log.d(TAG, "papago_translate_web_url : " + url);

        Map<String, String> extraHeaders = new HashMap<>();
        // Sent only with this load; asks the server for English content.
        extraHeaders.put("accept-language", "en-US,en;q=0.9");

        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Request state is kept in fields that the web callback reads. The web path sets them once its
     * page has finished loading.
     */
    public void translate(@NonNull Context context, boolean paid, @NonNull final Language _sourceLanguage, @NonNull final Language _targetLanguage, @NonNull final String sourceText, @NonNull final TranslateResultListener translateResultListener) {
        this.context = context;
        this.paid = paid;

        // Only non-AUTO requests read the cache. A hit returns at once with fromCache true and
        // null for both the source language and the engine.
        if (_sourceLanguage.id != LanguageId.AUTO) {
            try {
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + _targetLanguage.code;

                String translateCache = translationCache.get(key);

                Log.d(TAG, "translationCache getPurchaseItems [" + key + "]");
                Log.d(TAG, "translationCache.size() : " + translationCache.size());
                Log.d(TAG, "translation cached  : " + (translateCache != null));
                Log.d(TAG, "translateCache : " + translateCache);

                if (translateCache != null) {
                    translateResultListener.onSucceed(null, sourceText, translateCache, true, null);
                    return;
                }
            } catch (Exception e) {
                // A cache error is logged, and the request goes on to a live translation.
                Log.printStackTrace(e);
            }
        }

        // Paid requests use the HTTP API on a new thread because its calls block. Other requests
        // use the WebView, which is driven from the main looper.
        if (paid) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    translate_papago_api(context, _sourceLanguage, _targetLanguage, sourceText, translateResultListener);
                }
            }).start();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops any poll and timeout left from an earlier web request before the new
                    // page loads.
                    cancelRequestDetect();
                    cancelTimeoutDetector();
                    translate_papago_web(context, _sourceLanguage, _targetLanguage, sourceText, translateResultListener);
                }
            };
            mainHandler.post(myRunnable);
        }
    }
}
