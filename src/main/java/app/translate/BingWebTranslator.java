/*
 * Translates text through the Bing web translator page. A hidden WebView loads the page with the
 * text, and the first ttranslatev3 request that the page's script makes is captured as the
 * endpoint URL. Later calls skip the page and POST form data straight to that endpoint on the
 * executor, then parse the JSON reply into the callback. translate stores its arguments in
 * instance fields and posts pendingTranslation to the main looper, where the WebView is used;
 * requestTranslation copies those fields before handing off to the executor. Results go into a
 * cache shared by all instances, and an HTTP or I/O failure forgets the endpoint so the next call
 * loads the page again.
 */
package app.translate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.util2.MiscUtils;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import translate.StringProvider;
import translate.TranslationCallback;
import translate.Translator;

public class BingWebTranslator extends Translator {
    private String bingUrl;
    private WebView webView;
    /**
     * Static, so every instance shares it. Keys are the source text with spaces and newlines
     * removed, followed by the target language's code: "Hello world\n" becomes "Helloworld" plus
     * that code. Because of this, texts that differ only in spacing share one entry, and the
     * source language is not part of the key.
     */
    private static Map<String,String> translationCache = Collections.synchronizedMap(new HashMap<>());

    public BingWebTranslator(StringProvider stringProvider) {
        super(stringProvider);
    }

