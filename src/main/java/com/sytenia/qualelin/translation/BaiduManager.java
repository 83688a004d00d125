/*
 * Translates text through a signed HTTP API and, once certain API error codes have appeared,
 * through a hidden WebView that posts to web endpoints and reads the JSON reply back through a
 * JavaScript bridge. translate() first checks a process-wide cache, then runs the API path on a
 * new thread or the web path on the main looper. The web path swaps WebViewClients in sequence: it
 * intercepts the first page load, optionally posts a language-detection request, then posts the
 * translation request. Page bodies are handed to ResultDetector, which reports to the listener and
 * fills the cache. Per-request state lives in instance fields, so a second translate() on the same
 * instance replaces the values an unfinished web flow still reads.
 */
package com.sytenia.qualelin.translation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.c.Strings;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to translate() ends in exactly one listener callback on the paths that complete:
 * onResult for a cache hit or a parsed reply, onError otherwise.
 */
public class BaiduManager {
    /**
     * Static, so every instance shares these entries; InstrumentedHashMap caps them at 1000
     * distinct keys.
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();
    /**
     * Values for useWebTranslation: defaultMode selects the API path and fallbackMode selects the
     * WebView path.
     */
    private final int defaultMode = 0;
    private final int fallbackMode = 1;
    /**
     * Captures the thread that constructed the instance, not the thread that later logs.
     */
    private LogContext logger = new LogContext(this.getClass().getName(), this.getClass().getSimpleName(), Thread.currentThread());
    private Context context;
    private Language sourceLanguage;
    private String sourceText;
    private Language targetLanguage;
    private TranslateResultListener translateResultListener;
    private WebView webView;
    private ResultDetector resultDetector;
    /**
     * Only translateViaApi changes this, setting fallbackMode; nothing here sets it back, so the
     * switch lasts for the lifetime of the instance.
     */
    private int useWebTranslation = defaultMode;
    /**
     * encodedText, sourceLangCode and targetLangCode are written by translateViaWeb and read later
     * by the two request methods, after the WebView callbacks fire.
     */
    private String encodedText;
    private String sourceLangCode;
    private String targetLangCode;
    /**
     * Set by ResultDetector.detectLang and read by detectTranslate; it is not cleared between
     * calls.
     */
    private Language detectedLanguage;

    /**
     * Field initializers run before this body, so the resource strings replace the default URLs
     * declared further down; the context is only used here and is not kept.
     */
    public BaiduManager(Context context) {
        this.translateWebUrlFormat = Strings.getString(context, R.string.baidu_translate_web_url);
        this.translateBaseUrl = Strings.getString(context, R.string.baidu_translate_web_url2);
        this.detectLangUrl = Strings.getString(context, R.string.baidu_translate_web_url_detect_lang);
        this.apiId = Strings.getString(context, R.string.baidu_translate_api_id);
        this.apiKey = Strings.getString(context, R.string.baidu_translate_api_key);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for null input or
     * when the digest or encoding is unavailable.
     */
    private static String md5(String text) {
        if (text == null) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes("utf-8"));
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Emits two characters per byte, high nibble first. The mask after >>> discards sign
     * extension: byte 0xFF becomes int -1, and -1 >>> 4 & 0xF is 15, which gives "ff"; byte 0x0A
     * gives "0a".
     */
    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        int pos = 0;

        for (int i = 0; i < bytes.length; i++) {
            chars[pos++] = hexDigits[(bytes[i] >>> 4) & 0xF];
            chars[pos++] = hexDigits[bytes[i] & 0xF];
        }

        return new String(chars);
    }

    public void prepare(Context context) {

    }

