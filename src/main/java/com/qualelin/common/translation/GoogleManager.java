/*
 * Translates text through Google using one of three backends and reports each result to a
 * TranslateResultListener. translate stores the request in fields and answers from a shared
 * bounded cache when the source language is fixed. Otherwise it dispatches on
 * google_translate_mode: an HTTP GET signed with a script-computed token on a worker thread, a
 * WebView page whose translation-file request is intercepted and downloaded, or the Translate API
 * client. Each path arms a handler timeout and cancels it on success; if the timeout fires, the
 * mode changes for the next call. A non-200 HTTP reply calls switchTranslator, while usage
 * counters and API failures send the mode back to HTTP.
 */
package com.qualelin.common.translation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.qualelin.common.util.Util;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.translate.Translate;
import com.google.api.services.translate.TranslateRequest;
import com.google.api.services.translate.TranslateRequestInitializer;
import com.google.api.services.translate.model.TranslationsListResponse;
import com.google.api.services.translate.model.TranslationsResource;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;

public class GoogleManager {

    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    /**
     * Static, so every GoogleManager instance shares one cache. Keys are the source text with
     * spaces and newlines removed, followed by the target code; for example "Hello world" to "fr"
     * gives "Helloworldfr".
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();

    private Context context;
    private WebView webView;
    private final int TRANSLATE_MODE_GOOGLE_HTTP = 0;
    private final int TRANSLATE_MODE_GOOGLE_FILE = 1;
    private final int TRANSLATE_MODE_GOOGLE_API = 2;
    /**
     * Starts at TRANSLATE_MODE_GOOGLE_HTTP. It is changed by the timeout runnable,
     * switchTranslator, the usage counters and the API failure path, and it is read only when
     * translate dispatches.
     */
    private int google_translate_mode = 0;

    /**
     * Format strings read from resources in the constructor. The http URL takes five arguments:
     * source code, target code, source code again, token and encoded text. The web URL takes
     * encoded text, source code, target code and encoded text. The file URL is used only as a
     * prefix to match against page resource loads.
     */
    private String google_translate_http_url;
    private String google_translate_web_url;
    private String google_translate_file_url;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * timeout runnable runs on that thread.
     */
    private Handler detectResponseTimeoutHandler = new Handler();

    /**
     * Counts successful file-mode translations. It is reset when it passes TRANSLATE_FILE_USE_MAX.
     */
    private int translate_file_use;
    private final int TRANSLATE_FILE_USE_MAX = 10;

    /**
     * File name inside the app cache directory. Each download overwrites it, and it is deleted
     * after being read.
     */
    private final String TMP_TRANS_FILE = ".translation";

    /**
     * The arguments of the latest translate call. switchTranslator and the asynchronous download
     * callbacks read these fields instead of parameters, so a newer call replaces what they use.
     */
    private String google_translate_api_key;
    private boolean paid;
    private Language sourceLanguage;
    private Language targetLanguage;
    private String sourceText;
    private TranslateResultListener translateResultListener;

    /**
     * The constructor does not keep the context. The context field is set by translate, and
     * GoogleTranslationToken and the file path depend on it, which holds because they are only
     * reached through translate.
     */
    public GoogleManager(Context context) {
        google_translate_http_url = Strings.get(context, R.string.google_translate_http_url);
        google_translate_web_url = Strings.get(context, R.string.google_translate_web_url);
        google_translate_file_url = Strings.get(context, R.string.google_translate_file_url);
    }

    /**
     * Computes the request token by running the bundled JavaScript "token" function.
     */
    private class GoogleTranslationToken {

        /**
         * Set only when the evaluated engine implements Invocable.
         */
        private Invocable tokenEngine;

