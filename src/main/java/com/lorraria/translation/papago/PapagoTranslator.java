/*
 * Translates text by loading the Papago web page in a WebView and reading the result out of the
 * rendered DOM. translate stores the request in inherited fields. When the source is not AUTO it
 * answers from a static cache; otherwise it posts translateRunnable to the main looper.
 * loadTranslationPage creates the WebView once, exposes a ResultDetector bridge and loads a URL
 * carrying both tags and the text. After each page finish, detect polls every 200 ms send the body
 * HTML to detectTranslate, which reports the first non-empty result once and caches it. A reset
 * timer 2000 ms after the finish drops a pending poll.
 */
package com.lorraria.translation.papago;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import translate.StringProvider;
import translate.TranslationCallback;
import translate.Translator;

public class PapagoTranslator extends Translator {
    // Maps the labels of the source language button to language tags
    private static HashMap<String, String> languageCodes;
    /**
     * Shared by all instances and wrapped with synchronizedMap, because detectTranslate writes it
     * on the WebView's JavaScript bridge thread while translate reads it on the caller's thread.
     */
    private static Map<String, String> translationCache;

    static {
        PapagoTranslator.languageCodes = new HashMap<String, String>();
        PapagoTranslator.languageCodes.put("Chinese (Simplified)", "zh-CN");
        PapagoTranslator.languageCodes.put("Chinese (Traditional)", "zh-TW");
        PapagoTranslator.languageCodes.put("English", "en");
        PapagoTranslator.languageCodes.put("French", "fr");
        PapagoTranslator.languageCodes.put("German", "de");
        PapagoTranslator.languageCodes.put("Hindi", "hi");
        PapagoTranslator.languageCodes.put("Indonesian", "id");
        PapagoTranslator.languageCodes.put("Italian", "it");
        PapagoTranslator.languageCodes.put("Japanese", "ja");
        PapagoTranslator.languageCodes.put("Korean", "ko");
        PapagoTranslator.languageCodes.put("Portuguese", "pt");
        PapagoTranslator.languageCodes.put("Russian", "ru");
        PapagoTranslator.languageCodes.put("Spanish", "es");
        PapagoTranslator.languageCodes.put("Thai", "th");
        PapagoTranslator.languageCodes.put("Vietnamese", "vi");
        // These escaped labels map to the same tags as the English labels above, so the source
        // button's text resolves in either form.
        PapagoTranslator.languageCodes.put("\uc911\uad6d\uc5b4(\uac04\uccb4) \uac10\uc9c0", "zh-CN");
        PapagoTranslator.languageCodes.put("\uc911\uad6d\uc5b4(\ubc88\uccb4) \uac10\uc9c0", "zh-TW");
        PapagoTranslator.languageCodes.put("\uc601\uc5b4 \uac10\uc9c0", "en");
        PapagoTranslator.languageCodes.put("\ud504\ub791\uc2a4\uc5b4 \uac10\uc9c0", "fr");
        PapagoTranslator.languageCodes.put("\ub3c5\uc77c\uc5b4 \uac10\uc9c0", "de");
        PapagoTranslator.languageCodes.put("\ud78c\ub514\uc5b4 \uac10\uc9c0", "hi");
        PapagoTranslator.languageCodes.put("\uc778\ub3c4\ub124\uc2dc\uc544\uc5b4 \uac10\uc9c0", "id");
        PapagoTranslator.languageCodes.put("\uc774\ud0c8\ub9ac\uc544\uc5b4 \uac10\uc9c0", "it");
        PapagoTranslator.languageCodes.put("\uc77c\ubcf8\uc5b4 \uac10\uc9c0", "ja");
        PapagoTranslator.languageCodes.put("\ud55c\uad6d\uc5b4 \uac10\uc9c0", "ko");
        PapagoTranslator.languageCodes.put("\ud3ec\ub974\ud22c\uac08\uc5b4 \uac10\uc9c0", "pt");
        PapagoTranslator.languageCodes.put("\ub7ec\uc2dc\uc544\uc5b4 \uac10\uc9c0", "ru");
        PapagoTranslator.languageCodes.put("\uc2a4\ud398\uc778\uc5b4 \uac10\uc9c0", "es");
        PapagoTranslator.languageCodes.put("\ud0dc\uad6d\uc5b4 \uac10\uc9c0", "th");
        PapagoTranslator.languageCodes.put("\ubca0\ud2b8\ub0a8\uc5b4 \uac10\uc9c0", "vi");
        PapagoTranslator.translationCache = Collections.synchronizedMap(new HashMap<String, String>());
    }