    /**
     * Returns at once. Results come later through the listener on the worker thread or the WebView
     * bridge thread, except a cache hit, which calls back synchronously on the caller's thread.
     * The arguments are also stored in fields because the web callbacks read them from there.
     */
    public void translate(@NonNull final Context context, @NonNull final Language sourceLanguage,
                          @NonNull final Language targetLanguage, @NonNull final String sourceText,
                          @NonNull final TranslateResultListener translateResultListener) {
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateResultListener = translateResultListener;

        // For an AUTO source the lookup is skipped, so auto requests always reach the network even
        // though they still write cache entries.
        if (sourceLanguage.id != LanguageId.AUTO) {
            try {
                // The key drops spaces and newlines and appends the target code. For example,
                // "Hello world\n" with code "zh" gives "Helloworldzh", so texts that differ only
                // in whitespace share an entry.
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                String cacheValue = translationCache.get(key);

                AppLog.debug(logger, "translationCache getPurchaseItems [" + key + "]");
                AppLog.debug(logger, "translationCache.size() : " + translationCache.size());
                AppLog.debug(logger, "translation cached  : " + (cacheValue != null));
                AppLog.debug(logger, "translateCache : " + cacheValue);

                if (cacheValue != null) {
                    // A hit passes a null language, true for the cached flag and a null engine
                    // tag.
                    translateResultListener.onResult(null, sourceText, cacheValue, true, null);
                    return;
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and translation goes on as a miss.
                AppLog.error(e);
            }
        }

        // OkHttp's execute() blocks, so the API path runs on its own thread. The WebView path is
        // posted to the main looper because WebView must be driven from the UI thread.
        if (useWebTranslation == defaultMode) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    translateViaApi(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            }).start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    translateViaWeb(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            });
        }
    }

    /**
     * Does a blocking GET and parses the JSON reply. The reported language is the detected one for
     * AUTO when it maps, otherwise the requested source.
     */
    private void translateViaApi(@NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage,
                                 @NonNull String sourceText, @NonNull TranslateResultListener listener) {
        AppLog.info(logger, "#### translate_baidu_api() ####");
        AppLog.debug(logger, "sourceText : " + sourceText);

        String sourceLangCode = LanguageManager.getEngineCode(TranslationEngine.BAIDU, sourceLanguage.id);
        String targetLangCode = LanguageManager.getEngineCode(TranslationEngine.BAIDU, targetLanguage.id);

        OkHttpClient client = new OkHttpClient();
        AppLog.debug(logger, "q : " + sourceText);
        AppLog.debug(logger, "from : " + sourceLangCode);
        AppLog.debug(logger, "to : " + targetLangCode);
        AppLog.debug(logger, "appid : " + apiId);

        // A fresh millisecond salt gives each request a different sign value.
        String salt = String.valueOf(System.currentTimeMillis());
        AppLog.debug(logger, "salt : " + salt);

        // the signature is computed over the raw text, the key itself is never logged
        String signStr = apiId + sourceText + salt + apiKey;
        String sign = md5(signStr);
        AppLog.debug(logger, "sign : " + sign);

        String query;
        try {
            // Only the query-string copy is percent-encoded. If encoding fails, the raw text is
            // used, and the language codes are inserted as they are.
            query = URLEncoder.encode(sourceText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = sourceText;
        }

        Request request = new Request.Builder()
                .url("https://api.fanyi.baidu.com/api/trans/vip/translate?"
                        + "q=" + query
                        + "&from=" + sourceLangCode
                        + "&to=" + targetLangCode
                        + "&appid=" + apiId
                        + "&salt=" + salt
                        + "&sign=" + sign
                        + "&format=plain")
                .build();
        try {
            Response response = client.newCall(request).execute();
            AppLog.debug(logger, "translate response.code() : " + response.code());

            // Non-200 replies are closed explicitly and reported as "response[code] : message". On
            // 200, body().string() reads and closes the body.
            if (response.code() == 200) {
                String transString = response.body().string();
                AppLog.debug(logger, "transString : " + transString);

                JSONObject transJson = new JSONObject(transString);
                try {
                    // getString throws when error_code is absent, which lets a normal reply
                    // continue. An error code not listed below also continues, and then
                    // trans_result is missing, so the outer catch reports the JSONException
                    // through onError.
                    String errorCode = transJson.getString("error_code");
                    // these error codes switch later requests to the web translation
                    if ("54001".equals(errorCode)
                            || "52003".equals(errorCode)
                            || "54003".equals(errorCode)
                            || "54004".equals(errorCode)) {
                        // The current request only gets a generic error. The mode switch affects
                        // the next translate() on this instance.
                        useWebTranslation = fallbackMode;
                        listener.onError("Unknown Error.");
                        return;
                    }
                } catch (Exception e) {
                    // no error_code in the response
                }

                Language detectedLanguage = null;
                // "from" is read only for AUTO sources, and an unknown code leaves
                // detectedLanguage null.
                if (sourceLanguage.id == LanguageId.AUTO) {
                    String from = transJson.getString("from");
                    detectedLanguage = LanguageManager.getLanguageFromCode(context, TranslationEngine.BAIDU, from);
                    AppLog.debug(logger, "detectedLanguage: " + detectedLanguage);
                }

                // Only the dst of the first trans_result element is used.
                JSONArray transArray = transJson.getJSONArray("trans_result");
                JSONObject transObject = transArray.getJSONObject(0);
                String transText = transObject.getString("dst");
                AppLog.debug(logger, "transText: " + transText);

                if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
                    listener.onResult(detectedLanguage, sourceText, transText, false, "baidu_api");
                } else {
                    listener.onResult(sourceLanguage, sourceText, transText, false, "baidu_api");
                }

                // Caching comes after onResult. If the listener throws, the outer catch calls
                // onError as well and nothing is cached.
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                translationCache.put(key, transText);

                AppLog.debug(logger, "translationCache put [" + key + "][" + transText + "] " + translationCache.size());
            } else {
                String str = "response[" + response.code() + "] : " + response.message();
                response.close();
                listener.onError(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.toString());
        }
    }

    /**
     * Placeholders are source code, target code and encoded text, in that order; the constructor
     * overwrites all three URL defaults from resources.
     */
    private String translateWebUrlFormat = "https://m.baidu.com/sf_fanyi/?tpltype=sigma#%1$s/%2$s/%3$s";
    private String translateBaseUrl = "https://fanyi.baidu.com/basetrans";
    private String detectLangUrl = "https://fanyi.baidu.com/langdetect";
    private String apiId;
    private String apiKey;

    /**
     * Loads the mobile translate page, and once it requests the translateBaseUrl resource,
     * replaces the page with its own POSTs whose replies are scraped through the bridge.
     */
    private void translateViaWeb(@NonNull final Context context, @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage,
                                  @NonNull final String sourceText, @NonNull final TranslateResultListener listener) {
        AppLog.info(logger, "#### translate_baidu_web() ####");

        // The WebView is created once and reused. JavaScript must be enabled for the injected
        // bridge calls to run.
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= 26) webView.getSettings().setSafeBrowsingEnabled(false);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        sourceLangCode = LanguageManager.getEngineCode(TranslationEngine.BAIDU, sourceLanguage.id);
        targetLangCode = LanguageManager.getEngineCode(TranslationEngine.BAIDU, targetLanguage.id);
        AppLog.debug(logger, "sourceLanguageCode : " + sourceLangCode);
        AppLog.debug(logger, "targetLanguageCode : " + targetLangCode);

        // Registered once; the name must match window.ResultDetector in the scripts injected by
        // the request methods.
        if (resultDetector == null) {
            resultDetector = new ResultDetector();
            webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }

        try {
            // Stored in a field because the POST bodies built later reuse it.
            encodedText = URLEncoder.encode(sourceText, "UTF-8");
        } catch (Exception e) {
            encodedText = sourceText;
        }

        // Any resource whose URL begins with translateBaseUrl triggers this, and stopLoading
        // aborts the page before this code sends its own POST.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                if (url.startsWith(translateBaseUrl)) {
                    webView.stopLoading();
                    if (sourceLanguage.id == LanguageId.AUTO) {
                        requestLanguageDetection();
                    } else {
                        requestWebTranslation();
                    }
                }
            }
        });

        // With codes "en" and "zh" and text "a b", URLEncoder yields "a+b", so the fragment
        // becomes #en/zh/a+b.
        String url = String.format(translateWebUrlFormat,
                sourceLangCode, targetLangCode, encodedText);

        AppLog.debug(logger, "baidu_translate_web_url : " + url);
        webView.loadUrl(url);
    }

    private class ResultDetector {
        @JavascriptInterface
        public void detectLang(String result) {
            AppLog.debug(logger, "### detectLang ### ");
            AppLog.debug(logger, "html : " + result);
            // The injected script wraps the body's innerHTML in <html>. For a plain-text reply
            // that body is a pre element with exactly this style, so removing both wrappers leaves
            // the raw JSON. Any other markup makes the parse below fail and go to onError.
            result = result.replace("<html><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">", "");
            result = result.replace("</pre></html>", "");

            String jsonString = result;
            AppLog.debug(logger, "jsonString : " + jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                AppLog.debug(logger, "jsonObject : " + jsonObject);

                String lanCode = jsonObject.getString("lan");
                AppLog.debug(logger, "lan : " + lanCode);

                // Kept in a field so that detectTranslate, running on a later page load, can
                // report it.
                detectedLanguage = LanguageManager.getLanguageFromCode(context, TranslationEngine.BAIDU, lanCode);
                AppLog.debug(logger, "detectedLanguage: " + detectedLanguage);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestWebTranslation();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                translateResultListener.onError(e.toString());
            }
        }

        @JavascriptInterface
        public void detectTranslate(String result) {
            AppLog.debug(logger, "### detectTranslate ### ");
            result = result.replace("<html><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">", "");
            result = result.replace("</pre></html>", "");
            String jsonString = result;
            AppLog.debug(logger, "jsonString : " + jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                AppLog.debug(logger, "jsonObject : " + jsonObject);
                JSONArray transArray = jsonObject.getJSONArray("trans");
                AppLog.debug(logger, "transArray : " + transArray);

                // Like the API path, only the first element of "trans" is used.
                JSONObject transObject = (JSONObject) transArray.get(0);
                AppLog.debug(logger, "transObject : " + transObject);

                String transText = transObject.getString("dst");
                AppLog.debug(logger, "transText : " + transText);

                if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
                    translateResultListener.onResult(detectedLanguage, sourceText, transText, false, "baidu_web");
                } else {
                    translateResultListener.onResult(sourceLanguage, sourceText, transText, false, "baidu_web");
                }

                // Must build the key exactly as translate() does, or cached web results would
                // never be found.
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                translationCache.put(key, transText);
                AppLog.debug(logger, "translationCache put [" + key + "][" + transText + "] " + translationCache.size());

            } catch (JSONException e) {
                e.printStackTrace();
                translateResultListener.onError(e.toString());
            }
        }
    }

    /**
     * Replacing the client also removes the resource interceptor, so the POST's own loads do not
     * trigger this again. Because encodedText is percent-encoded ASCII, getBytes' charset does not
     * change the body.
     */
    private void requestLanguageDetection() {
        AppLog.debug(logger, "### getLang ### ");
        String postData = "query=" + encodedText;
        AppLog.debug(logger, "request postData : " + postData);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Exact equality means the script only runs on a page whose final URL is
                // detectLangUrl itself.
                if (detectLangUrl.equals(url)) {
                    AppLog.debug(logger, "### getLang onPageFinished ### " + url);
                    webView.loadUrl("javascript:window.ResultDetector.detectLang('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });
        webView.postUrl(detectLangUrl, postData.getBytes());
    }

    /**
     * Sends the form body query, from and to as a POST. The from value is the engine code of the
     * requested source, not of any detected language.
     */
    private void requestWebTranslation() {
        AppLog.debug(logger, "### getTranslation ### ");
        String postData = "query=" + encodedText + "&from=" + sourceLangCode + "&to=" + targetLangCode;
        AppLog.debug(logger, "request postData : " + postData);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // As in language detection, the scrape runs only when the finished URL equals
                // translateBaseUrl.
                if (translateBaseUrl.equals(url)) {
                    AppLog.debug(logger, "### getTranslation onPageFinished ### " + url);
                    webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });


        webView.postUrl(translateBaseUrl, postData.getBytes());
    }

    /**
     * A bounded map that evicts the least recently put key. The list holds each key once, in put
     * order. Methods are synchronized because the API worker and the bridge thread both write the
     * shared cache.
     */
    private static class InstrumentedHashMap<K, V> {
        private final int MAX = 1000;

        private HashMap<K, V> map;
        private List<K> list;

        InstrumentedHashMap() {
            this.map = new HashMap<>();
            this.list = new ArrayList<>();
        }

        synchronized V get(K key) {
            return map.get(key);
        }

        // drops the oldest entry once more than MAX keys were added
        synchronized V put(K key, V value) {
            // Keeps the list the same size as the map. Without the remove below, a repeated key
            // would appear twice, and evicting its first copy would drop a live entry.
            V previousValue = map.put(key, value);
            // A repeated key is moved to the end of list, so eviction counts distinct keys.
            list.remove(key);
            list.add(key);

            // Adding the 1001st distinct key makes the list size 1001, so index 0, the oldest put,
            // is dropped from both structures.
            if (list.size() > MAX) {
                K disposableKey = list.remove(0);
                map.remove(disposableKey);
            }

            return previousValue;
        }

        synchronized int size() {
            return map.size();
        }
    }
}
