/*
 * Translates text in one of two ways: it posts to a language-detection and translation HTTP API on
 * a background thread, or it loads a translation web page in a hidden WebView on the main thread
 * and scrapes the result from the page's DOM. translate stores each request in instance fields and
 * answers from a shared static cache when the source language is fixed. Otherwise the async flag
 * picks the path. On the web path, a finished page load starts a 2000 ms timeout and a 200 ms
 * polling loop; the loop injects JavaScript that calls back into ResultDetector, which reports
 * once through the listener and fills the cache. Both paths key the cache by the text with spaces
 * and newlines removed, followed by the target language code.
 */
package com.sytenia.qualelin.translation;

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

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.c.Strings;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;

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
     * Shared by every instance and capped at 1000 keys. It is read in translate and written from
     * the API thread or the JavaScript bridge thread, so InstrumentedHashMap synchronizes each
     * method.
     */
    private static InstrumentedHashMap<String,String> translationCache = new InstrumentedHashMap<>();
    private LogContext logger = new LogContext( getClass().getName(), this.getClass().getSimpleName(), Thread.currentThread() );
    private String webUrl;
    private WebView webView;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, and the
     * timeout runnable runs there.
     */
    private Handler timeoutHandler = new Handler();

    private String webSelect;
    private String webSelectAuto;
    /**
     * Also bound to the constructing thread's looper; it holds at most one pending detectRunnable
     * at a time.
     */
    private Handler detectHandler = new Handler();
    // Pushes the rendered page body back into ResultDetector.detectTranslate
    private Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            // The body is wrapped in an html tag whose data-req attribute carries pageRequestId,
            // so detectTranslate can drop snapshots that belong to an older request.
            webView.loadUrl( "javascript:window.ResultDetector.detectTranslate('<html data-req=\"" + pageRequestId + "\">'+" +
                    "document.getElementsByTagName('body')[0]." +
                    "innerHTML+'</html>');" );
        }
    };


    private Context context;
    private boolean async;
    private Language sourceLanguage;
    private Language targetLanguage;
    private String sourceText;
    private TranslateResultListener resultListener;
    /**
     * Incremented on every translate call; detectTranslate compares the page's data-req against
     * this value.
     */
    private volatile int webRequestId;
    /**
     * Copied from webRequestId just before a page load, so the injected script tags snapshots with
     * the request that loaded the page.
     */
    private volatile int pageRequestId;


    private String detectClientId;
    private String detectClientSecret;
    private String nmtClientId;
    private String nmtClientSecret;

    /**
     * Maps the detected-language label shown on the web page to a language code. It holds English
     * labels and labels in a second language. detectTranslate looks up the label text before the
     * first '-'.
     */
    private static HashMap<String,String> languageCodes = new HashMap<>();
    static {
        languageCodes.put( "Chinese (Simplified)", "zh-CN");
        languageCodes.put( "Chinese (Traditional)", "zh-TW");
        languageCodes.put( "English", "en" );
        languageCodes.put( "French", "fr" );
        languageCodes.put( "German", "de" );
        languageCodes.put( "Hindi", "hi" );
        languageCodes.put( "Indonesian", "id" );
        languageCodes.put( "Italian", "it" );
        languageCodes.put( "Japanese", "ja" );
        languageCodes.put( "Korean", "ko" );
        languageCodes.put( "Portuguese", "pt" );
        languageCodes.put( "Russian", "ru" );
        languageCodes.put( "Spanish", "es" );
        languageCodes.put( "Thai", "th" );
        languageCodes.put( "Vietnamese", "vi" );

        languageCodes.put( "중국어(간체) 감지", "zh-CN" );
        languageCodes.put( "중국어(번체) 감지", "zh-TW" );
        languageCodes.put( "영어 감지", "en" );
        languageCodes.put( "프랑스어 감지", "fr" );
        languageCodes.put( "독일어 감지", "de" );
        languageCodes.put( "힌디어 감지", "hi" );
        languageCodes.put( "인도네시아어 감지", "id" );
        languageCodes.put( "이탈리아어 감지", "it" );
        languageCodes.put( "일본어 감지", "ja" );
        languageCodes.put( "한국어 감지", "ko" );
        languageCodes.put( "포르투갈어 감지", "pt" );
        languageCodes.put( "러시아어 감지", "ru" );
        languageCodes.put( "스페인어 감지", "es" );
        languageCodes.put( "태국어 감지", "th" );
        languageCodes.put( "베트남어 감지", "vi" );
    }


    public void initialize( Context context ) {

    }

    /**
     * Reads the page URL template, the two CSS selectors and the client ids and secrets for both
     * API calls from resources, once per instance.
     */
    public PapagoManager( Context context ) {
        webUrl = Strings.getString(context, R.string.papago_translate_web_url );
        webSelect = Strings.getString(context, R.string.papago_translate_web_select );
        webSelectAuto = Strings.getString(context, R.string.papago_translate_web_select_auto );

        detectClientId = Strings.getString(context, R.string.papago_translate_api_detect_id );
        detectClientSecret = Strings.getString( context, R.string.papago_translate_api_detect_secret );
        nmtClientId = Strings.getString(context, R.string.papago_translate_api_nmt_id );
        nmtClientSecret = Strings.getString(context, R.string.papago_translate_api_nmt_secret );
    }


    /**
     * Each call overwrites the shared request fields, so a web result is reported with the fields
     * and listener of the latest call.
     */
    public void translate( @NonNull Context context, boolean async, @NonNull Language sourceLanguage, @NonNull Language targetLanguage,
                           @NonNull String sourceText, @NonNull TranslateResultListener translateResultListener ) {
        webRequestId++;
        this.context = context;
        this.async = async;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.resultListener = translateResultListener;

        // Only a fixed source language consults the cache. A hit reports a null language and a
        // null tag with the cached flag true, then returns with no network work. Any exception
        // during the lookup is logged and the call falls through to a normal translation.
        if( sourceLanguage.id != LanguageId.AUTO  ) {
            try {
                // Example: text "Hello world\n" with target code "ko" gives the key
                // "Helloworldko".
                String key = sourceText.replaceAll( " ", "" ).replaceAll("\n", "") + targetLanguage.code;
                String transCache = translationCache.get( key );
                AppLog.debug( logger, "translationCache getPurchaseItems [" + key + "]" );
                AppLog.debug( logger, "translationCache.size() : " + translationCache.size() );
                AppLog.debug( logger, "translation cached  : " + (transCache != null ) );
                AppLog.debug( logger, "translateCache : " + transCache );

                if( transCache != null ) {
                    translateResultListener.onTranslated( null, sourceText, transCache, true, null );
                    return;
                }
            }
            catch( Exception ex ) { AppLog.error( ex ); }
        }


        // The API path uses blocking OkHttp execute calls, so it runs on a new thread. The web
        // path touches the WebView, so it is posted to the main looper.
        if( async ) {
            new Thread( new Runnable() {
                @Override
                public void run() {
                    translateViaApi( context, sourceLanguage, targetLanguage, sourceText, translateResultListener );
                }
            } ).start();
        }
        else {
            new Handler( Looper.getMainLooper() ).post( new Runnable() {
                @Override
                public void run() {
                    // Clears any poll or timeout left over from a previous page before the new
                    // page is loaded.
                    cancelDetect();
                    cancelDetectTimeout();
                    translateViaWeb( context, sourceLanguage, targetLanguage, sourceText, translateResultListener );
                }
            } );
        }

    }


    /**
     * Keeps one pending timeout by clearing the old one first. On expiry it only cancels the
     * pending poll and does not notify the listener.
     */
    private void scheduleDetectTimeout( int timeout ) {
        cancelDetectTimeout();

        timeoutHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                AppLog.debug( logger, "detectResponseTimeout !!!!!!!!!!! ");
                cancelDetect();
            }
        }, timeout );
    }

    /**
     * Runs detection only when the source is AUTO. A non-200 detection response leaves
     * detectedLanguage null, and a detection exception reports onError and returns before any
     * translation. A 200 translation response is reported and cached; any other status or
     * exception goes to onError.
     */
    private void translateViaApi( @NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage, @NonNull String sourceText,
                                  @NonNull TranslateResultListener translateResultListener ) {
        AppLog.info( logger, "#### translate_papago_api() ####" );

        AppLog.debug(logger, "sourceText : " + sourceText);

        String detectUrl = "https://openapi.naver.com/v1/papago/detectLangs";
        String naverTransUrl = "https://naveropenapi.apigw.ntruss.com/nmt/v1/translation";


        Language detectedLanguage = null;
        if( sourceLanguage.id == LanguageId.AUTO ) {
            OkHttpClient client = new OkHttpClient();
            FormBody body = new FormBody.Builder()
                    .add("query", sourceText )
                    .build();
            Request request = new Request.Builder()
                    .url( detectUrl )
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("X-Naver-Client-Id", detectClientId )
                    .addHeader( "X-Naver-Client-Secret", detectClientSecret)
                    .post(body)
                    .build();

            try {
                Response responseObj = client.newCall( request ).execute();
                AppLog.debug(logger, "response.code() : " + responseObj.code() );

                if( responseObj.code() == 200 ) {
                    String detectedString = responseObj.body().string();
                    AppLog.debug( logger, "detectedString : " + detectedString );

                    JSONObject json = new JSONObject( detectedString );
                    // Expects a top-level langCode string; a missing key throws and goes to
                    // onError.
                    String detectedLang = json.getString( "langCode" );

                    AppLog.debug( logger, "language detected : " + detectedLang );

                    detectedLanguage = LanguageManager.getLanguageFromCode( context, TranslationEngine.PAPAGO, detectedLang );

                    AppLog.debug( logger, "detectedLanguage: " + detectedLanguage );
                }
                else {
                    responseObj.close();
                }
            }
            catch( Exception ex ) {
                ex.printStackTrace();
                translateResultListener.onError( ex.toString() );
                return;
            }
        }


        Language _sourceLanguage;

        // If detection failed or returned nothing, the AUTO language itself stays the source, and
        // its code is sent as the source parameter.
        if( sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null ) {
            _sourceLanguage = detectedLanguage;
        } else {
            _sourceLanguage = sourceLanguage;
        }

        OkHttpClient client = new OkHttpClient();

        AppLog.debug(logger, "_sourceLanguage.code : " + _sourceLanguage.code );
        AppLog.debug(logger, "targetLanguage.code : " + targetLanguage.code );

        FormBody body = new FormBody.Builder()
                .add("source", _sourceLanguage.code )
                .add("target", targetLanguage.code )
                .add("text", sourceText )
                .build();
        Request request = new Request.Builder()
                .url( naverTransUrl )
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("X-NCP-APIGW-API-KEY-ID", nmtClientId )
                .addHeader( "X-NCP-APIGW-API-KEY", nmtClientSecret )
                .post(body)
                .build();
        try {
            Response responseObj = client.newCall( request ).execute();
            AppLog.debug(logger, "translate response.code() : " + responseObj.code() );

            if( responseObj.code() == 200 ) {
                String transString = responseObj.body().string();
                AppLog.debug( logger, "transString : " + transString );

                JSONObject transJson = new JSONObject( transString );
                // The translated text sits at message.result.translatedText. A missing level
                // throws a JSONException, which is caught below and reported through onError.
                String transText =
                        transJson.getJSONObject("message").getJSONObject( "result").getString( "translatedText" );

                AppLog.debug( logger, "transText: " + transText );


                if( sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null ) {
                    translateResultListener.onTranslated( detectedLanguage, sourceText, transText, false, "papago_api" );
                }
                else {
                    translateResultListener.onTranslated( sourceLanguage, sourceText, transText, false, "papago_api" );
                }

                // Uses the same key form as the lookup in translate, so a later call with a fixed
                // source language and the same target can hit it.
                String key = sourceText.replaceAll(" ", "").replaceAll( "\n", "") + targetLanguage.code;
                translationCache.put( key, transText );

                AppLog.debug( logger, "translationCache put [" + key + "][" + transText + "] " + translationCache.size() );
            }
            else {
                translateResultListener.onError( "response[" + responseObj.code() + "] : " + responseObj.message() );
                responseObj.close();
            }
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            translateResultListener.onError( ex.toString() );
        }
    }


    /**
     * Cancelling before posting keeps at most one detectRunnable queued, so repeated calls restart
     * the delay instead of stacking polls.
     */
    private void requestDetect2( int interval ) {
        AppLog.info( logger, "#### requestDetect(" + interval + ") ####" );
        cancelDetect();
        detectHandler.postDelayed( detectRunnable, interval );
    }


    private void startDetectTimeout() {
        // Together with the 200 ms polls, this allows roughly ten polls before polling stops.
        scheduleDetectTimeout( 2000 );
    }

    private void cancelDetectTimeout() {
        try {
            // A null token removes every callback and message queued on timeoutHandler.
            timeoutHandler.removeCallbacksAndMessages( null );
        } catch( Exception ex ) {}
    }

    private void cancelDetect() {
        detectHandler.removeCallbacks( detectRunnable );
    }


    private ResultDetector resultDetector;
    /**
     * Exposed to page JavaScript under the name ResultDetector. Its method is called on the
     * WebView's JavaScript bridge thread, not the main thread.
     */
    private class ResultDetector {
        @JavascriptInterface
        public void detectTranslate( String html ) {
            AppLog.debug(logger, "### detectTranslate ###");
            try {
                Document doc = Jsoup.parse(html);
                // Drops snapshots whose data-req does not match the current webRequestId, so a
                // page from an earlier call cannot report into the current listener.
                if( !String.valueOf( webRequestId ).equals( doc.select( "html" ).attr( "data-req" ) ) ) {
                    return;
                }

                String transText = doc.select(webSelect).text();


                AppLog.debug(logger, "번역 transText [" + transText + "]");

                // An empty result means the page has not rendered the translation yet, so another
                // poll is scheduled in 200 ms. This repeats until text appears or the timeout
                // cancels the poll.
                if (TextUtils.isEmpty(transText)) {
                    requestDetect2(200);
                } else {
                    Language detectedLanguage = sourceLanguage;
                    if( sourceLanguage.id == LanguageId.AUTO ) {
                        try {
                            String autoDetect = doc.select(webSelectAuto).text();

                            // For example, a label "French - x" becomes "French", which maps to
                            // "fr". A label not in languageCodes yields a null code for
                            // getLanguageFromCode.
                            autoDetect = autoDetect.split( "-" )[ 0 ].trim();

                            String languageCode = languageCodes.get( autoDetect );

                            AppLog.debug( logger, "detectedLanguage : " + languageCode);


                            // Any exception here is printed and the AUTO source language is kept
                            // as the reported language.
                            detectedLanguage = LanguageManager.getLanguageFromCode( context, TranslationEngine.PAPAGO, languageCode );

                            AppLog.debug( logger, "detectedLanguage: " +
                                    detectedLanguage );
                        }
                        catch( Exception ex ) { ex.printStackTrace(); }
                    }


                    // The listener is cleared after the first report, so later polls for the same
                    // request cannot report twice.
                    if( resultListener != null ) {
                        resultListener.onTranslated(detectedLanguage, sourceText, transText, false, "papago_web");
                        resultListener = null;
                    }

                    // Caches the text even when the source was AUTO, under a key that ignores the
                    // source language.
                    String key = sourceText.replaceAll( " ", "" ).replaceAll("\n", "") + targetLanguage.code;
                    translationCache.put( key, transText );

                    AppLog.debug( logger, "translationCache put [" + key + "][" + transText + "] " + translationCache.size() );
                }
            }
            catch( Exception ex ) {
                ex.printStackTrace();
                if( resultListener != null ) {
                    resultListener.onError( ex.toString() );
                    resultListener = null;
                }
            }
        }
    }


    /**
     * The WebView is created once and reused for later calls. JavaScript must stay enabled for
     * both the page and the injected polling script.
     */
    private void translateViaWeb( @NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage,
                                  @NonNull String sourceText, @NonNull TranslateResultListener translateResultListener  ) {
        AppLog.info( logger, "#### translate_papago_web() ####" );

        if( webView == null ) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings  settings = webView.getSettings();

            String userAgent = settings.getUserAgentString();
            AppLog.info( logger, "userAgent : " + userAgent );

            if (Build.VERSION.SDK_INT >= 26) {
                settings.setSafeBrowsingEnabled(false);
            }
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Replaces the whole user agent string with "en-US".
            settings.setUserAgentString( "en-US" );
        }

        String sourceLanguageCode =
                LanguageManager.getEngineCode( TranslationEngine.PAPAGO, sourceLanguage.id );
        String targetLanguageCode =
                LanguageManager.getEngineCode( TranslationEngine.PAPAGO, targetLanguage.id );

        AppLog.debug( logger, "sourceLanguage.id : " + sourceLanguage.id );
        AppLog.debug( logger, "sourceLanguageCode : " + sourceLanguageCode );

        // The client is replaced on every call. Its onPageFinished starts the timeout and
        // schedules the first poll 200 ms after the page finishes loading.
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                AppLog.debug( logger, "### onLoadResource ### " + url );
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLog.debug( logger, "### onPageFinished ### " + url );

                startDetectTimeout();
                requestDetect2( 200 );
            }
        });

        // Registers the bridge only once, because resultDetector stays non-null after the first
        // call.
        if( resultDetector == null ) {
            webView.addJavascriptInterface(resultDetector = new ResultDetector(), "ResultDetector");
        }

        // webUrl must hold three format slots for the source code, target code and text, in that
        // order. The text is URL-encoded before it is inserted.
        String url = String.format( webUrl, sourceLanguageCode, targetLanguageCode, Uri.encode( sourceText ) );
        AppLog.debug( logger, "papago_translate_web_url : " + url );


        Map<String,String> headers = new HashMap<>();
        // Requests an English page, so the detected-language label can match the English keys in
        // languageCodes.
        headers.put( "accept-language", "en-US,en;q=0.9" );

        // Must be set before loadUrl, because the injected script reads pageRequestId when each
        // poll runs.
        pageRequestId = webRequestId;
        webView.loadUrl( url, headers );
    }


    /**
     * A bounded map that evicts the least recently put key once more than 1000 keys are tracked.
     */
    private static class InstrumentedHashMap<K,V> {
        /**
         * The cap counts distinct keys tracked in list, not calls to put.
         */
        private final int MAX = 1000;
        private HashMap<K,V> map = new HashMap<>();
        /**
         * Holds keys in put order with the oldest at index 0; each put scans this list linearly to
         * remove the key.
         */
        private List<K> list = new ArrayList<>();

        InstrumentedHashMap() {}

        synchronized V get( K key ) {
            return map.get( key );
        }

        synchronized V put( K key, V val ) {
            V oldVal = map.put( key, val );

            // A repeated key moves to the end of the list, so eviction counts distinct keys.
            list.remove( key );
            list.add( key );
            // Example: when the 1001st distinct key is added, list reaches 1001 entries and the
            // key at index 0 is removed from both list and map.
            if( list.size() > MAX ) {
                K oldKey = list.remove( 0 );
                map.remove( oldKey );
            }
            return oldVal;
        }

        synchronized int size() {
            return map.size();
        }
    }
}
