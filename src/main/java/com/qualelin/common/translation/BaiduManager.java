/*
 * Translates text in one of two ways and reports the result to a TranslateResultListener. The
 * first is a signed HTTP GET to a translation API on a new thread. The second is a hidden WebView
 * on the main thread that posts form data and reads the JSON page body back through a JavaScript
 * bridge. translate stores the request in fields, answers from a static cache when the source
 * language is fixed, and picks a path by baidu_translate_mode, which only switches from API to
 * web. The web path runs translate_baidu_web, its onLoadResource hook, getLang for auto-detect
 * only, detectLang, getTranslation, then detectTranslate, and both paths write the result into the
 * shared cache.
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

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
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

public class BaiduManager {


    /**
     * Lower-case hex alphabet for byteArrayToHex: the character at index i stands for the nibble
     * value i.
     */
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Built in the constructor from the class names and the thread that created the instance.
     */
    private LogTag TAG;

    /**
     * Created on the first web translation and then reused, together with its registered bridge
     * object.
     */
    private WebView webView;

    /**
     * The fields from here down to sourceText are written by translate or translate_baidu_web and
     * read later by the WebView callbacks. A second translate call made before the first finishes
     * replaces them, so the callbacks see the latest request.
     */
    private String sourceLanguageCode;
    private String targetLanguageCode;
    private String sourceTextEncoded;
    /**
     * Set by detectLang and read by detectTranslate; it keeps its last value until the next
     * detection.
     */
    private Language detectedLanguage;
    private Language sourceLanguage;
    private Language targetLanguage;
    private TranslateResultListener translateResultListener;
    private Context context;
    private String sourceText;

    /**
     * Static, so every instance shares one cache of at most 1000 entries.
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();
    /**
     * Registered once under the name "ResultDetector", which is the name the injected JavaScript
     * calls.
     */
    private ResultDetector resultDetector;

    private final int TRANSLATE_MODE_BAIDU_API = 0;
    private final int TRANSLATE_MODE_BAIDU_WEB = 1;

    /**
     * Starts in API mode; only the error-code branch in translate_baidu_api assigns web mode, and
     * no line here sets it back.
     */
    private int baidu_translate_mode = TRANSLATE_MODE_BAIDU_API;

    /**
     * Format template: %1$s is the source code, %2$s the target code and %3$s the URL-encoded
     * text. The constructor replaces these defaults with string resources.
     */
    private String baidu_translate_web_url = "https://m.baidu.com/sf_fanyi/?tpltype=sigma#%1$s/%2$s/%3$s";
    /**
     * Serves both as the URL prefix that triggers the web flow in onLoadResource and as the form
     * target of getTranslation.
     */
    private String baidu_translate_web_url2 = "https://fanyi.baidu.com/basetrans";
    private String baidu_translate_web_url_detect_lang = "https://fanyi.baidu.com/langdetect";


    // baidu api translation api
    private String baidu_translate_api_id;
    /**
     * The id and key come from string resources and both go into the MD5 signature of each API
     * request.
     */
    private String baidu_translate_api_key;

    /**
     * Writes two characters per byte, high nibble first, so an n-byte digest gives a 2n-character
     * string.
     */
    private static String byteArrayToHex(byte[] byteArray) {

        // 首先初始化一个字符数组，用来存放每个16进制字符
        char[] resultCharArray = new char[byteArray.length * 2];

        int index = 0;
        // 遍历字节数组，通过位运算，转换成字符放到字符数组中去
        for (byte b : byteArray) {
            // The byte is widened to an int with its sign first, so the mask is needed. Example:
            // byte 0xA7 (-89) becomes 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, and & 0xf gives 10,
            // which is 'a'.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        // 字符数组组合成字符串返回
        return new String(resultCharArray);

    }

    /**
     * Get lang
     */
    private void getLang() {

        Log.d(TAG, "### getLang ### ");


        // sourceTextEncoded is already percent-encoded by translate_baidu_web, so the body is
        // valid form data; this method relies on that field being set first.
        String postData = "query=" + sourceTextEncoded;

        Log.d(TAG, "request postData : " + postData);

        // onPageFinished
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // This client replaces the onLoadResource client, and only a finished load whose
                // URL equals the detection endpoint exactly goes on to the next step.
                if (baidu_translate_web_url_detect_lang.equals(url)) {

                    Log.d(TAG, "### getLang onPageFinished ### " + url);

                    // Wraps the body's innerHTML in html tags and hands it to
                    // ResultDetector.detectLang, which strips that exact wrapper before parsing.
                    webView.loadUrl("javascript:window.ResultDetector.detectLang('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });

        // getBytes uses the default charset, but the body is already ASCII after URL-encoding, so
        // the bytes are the same in any charset.
        webView.postUrl(baidu_translate_web_url_detect_lang, postData.getBytes());

    }

    /**
     * Get translation
     */
    private void getTranslation() {

        Log.d(TAG, "### getTranslation ### ");

        // from and to carry the codes that LanguageManager.getLanguageCode gave for this engine,
        // not Language.code.
        String postData = "query=" + sourceTextEncoded + "&from=" + sourceLanguageCode + "&to=" + targetLanguageCode;

        Log.d(TAG, "request postData : " + postData);

        // onPageFinished
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Equality, not a prefix match, so redirects or pages with other URLs are ignored.
                if (baidu_translate_web_url2.equals(url)) {

                    Log.d(TAG, "### getTranslation onPageFinished ### " + url);

                    webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });

        webView.postUrl(baidu_translate_web_url2, postData.getBytes());

    }

    /**
     * Returns the 32-character lower-case hex MD5 of the UTF-8 bytes. It returns null for null
     * input, or if MD5 or UTF-8 is unavailable.
     */
    private static String md5(String string) {
        if (string == null) {
            return null;
        }
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes("utf-8"));
            hash = md.digest();
            return byteArrayToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the worker thread started by translate, because the HTTP call below blocks.
     */
    private void translate_baidu_api(@NonNull final Context context,
                                     @NonNull final Language sourceLanguage,
                                     @NonNull final Language targetLanguage,
                                     @NonNull final String sourceText,
                                     @NonNull final TranslateResultListener translateResultListener) {

        Log.i(TAG, "#### translate_baidu_api() ####");
        Log.d(TAG, "sourceText : " + sourceText);

        OkHttpClient httpClient = new OkHttpClient();

        Log.d(TAG, "_sourceLanguage.code : " + sourceLanguage.code);
        Log.d(TAG, "targetLanguage.code : " + targetLanguage.code);

        // The same millisecond salt goes into both the signature and the query, so they must come
        // from this one value.
        String salt = String.valueOf(System.currentTimeMillis());

        Log.d(TAG, "salt : " + salt);

        // Signs the raw text, while the URL carries the Uri.encode form. Example: id "A", text
        // "hi", salt "123" and key "K" give md5("Ahi123K").
        String signPrefix = baidu_translate_api_id + sourceText + salt + baidu_translate_api_key ;

        Log.d(TAG, "sign : " + md5(signPrefix));

        // Unlike the web path, this uses Language.code directly. md5 is computed again here and
        // matches the logged value.
        String postUrl = "https://api.fanyi.baidu.com/api/trans/vip/translate?q=" + Uri.encode(sourceText) + "&from=" + sourceLanguage.code +
                "&to=" + targetLanguage.code + "&appid=" + baidu_translate_api_id +
                "&salt=" + salt + "&sign=" + md5(signPrefix) +
                "&format=plain";
        Request request = new Request.Builder()
                .url(postUrl)
                .build();

        try {
            // Blocking execute wrapped by Firebase Performance Monitoring so the request is
            // recorded.
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            Log.d(TAG, "translate response.code() : " + response.code());

            if (response.code() == HttpURLConnection.HTTP_OK) {
                String transString = response.body().string();

                Log.d(TAG, "transString : " + transString);
                JSONObject transJson = new JSONObject(transString);

                // Parse translation result

                try{
                    // getString throws when error_code is absent, so a normal response lands in
                    // the empty catch and parsing goes on.
                    String errorCode = transJson.getString("error_code");
                    // These four codes switch this instance to web mode for later calls; the
                    // current request only reports failure and is not retried. If a response with
                    // any other code lacks trans_result, getJSONArray throws and the outer catch
                    // calls onFail.
                    if ("54001".equals(errorCode) || "52003".equals(errorCode) || "54003".equals(errorCode) || "54004".equals(errorCode)){
                        baidu_translate_mode = TRANSLATE_MODE_BAIDU_WEB;
                        translateResultListener.onFail("Unknown Error.");
                        return;
                    }
                }
                catch(Exception ex){
                    // no error_code in the response
                }

                Language detectedLanguage = null;

                // Only auto-detect requests read "from". If LanguageManager returns null, the
                // requested AUTO language is reported instead.
                if (sourceLanguage.id == LanguageId.AUTO) {
                    String from = transJson.getString("from");
                    detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.BAIDU, from);

                    Log.d(TAG, "detectedLanguage: " + String.valueOf(detectedLanguage));
                }
                String transText = "";
                JSONArray resultArray = transJson.getJSONArray("trans_result");

                // Only the first element's dst is used; any later elements are ignored.
                JSONObject object = resultArray.getJSONObject(0);

                transText = object.getString("dst");

                Log.d(TAG, "transText: " + transText);

                if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
                    translateResultListener.onSucceed(detectedLanguage, sourceText, transText, false, "baidu_api");
                } else {
                    translateResultListener.onSucceed(sourceLanguage, sourceText, transText, false, "baidu_api");
                }

                // Cache key: remove spaces and newlines, then append the target code. Example:
                // "Hello world\n" to "fr" gives "Helloworldfr". Texts that differ only in spacing
                // share one entry.
                String _sourceText = sourceText.replaceAll(" ", "").replaceAll("\n", "");
                String key = _sourceText + targetLanguage.code;

                // put cache
                translationCache.put(key, transText);

                Log.d(TAG, "translationCache put ["+ key + "][" + transText + "] " + translationCache.getSize());

            } else {
                // Non-200 replies fail with the code and message and do not change the mode.
                translateResultListener.onFail("response["+response.code()+"] : " + response.message());
                response.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Network errors, JSON errors and a null body all end here as onFail with the
            // exception text.
            translateResultListener.onFail(e.toString());
        }
    }

    /**
     * Posted to the main looper by translate, since a WebView must be built and driven on the main
     * thread.
     */
    private void translate_baidu_web(@NonNull final Context context,
                                     @NonNull final Language sourceLanguage,
                                     @NonNull final Language targetLanguage,
                                     @NonNull final String sourceText,
                                     @NonNull final TranslateResultListener translateResultListener) {

        Log.i(TAG, "#### translate_baidu_web() ####");

        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            // setSafeBrowsingEnabled only exists from API level 26.
            if (Build.VERSION.SDK_INT >= 26)
            {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }

            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for the javascript: URLs and the bridge callbacks to run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        sourceLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.BAIDU, sourceLanguage.id);

        targetLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.BAIDU, targetLanguage.id);

        Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);
        Log.d(TAG, "targetLanguageCode : " + targetLanguageCode);


        // Added only once, because the same WebView is reused. The bridge object is visible to
        // pages loaded after it is added, which covers every load below.
        if (resultDetector == null) {
            resultDetector = new ResultDetector();
            webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }

        try {
            // If encoding throws, the raw text is used unchanged.
            sourceTextEncoded = URLEncoder.encode(sourceText, "UTF-8");
        } catch (Exception e) {
            sourceTextEncoded = sourceText;
        }

        // First stage: the mobile page is loaded only to cause a request. As soon as it loads any
        // resource starting with baidu_translate_web_url2, loading stops and the code posts the
        // form itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, final String url) {

                if (url.startsWith(baidu_translate_web_url2)) {

                    // Start
                    webView.stopLoading();

                    // Auto-detect first asks the detection endpoint; detectLang then calls
                    // getTranslation. A fixed source goes straight to translation.
                    if (sourceLanguage.id == LanguageId.AUTO) {

                        getLang();

                    } else {

                        getTranslation();

                    }


                }

            }
        });


        // Example with the default template: "en", "zh" and "a b" give ...#en/zh/a+b, because
        // URLEncoder turns a space into "+".
        String url = String.format(baidu_translate_web_url, sourceLanguageCode, targetLanguageCode, sourceTextEncoded);



        Log.d(TAG, "baidu_translate_web_url : " + url);

        webView.loadUrl(url);

    }

    public void release(Context context) {

    }

    /**
     * The context is used only to read the URL, id and key resources into the fields.
     */
    public BaiduManager(Context context) {
        TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

        baidu_translate_web_url = Strings.get(context, R.string.baidu_translate_web_url);
        baidu_translate_web_url2 = Strings.get(context, R.string.baidu_translate_web_url2);
        baidu_translate_web_url_detect_lang = Strings.get(context, R.string.baidu_translate_web_url_detect_lang);
        baidu_translate_api_id = Strings.get(context, R.string.baidu_translate_api_id);
        baidu_translate_api_key = Strings.get(context, R.string.baidu_translate_api_key);
    }

    /**
     * Returns at once except on a cache hit. Otherwise the listener is called from the worker
     * thread (API) or from the WebView bridge thread (web).
     */
    public void translate(@NonNull final Context context,
                          @NonNull final Language sourceLanguage,
                          @NonNull final Language targetLanguage,
                          @NonNull final String sourceText,
                          @NonNull final TranslateResultListener translateResultListener) {

        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateResultListener = translateResultListener;

        // Only a fixed source language checks the cache; auto-detect requests always go to the
        // network but still write their result into it.
        if (sourceLanguage.id != LanguageId.AUTO) {

            try{
                String _sourceText = sourceText.replaceAll(" ", "").replaceAll("\n", "");
                String key = _sourceText + targetLanguage.code;

                String translateCache = translationCache.get(key);

                Log.d(TAG, "translationCache getPurchaseItems [" + key + "]");
                Log.d(TAG, "translationCache.size() : " + translationCache.getSize());
                Log.d(TAG, "translation cached  : " + (translateCache != null));
                Log.d(TAG, "translateCache : " + translateCache);

                if (translateCache != null) {

                    // A cache hit passes null as the language, true as the cached flag and null as
                    // the engine label.
                    translateResultListener.onSucceed(null, sourceText, translateCache, true, null);

                    return;
                }
            }catch (Exception ex){
                // A failed lookup is only logged; control goes on to a network translation.
                Log.printStackTrace(ex);
            }


        }

        // The API path needs its own thread because its HTTP call blocks. The web path is posted
        // to the main looper because WebView calls must run there.
        if (baidu_translate_mode == TRANSLATE_MODE_BAIDU_API) {

            // Baidu API
            new Thread(new Runnable() {
                @Override
                public void run() {
                    translate_baidu_api(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            }).start();

        } else {

            // Baidu web
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    translate_baidu_web(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            };
            mainHandler.post(myRunnable);

        }

    }

    /**
     * Its methods are called by the injected JavaScript on the WebView's bridge thread, not the
     * main thread, which is why detectLang posts back to the main looper.
     */
    private class ResultDetector {

        @JavascriptInterface
        public void detectLang(String string) {

            Log.d(TAG, "### detectLang ### ");
            Log.d(TAG, "html : " + string);

            // Removes the exact pre wrapper this code expects around the raw JSON. Other markup
            // stays in the string, JSON parsing then fails, and the listener gets onFail.
            string = string.replace("<html><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">", "");
            string = string.replace("</pre></html>", "");

            Log.d(TAG, "jsonString : " + string);

            try {

                JSONObject jsonObject = new JSONObject(string);
                Log.d(TAG, "jsonObject : " + jsonObject);

                // The "lan" value is mapped through LanguageManager; a null result makes
                // detectTranslate report the requested source instead.
                String lan = jsonObject.getString("lan");

                Log.d(TAG, "lan : " + lan);

                detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.BAIDU, lan);

                Log.d(TAG, "detectedLanguage: " + detectedLanguage);

                Handler mainHandler = new Handler(Looper.getMainLooper());

                // getTranslation drives the WebView, so it has to run on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getTranslation();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();

                translateResultListener.onFail(e.toString());
            }


        }

        @JavascriptInterface
        public void detectTranslate(String string) {

            Log.d(TAG, "### detectTranslate ### ");

            string = string.replace("<html><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">", "");
            string = string.replace("</pre></html>", "");

            Log.d(TAG, "jsonString : " + string);

            try {

                JSONObject jsonObject = new JSONObject(string);
                Log.d(TAG, "jsonObject : " + jsonObject);

                JSONArray transArray = jsonObject.getJSONArray("trans");

                Log.d(TAG, "transArray : " + transArray);

                // Only the dst of the first "trans" element is used.
                JSONObject transObject = (JSONObject) transArray.get(0);

                Log.d(TAG, "transObject : " + transObject);

                String transText = transObject.getString("dst");

                Log.d(TAG, "transText : " + transText);

                if (sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null) {
                    translateResultListener.onSucceed(detectedLanguage, sourceText, transText, false, "baidu_web");
                } else {
                    translateResultListener.onSucceed(sourceLanguage, sourceText, transText, false, "baidu_web");
                }

                String _sourceText = sourceText.replaceAll(" ", "").replaceAll("\n", "");
                // Same key rule as the API path, so both paths fill and hit the same entries.
                String key = _sourceText + targetLanguage.code;

                // put cache
                translationCache.put(key, transText);

                Log.d(TAG, "translationCache put [" + key + "][" + transText + "] " + translationCache.getSize());

            } catch (JSONException e) {
                e.printStackTrace();

                translateResultListener.onFail(e.toString());
            }


        }
    }

    /**
     * Bounded map that evicts in insertion order. Every method is synchronized on the instance
     * because the worker, main and bridge threads all reach the shared cache.
     */
    private static class InstrumentedHashMap<K, V> {

        private final int MAX = 1000;
        private HashMap<K, V> map;
        /**
         * Keys in put order, oldest first. remove(key) is a linear scan, so each put costs up to
         * MAX steps.
         */
        private List<K> list;

        InstrumentedHashMap() {
            this.map = new HashMap<K, V>();
            this.list = new ArrayList<K>();
        }

        synchronized int getSize() {
            return map.size();
        }

        synchronized V get(K key) {
            return map.get(key);
        }

        synchronized V put(K key, V value) {
            V v = map.put(key, value);
            list.remove(key);
            list.add(key);
            // drop the oldest entry once the cache is full
            if (list.size() > MAX) {
                // Eviction follows the order of put calls, not of reads, and a key that is put
                // again moves to the end of the list. The map never holds more than MAX entries, since every
                // map key is in the list and the list is trimmed back to MAX.
                map.remove(list.remove(0));
            }
            // Returns the value the key held before, or null if it was new.
            return v;
        }
    }

}