    private WebView webView;
    private ResultDetector resultDetector;
    private final Runnable translateRunnable;
    private final Handler resetHandler;
    private String urlFormat;
    private String targetSelector;
    private String sourceLanguageSelector;
    private final Handler detectHandler;
    private final Runnable detectRunnable;

    /**
     * Handler() with no argument binds to the Looper of the constructing thread, so this must run
     * on a thread that has one; both the reset and detect posts run there.
     */
    public PapagoTranslator(final StringProvider stringProvider) {
        super(stringProvider);
        this.translateRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the polls and reset timer left from an earlier request keeps them from
                // firing against the page loaded for this one.
                PapagoTranslator.this.cancelDetect();
                PapagoTranslator.this.cancelReset();
                PapagoTranslator.this.loadTranslationPage(PapagoTranslator.this.context, PapagoTranslator.this.sourceLanguage, PapagoTranslator.this.targetLanguage, PapagoTranslator.this.text, PapagoTranslator.this.callback);
            }
        };
        this.resetHandler = new Handler();
        // %1$s takes the source tag, %2$s the target tag and %3$s the URI-encoded text;
        // loadTranslationPage fills them in.
        this.urlFormat = "https://papago.naver.com/?sk=%1$s&tk=%2$s&st=%3$s";
        this.targetSelector = "div#txtTarget";
        this.sourceLanguageSelector = "button#ddSourceLanguageButton";
        this.detectHandler = new Handler();
        // Hands the page body to ResultDetector.detectTranslate
        this.detectRunnable = new Runnable() {
            @Override
            public void run() {
                // A javascript: URL runs in the page and calls the bridge registered under the
                // name ResultDetector, wrapping the body's innerHTML in html tags for Jsoup.
                PapagoTranslator.this.webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
            }
        };
    }

    private void cancelDetect() {
        this.detectHandler.removeCallbacks(this.detectRunnable);
    }

    /**
     * Passing null removes every pending post on resetHandler, and any exception is swallowed.
     */
    private void cancelReset() {
        try {
            this.resetHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
        }
    }

    private void scheduleResetTimer() {
        this.postResetTimer(2000);
    }

    /**
     * Any earlier reset is cancelled first, so only one stays pending. When it fires it only
     * removes a queued detect poll and never calls the callback.
     */
    private void postResetTimer(final int delay) {
        this.cancelReset();
        this.resetHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PapagoTranslator.this.cancelDetect();
            }
        }, delay);
    }

    /**
     * Replacing the pending poll keeps at most one detectRunnable queued, even when onPageFinished
     * and empty results both schedule one.
     */
    private void scheduleDetect(final int delay) {
        this.cancelDetect();
        this.detectHandler.postDelayed(this.detectRunnable, delay);
    }

    /**
     * Runs from translateRunnable on the main looper with the request fields current at that
     * moment; all WebView calls here therefore happen on the UI thread.
     */
    private void loadTranslationPage(@NonNull final Context context, @NonNull final Language language, @NonNull final Language language2, @NonNull final String text, @NonNull final TranslationCallback callback) {

        // The WebView is created on the first request and reused afterwards. JavaScript must be on
        // both for the page and for the javascript: URL in detectRunnable.
        if (this.webView == null) {
            (this.webView = new WebView(context)).setWebChromeClient(new WebChromeClient());
            final WebSettings settings = this.webView.getSettings();
            settings.getUserAgentString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.setSafeBrowsingEnabled(false);
            }
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUserAgentString("en-US");
        }
        final String papagoCode = PapagoLanguages.toPapagoCode(language.id);
        final String papagoCode2 = PapagoLanguages.toPapagoCode(language2.id);
        // Each call installs a fresh client; onPageFinished starts the 2000 ms reset and the first
        // detect poll 200 ms later.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(final WebView webView, final String s) {
            }

            @Override
            public void onPageFinished(final WebView webView, final String s) {
                PapagoTranslator.this.scheduleResetTimer();
                PapagoTranslator.this.scheduleDetect(200);
            }
        });
        // The bridge is added only once because the WebView is reused, and the loadUrl below lets
        // the page see it.
        if (this.resultDetector == null) {
            this.webView.addJavascriptInterface(this.resultDetector = new ResultDetector(), "ResultDetector");
        }
        // If the tags were en and ko and the text "a b", the URL ends in ?sk=en&tk=ko&st=a%20b,
        // since Uri.encode turns the space into %20.
        final String s = String.format(this.urlFormat, papagoCode, papagoCode2, Uri.encode(text));
        final HashMap<String, String> reqHeaders = new HashMap<String, String>();
        reqHeaders.put("accept-language", "en-US,en;q=0.9");
        this.webView.loadUrl(s, reqHeaders);
    }

    @Override
    public boolean openInBrowser(final Context context, final Language language, final Language language2, final String str) {
        try {
            final String papagoCode = PapagoLanguages.toPapagoCode(language.id);
            final String papagoCode2 = PapagoLanguages.toPapagoCode(language2.id);
            final Intent intent = new Intent();
            final String string = "https://papago.naver.com/?sk=" + papagoCode + "&tk=" + papagoCode2 + "&st=" + Uri.encode(str);
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(string));
            intent.setFlags(268435456);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public LanguageSet getTranslatableLanguages() {
        return PapagoLanguages.getLanguagesWithAuto();
    }

    @Override
    public void translate(@NonNull final Context context, @NonNull final Language sourceLanguage, @NonNull final Language targetLanguage, @NonNull final String text, @NonNull final TranslationCallback callback, final boolean flag) {
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.text = text;
        this.callback = callback;
        // The cache is read only for a fixed source; a hit reports a null language and returns
        // without loading any page.
        if (sourceLanguage.id != LanguageCode.AUTO) {
            try {
                // Cache key: the text with spaces and newlines removed, followed by the target's
                // code; if that code were ko, "Hello world" gives "Helloworldko".
                final String result = PapagoTranslator.translationCache.get(text.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code);
                if (result != null) {
                    callback.onTranslated(null, text, result, true, null);
                    return;
                }
            } catch (Exception ex) {
            }
        }

        // Posted to the main looper because the WebView may only be used on the UI thread.
        new Handler(Looper.getMainLooper()).post(this.translateRunnable);
    }

    /**
     * Bridge object whose annotated method the page calls; those calls arrive on the WebView's
     * JavaScript thread, not the main thread.
     */
    private class ResultDetector {
        @JavascriptInterface
        public void detectTranslate(final String data) {
            try {
                final Element document = Jsoup.parse(data);
                String translation = document.select(PapagoTranslator.this.targetSelector).text();
                // An empty target div means the translation is not rendered yet. Another poll is
                // queued in 200 ms, unless the reset timer later removes it.
                if (TextUtils.isEmpty(translation)) {
                    PapagoTranslator.this.scheduleDetect(200);
                    return;
                }
                Language detectedLanguage = PapagoTranslator.this.sourceLanguage;
                // With AUTO the reported language comes from the source button. The text before
                // the first hyphen is trimmed and looked up, so "English - x" gives "English" and
                // then "en".
                if (PapagoTranslator.this.sourceLanguage.id == LanguageCode.AUTO) {
                    try {
                        final String label = document.select(PapagoTranslator.this.sourceLanguageSelector).text().split("-")[0].trim();
                        final String s = PapagoTranslator.languageCodes.get(label);
                        detectedLanguage = LanguageRegistry.createLanguage(PapagoTranslator.this.context, PapagoLanguages.fromPapagoCode(s));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The callback is cleared after its first report, so later polls on the same page
                // do not report again; the cache is still written.
                if (PapagoTranslator.this.callback != null) {
                    PapagoTranslator.this.callback.onTranslated(detectedLanguage, PapagoTranslator.this.text, translation, false, "papago_web");
                    PapagoTranslator.this.callback = null;
                }
                // Same key rule as translate, so a later non-AUTO request for this text and target
                // is answered from the cache.
                PapagoTranslator.translationCache.put(PapagoTranslator.this.text.replaceAll(" ", "").replaceAll("\n", "") + PapagoTranslator.this.targetLanguage.code, translation);
            } catch (Exception ex2) {
                ex2.printStackTrace();
                // On a parse failure the error is reported only if no result was reported yet, and
                // the callback is then cleared.
                if (PapagoTranslator.this.callback != null) {
                    PapagoTranslator.this.callback.onError(ex2.toString());
                    PapagoTranslator.this.callback = null;
                }
            }
        }
    }
}