    @Override
    public boolean openInBrowser(Context context, Language fromLanguage, Language toLanguage, String text) {
        try {
            String fromCode = LanguageTable.toBingCode(fromLanguage.id);
            String toCode = LanguageTable.toBingCode(toLanguage.id);
            try {
                // If encoding fails, the raw text goes into the URL unchanged.
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            String url = "https://www.bing.com/translator?text="+text+"&from="+fromCode+"&to="+toCode;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the view intent start even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when no activity can handle the URL or the start is denied.
        return false;
    }

    // Loads the web translator page once to capture its translation endpoint, then requests the translation.
    private void loadTranslatorPage(final @NonNull Context context, @NonNull Language fromLanguage, @NonNull Language toLanguage,
                                    final @NonNull String text, @NonNull TranslationCallback callback) {
        String fromCode = LanguageTable.toBingCode(fromLanguage.id);
        String toCode = LanguageTable.toBingCode(toLanguage.id);
        // Once an endpoint has been captured, the page is not loaded again until a failure clears
        // bingUrl.
        if ( bingUrl!= null ) {
            requestTranslation(fromCode, toCode, text);
        } else {
            // The WebView is created on the first page load and kept for the life of this
            // instance. The Safe Browsing setter exists only from API 26, hence the version check.
            if ( webView == null ) {
                webView = new WebView(context);
                webView.setWebChromeClient(new WebChromeClient());
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
                    webView.getSettings().setSafeBrowsingEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            }
            // A fresh client is installed on every page load so that its callback posts this
            // call's codes and text rather than an earlier call's.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    if (url.startsWith("https://www.bing.com/ttranslatev3?")) {
                        // Stopping the load and swapping in a plain client ensure that later
                        // resource loads from the page cannot capture the endpoint again or send a
                        // second request.
                        webView.stopLoading();
                        webView.setWebViewClient(new WebViewClient());
                        MiscUtils.clearWebData(context, webView);
                        bingUrl=url;
                        requestTranslation(fromCode, toCode, text);
                    }
                }
            });
            // The text is put in the page URL so the page's own script issues the translate
            // request that onLoadResource captures.
            String url = "https://www.bing.com/translator?from="+fromCode+"&to="+toCode+"&setlang="+toCode+"&text="+Uri.encode(text);
            webView.loadUrl(url);
        }
    }

    /**
     * Reads the instance fields when it runs, so it uses whatever the most recent translate call
     * stored.
     */
    private final Runnable pendingTranslation = new Runnable() {
        @Override
        public void run() {
            loadTranslatorPage(context,sourceLanguage,targetLanguage,text,callback);
        }
    };


    @Override
    public LanguageSet getTranslatableLanguages() {
        return LanguageTable.getTranslatableLanguages();
    }

    @Override
    public void translate(final @NonNull Context context, @NonNull Language fromLanguage, @NonNull Language toLanguage,
                          final @NonNull String text, final @NonNull TranslationCallback callback, boolean allowCachedTranslation) {
        this.context = context;
        this.sourceLanguage = fromLanguage;
        this.targetLanguage = toLanguage;
        this.text = text;
        this.callback = callback;
        // The cache is consulted only for a fixed source language. A hit is reported with a null
        // language and a fourth argument of true, where network results pass false and "bing_web".
        // Any exception during lookup falls through to the network path.
        if ( fromLanguage.id != LanguageCode.AUTO) {
            try {
                String key = text.replaceAll(" ", "").replaceAll("\n", "") + toLanguage.code;
                String translation = translationCache.get(key);
                if ( translation!=null ) {
                    callback.onTranslated(null,text,translation,true,null);
                    return;
                }
            } catch (Exception e) {}
        }
        // Posted to the main looper because loadTranslatorPage may create and drive the WebView.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(pendingTranslation);
    }

    public void requestTranslation(final String fromCode,final String toCode, final String text) {
        // Snapshot taken on the calling thread so that a later translate call cannot change which
        // callback or languages this request reports to. bingUrl itself is still read when the
        // task runs.
        final Context context = this.context;
        final Language sourceLanguage = this.sourceLanguage;
        final Language targetLanguage = this.targetLanguage;
        final TranslationCallback callback = this.callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                FormBody formBody = new FormBody.Builder()
                        .add("fromLang", LanguageTable.toBingCode(LanguageCode.AUTO).equals(fromCode) ? "auto-detect" : fromCode)
                        .add("to", toCode)
                        .add("text", text)
                        .build();
                Request request = new Request.Builder()
                        .url(bingUrl)
                        .addHeader("Content-Type","application/x-www-form-urlencoded")
                        .post(formBody)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                    if ( response.code() == 200 ) {
                        String responseText = response.body().string();
                        try {
                            // Expects a reply shaped like
                            // [{"detectedLanguage":{"language":"fr"},"translations":[{"text":"..."}]}].
                            // Only the first element and the first translation are used, and a
                            // missing key raises JSONException.
                            JSONArray result = new JSONArray(responseText);
                            JSONObject resultObj = result.getJSONObject(0);
                            JSONObject detectedObj = resultObj.getJSONObject("detectedLanguage");
                            JSONObject translationObj = resultObj.getJSONArray("translations").getJSONObject(0);

                            String languageCode = detectedObj.getString("language");
                            Language detectedLanguage = LanguageRegistry.createLanguage(context, LanguageTable.fromBingCode(languageCode));

                            String translation = translationObj.getString("text");
                            // With an auto source, the detected language is reported when the
                            // registry resolves it. Otherwise, or when the source was fixed, the
                            // requested source language is reported.
                            if ( sourceLanguage.id == LanguageCode.AUTO &&detectedLanguage!=null )
                                callback.onTranslated(detectedLanguage, text, translation, false, "bing_web");
                            else
                                callback.onTranslated(sourceLanguage, text, translation, false, "bing_web");

                            // The key is built exactly as in translate, so a later non-auto
                            // request for the same text and target is served from the cache.
                            String key = text.replaceAll(" ","").replaceAll("\n","")+targetLanguage.code;
                            translationCache.put(key, translation);

                        } catch (JSONException e) {
                            // A malformed body is reported; the captured endpoint is kept.
                            e.printStackTrace();
                            callback.onError(e.toString());
                        }
                    } else {
                        // Here the body is never read, so the response is closed explicitly. For
                        // example, a 429 status produces "Translate response 429".
                        response.close();
                        // forget the captured endpoint so the next request loads the page again
                        bingUrl=null;
                        callback.onError("Translate response "+ response.code());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure also discards the endpoint, so the next request starts
                    // again from the page.
                    bingUrl=null;
                    callback.onError(e.toString());
                }
            }
        });
    }
}
