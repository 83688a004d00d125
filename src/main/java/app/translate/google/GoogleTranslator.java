/*
 * Translates text through Google Translate using three interchangeable routes chosen by the mode
 * field: 0 drives a hidden WebView, 1 sends an HTTP GET signed with a script-computed token, and 2
 * calls the official Translate API client. translate stores the request in inherited fields,
 * answers from a shared cache when the source language is not auto, and otherwise dispatches to a
 * route, with the web route on the main looper and the others on the executor. A handler timeout
 * flips the mode between web and HTTP when a route stalls, and failed HTTP requests fall back to
 * the API or retry over HTTP. The class also opens the text in the Translate app or a browser.
 */
package app.translate.google;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.util2.MiscUtils;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.translate.Translate;
import com.google.api.services.translate.TranslateRequest;
import com.google.api.services.translate.TranslateRequestInitializer;
import com.google.api.services.translate.model.TranslationsListResponse;
import com.google.api.services.translate.model.TranslationsResource;
import com.google.common.io.BaseEncoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import translate.ResourceIds;
import translate.StringProvider;
import translate.TranslationCallback;
import translate.Translator;

public class GoogleTranslator extends Translator {

    /**
     * Shared by every instance and reached from the executor and the main thread, hence the
     * synchronized wrapper. Keys are the source text with spaces and newlines removed plus the
     * target code, so "Hello world\n" into "ko" is stored under "Helloworldko".
     */
    private static final Map<String, String> translationCache = Collections.synchronizedMap(new HashMap<String, String>());
    private static String signatureHash;
    /**
     * Route selector read by translate: 0 web, 1 HTTP GET, 2 API. It starts at 0, so the first
     * request goes through the WebView.
     */
    private int mode = 0;
    /**
     * Created lazily by translateViaHttp and reset to null on timeout or fallback, so the script
     * is evaluated again on the next HTTP request.
     */
    private TokenCalculator token;
    private WebView webView;
    /**
     * Captured batch request URL with every percent sign doubled and the request id replaced by
     * %1$s, ready for String.format; null until the WebView has seen one, or after a failed web
     * request.
     */
    private String templateUrl;
    private String rpcIds;
    /**
     * Incremented after each use in translateFromWebUrl, so each formatted request carries the
     * next id after the captured one.
     */
    private Integer requestId;
    private Language detectedLanguage;
    /**
     * Counts successful API calls; after the eighth it resets and moves the mode back to HTTP.
     */
    private int apiUseCount;

    /**
     * The three tasks read the inherited request fields when they run, so they use whatever the
     * latest translate call stored.
     */
    private final Runnable httpTask = new Runnable() {
        @Override
        public void run() {
            translateViaHttp(context, keyLookup.get("google_translate_api_key"),
                    sourceLanguage, targetLanguage, text, callback);
        }
    };

    /**
     * Posted to the main looper because WebView must be created and driven there; it clears any
     * pending timeout before starting the web route.
     */
    private final Runnable webTask = new Runnable() {
        @Override
        public void run() {
            cancelTimeout();
            translateViaWeb(context, sourceLanguage, targetLanguage, text, callback);

        }
    };