        /**
         * ScriptEngineManager finds engines through the thread's context class loader, so it is
         * pointed at this class's loader first. If no "js" engine is found or the script fails to
         * load, the constructor throws.
         */
        GoogleTranslationToken() {
            ClassLoader cl = GoogleTranslationToken.class.getClassLoader();
            Thread.currentThread().setContextClassLoader(cl);
            ScriptEngineManager sem = new ScriptEngineManager();
            ScriptEngine engine = sem.getEngineByName("js");
            Log.d(TAG, "GoogleTranslationToken engine : " + engine);
            BufferedReader br = null;
            try {
                InputStream is = context.getResources().openRawResource(R.raw.google_token);
                InputStreamReader r = new InputStreamReader(is);
                br = new BufferedReader(r);
                engine.eval(br);
                if (engine instanceof Invocable) {
                    tokenEngine = (Invocable) engine;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * Calls the script's "token" function with the trimmed source text and returns its
         * String.valueOf form. It returns null when the script throws or the function is missing.
         */
        private String getGoogleTranslationToken(String sourceText) {
            try {
                Object result = tokenEngine.invokeFunction("token", sourceText);
                return String.valueOf(result);
            } catch (ScriptException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Created lazily by the HTTP path. It is cleared on timeout and in switchTranslator, so the
     * next HTTP attempt evaluates the script again.
     */
    private GoogleTranslationToken g_token;

    public void release(Context context) {
    }

    /**
     * Removes every pending callback on the handler. Only the timeout runnable is ever posted to
     * it, so this disarms the timeout. Any exception is ignored.
     */
    private void cancelTimeoutDetector() {
        try {
            detectResponseTimeoutHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    private void detectResponseTimeout() {
        detectResponseTimeout(4000);
    }

    /**
     * Cancelling first keeps at most one timeout pending. When the timeout fires, HTTP mode
     * becomes file mode and any other mode, including the API, becomes HTTP. For example, two
     * timeouts in a row go from HTTP to file and back to HTTP.
     */
    private void detectResponseTimeout(int timeout) {
        cancelTimeoutDetector();
        detectResponseTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "detectResponseTimeout !!!!!!!!!!! ");
                g_token = null;
                if (google_translate_mode == TRANSLATE_MODE_GOOGLE_HTTP) {
                    google_translate_mode = TRANSLATE_MODE_GOOGLE_FILE;
                } else {
                    google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
                }
            }
        }, timeout);
    }

    private void detectResponseTimeoutLong() {
        detectResponseTimeout(7000);
    }

    /**
     * Stores every argument in the fields first, because the backends and their callbacks read
     * them later. A cache hit calls onSucceed with a null language, the original text, the cached
     * translation, true and a null backend name, and no network request is made.
     */
    public void translate(final @NonNull Context context, final @NonNull String google_translate_api_key, boolean paid,
                          final @NonNull Language sourceLanguage, final @NonNull Language targetLanguage, final @NonNull String sourceText, final @NonNull TranslateResultListener listener) {
        this.context = context;
        this.google_translate_api_key = google_translate_api_key;
        this.paid = paid;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateResultListener = listener;

        // The cache is skipped for AUTO sources, because the key does not record the source
        // language.
        if (sourceLanguage.id != LanguageId.AUTO) {
            try {
                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                String translateCache = translationCache.get2(key);
                Log.d(TAG, "translationCache getPurchaseItems [" + key + "]");
                Log.d(TAG, "translationCache.size() : " + translationCache.size());
                Log.d(TAG, "translation cached  : " + (translateCache != null));
                Log.d(TAG, "translateCache : " + translateCache);
                if (translateCache != null) {
                    listener.onSucceed(null, sourceText, translateCache, true, null);
                    return;
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }

        // The HTTP and API paths block on network I/O, so they run on new threads. The file path
        // drives a WebView, which Android requires to be used on the main thread, so it is posted
        // to the main looper.
        if (google_translate_mode == TRANSLATE_MODE_GOOGLE_HTTP) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    translate_google_http(context, sourceLanguage, targetLanguage, sourceText, listener);
                }
            }).start();
        } else if (google_translate_mode == TRANSLATE_MODE_GOOGLE_FILE) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cancelTimeoutDetector();
                    translate_google_file(context, sourceLanguage, targetLanguage, sourceText, listener);
                }
            });
        } else if (google_translate_mode == TRANSLATE_MODE_GOOGLE_API) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    translate_google_api(context, google_translate_api_key, sourceLanguage, targetLanguage, sourceText, listener);
                }
            }).start();
        }
    }

    /**
     * Called when the token script cannot be loaded or the HTTP reply is not 200. With a paid
     * request and a stored source language, it runs the API path right away on the calling thread.
     * Otherwise it posts the file path to the main thread. In both cases it sets the mode so later
     * calls keep using that backend.
     */
    private void switchTranslator() {
        g_token = null;
        cancelTimeoutDetector();
        if (sourceLanguage != null && paid) {
            google_translate_mode = TRANSLATE_MODE_GOOGLE_API;
            translate_google_api(context, google_translate_api_key, sourceLanguage, targetLanguage, sourceText, translateResultListener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    google_translate_mode = TRANSLATE_MODE_GOOGLE_FILE;
                    translate_google_file(context, sourceLanguage, targetLanguage, sourceText, translateResultListener);
                }
            });
        }
    }

    private void translate_google_http(final @NonNull Context context, final @NonNull Language sourceLanguage,
                                       final @NonNull Language targetLanguage, final @NonNull String sourceText, final @NonNull TranslateResultListener listener) {
        translate_google_http(context, sourceLanguage.code, targetLanguage.code, sourceText, listener);
    }

    /**
     * Runs on a worker thread. It arms the 4000 ms timeout before the request, and only a parsed
     * 200 reply cancels it.
     */
    private void translate_google_http(final @NonNull Context context, final @NonNull String sourceLanguageCode,
                                       final @NonNull String targetLanguageCode, final @NonNull String sourceText, final @NonNull TranslateResultListener listener) {
        Log.i(TAG, "#### translate_google_http() ####");

        if (g_token == null) {
            try {
                g_token = new GoogleTranslationToken();
            } catch (Exception e) {
                e.printStackTrace();
                switchTranslator();
                return;
            }
        }

        detectResponseTimeout();
        try {
            String url = "";
            try {
                url = String.format(google_translate_http_url, sourceLanguageCode, targetLanguageCode, sourceLanguageCode,
                        g_token.getGoogleTranslationToken(sourceText.trim()), URLEncoder.encode(sourceText.trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "req url : " + url);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                    .addHeader("accept-encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .get().build();
            Response response = null;
            try {
                response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                Log.d(TAG, "response.code() : " + response.code());
                if (response.code() == 200) {
                    InputStream inputStream = response.body().byteStream();

                    // OkHttp only decompresses transparently when it added accept-encoding itself.
                    // Because the header is set explicitly above, a gzip body has to be unwrapped
                    // here.
                    if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    String transResponse = sb.toString();
                    Log.d(TAG, "transResponse : " + transResponse);
                    JSONArray json = new JSONArray(transResponse);

                    // Element 0 holds one array per segment, with the translation at index 0 and
                    // the source at index 1. For example, segments ["Bonjour ","Hello "] and ["le
                    // monde","world"] give "Bonjour le monde" and "Hello world". A segment whose
                    // entries are not strings is skipped by the empty catch.
                    JSONArray jsonArray = (JSONArray) json.get(0);

                    StringBuilder sourceTextBuilder = new StringBuilder();
                    StringBuilder textBuilder = new StringBuilder();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray2 = (JSONArray) jsonArray.get(i);
                        try {
                            String sourceSegment = (String) jsonArray2.get(1);
                            sourceTextBuilder.append(sourceSegment);
                            String text = (String) jsonArray2.get(0);
                            textBuilder.append(text);
                            Log.d(TAG, i + " : " + text);
                        } catch (Exception e) {
                        }
                    }

                    cancelTimeoutDetector();

                    String joinedSourceText = sourceTextBuilder.toString();
                    String translateText = textBuilder.toString();

                    // The key uses the source text joined from the server's segments, not the
                    // input. A later lookup in translate hits only when that joined text equals
                    // the input once spaces and newlines are removed.
                    String key = joinedSourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguageCode;
                    translationCache.put(key, translateText);
                    Log.d(TAG, "translationCache put [" + key + "][" + translateText + "] " + translationCache.size());

                    // For AUTO, element 2 of the reply is read as the detected language code. If
                    // that read or the lookup fails, the AUTO language is reported.
                    Language detectedLanguage = sourceLanguage;
                    if (sourceLanguage.id == LanguageId.AUTO) {
                        try {
                            String detectedLanguageCode = (String) json.get(2);
                            Log.d(TAG, "detectedLanguageCode : " + detectedLanguageCode);
                            detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.GOOGLE, detectedLanguageCode);
                            Log.d(TAG, "detectedLanguage: " + detectedLanguage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The original input text is reported, not the joined server segments, with
                    // the cached flag false.
                    listener.onSucceed(detectedLanguage, sourceText, translateText, false, "google_http");

                } else {
                    // A non-200 reply falls over to another backend at once instead of waiting for
                    // the timeout.
                    switchTranslator();
                }

            } catch (IOException e) {
                // An IOException is reported as a failure without switching backend. Other
                // exceptions are also reported as a failure, and the timeout later changes the
                // mode.
                e.printStackTrace();
                listener.onFail(e.toString());
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(e.toString());
        }

    }

    /**
     * Runs on the main thread. Two preconditions are checked before anything loads: the system
     * downloads provider must be enabled, and storage permissions must be granted when Util.hasM()
     * holds. A failed check is reported through its own listener callback and nothing else
     * happens.
     */
    private void translate_google_file(final @NonNull Context context, final @NonNull Language sourceLanguage,
                                       final @NonNull Language targetLanguage, final @NonNull String sourceText, final @NonNull TranslateResultListener listener) {
        Log.i(TAG, "#### translate_google_file() ####");

        final PackageManager pm = context.getPackageManager();
        int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        Log.d(TAG, "com.android.providers.downloads state : " + state);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            listener.onDownloadManagerDisabled();
            return;
        }

        Log.d(TAG, "READ_EXTERNAL_STORAGE : " + ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE));
        Log.d(TAG, "WRITE_EXTERNAL_STORAGE : " + ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (Util.hasM()) {
            String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ActivityCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                listener.onFilePermissionRequired();
                return;
            }
        }

        // One WebView is created and reused by later calls. JavaScript and DOM storage are enabled
        // so the translate page can run its scripts.
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebChromeClient(new WebChromeClient());
            if (Build.VERSION.SDK_INT >= 26) {
                webView.getSettings().setSafeBrowsingEnabled(false);
            }
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        String sourceLanguageCode = LanguageManager.getLanguageCode(TranslationEngine.GOOGLE, sourceLanguage.id);
        LanguageManager.getLanguageCode(TranslationEngine.GOOGLE, targetLanguage.id);
        Log.d(TAG, "sourceLanguage.id : " + sourceLanguage.id);
        Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);
        // The client is replaced on every call. When the page requests a resource whose URL starts
        // with google_translate_file_url, loading stops and that URL is fetched directly with
        // OkHttp.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d(TAG, "onLoadResource : " + url);
                if (url.startsWith(google_translate_file_url)) {
                    webView.stopLoading();
                    downloadTranslationFile(url);
                }
            }
        });

        // The longer 7000 ms timeout covers both the page load and the download. If no result
        // arrives in time, the mode flips back to HTTP for the next call.
        detectResponseTimeoutLong();
        // If URL encoding throws, the raw text is used. The text fills both text slots of the web
        // URL format.
        String encodedText = sourceText;
        try {
            encodedText = URLEncoder.encode(sourceText, "UTF-8");
        } catch (Exception e) {
        }
        String web_url = String.format(google_translate_web_url, encodedText, sourceLanguage.code, targetLanguage.code, encodedText);
        Log.d(TAG, "google_translate_web_url : " + web_url);
        webView.loadUrl(web_url);
    }

    /**
     * The download is enqueued asynchronously, so onFailure, onResponse and readTranslationFile
     * run on an OkHttp background thread. onFailure does not cancel the timeout, so the mode still
     * toggles when it fires.
     */
    private void downloadTranslationFile(String url) {
        Log.i(TAG, "#### downloadTranslationFile() ####");

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e);
                translateResultListener.onFail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is written to the cache file. The response and sink are closed
                // even if writing throws, and a write failure leaves onResponse before
                // readTranslationFile is called.
                File file = new File(context.getCacheDir(), TMP_TRANS_FILE);
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.writeAll(response.body().source());
                } finally {
                    response.close();
                    sink.close();
                }

                cancelTimeoutDetector();
                readTranslationFile(file);
            }
        });
    }

    /**
     * Each outcome reaches the listener stored in the translateResultListener field: a missing
     * file, an empty file or a parse error goes to onFail, and a parsed reply goes to onSucceed.
     */
    private void readTranslationFile(File file) {
        Log.i(TAG, "#### readTranslationFile() ####");

        if (!file.exists()) {
            Log.d(TAG, "readTranslationFile !file.exists()");
            translateResultListener.onFail("TranslationFile is not exists.");
            return;
        }

        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));

            String line;

            // Lines are joined with '\n'. The JSON parser accepts newlines between tokens, so the
            // parse does not depend on line breaks.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            Log.printStackTrace(e);
        } finally {
            try {
                br.close();
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        // The file is deleted before parsing, whatever the outcome, so a stale reply is never read
        // again.
        file.delete();

        if (TextUtils.isEmpty(text.toString())) {
            Log.d(TAG, "readTranslationFile isEmpty");
            translateResultListener.onFail("readTranslationFile Empty");
            return;
        }

        try {
            String transResponse = text.toString();
            Log.d(TAG, "transResponse : " + transResponse);
            JSONArray json = new JSONArray(transResponse);

            JSONArray jsonArray = (JSONArray) json.get(0);

            StringBuilder sourceTextBuilder = new StringBuilder();
            StringBuilder textBuilder = new StringBuilder();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArray2 = (JSONArray) jsonArray.get(i);
                try {
                    String sourceText = (String) jsonArray2.get(1);
                    sourceTextBuilder.append(sourceText);
                    String translateText = (String) jsonArray2.get(0);
                    textBuilder.append(translateText);
                    Log.d(TAG, i + " : " + translateText);
                } catch (Exception e) {
                }
            }

            // Unlike the HTTP path, element 2 is required here. If it is missing, this throws and
            // the request is reported through onFail.
            String sourceLanguageCode = (String) json.get(2);
            Log.d(TAG, "sourceLanguageCode : " + sourceLanguageCode);

            cancelTimeoutDetector();

            String sourceText = sourceTextBuilder.toString();
            String translateText = textBuilder.toString();
            // The key uses the targetLanguage field from the latest translate call.
            String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
            translationCache.put(key, translateText);
            Log.d(TAG, "translationCache put [" + key + "][" + translateText + "] " + translationCache.size());

            Language detectedLanguage = sourceLanguage;
            if (sourceLanguage.id == LanguageId.AUTO) {
                try {
                    String detectedLanguageCode = (String) json.get(2);
                    Log.d(TAG, "detectedLanguageCode : " + detectedLanguageCode);
                    detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.GOOGLE, detectedLanguageCode);
                    Log.d(TAG, "detectedLanguage: " + detectedLanguage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // this.sourceText is the original request text. The local sourceText above shadows it
            // and holds the joined server segments.
            translateResultListener.onSucceed(detectedLanguage, this.sourceText, translateText, false, "google_file");

            // After the 11th successful file translation the counter exceeds
            // TRANSLATE_FILE_USE_MAX (10), resets to 0 and sends the next call back to HTTP.
            translate_file_use++;
            Log.d(TAG, "translate_file_use : " + translate_file_use);
            if (translate_file_use > TRANSLATE_FILE_USE_MAX) {
                translate_file_use = 0;
                google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
            }

        } catch (Exception e) {
            Log.printStackTrace(e);
            translateResultListener.onFail(e.toString());
        }
        Log.d(TAG, "text.toString() " + text.toString());
    }

    private int translate_api_use;
    /**
     * After the 8th successful API execute the counter exceeds this limit, resets to 0 and sends
     * the next call back to HTTP.
     */
    private final int TRANSLATE_API_USE_MAX = 7;

    private void translate_google_api(final @NonNull Context context, String google_translate_api_key, final @NonNull Language sourceLanguage,
                                      final @NonNull Language targetLanguage, final @NonNull String sourceText, final @NonNull TranslateResultListener listener) {
        translate_google_api(context, google_translate_api_key, sourceLanguage.code, targetLanguage.code, sourceText, listener);
    }

    /**
     * Builds a new API client on each call. It may run on a translate worker thread or, through
     * switchTranslator, on the HTTP worker thread.
     */
    private void translate_google_api(final @NonNull Context context, String google_translate_api_key, final @NonNull String sourceLanguageCode,
                                      final @NonNull String targetLanguageCode, final @NonNull String sourceText, final @NonNull TranslateResultListener listener) {
        Log.i(TAG, "#### translate_google_api() ####");
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        // Every request carries the app's package name and signing certificate in headers. These
        // identify the calling Android app alongside the API key.
        TranslateRequestInitializer translateRequestInitializer = new TranslateRequestInitializer(google_translate_api_key) {
            @Override
            protected void initializeTranslateRequest(TranslateRequest<?> request) throws IOException {
                super.initializeTranslateRequest(request);
                String packageName = context.getPackageName();
                request.getRequestHeaders().set("X-Android-Package", packageName);
                String sig = Util.getSignature(context.getPackageManager(), packageName);
                request.getRequestHeaders().set("X-Android-Cert", sig);
            }
        };
        Translate.Builder builder = new Translate.Builder(httpTransport, jsonFactory, null);
        builder.setTranslateRequestInitializer(translateRequestInitializer);
        builder.setApplicationName("Screen translation");
        Translate translate = builder.build();
        detectResponseTimeout();
        try {
            // The single input text is sent with only a target language, so the service detects
            // the source and reports it as the detected source language.
            Translate.Translations.List list = translate.new Translations().list(Arrays.asList(sourceText), targetLanguageCode);

            TranslationsListResponse response = list.execute();
            // The count increases whenever execute returns, even if the response holds no
            // translations.
            translate_api_use++;
            Log.d(TAG, "translate_api_use : " + translate_api_use);
            if (translate_api_use > TRANSLATE_API_USE_MAX) {
                translate_api_use = 0;
                google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
            }

            boolean success = false;

            // Only the first translation resource is used; the loop breaks after it.
            for (TranslationsResource translationsResource : response.getTranslations()) {
                success = true;

                String detectedLanguageCode = translationsResource.getDetectedSourceLanguage();
                Log.d(TAG, "detectedLanguageCode : " + detectedLanguageCode);

                String transText = translationsResource.getTranslatedText();
                Log.d(TAG, "transText : " + transText);
                cancelTimeoutDetector();

                Language detectedLanguage = sourceLanguage;
                // The detected code is resolved only for a literal "auto" source code that came
                // back with a detection. Otherwise the given source language is reported.
                if ("auto".equals(sourceLanguageCode) && detectedLanguageCode != null) {
                    try {
                        detectedLanguage = LanguageManager.getLanguage(context, TranslationEngine.GOOGLE, detectedLanguageCode);
                        Log.d(TAG, "detectedLanguage: " + detectedLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener is notified before the result is written to the cache.
                listener.onSucceed(detectedLanguage, sourceText, transText, false, "google_api");

                String key = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguageCode;
                translationCache.put(key, transText);
                Log.d(TAG, "translationCache put [" + key + "][" + transText + "] " + translationCache.size());
                break;
            }
            if (!success) {
                listener.onFail("TranslationsListResponse empty");
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(e.toString());

            // The mode goes to HTTP only while it is still API, so a mode already changed
            // elsewhere is left alone.
            if (google_translate_mode == TRANSLATE_MODE_GOOGLE_API) {
                google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
            }
        }
    }

    /**
     * Map bounded to MAX entries; the oldest inserted key is evicted first.
     */
    private static class InstrumentedHashMap<K, V> {

        /**
         * Largest number of entries kept.
         */
        private final int MAX = 1000;

        private HashMap<K, V> map = new HashMap<>();
        /**
         * Key order from oldest to newest write, used to choose which entry to evict.
         */
        private List<K> list = new ArrayList<>();

        /**
         * Every method is synchronized because the map is static and used from worker threads, the
         * main thread and OkHttp callback threads.
         */
        synchronized int size() {
            return map.size();
        }

        /**
         * Reads do not reorder keys, so a key that is read often is still evicted in write order.
         */
        synchronized V get2(K key) {
            return map.get(key);
        }

        /**
         * Re-putting an existing key moves it to the newest position. A put that brings the count
         * to 1001 removes the oldest key from both structures, leaving 1000. Returns the previous
         * value for the key, or null.
         */
        synchronized V put(K key, V value) {
            V result = map.put(key, value);
            list.remove(key);
            list.add(key);
            if (list.size() > MAX) {
                K oldKey = list.remove(0);
                map.remove(oldKey);
            }
            return result;
        }
    }
}
