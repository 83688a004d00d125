/*
 * Translates text through Google using one of three back ends, chosen by a mutable mode field. The
 * first is a direct HTTP request to the web translation endpoint, signed with a token from a
 * bundled script. The second is the Translate client library, authenticated with an API key plus
 * the app's package and signing-certificate headers. The third is a hidden WebView that loads the
 * mobile translation page and downloads the endpoint response the page requests. translate()
 * stores the request in inherited fields, answers from a shared static cache when it can, and
 * dispatches the current mode to the executor or the main thread. Failures, a delayed timeout
 * callback and use counters rotate the mode for later calls, and every result or error goes to the
 * stored TranslateListener.
 */
package com.lorraria.translation.google;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lorraria.collections.InstrumentedHashMap;
import com.lorraria.language.Language;
import com.lorraria.language.LanguageId;
import com.lorraria.language.LanguageIdArray;
import com.lorraria.language.LanguageManager;
import com.lorraria.translation.APISecretGetter;
import com.lorraria.translation.R;
import com.lorraria.translation.TranslateListener;
import com.lorraria.translation.Translator;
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
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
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

/**
 * Keeps per-instance state across calls (mode, token engine, WebView, use counters), so one
 * instance should be reused rather than created per request.
 */
public class GoogleTranslator extends Translator {
    private final String TAG = "GoogleTranslator";
    /**
     * Created lazily on the first file-mode request and reused afterwards; it is only touched from
     * runnables posted to the main looper.
     */
    private WebView webView;

    private final int TRANSLATE_MODE_GOOGLE_HTTP = 0;
    private final int TRANSLATE_MODE_GOOGLE_FILE = 1;
    private final int TRANSLATE_MODE_GOOGLE_API = 2;
    /**
     * Read by translate() to pick the back end and rewritten by the timeout callback,
     * switchTranslator and the API and file paths, so it describes the next request, not the one
     * in flight.
     */
    private int google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
    // http(0) - api(2) - file(1)


    private Runnable httpTask = new Runnable() {
        @Override
        public void run() {
            // The three tasks read the inherited request fields when they run, not when they are
            // posted, so they translate whatever the latest translate() call stored.
            String apiKey = apiSecretGetter.get("google_translate_api_key");

            translate_google_http(context, apiKey, sourceLanguage, targetLanguage, sourceText, translateListener);
        }
    };
    /**
     * Posted to the main looper because the file path drives a WebView, which must be used on the
     * main thread; any timer still armed from an earlier request is cleared before the file path
     * re-arms its own longer one.
     */
    private Runnable fileTask = new Runnable() {
        @Override
        public void run() {
            cancelTimeoutDetector();

            translate_google_file(context, sourceLanguage, targetLanguage, sourceText, translateListener);
        }
    };
    /**
     * Runs on the executor because the client library call blocks until the response arrives.
     */
    private Runnable apiTask = new Runnable() {
        @Override
        public void run() {
            String apiKey = apiSecretGetter.get("google_translate_api_key");

            translate_google_api(context, apiKey, sourceLanguage, targetLanguage, sourceText, translateListener);
        }
    };


    /**
     * Static, so cached translations are shared by every instance; keys are the source text with
     * spaces and newlines stripped plus the target code, e.g. "Hello world\n" into "fr" gives
     * "Helloworldfr".
     */
    private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();



    /**
     * The secret getter is used to fetch the API key string that the HTTP and API paths pass
     * along.
     */
    public GoogleTranslator(APISecretGetter apiSecretGetter) {
        super(apiSecretGetter);
    }






    @Override
    public LanguageIdArray getSupportedSourceLanguages() {
        return GoogleLanguages.getSupportedSourceLanguages();
    }

    @Override
    public LanguageIdArray getSupportedTargetLanguages() {
        return GoogleLanguages.getSupportedTargetLanguages();
    }