    private final Runnable apiTask = new Runnable() {
        @Override
        public void run() {
            translateViaApi(context, keyLookup.get("google_translate_api_key"),
                    sourceLanguage, targetLanguage, text, callback);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so instances must be
     * created on a thread that has one. It only ever holds timeout runnables.
     */
    private final Handler handler = new Handler();

    public GoogleTranslator(StringProvider provider) {
        super(provider);
    }

    /**
     * Removes every pending callback on the handler, which here means any armed timeout.
     */
    private void cancelTimeout() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    private void startShortTimeout() {
        startTimeout(4000);
    }

    private void startLongTimeout() {
        startTimeout(7000);
    }

    /**
     * Only one timeout is live at a time because earlier ones are cancelled first. When it fires
     * nothing is reported to the callback; it only drops the token and toggles the mode, so mode 1
     * becomes 0 while 0 or 2 becomes 1, affecting the next request.
     */
    private void startTimeout(int timeout) {
        cancelTimeout();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("GoogleTranslator", "detectResponseTimeout !!!!!!!!!!! ");
                token = null;
                if (mode == 1) {
                    mode = 0;
                } else {
                    mode = 1;
                }
            }
        }, timeout);
    }

    /**
     * The result is cached in a static field after the first success; while lookup fails the field
     * stays null and lookup is retried on the next call.
     */
    private static String getAppSignatureHash(@NonNull PackageManager pm, @NonNull String packageName) {
        if (signatureHash == null) {
            try {
                // Then get the signature record
                final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only the first signer is hashed.
                if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null) {
                    signatureHash = sha1Signature(packageInfo.signatures[0]);
                }
            } catch (PackageManager.NameNotFoundException ex) {
                // This package is not installed
                ex.printStackTrace();
            }
        }
        return signatureHash;
    }

    /**
     * Returns false instead of throwing when the Translate app is not installed or refuses the
     * launch, so openInBrowser can try the browser next.
     */
    private boolean translateWithApp(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        try {
            String sourceLangCode = DefaultLanguages.getCode(sourceLanguage.id);
            String targetLangCode = DefaultLanguages.getCode(targetLanguage.id);
            String packageName = "com.google.android.apps.translate";
            String activityName = "com.google.android.apps.translate.TranslateActivity";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("key_text_input", text);
            intent.putExtra("key_text_output", "");
            intent.putExtra("key_language_from", sourceLangCode);
            intent.putExtra("key_language_to", targetLangCode);
            intent.putExtra("key_suggest_translation", "");
            intent.putExtra("key_from_floating_window", false);
            ComponentName componentName = new ComponentName(packageName, activityName);
            intent.setComponent(componentName);
            // Needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The text travels in the URL fragment after the source and target codes; if URL encoding
     * fails, the raw text is used.
     */
    private boolean translateWithBrowser(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        try {
            String sourceLangCode = DefaultLanguages.getCode(sourceLanguage.id);
            String targetLangCode = DefaultLanguages.getCode(targetLanguage.id);
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String uriStr = "https://translate.google.com/m/translate?hl=" + targetLangCode + "#" + sourceLangCode + "/" + targetLangCode + "/" + text;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriStr));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Produces the lowercase hex SHA-1 of the signing certificate, always 40 characters, or null
     * if the platform has no SHA1 digest.
     */
    private static String sha1Signature(Signature sig) {
        byte[] sigBytes = sig.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messageDigest.digest(sigBytes);
            return BaseEncoding
                    .base16()
                    .lowerCase()
                    .encode(digest);
        } catch (final NoSuchAlgorithmException ignore) {
        }
        return null;
    }

    /**
     * Runs a script read from a raw resource through a JavaScript engine to produce the tk value
     * the HTTP endpoint expects. The script must define a function named token that takes the
     * text.
     */
    private class TokenCalculator {
        private Invocable engine;

        TokenCalculator() {
            // ScriptEngineManager discovers engines through the thread context class loader, so it
            // is pointed at the app's loader before the lookup.
            Thread.currentThread().setContextClassLoader(TokenCalculator.class.getClassLoader());
            final ScriptEngineManager manager = new ScriptEngineManager();
            final ScriptEngine e = manager.getEngineByName("js");
            Log.d("GoogleTranslator", "GoogleTranslationToken engine : " + e);
            try {
                final Resources resources = context.getResources();
                final InputStream stream = resources.openRawResource(ResourceIds.stringResId);
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                final BufferedReader reader = new BufferedReader(inputStreamReader);
                try {
                    e.eval(reader);
                } finally {
                    reader.close();
                }
                // If the engine is not Invocable, engine stays null and computeToken later throws
                // a NullPointerException, which translateViaHttp reports through its outer catch.
                if ((e instanceof Invocable)) {
                    engine = (Invocable) e;
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
                throw new RuntimeException(exception);
            }
        }

        /**
         * Returns null on script errors; String.format then puts the literal "null" into the tk
         * parameter.
         */
        private String computeToken(String src) {
            try {
                return String.valueOf(engine.invokeFunction("token", src));
            } catch (ScriptException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * With fallback allowed and a stored request, the API route runs synchronously on the current
     * thread and mode becomes 2. Otherwise an HTTP retry is queued on the executor.
     */
    private void fallbackTranslate(@NonNull String key) {
        token = null;
        cancelTimeout();
        //최초 번역 if fallback인 경우에만(=sourceLanguage 등이 있는 경우에만) 대체 분역
        //번역 요청 시 사용한 sourceLanguage, targetLanguage, text가 필요
        if (sourceLanguage != null && allowFallback) {
            mode = 2;
            translateViaApi(context, key, sourceLanguage, targetLanguage, text, callback);
        } else {
            //그게 아니면 get 번역처럼 결과를 돌려줘야함.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The mode is set inside the task, so it takes effect only when the executor
                    // runs it.
                    mode = 1;
                    translateViaHttp(context, keyLookup.get("google_translate_api_key"),
                            sourceLanguage, targetLanguage, text, callback);
                }
            });

        }
    }

    /**
     * Sends one text to the official API. The request headers carry the package name and
     * signing-certificate hash, the values the service matches against a key restricted to an
     * Android app. Only the first returned translation is used, cached and delivered.
     */
    private void translateViaApi(@NonNull final Context context, String key,
                                 @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage,
                                 @NonNull final String text, @NonNull final TranslationCallback callback) {
        Log.i("GoogleTranslator", "#### translate_google_api() ####");
        final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        final GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        TranslateRequestInitializer initializer = new TranslateRequestInitializer(key) {
            @Override
            protected void initializeTranslateRequest(TranslateRequest<?> request) throws IOException {
                super.initializeTranslateRequest(request);
                final String packageName = context.getPackageName();
                request.getRequestHeaders().set("X-Android-Package", packageName);
                // Get the SHA-1 certificate fingerprint of the APK.
                final String sign = getAppSignatureHash(context.getPackageManager(), packageName);
                request.getRequestHeaders().set("X-Android-Cert", sign);
            }
        };
        Translate.Builder builder =
                new Translate.Builder(httpTransport, jsonFactory, null);
        builder.setTranslateRequestInitializer(initializer);
        builder.setApplicationName("Screen translation");
        final Translate translate = builder.build();
        // The 4 second timeout covers the whole blocking call and is cancelled only after a
        // translation is received.
        startShortTimeout();
        try {
            final Translate.Translations.List list =
                    translate.new Translations().list(Arrays.asList(text), targetLanguage.code);
            final TranslationsListResponse response = list.execute();
            apiUseCount++;
            Log.d("GoogleTranslator", "translate_api_use : " + apiUseCount);
            // Example: the count goes 1 to 8 on eight successive successes; on the eighth it
            // resets to 0 and the next translate call uses HTTP.
            if (apiUseCount > 7) {
                apiUseCount = 0;
                mode = 1;
            }
            for (final TranslationsResource resource : response.getTranslations()) {
                String detectedCode = resource.getDetectedSourceLanguage();
                Log.d("GoogleTranslator", "detectedCode : " + detectedCode);

                String transText = resource.getTranslatedText();
                Log.d("GoogleTranslator", "transText : " + transText);

                cancelTimeout();
                // A language is detected only when the request was "auto" and the service returned
                // a code; if building that language fails, the requested auto language is reported
                // instead.
                Language detectedLanguage = sourceLanguage;
                if ("auto".equals(sourceLanguage.code) && detectedCode != null)
                    try {
                        detectedLanguage = LanguageRegistry.createLanguage(context,
                                DefaultLanguages.getLanguageCode(detectedCode));
                        Log.d("GoogleTranslator", "detectedLanguage: " + detectedLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                callback.onTranslated(detectedLanguage, text, transText, false, "google_api");
                // The same normalisation as the lookup in translate, so a later identical request
                // with a non-auto source hits the cache.
                String tText = text.replaceAll(" ", "").replaceAll("\n", "");
                String key_cache = tText + targetLanguage.code;
                translationCache.put(key_cache, transText);
                Log.d("GoogleTranslator", "translationCache put [" + key_cache + "][" + transText + "] " + translationCache.size());

                return;
            }
            // Reached only when the response has no translations.
            callback.onError("TranslationsListResponse empty");
        } catch (final Exception e) {
            e.printStackTrace();
            callback.onError(e.toString());
            // A failed API call in mode 2 sends later requests to HTTP; in other modes the mode
            // stays as it is.
            if (mode == 2) {
                mode = 1;
            }
        }
    }


    /**
     * Requests the unofficial single endpoint with the token for the trimmed text. Segments of the
     * first response array are joined into the source and translated strings, the result is cached
     * and delivered, and a non-200 status triggers fallbackTranslate.
     */
    private void translateViaHttp(@NonNull final Context context, @NonNull String key,
                                  @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage,
                                  @NonNull final String text, @NonNull final TranslationCallback callback) {
        Log.i("GoogleTranslator", "#### translate_google_http() ####");
        // If token creation fails, fallback takes over and no timeout is armed.
        if (token == null) {
            try {
                token = new TokenCalculator();
                Log.d("GoogleTranslator", "g_token : " + token);
            } catch (Exception e) {
                e.printStackTrace();
                fallbackTranslate(key);
                return;
            }
        }

        startShortTimeout();
        try {
            String url = "";
            try {
                // The sl and hl parameters are both the source code, and tk and q are computed
                // from the trimmed text while the callback later gets the untrimmed text.
                url = String.format(
                        "https://translate.google.com/translate_a/single?client=webapp&sl=%1$s&tl=%2$s&hl=%3$s&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=t&ie=UTF-8&oe=UTF-8&source=btn&ssel=0&tsel=0&kc=1&tk=%4$s&q=%5$s",
                        sourceLanguage.code, targetLanguage.code,
                        sourceLanguage.code, token.computeToken(text.trim()),
                        URLEncoder.encode(text.trim(), "UTF-8"));
            } catch (final UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            Log.d("GoogleTranslator", "req url : " + url);

            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                    .addHeader("accept-encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .get()
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
                Log.d("GoogleTranslator", "response.code() : " + response.code());
                if (response.code() == 200) {
                    InputStream is = response.body().byteStream();
                    // The body is unzipped when the server sent it gzip-encoded, since the encoding
                    // header is set explicitly.
                    InputStream gis = "gzip".equalsIgnoreCase(response.header("Content-Encoding")) ? new GZIPInputStream(is) : is;
                    // Lines are joined without separators, which is fine for JSON but drops line
                    // breaks inside the raw body.
                    BufferedReader b = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
                    StringBuilder jsonFromGoogle = new StringBuilder();
                    String line;

                    while ((line = b.readLine()) != null) {
                        jsonFromGoogle.append(line);
                    }

                    String transResponse = jsonFromGoogle.toString();
                    Log.d("GoogleTranslator", "transResponse : " + transResponse);
                    JSONArray jsonArray1 = new JSONArray(transResponse);
                    JSONArray jsonArray2 = (JSONArray) jsonArray1.get(0);
                    StringBuilder sb1 = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    // Each entry of the first array holds the translated piece at 0 and the source
                    // piece at 1. Entries without a string at index 1 are skipped, so summary rows
                    // add nothing.
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONArray jsonArray = (JSONArray) jsonArray2.get(i);
                        try {
                            sb1.append((String) jsonArray.get(1));
                            String trans = (String) jsonArray.get(0);
                            sb2.append(trans);
                            Log.d("GoogleTranslator", i + " : " + trans);
                        } catch (Exception e) {
                        }
                    }
                    // cache;
                    cancelTimeout();
                    // The cache key here is built from the source pieces echoed by the server, not
                    // from the request text, so it matches only when the two agree once spaces and
                    // newlines are removed.
                    String sText = sb1.toString();
                    String tText = sb2.toString();
                    String key_cache = sText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                    translationCache.put(key_cache, tText);
                    Log.d("GoogleTranslator", "translationCache put [" + key_cache + "][" + tText + "] " + translationCache.size());
                    Language detectedLanguage = sourceLanguage;
                    // For auto requests the detected code is read from index 2 of the top-level
                    // array; on any error the auto language is reported.
                    if (sourceLanguage.id == LanguageCode.AUTO) {
                        try {
                            String detectedCode = (String) jsonArray1.get(2);
                            Log.d("GoogleTranslator", "detectedCode : " + detectedCode);
                            detectedLanguage = LanguageRegistry.createLanguage(context,
                                    DefaultLanguages.getLanguageCode(detectedCode));
                            Log.d("GoogleTranslator", "detectedLanguage: " + detectedLanguage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onTranslated(detectedLanguage, text, tText, false, "google_http");
                } else {
                    // Non-200 status: fallbackTranslate chooses the API or an HTTP retry, and the
                    // callback is not told of this failure.
                    fallbackTranslate(key);
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                callback.onError(ex.toString());
            } finally {
                if (response != null)
                    response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.toString());
        }
    }

    /**
     * Runs on the main thread. Once a batch request template exists it bypasses the WebView
     * entirely. Otherwise it loads the Translate web page with the text and waits for the page to
     * issue its own batch request so the URL can be captured.
     */
    private void translateViaWeb(@NonNull final Context context,
                                 @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage,
                                 @NonNull final String text, @NonNull final TranslationCallback callback) {
        Log.i("GoogleTranslator", "#### translate_google_web() ####");
        if (templateUrl != null) {
            translateFromWebUrl(sourceLanguage.code, targetLanguage.code, text);
            return;
        }

        // The WebView and its settings are created once and reused, but a new WebViewClient is
        // installed on every load.
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d("GoogleTranslator", "onLoadResource : " + url);
                if (url.startsWith("https://translate.google.co.kr/_/TranslateWebserverUi/data/batchexecute?")) {
                    // Loading stops and the client is replaced with a plain one, so this capture
                    // runs once per page load.
                    webView.stopLoading();
                    webView.setWebViewClient(new WebViewClient());
                    MiscUtils.clearWebData(context, webView);

                    try {
                        Uri uri = Uri.parse(url);
                        // If _reqid is missing or not an integer, parsing throws, templateUrl
                        // stays null and the request ends without a callback until the timeout
                        // switches the mode.
                        rpcIds = uri.getQueryParameter("rpcids");
                        String _reqid = uri.getQueryParameter("_reqid");
                        requestId = Integer.parseInt(_reqid);
                        Log.d("GoogleTranslator", "rpcids : " + rpcIds);
                        Log.d("GoogleTranslator", "_reqid : " + String.valueOf(requestId));
                        // Example: with _reqid 12345, any "%20" becomes "%%20" and 12345 becomes
                        // %1$s, so String.format(templateUrl, 12345) rebuilds the original URL.
                        templateUrl = url.replace("%", "%%").replace(_reqid, "%1$s");
                        Log.d("GoogleTranslator", "url_TranslateWebserverUi : " + templateUrl);
                        cancelTimeout();
                        // The template now exists, so this recursive call goes straight to
                        // translateFromWebUrl with the same request.
                        translateViaWeb(context, sourceLanguage, targetLanguage, text, callback);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Seven seconds for the page to load and issue its batch request; if it doesn't, the mode
        // switches to HTTP for the next request.
        startLongTimeout();

        // The raw text is used when it can't be encoded
        String encodedText = text;
        try {
            encodedText = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
        }
        String url = String.format("https://translate.google.co.kr/?sl=%1$s&tl=%2$s&text=%3$s&op=translate",
                sourceLanguage.code, targetLanguage.code, encodedText);
        Log.d("GoogleTranslator", "google_translate_web_url : " + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean openInBrowser(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        // Auto source goes only to the browser, whose fragment accepts the code directly; explicit
        // languages try the app first.
        if (sourceLanguage.id == LanguageCode.AUTO) {
            if (translateWithBrowser(context, sourceLanguage, targetLanguage, text)) {
                return true;
            }
        } else {
            if (translateWithApp(context, sourceLanguage, targetLanguage, text)) {
                return true;
            }
            if (translateWithBrowser(context, sourceLanguage, targetLanguage, text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LanguageSet getTranslatableLanguages() {
        return DefaultLanguages.getSourceLanguages();
    }

    /**
     * Every call overwrites the stored request fields the tasks read, so a new call made before a
     * queued task runs replaces that task's input.
     */
    @Override
    public void translate(@NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage,
                                   @NonNull String text, @NonNull TranslationCallback callback, boolean fallback) {
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.text = text;
        this.callback = callback;
        this.allowFallback = fallback;
        // The cache is skipped for auto requests, because a hit cannot report a detected language.
        if (sourceLanguage.id != LanguageCode.AUTO) {
            try {
                String tText = text.replaceAll(" ", "").replaceAll("\n", "");
                String key_cache = tText + targetLanguage.code;
                String translatedText = translationCache.get(key_cache);
                Log.d("GoogleTranslator", "translationCache translateCacheCheck [" + key_cache + "]");
                Log.d("GoogleTranslator", "translationCache.size() : " + translationCache.size());
                Log.d("GoogleTranslator", "translation cached  : " + (translatedText != null));
                Log.d("GoogleTranslator", "translateCache : " + translatedText);
                if (translatedText != null) {
                    // A hit reports a null language and a null route label, and passes true as the
                    // fourth argument where every live route passes false.
                    callback.onTranslated(null, text, translatedText, true, null);
                    return;
                }
            } catch (Exception e) {
                Log.e("GoogleTranslator", e.toString());
            }
        }
        //action send
        if (mode == 1) { //get
            executor.execute(httpTask);
        } else if (mode == 0) { // web
            new Handler(Looper.getMainLooper()).post(webTask);
        } else if (mode == 2) { //api
            executor.execute(apiTask);
        }
    }

    /**
     * Posts the text as form data to the captured batch URL on the executor, then parses the
     * nested reply into a translation and detected language. Any non-200 status or exception
     * clears the template, rpc ids and request id, so the next web request reloads the page to
     * capture them again.
     */
    public void translateFromWebUrl(String sourceLanguageCode, String targetLanguageCode, String sourceText){
        // Taken before the task is queued because a later translate call may replace
        // sourceLanguage before the task runs.
        final Language requestSourceLanguage = sourceLanguage;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startLongTimeout();
                Response response = null;
                try {
                    Log.d("GoogleTranslator", "detectTranslate url_TranslateWebserverUi : " + templateUrl);
                    Log.d("GoogleTranslator", "detectTranslate sourceLanguageCode : " + sourceLanguageCode);
                    Log.d("GoogleTranslator", "detectTranslate targetLanguageCode : " + targetLanguageCode);
                    Log.d("GoogleTranslator", "detectTranslate sourceText : " + sourceText);
                    // Post-increment: the first request uses the captured id and the field then
                    // holds the next one.
                    String url_req = String.format(templateUrl, requestId++);
                    Log.d("GoogleTranslator", "url_req : " + url_req);
                    // The inner payload is text, source code, target code and true, followed by an
                    // array holding a JSON null; it is serialised to a string and embedded again
                    // inside the outer envelope.
                    JSONArray g_req = new JSONArray().put(new JSONArray().put(sourceText).put(sourceLanguageCode)
                            .put(targetLanguageCode).put(true)).put(new JSONArray().put(JSONObject.NULL));
                    String f_req = new JSONArray().put(new JSONArray().put(new JSONArray().put("MkEWBc")
                            .put(g_req.toString()).put(JSONObject.NULL).put("generic"))).toString();
                    Log.d("GoogleTranslator", "f_req : " + f_req);

                    OkHttpClient client = new OkHttpClient();

                    FormBody formBody = new FormBody.Builder()
                            .add("f.req", f_req)
                            .build();
                    Request request = new Request.Builder()
                            .url(url_req)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .post(formBody)
                            .build();
                    response = client.newCall(request).execute();
                    try {
                        Log.d("GoogleTranslator", "response.isSuccessful() : " + response.isSuccessful());
                        Log.d("GoogleTranslator", "response.code() : " + response.code());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        Log.d("GoogleTranslator", "responseData 0 : " + responseData);
                        String[] sarr = responseData.toString().split("\n");
                        StringBuilder sb1 = new StringBuilder();
                        // Collect lines from the fourth on until a line that is a number
                        for (int i = 3; i < sarr.length; i++) {
                            try {
                                // A line that parses as an integer ends the collected block; other
                                // lines cause NumberFormatException and are appended.
                                Integer.parseInt(sarr[i]);
                                break;
                            } catch (Exception e) {
                                sb1.append(sarr[i]);
                            }
                        }
                        Log.d("GoogleTranslator", "sb1 1 : \n" + sb1);

                        // The collected block is an array whose first row holds at index 2 a JSON
                        // string that must be parsed a second time.
                        JSONArray array = new JSONArray(sb1.toString());
                        JSONArray array43 = array.getJSONArray(0);
                        String str2 = array43.getString(2);
                        JSONArray array4 = new JSONArray(str2);
                        JSONArray jsonArr = array4.getJSONArray(1);
                        Log.d("GoogleTranslator", "jsonArr : " + jsonArr);
                        String  sourceLanCode = jsonArr.getString(1);
                        Log.d("GoogleTranslator", "detectedSourceLanguageCode : " + sourceLanCode );
                        // Index 3 is taken as the detected language; index 1 is only logged.
                        String detectedLanguageCode = jsonArr.getString(3); 
                        Log.d("GoogleTranslator", "detectedLanguageCode : " + detectedLanguageCode);
                        detectedLanguage = LanguageRegistry.createLanguage(context,
                                DefaultLanguages.getLanguageCode(detectedLanguageCode));
                        // Each element of this list is one piece of the translation, either a
                        // single string or a list of alternatives.
                        JSONArray jsonArr2 = jsonArr.getJSONArray(0).getJSONArray(0).getJSONArray(5);
                        Log.d("GoogleTranslator", "jsonArr2 : " + jsonArr2);

                        StringBuilder sb2 = new StringBuilder();
                        for (int i = 0; i < jsonArr2.length(); i++) {
                            JSONArray jsonArr3 = jsonArr2.getJSONArray(i);
                            Log.d("GoogleTranslator", "jsonArr.getJSONArray(" + i + ") : " + jsonArr3.length()+", "+jsonArr3);
                            // A missing or non-boolean value at index 2 leaves getHead false.
                            boolean getHead = false;
                            try{
                                getHead = jsonArr3.getBoolean(2);
                            } catch(Exception e){
                            }
                            Log.d("GoogleTranslator", "getHead : " + getHead);
                            // With the flag set or fewer than two elements, the piece's own string
                            // is used; otherwise the longest alternative is used.
                            if(getHead || jsonArr3.length()<2){
                                String jsonStr = jsonArr3.getString(0);
                                sb2.append(jsonStr);
                            } else {
                                JSONArray jsonArr4 = jsonArr3.getJSONArray(1);
                                String longStr = "";
                                for (int j = 0; j < jsonArr4.length(); j++) {
                                    String jsonStr2 = jsonArr4.getString(j);
                                    // Strictly longer wins, so among ["ab", "abc", "xyz"] the
                                    // result is "abc", the first of the two longest.
                                    if(longStr.length() < jsonStr2.length()){
                                        longStr = jsonStr2;
                                    }
                                }
                                sb2.append(longStr);
                            }
                        }
                        String translationsText = sb2.toString();
                        Log.d("GoogleTranslator", "translationsText : \n" + translationsText);
                        // The detected language is reported only for auto requests; explicit
                        // sources are echoed back unchanged.
                        if(requestSourceLanguage.id == LanguageCode.AUTO && detectedLanguage!=null){
                            callback.onTranslated(detectedLanguage, sourceText, translationsText, false, "google_web");
                        } else {
                            callback.onTranslated(requestSourceLanguage, sourceText, translationsText, false, "google_web");
                        }
                        // Cleared so a detection from this request cannot leak into the next one.
                        detectedLanguage = null;

                        // cache;
                        String sText = sourceText.replaceAll(" ", "").replaceAll("\n", "");
                        // Cached with the same normalisation as translate, keyed on the text and
                        // target passed to this method.
                        String key_cache = sText + targetLanguageCode;
                        translationCache.put(key_cache, translationsText);
                        Log.d("GoogleTranslator", "translationCache put [" + key_cache + "][" + translationsText + "] " + translationCache.size());
                        cancelTimeout();

                    } else {
                        // A non-200 reply drops the captured template so the WebView capture runs
                        // again on the next web request.
                        templateUrl = null;
                        rpcIds = null;
                        requestId = null;
                        callback.onError("Translate response " + response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors, including a failure to build the detected language, also drop
                    // the template.
                    templateUrl = null;
                    rpcIds = null;
                    requestId = null;
                    callback.onError(e.toString());
                } finally {
                    if (response != null)
                        response.close();
                }
            }
        });
    }
}
