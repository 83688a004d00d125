/*
 * Translates through Yandex by posting a request to a URL in a WebView and parsing the JSON that
 * the page body shows. requestTranslation chooses the source tag and builds a request id from the
 * session id and a rising counter. It installs a client that passes the body to detectTranslate
 * once that exact URL finishes loading. detectLang stores a detected language and reposts
 * requestTranslation on the main looper. detectTranslate reports the translation, clears the
 * detected language and caches the result.
 */
package com.lorraria.translation.yandex;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.translate.Translator;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class YandexTranslator extends Translator {
    private static Map<String, String> resultCache;

    static {
        YandexTranslator.resultCache = Collections.synchronizedMap(new HashMap<String, String>());
    }

    private String urlTemplate;
    private String bodyTemplate;
    private WebView webView;
    private Language detectedLanguage;
    private String sessionId;
    private int requestCounter;

    private void requestTranslation() {
        final String s = YandexLanguages.toYandexCode(this.sourceLanguage.id);
        final String s2 = YandexLanguages.toYandexCode(this.targetLanguage.id);
        // For AUTO, the code of a language set earlier by detectLang is sent in place of the AUTO
        // tag.
        String code = s;
        // With AUTO and a detected language, the detected language is sent after passing through
        // toYandexCode.
        if (this.sourceLanguage.id == LanguageCode.AUTO) {
            code = s;
            if (this.detectedLanguage != null) {
                code = YandexLanguages.toYandexCode(this.detectedLanguage.id);
            }
        }
        // With sessionId "s" and requestCounter 0 this gives "s-0-0", and the counter becomes 1
        // for the next request.
        final String s3 = this.sessionId + "-" + this.requestCounter++ + "-0";
        final String url = String.format(this.urlTemplate, code, s2, s3);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView webView, final String s) {
                // Only a finished load of this exact URL triggers extraction, so other page loads
                // in the same WebView are ignored.
                if (s.equals(url)) {
                    YandexTranslator.this.webView.loadUrl("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                }
            }
        });
        String body = String.format(this.bodyTemplate, this.text);
        this.webView.postUrl(url, body.getBytes());
    }

    protected YandexTranslator() {
        super(null);
    }

    private class ResultDetector {
        @JavascriptInterface
        public void detectLang(final String data) {
            try {
                // The response JSON is read from the text of a pre element under html; a missing
                // element or bad JSON lands in the catch block.
                final JSONObject json = new JSONObject(Jsoup.parse(data).select("html pre").text());
                final int responseCode = json.getInt("code");
                // Only code 200 proceeds; any other code is reported as "Translate response " plus
                // the number.
                if (responseCode == 200) {
                    final String lang = json.getString("lang");
                    YandexTranslator.this.detectedLanguage = LanguageRegistry.createLanguage(YandexTranslator.this.context, YandexLanguages.fromYandexCode(lang));
                    // Bridge calls arrive off the UI thread, so the follow-up request is posted to
                    // the main looper where the WebView may be used.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            YandexTranslator.this.requestTranslation();
                        }
                    });
                } else {
                    YandexTranslator.this.callback.onError("Translate response " + responseCode);
                }
            } catch (Exception ex) {
                YandexTranslator.this.callback.onError(ex.toString());
            }
        }

        @JavascriptInterface
        public void detectTranslate(final String data) {
            try {
                final JSONObject json = new JSONObject(Jsoup.parse(data).select("html pre").text());
                final int responseCode = json.getInt("code");
                if (responseCode == 200) {
                    final String translation = json.getJSONArray("text").getString(0);
                    // The detected language is reported only for AUTO requests, and the requested
                    // source otherwise.
                    if (YandexTranslator.this.sourceLanguage.id == LanguageCode.AUTO && YandexTranslator.this.detectedLanguage != null) {
                        YandexTranslator.this.callback.onTranslated(YandexTranslator.this.detectedLanguage, YandexTranslator.this.text, translation, false, "yandex_web");
                    } else {
                        YandexTranslator.this.callback.onTranslated(YandexTranslator.this.sourceLanguage, YandexTranslator.this.text, translation, false, "yandex_web");
                    }
                    // Cleared so the next AUTO request does not reuse this detection.
                    YandexTranslator.this.detectedLanguage = null;
                    YandexTranslator.resultCache.put(YandexTranslator.this.text.replaceAll(" ", "").replaceAll("\n", "") + YandexTranslator.this.targetLanguage.code, translation);
                } else {
                    YandexTranslator.this.callback.onError("Translate response " + responseCode);
                }
            } catch (Exception ex) {
                YandexTranslator.this.callback.onError(ex.toString());
            }
        }
    }
}