    /**
     * Stores the request in inherited fields before dispatching, because the tasks and
     * switchTranslator take their inputs from those fields rather than from parameters.
     */
    @Override
    public void translate(@NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage,
                          @NonNull String sourceText, @NonNull TranslateListener translateListener, boolean paid) {
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateListener = translateListener;
        this.paid = paid;

        // Auto-detect requests skip the cache, and a hit returns synchronously on the caller's
        // thread with a null language and the cached flag set to true.
        if (sourceLanguage.id != LanguageId.AUTO) {
            // load from cache
            try {
                // Builds the same key shape the three back ends write, so "a b" and "ab" into the
                // same target share one entry.
                String keyString = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                String translatedText = translationCache.get(keyString);

                if (translatedText != null) {
                    translateListener.onSucceed(null, sourceText, translatedText, true,null);
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        // Exactly one branch runs; HTTP and API block, so they go to the executor, while file mode
        // needs the main thread for its WebView.
        if (google_translate_mode == TRANSLATE_MODE_GOOGLE_HTTP) {
            executorService.execute(httpTask);
        } else if (google_translate_mode == TRANSLATE_MODE_GOOGLE_FILE) {
            Handler mainThread = new Handler(Looper.getMainLooper());

            mainThread.post(fileTask);
        } else if (google_translate_mode == TRANSLATE_MODE_GOOGLE_API) {
            executorService.execute(apiTask);
        }
    }

///////////////////////   Timeout detector   /////////////////////
    private Handler detectResponseTimeoutHandler = new Handler();

    /**
     * Drops every pending callback on the handler, which is only ever the single timeout runnable,
     * so a finished request stops the mode from flipping.
     */
    private void cancelTimeoutDetector() {
        try {
            detectResponseTimeoutHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }
    private void detectResponseTimeout() {
        detectResponseTimeout(4000);
    }
    /**
     * Re-arming first cancels any earlier timer, so at most one switch is pending; with the
     * default 4000 ms, a request still unanswered after four seconds changes the mode for the next
     * call.
     */
    private void detectResponseTimeout(int ms) {
        cancelTimeoutDetector();

        // This handler was built with the no-argument constructor, so the runnable runs on the
        // looper of the thread that created the translator.
        detectResponseTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // switch translator
                g_token = null;
                // The callback only changes fields and does not retry; from any mode other than
                // HTTP, including API, it falls back to HTTP, and it discards the token engine so
                // it is rebuilt.
                if (google_translate_mode == TRANSLATE_MODE_GOOGLE_HTTP) {
                    google_translate_mode = TRANSLATE_MODE_GOOGLE_FILE;
                } else {
                    google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
                }
            }
        }, ms);
    }
    /**
     * The file path waits 7000 ms because it must load a page and then download a file before
     * answering.
     */
    private void detectResponseTimeoutLong() {
        detectResponseTimeout(7000);
    }
///////////////////   Timeout detector END   ///////////////////////





    /* Google browser */

    private boolean gotoExTransGoogleBrowser(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        // Returns false instead of throwing when no activity can open the link or starting it is
        // refused, letting callers fall back.
        try {
            String sourceLanguageCode = GoogleLanguages.getLanguageCode(sourceLanguage.id);
            String targetLanguageCode = GoogleLanguages.getLanguageCode(targetLanguage.id);

            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The language pair and URL-encoded text go in the fragment after #, while hl sets the
            // page language to the target.
            String url = "https://translate.google.com/m/translate?hl=" + targetLanguageCode + "#" + sourceLanguageCode + "/" + targetLanguageCode + "/" + text;

            Intent share = new Intent();
            share.setAction(Intent.ACTION_VIEW);
            share.setData(Uri.parse(url));
            // NEW_TASK is required because the context may be a service or application context
            // rather than an activity.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(share);


            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /* Google translate app */
    private boolean gotoExTransGoogle(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        // Addresses the Translate app's activity by explicit component, so an
        // ActivityNotFoundException, and thus false, is the result when that app is not installed.
        try {
            String sourceLanguageCode = GoogleLanguages.getLanguageCode(sourceLanguage.id);
            String targetLanguageCode = GoogleLanguages.getLanguageCode(targetLanguage.id);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.putExtra("key_text_input", text);
            share.putExtra("key_text_output", "");
            share.putExtra("key_language_from", sourceLanguageCode);
            share.putExtra("key_language_to", targetLanguageCode);
            share.putExtra("key_suggest_translation", "");
            share.putExtra("key_from_floating_window", false);

            // The extras carry the text and the language pair in the keys this activity is sent,
            // alongside the standard EXTRA_TEXT.
            share.setComponent(new ComponentName("com.google.android.apps.translate",
                    "com.google.android.apps.translate.TranslateActivity"));

            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(share);

            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean callExternalTranslation(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        boolean resp;

        // Auto-detect always opens the browser page; otherwise the app is tried first and the
        // browser only when the app cannot be started.
        if (sourceLanguage.id == LanguageId.AUTO) {
            resp = gotoExTransGoogleBrowser(context, sourceLanguage, targetLanguage, text);
        } else {
            resp = gotoExTransGoogle(context, sourceLanguage, targetLanguage, text);

            if (!resp) {
                resp = gotoExTransGoogleBrowser(context, sourceLanguage, targetLanguage, text);
            }
        }

        return resp;
    }




    /**
     * Runs the HTTP path synchronously on the calling thread, bypassing the cache and the current
     * mode; paid is not stored, so a fallback in switchTranslator uses the value from the last
     * translate() call.
     */
    @Override
    public void test(@NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage, @NonNull String sourceText, @NonNull TranslateListener translateListener, boolean paid) {
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translateListener = translateListener;
        String apiKey = apiSecretGetter.get("google_translate_api_key");

        translate_google_http(context, apiKey, sourceLanguage, targetLanguage, sourceText, translateListener);
    }

    /**
     * Wraps a script engine that has evaluated the bundled token script, so the per-request token
     * can be computed by calling the script's token function.
     */
    private class GoogleTranslationToken {
        private Invocable tokenEngine;

        GoogleTranslationToken() {
            // ScriptEngineManager looks up engines through the thread's context class loader, so
            // it is pointed at this class's loader first; if no JavaScript engine is found, eval
            // fails, and the RuntimeException tells the HTTP path to switch back ends.
            Thread.currentThread().setContextClassLoader(GoogleTranslationToken.class.getClassLoader());
            ScriptEngine tmpEng = new ScriptEngineManager().getEngineByName("js");
            // the token generator script is bundled as a raw resource
            try (InputStream jsJarStream = context.getResources().openRawResource(R.raw.google_token)) {
                InputStreamReader tmpIsr = new InputStreamReader(jsJarStream);
                tmpEng.eval(new BufferedReader(tmpIsr));

                // If the engine cannot invoke functions, tokenEngine stays null, and later token
                // calls fail inside the HTTP path's outer try.
                if (tmpEng instanceof Invocable)
                    tokenEngine = (Invocable) tmpEng;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        /**
         * Returns the script result as a string, or null when the script throws or has no token
         * function.
         */
        private String getGoogleTranslationToken(String text) {
            try {
                String tmp = String.valueOf(tokenEngine.invokeFunction("token", text));
                return tmp;
            } catch (ScriptException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Built lazily by the HTTP path and set back to null by the timeout callback and
     * switchTranslator, so the next HTTP attempt re-evaluates the script.
     */
    private GoogleTranslationToken g_token;







    /**
     * Format slots: 1 source code, 2 target code, 3 interface language (filled with the source
     * code), 4 token, 5 URL-encoded trimmed text; the repeated dt parameters select which sections
     * the JSON reply contains.
     */
    private String google_translate_http_url = "https://translate.google.com/translate_a/single?client=webapp&sl=%1$s&tl=%2$s&hl=%3$s&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=t&ie=UTF-8&oe=UTF-8&source=btn&ssel=0&tsel=0&kc=1&tk=%4$s&q=%5$s";
    /**
     * On a 200 reply it parses and caches the result and calls onSucceed; other status codes and a
     * failed token engine go to switchTranslator; exceptions go to onFail.
     */
    private void translate_google_http(@NonNull Context context, @NonNull String apiKey, @NonNull Language sourceLanguage,
                                       @NonNull Language targetLanguage, @NonNull String sourceText, @NonNull TranslateListener translateListener) {
        Log.i(TAG, "#### translate_google_http() ####");
        // Token engine creation is the expensive step, so it is reused until a switch or timeout
        // clears it.
        if (g_token == null) {
            try {
                g_token = new GoogleTranslationToken();
            } catch (Exception e) {
                e.printStackTrace();
                switchTranslator(apiKey);
                return;
            }
        }

        // Armed before the blocking request and cancelled only after a 200 reply has been parsed,
        // so failures that reach onFail still let the mode flip after four seconds.
        detectResponseTimeout();


        try {
            String fURL = "";
            try {
                // Both the token and the q parameter use the trimmed text, so the token is
                // computed for exactly the text that is sent.
                fURL = String.format(google_translate_http_url, sourceLanguage.code, targetLanguage.code, sourceLanguage.code,
                        g_token.getGoogleTranslationToken(sourceText.trim()), URLEncoder.encode(sourceText.trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            OkHttpClient client = new OkHttpClient();

            // A fresh client is built for each request; the explicit accept-encoding header is why
            // the body is unzipped by hand below.
            Request request = new Request.Builder()
                    .url(fURL)
                    .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                    .addHeader("accept-encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .get()
                    .build();



            try (Response response = client.newCall(request).execute()) {
                // Any status other than 200 counts as rejection and triggers a back-end switch
                // rather than onFail.
                if (response.code() == 200) {
                    InputStream in = response.body().byteStream();

                    // the body is unzipped here when gzip is used, because the encoding header is set explicitly
                    InputStream gzipInputStream = "gzip".equalsIgnoreCase(response.header("Content-Encoding")) ? new GZIPInputStream(in) : in;

                    BufferedReader rd = new BufferedReader(
                            new InputStreamReader(gzipInputStream, "UTF-8"));

                    StringBuilder result = new StringBuilder();
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        result.append(line);
                    }
                    rd.close();


                    String json = result.toString();
                    // The reply is a nested array: element 0 holds sentence segments, each with
                    // the translation at index 0 and the source at index 1, and element 2 holds
                    // the detected source code; e.g. [[["Hola","Hello"],["mundo","
                    // world"]],null,"en"] yields "Holamundo" and source "Hello world".
                    JSONArray jsonArray = new JSONArray(json);

                    // translate
                    JSONArray translationArray = (JSONArray) jsonArray.get(0);
                    StringBuilder sourceTextBuilder = new StringBuilder();
                    StringBuilder translateTextBuilder = new StringBuilder();
                    // Segments whose first two entries are not both strings throw on the cast and
                    // are skipped, so only real sentence pairs are joined.
                    for (int n = 0; n < translationArray.length(); n++) {
                        JSONArray elem = (JSONArray) translationArray.get(n);
                        try {
                            sourceTextBuilder.append((String) elem.get(1));
                            translateTextBuilder.append((String) elem.get(0));
                        } catch (Exception ignored) {
                        }
                    }


                    cancelTimeoutDetector();
                    String sourceTextResponse = sourceTextBuilder.toString();
                    String translateText = translateTextBuilder.toString();

                    // The key comes from the source text echoed in the reply, not from the input,
                    // so it can differ from translate()'s lookup key if the service normalises the
                    // text.
                    String keyString = sourceTextResponse.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                    translationCache.put(keyString, translateText);



                    Language language = sourceLanguage;

                    // For auto-detect, the detected code replaces the requested language; if it
                    // cannot be mapped, the auto language is reported unchanged.
                    if (sourceLanguage.id == LanguageId.AUTO) {
                        try {
                            String sourceLanguageCode = (String) jsonArray.get(2);
                            LanguageId languageId = GoogleLanguages.getLanguageId(sourceLanguageCode);
                            language = LanguageManager.getLanguage(context, languageId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    translateListener.onSucceed(language, sourceText, translateText, false,"google_http");

                } else {
                    // switch translator
                    switchTranslator(apiKey);
                }
            } catch (IOException e) {
                e.printStackTrace();
                translateListener.onFail(e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            translateListener.onFail(e.toString());
        }
    }





    /**
     * Cached for the process lifetime once found; if the lookup fails it stays null and is retried
     * on the next call.
     */
    private static String SIG;
    /**
     * Returns the digest of the first signer only, ignoring any further signatures the package may
     * report.
     */
    private static String getSignature(@NonNull PackageManager pm, @NonNull String packageName) {
        if (SIG == null) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Return the signature digest of the first signer of the package, or null if not found.
                if (packageInfo != null && packageInfo.signatures != null
                        && packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null) {
                    SIG = signatureDigest(packageInfo.signatures[0]);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return SIG;
    }
    /**
     * Hashes the certificate bytes with SHA-1 and returns them as lowercase hex, 40 characters for
     * the 20-byte digest, or null if SHA-1 is unavailable.
     */
    private static String signatureDigest(Signature sig) {
        byte[] signature = sig.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signature);
            return BaseEncoding.base16().lowerCase().encode(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static final String ANDROID_CERT_HEADER = "X-Android-Cert";
    private static final String ANDROID_PACKAGE_HEADER = "X-Android-Package";
    /**
     * After the eighth successful API call the counter resets and the mode returns to HTTP.
     */
    private static final int TRANSLATE_API_USE_MAX = 7;
    private int translate_api_use;
    /**
     * Blocks on the network; it is reached from the executor task or from switchTranslator on
     * whatever thread detected the HTTP failure.
     */
    private void translate_google_api(@NonNull Context context, String apiKey, @NonNull Language sourceLanguage,
                                      @NonNull Language targetLanguage, @NonNull String sourceText, @NonNull TranslateListener translateListener) {
        Log.i(TAG, "#### translate_google_api() ####");

        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        GsonFactory jsonFactory = GsonFactory.getDefaultInstance();


        // Every request built by this client gets the API key from the superclass plus
        // package-name and certificate-digest headers identifying the calling app.
        TranslateRequestInitializer tri = new TranslateRequestInitializer(apiKey) {
            @Override
            protected void initializeTranslateRequest(TranslateRequest<?> request) throws IOException {
                super.initializeTranslateRequest(request);

                String packageName = context.getPackageName();
                request.getRequestHeaders().set(ANDROID_PACKAGE_HEADER, packageName);

                String sig = getSignature(context.getPackageManager(), packageName);
                request.getRequestHeaders().set(ANDROID_CERT_HEADER, sig);
            }
        };

        // No request initializer is passed here because the subclass above is installed on the
        // next line.
        Translate.Builder builder = new Translate.Builder(httpTransport,
                jsonFactory,
                null);
        builder.setTranslateRequestInitializer(tri);
        builder.setApplicationName("Screen translation");
        Translate translate = builder.build();

        detectResponseTimeout();
        try {
            // Sends a one-element list without a source parameter, so the service detects the
            // source language itself.
            List<String> list = Arrays.asList(sourceText);

            TranslationsListResponse translationsListResponse = translate.new Translations()
                    .list(list, targetLanguage.code).execute();

            // Counted as soon as the call returns, before the response is checked, so an empty
            // reply still counts toward the limit.
            translate_api_use++;
            if (translate_api_use > TRANSLATE_API_USE_MAX) {
                translate_api_use = 0;
                google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
            }

            // Only the first translation is used because exactly one text was sent; returning
            // inside the loop makes onSucceed fire at most once.
            for (TranslationsResource Translation : translationsListResponse.getTranslations()) {
                String sourceLanguageCode = Translation.getDetectedSourceLanguage();
                String translateText = Translation.getTranslatedText();


                cancelTimeoutDetector();

                Language language = sourceLanguage;

                // Here auto-detect is tested by language code rather than id, and the detected
                // code is used only when the service returns one.
                if ("auto".equals(language.code)) {
                    if (sourceLanguageCode != null) {
                        try {
                            LanguageId languageId = GoogleLanguages.getLanguageId(sourceLanguageCode);
                            language = LanguageManager.getLanguage(context, languageId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Unlike the HTTP path, the cache key here is built from the input text, so it
                // matches translate()'s lookup key exactly.
                translateListener.onSucceed(language, sourceText, translateText, false, "google_api");

                String keyString = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                translationCache.put(keyString, translateText);

                return;
            }

            translateListener.onFail("TranslationsListResponse empty");
        } catch (Exception e) {
            e.printStackTrace();
            translateListener.onFail(e.toString());

            // Any failure while in API mode drops back to HTTP for the next call; the failure
            // itself is still reported through onFail.
            if (google_translate_mode == TRANSLATE_MODE_GOOGLE_API) {
                google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
            }
        }
    }














    /**
     * After the eleventh successful file-mode translation the counter resets and the mode returns
     * to HTTP.
     */
    private static final int TRANSLATE_FILE_USE_MAX = 10;
    private String google_translate_web_url = "https://translate.google.com/m/translate?hl=en&amp;q=%1$s#%2$s/%3$s/%4$s";
    private String google_translate_file_url = "https://translate.google.com/translate_a/single";
    private final String TMP_TRANS_FILE = ".translation";
    /**
     * Counts only successful parses in readTranslationFile, not page loads.
     */
    private int translate_file_use;

    /**
     * Runs on the main thread; it stops early through listener callbacks when the named package is
     * disabled or storage permission is missing, otherwise loads the page and lets the
     * WebViewClient catch the endpoint request.
     */
    private void translate_google_file(@NonNull Context context, @NonNull Language sourceLanguage, @NonNull Language targetLanguage,
                                       @NonNull String sourceText, @NonNull TranslateListener translateListener) {
        Log.i(TAG, "#### translate_google_file() ####");
        // Any of the three disabled states ends the request through onDownloadManagerDisabled
        // without a timeout being armed.
        int setting = context.getPackageManager().getApplicationEnabledSetting("=");
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            translateListener.onDownloadManagerDisabled();
            return;
        }

        // Runtime permission checks apply only from Android M; below that, install-time grants are
        // assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if ((ActivityCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(context, permissions[1]) != PackageManager.PERMISSION_GRANTED)
            ){
                translateListener.onFilePermissionRequired();
                // Permission has not been granted and must be requested.
                return;
            }
        }


        // new WebView instance is created and later updated
        if (webView == null) {
            // JavaScript and DOM storage are enabled because the translation page builds and sends
            // its endpoint request from script.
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


        GoogleLanguages.getLanguageCode(sourceLanguage.id);
        GoogleLanguages.getLanguageCode(targetLanguage.id);


        // Replaced on every call, so only the current request's watcher is active on the shared
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // The first resource whose URL starts with the endpoint prefix is the page's own
                // translation request; loading stops and that exact URL, with its parameters, is
                // fetched separately.
                if (url.startsWith(google_translate_file_url)) {
                    webView.stopLoading();
                    downloadTranslationFile(url);

                    // Swapping in a plain client ensures later resource loads from the same page
                    // do not start more downloads.
                    webView.setWebViewClient(new WebViewClient());
                }
            }
        });





        // Armed before the page load and cancelled only once the downloaded file has been written.
        detectResponseTimeoutLong();

        try {
            sourceText = URLEncoder.encode(sourceText, "UTF-8");
        } catch (Exception ignored) {
        }
        // Format slots: 1 and 4 the encoded text, 2 source code, 3 target code; the text appears
        // both as a query parameter and in the fragment.
        String url = String.format(google_translate_web_url, sourceText, sourceLanguage.code, targetLanguage.code, sourceText);

        webView.loadUrl(url);
    }

    /**
     * Fetches the captured URL asynchronously with a mobile browser user agent; callbacks run on
     * OkHttp's threads, so readTranslationFile and the listener are called off the main thread.
     */
    private void downloadTranslationFile(String URL) {
        Log.i(TAG, "#### downloadTranslationFile() ####");
        Request request = new Request.Builder()
                .url(URL)
                .addHeader("user-agent", "Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Mobile Safari/537.36")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build();


        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        // Network failure reports onFail directly, and the timeout stays armed in that case.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e);
                translateListener.onFail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is written to a fixed name in the cache directory whatever the status
                // code, so concurrent downloads share one file.
                File file = new File(context.getCacheDir(), TMP_TRANS_FILE);
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                } finally {
                    response.close();
                }

                // The timeout is cancelled once the file is on disk, even before its contents are
                // known to parse.
                cancelTimeoutDetector();
                readTranslationFile(file);
            }
        });

    }


    /**
     * Reads the whole file, deletes it, then parses it as the same nested JSON array as the HTTP
     * path; a missing or empty file ends in onFail.
     */
    private void readTranslationFile(File file) {
        Log.i(TAG, "#### readTranslationFile() ####");

        if (!file.exists()) {
            translateListener.onFail("TranslationFile is not exists.");
            return;
        }

        // Lines are rejoined with newline separators, which JSON parsing ignores between tokens.
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    result.append(line);
                    result.append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        //noinspection ResultOfMethodCallIgnored
        file.delete();



        // An empty or unreadable file is reported as a failure before any parsing is attempted.
        if (TextUtils.isEmpty(result.toString())) {
            translateListener.onFail("readTranslationFile Empty");
            return;
        }

        // parse translation data
        try {
            String json = result.toString();
            // Element 2 must be a string here; if it is missing, the cast throws before onSucceed
            // and the request ends in onFail.
            JSONArray jsonArray = new JSONArray(json);

            // translate
            JSONArray translationArray = (JSONArray) jsonArray.get(0);
            StringBuilder sourceTextBuilder = new StringBuilder();
            StringBuilder translateTextBuilder = new StringBuilder();
            for (int n = 0; n < translationArray.length(); n++) {
                JSONArray elem = (JSONArray) translationArray.get(n);
                try {
                    sourceTextBuilder.append((String) elem.get(1));
                    translateTextBuilder.append((String) elem.get(0));
                } catch (Exception ignored) {
                }
            }

            // source language
            String sourceLanguageCode = (String) jsonArray.get(2);


            cancelTimeoutDetector();
            String sourceTextResponse = sourceTextBuilder.toString();
            String translateText = translateTextBuilder.toString();

            String keyString = sourceTextResponse.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
            translationCache.put(keyString, translateText);


            Language language = sourceLanguage;
            if (language.id == LanguageId.AUTO) {
                try {
                    sourceLanguageCode = (String) jsonArray.get(2);
                    LanguageId languageId = GoogleLanguages.getLanguageId(sourceLanguageCode);
                    language = LanguageManager.getLanguage(context, languageId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reports the raw source text from the inherited field rather than the URL-encoded
            // local copy made in translate_google_file.
            translateListener.onSucceed(language, sourceText, translateText, false, "google_file");

            // Counted after onSucceed, so an exception thrown by the listener skips the count and
            // also reaches onFail.
            translate_file_use++;
            if (translate_file_use > TRANSLATE_FILE_USE_MAX) {
                translate_file_use = 0;
                google_translate_mode = TRANSLATE_MODE_GOOGLE_HTTP;
            }
        } catch (Exception e) {
            e.printStackTrace();
            translateListener.onFail(e.toString());
        }
    }









    /**
     * Clears the token engine and any pending timer so the switch is not undone by a stale timeout
     * callback.
     */
    private void switchTranslator(@NonNull String apiKey) {
        g_token = null;
        cancelTimeoutDetector();

        // Paid callers go to the API path synchronously on the current thread; everyone else goes
        // to the file path.
        if (sourceLanguage != null && paid) {
            google_translate_mode = TRANSLATE_MODE_GOOGLE_API;
            translate_google_api(context, apiKey, sourceLanguage, targetLanguage, sourceText, translateListener);
        } else {
            // The file path must run on the main thread, so it is posted there, and the mode is
            // set inside the posted runnable.
            Handler mainThread = new Handler(Looper.getMainLooper());

            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    google_translate_mode = TRANSLATE_MODE_GOOGLE_FILE;
                    translate_google_file(context, sourceLanguage, targetLanguage, sourceText, translateListener);
                }
            });
        }
    }
}
