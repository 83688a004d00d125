/*
 * Translates text with the Yandex service by one of two routes: a background thread calls the JSON
 * translate API over OkHttp, or the main thread drives a hidden WebView that loads web endpoints
 * and hands each page body back through a JavaScript bridge. The web route first loads a page to
 * pick up a session id from a resource URL and keeps the part before its first dash. It then
 * reuses that value with a running counter for later requests, detecting the language first when
 * the source is auto. Results go to the caller's TranslateResultListener, and successful ones are
 * stored in a shared bounded cache that translate checks first for non-auto sources. Request state
 * lives in instance fields set by translate, so one call's web flow should finish before the next
 * call starts.
 */
package com.sytenia.qualelin.translation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.c.Strings;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.google.common.base.Splitter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class YandexManager {
	
	private LogContext logTag = new LogContext(this.getClass().getName(), this.getClass().getSimpleName(), Thread.currentThread());

	private Context context;

	/**
	 * Static, so the cache is shared by every instance and both routes. A key is the text with
	 * spaces and newlines removed plus the target code: "hello world\n" to "fr" becomes
	 * "helloworldfr", so "helloworld" shares that entry.
	 */
	private static InstrumentedHashMap<String, String> translationCache = new InstrumentedHashMap<>();
	
	/**
	 * These four fields are set by translate and read later by the web callbacks; detectedLanguage
	 * is set by detectLang and cleared after a successful web translation.
	 */
	private String sourceText;
	private Language sourceLanguage;
	private Language targetLanguage;
	private Language detectedLanguage;

	private TranslateResultListener translateResultListener;

	private String apiKey;
	
	/**
	 * Holds the part of the looked-up id before its first dash. It stays null until the lookup
	 * page yields it and again after resetSession; a non-null value lets translateWeb skip the
	 * lookup.
	 */
	private String secret;
	/**
	 * Forms the middle part of each web request id "secret-N-0" and is incremented once per
	 * requestTranslationWeb call.
	 */
	private int requestCounter;
	private WebView webView;
	private String webUrl;
	private String postData;
	private String secretUrl;
	private String secretLookup;
	private String autoDetectUrl;
	private ResultDetector resultDetector;
	/**
	 * Registered on the WebView under the name "ResultDetector"; its methods are invoked from
	 * injected JavaScript with the page body wrapped in html tags. Android calls such methods on a
	 * background thread, not the main thread.
	 */
	private class ResultDetector {
		@JavascriptInterface
		public void detectLang(String html) {
			AppLog.debug(logTag, "### detectLang ### "+ html);
	        try {
	        	Document jsoup = Jsoup.parse(html);
	        	// The JSON is taken from the text of pre elements; if there are none the text is
	        	// empty, JSONObject throws, and the catch reports it through onError.
	        	Elements pre = jsoup.select("html pre");
	        	String _detectJson = pre.text();
	        	AppLog.debug(logTag, " _detectJson "+  _detectJson);
	    		JSONObject _detectedDataJson = new JSONObject(_detectJson);
	    		// Success is judged by the "code" field inside the JSON, not by any HTTP status.
	    		int statusCode = _detectedDataJson.getInt("code");
	    		AppLog.debug(logTag, "statusCode: "+  statusCode);
				if(statusCode == 200){
					String lang = _detectedDataJson.getString("lang");
					AppLog.debug(logTag, "lang: "+  lang);
					detectedLanguage = LanguageManager.getLanguageFromCode(context, TranslationEngine.YANDEX, lang);
					AppLog.debug(logTag, "detectedLanguage: "+  detectedLanguage);
					// WebView calls must run on the main thread, so the follow-up translation
					// request is posted there from this bridge thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							requestTranslationWeb();
						}
					});
				}else{
					translateResultListener.onError("Translate response " + statusCode);
				}
			} catch (Exception e) {
				AppLog.error(logTag, e.toString());
				translateResultListener.onError(e.toString());
			}
		}
		@JavascriptInterface
		public void detectTranslate(String html) {
			AppLog.debug(logTag, "### detectTranslate ### "+ html);
	        try {
	        	Document jsoup = Jsoup.parse(html);
	        	Elements pre = jsoup.select("html pre");
	        	String _transJson = pre.text();
	        	AppLog.debug(logTag, " _transJson "+  _transJson);
	    		JSONObject _transDataJson = new JSONObject(_transJson);
	    		int statusCode = _transDataJson.getInt("code");
	    		AppLog.debug(logTag, "statusCode: "+  statusCode);
				if(statusCode == 200){
		    		JSONArray _transDataArray = _transDataJson.getJSONArray("text");
					String transText = _transDataArray.getString(0);
		    		AppLog.debug(logTag, "transText: "+  transText);
		    		
		    		// For an auto source the listener gets the detected language when detection
		    		// succeeded, otherwise the source language as given.
		    		if(sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null)
		    			translateResultListener.onResult(detectedLanguage, sourceText, transText, false, "yandex_web");
		    		else
		    			translateResultListener.onResult(sourceLanguage, sourceText, transText, false, "yandex_web");

		    		// Cleared so a later auto request cannot reuse this detection.
		    		detectedLanguage = null;
		    		
		    		// Same key format as translate and translateWithApi; the entry is written even
		    		// for auto sources, which translate never reads back.
		    		String translationCacheKey = sourceText.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
		    		translationCache.put(translationCacheKey, transText);
		    		AppLog.debug(logTag, "translationCache put ["+ translationCacheKey +"]["+ transText+"] "+ translationCache.size());
				}else{
		    		translateResultListener.onError("Translate response " + statusCode);
				}
			} catch (Exception e) {
				AppLog.error(logTag, e.toString());
				translateResultListener.onError(e.toString());
			}
		}
	}

	/**
	 * Only reads URL templates and the API key from resources; the context is not stored here, so
	 * the context field stays null until translate runs.
	 */
	public YandexManager(Context context){

		webUrl = Strings.getString(context, R.string.yandex_translate_web_url);
		postData = Strings.getString(context, R.string.yandex_translate_web_postdata);
		secretUrl = Strings.getString(context, R.string.yandex_translate_web_url_secret);
		secretLookup = Strings.getString(context, R.string.yandex_translate_web_secret_lookup);
		autoDetectUrl = Strings.getString(context, R.string.yandex_translate_web_url_auto);
		apiKey = Strings.getString(context, R.string.yandex_translate_api_key);
	}
	/**
	 * Makes blocking network calls, so it must run off the main thread; translate starts it on a
	 * new Thread. It URL-encodes the text, detects the language for auto sources, then translates.
	 */
	private void translateWithApi(@NonNull final Context context,
			@NonNull final Language _sourceLanguage,
			@NonNull final Language _targetLanguage,
			@NonNull final String text,
			@NonNull final TranslateResultListener translateResultListener) {

		AppLog.info(logTag, "#### translate_yandex_api() ####");
		AppLog.debug(logTag, "sourceText : "+ text);
	    
        String _text;
		try {
			_text = URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			_text = text;
		}
		
		Language detectedLanguageAPI = null;
		// A detect response other than 200 leaves detectedLanguageAPI null, and the translate
		// request then uses the auto language's own code.
		if(_sourceLanguage.id == LanguageId.AUTO){
			OkHttpClient client_det = new OkHttpClient();
			Request request_det = new Request.Builder()
			        .url("https://translate.yandex.net/api/v1.5/tr.json/detect?key="+ apiKey +"&text="+ _text)
			        .build();
			try {
				Response response_det = client_det.newCall(request_det).execute();
				AppLog.debug(logTag, "response.code() : "+ response_det.code());
				if(response_det.code() == 200){
					String _detectedString = response_det.body().string();
					AppLog.debug(logTag, "detectedString : "+ _detectedString);
		    		JSONObject _detectedDataJson = new JSONObject(_detectedString);
					String lang = _detectedDataJson.getString("lang");
					AppLog.debug(logTag, "language detected : "+ lang);
					detectedLanguageAPI = LanguageManager.getLanguageFromCode(context, TranslationEngine.YANDEX, lang);
					AppLog.debug(logTag, "detectedLanguage: "+  detectedLanguageAPI);
					
				}
				response_det.close();
			} catch (Exception e) {
				// Any exception during detection ends the whole call after onError; no translation
				// is attempted.
				e.printStackTrace();
				translateResultListener.onError(e.toString());
				return;
			}
		}
		
		// Example: auto source, detected "de", target "en" gives lang=de-en in the request below.
		Language sourceLanguage = null;
		if(_sourceLanguage.id == LanguageId.AUTO && detectedLanguageAPI != null)
			sourceLanguage = detectedLanguageAPI;
		else
			sourceLanguage = _sourceLanguage;
		
		AppLog.debug(logTag, "----------------- Util.stopWatchStart() : "+ ToastHelper.stopWatchStart());
		OkHttpClient client = new OkHttpClient();
		AppLog.debug(logTag, "_sourceLanguage.code : "+ sourceLanguage.code);
		AppLog.debug(logTag, "targetLanguage.code : "+ _targetLanguage.code);
		 Request request = new Request.Builder()
		        .url("https://translate.yandex.net/api/v1.5/tr.json/translate?key="+ apiKey +"&text="+ _text +"&lang="+ sourceLanguage.code + "-" + _targetLanguage.code + "&format=plain")
		        .build();
		 try {
		 	Response response = client.newCall(request).execute();
			AppLog.debug(logTag, "translate response.code() : "+ response.code());
			AppLog.debug(logTag, "----------------- Util.stopWatchStop() : "+ ToastHelper.stopWatchStop());
			 if(response.code() == 200){
				String transString = response.body().string();
				 AppLog.debug(logTag, "transString : "+ transString);
		    		JSONObject _transDataJson = new JSONObject(transString);
		    		JSONArray _transDataArray = _transDataJson.getJSONArray("text");
					String transText = _transDataArray.getString(0);
		    		AppLog.debug(logTag, "transText: "+  transText);

					// The listener receives the original unencoded text, not the URL-encoded form.
					if(_sourceLanguage.id == LanguageId.AUTO && detectedLanguageAPI != null)
			    		translateResultListener.onResult(detectedLanguageAPI, text, transText, false, "yandex_api");
					else
			    		translateResultListener.onResult(_sourceLanguage, text, transText, false, "yandex_api");

		    		String translationCacheKey = text.replaceAll(" ", "").replaceAll("\n", "") + _targetLanguage.code;
		    		translationCache.put(translationCacheKey, transText);
		    		AppLog.debug(logTag, "translationCache put ["+ translationCacheKey +"]["+ transText+"] "+ translationCache.size());

			}else{
	    		// The error text carries the HTTP code and reason phrase.
	    		translateResultListener.onError("response["+ response.code() + "] : " + response.message());
	    		response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
    		translateResultListener.onError(e.toString());
		}
	}
	/**
	 * Fills autoDetectUrl with the secret and the encoded text. When a detect page finishes, it
	 * injects JavaScript that passes the body to detectLang, which then posts
	 * requestTranslationWeb.
	 */
	private void detectLanguageWeb(){
		AppLog.debug(logTag, "### getLang ### ");
		String _text;
		try {
			_text = URLEncoder.encode(sourceText, "UTF-8");
		} catch (Exception e) {
			_text = sourceText;
		}
		final String url = String.format(autoDetectUrl, secret, _text);
		AppLog.debug(logTag, "yandex_translate_web_url_auto : "+  url);
		// Setting a new client replaces the previous one, so only this handler sees the following
		// page events.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				AppLog.debug(logTag, "### getLang onPageFinished ### "+ url);
				// The prefix check skips page loads other than the detect endpoint.
				if(url.startsWith("https://translate.yandex.net/api/v1/tr.json/detect")) {
					webView.loadUrl ("javascript:window.ResultDetector.detectLang('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
				}
			}
		});
		webView.loadUrl(url);
	}
	/**
	 * Builds the from and to codes and a fresh id, then POSTs the encoded text. The result page is
	 * routed to detectTranslate.
	 */
	private void requestTranslationWeb(){
		AppLog.debug(logTag, "### getTranslation ### ");
		final String sourceLanguageCode = LanguageManager.getEngineCode(TranslationEngine.YANDEX, sourceLanguage.id);
		final String targetLanguageCode = LanguageManager.getEngineCode(TranslationEngine.YANDEX, targetLanguage.id);
		AppLog.debug(logTag, "sourceLanguage.id : "+  sourceLanguage.id);
		AppLog.debug(logTag, "sourceLanguageCode : "+  sourceLanguageCode);
		String from = sourceLanguageCode;
		// With an auto source and a successful detection, the detected code replaces the engine
		// code of the auto id.
		if(sourceLanguage.id == LanguageId.AUTO && detectedLanguage != null){
			from = detectedLanguage.code;
		}
		// Example: secret "abc" and counter 3 give "abc-3-0", and the counter becomes 4.
		final String id = secret + "-"+ requestCounter++ +"-0";
		final String url = String.format(webUrl, from, targetLanguageCode, id);
		AppLog.debug(logTag, "yandex_translate_web_url : "+  url);
		webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onPageFinished(WebView view, String loadedUrl) {
				AppLog.debug(logTag, "### trans onPageFinished ### "+ loadedUrl);
				// Only an exact match with the posted URL triggers extraction, so a load under any
				// other URL is ignored.
				if(loadedUrl.equals(url)) {
					webView.loadUrl ("javascript:window.ResultDetector.detectTranslate('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
				}
		        
		    }
		});
		String _text;
		try {
			_text = URLEncoder.encode(sourceText, "UTF-8");
		} catch (Exception e) {
			_text = sourceText;
		}
		// The template receives the URL-encoded text, which is ASCII, so getBytes with the default
		// charset keeps it intact.
		String data = String.format(postData, _text);
		AppLog.debug(logTag, "postData : "+  data);
		webView.postUrl(url, data.getBytes());
	}
	
	
	/**
	 * Must run on the main thread, which translate ensures by posting it. It creates the WebView
	 * and the bridge once, then either fetches the secret or goes straight to detection or
	 * translation.
	 */
	private void translateWeb(@NonNull final Context context,
			@NonNull final Language sourceLanguage,
			@NonNull final Language targetLanguage,
			@NonNull final String text,
			@NonNull final TranslateResultListener translateResultListener) {

		AppLog.info(logTag, "#### translate_yandex_web() ####");
		// The WebView is built with the first caller's context and kept for every later request.
		if(webView == null){
			webView = new WebView(context);
			webView.setWebChromeClient(new WebChromeClient());
	        
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            webView.getSettings().setSafeBrowsingEnabled(false);
			}
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		}
        // The bridge is added only once; a JavaScript interface becomes visible to pages loaded
        // after it is added.
        if(resultDetector == null)
        {
			resultDetector = new ResultDetector();
	        webView.addJavascriptInterface(resultDetector, "ResultDetector");
        }
        
		final String sourceLanguageCode = LanguageManager.getEngineCode(TranslationEngine.YANDEX, sourceLanguage.id);
		final String targetLanguageCode = LanguageManager.getEngineCode(TranslationEngine.YANDEX, targetLanguage.id);
		AppLog.debug(logTag, "sourceLanguage.id : "+  sourceLanguage.id);
		AppLog.debug(logTag, "sourceLanguageCode : "+  sourceLanguageCode);
        
        if(secret == null)
        {
    		// Load the page once to obtain the session secret, then retry the translation
    		webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onLoadResource(WebView view, String url) {
					AppLog.debug(logTag, "onLoadResource : "+ url);
					// When a resource URL starts with secretLookup, the id query parameter is
					// split on dashes and its first part kept; "abc-0-0" yields "abc". The
					// recursive call then finds secret set and takes the else branch.
					if(url.startsWith(secretLookup)) {
						webView.stopLoading();
						// A plain client replaces this one so later resource loads do not repeat
						// the lookup.
						webView.setWebViewClient(new WebViewClient());
						String param = url.split("\\?")[1];
				        Map<String, String> queryMap = Splitter.on('&')
				                .trimResults()
				                .withKeyValueSeparator("=")
				                .split(param);
				        String _id = queryMap.get("id");
				        AppLog.debug(logTag, "param_id : "+  _id);
				        secret = _id.split("-")[0];
				        AppLog.debug(logTag, "secrete : "+  secret);
				        translateWeb(context, sourceLanguage, targetLanguage, text, translateResultListener);
					}else if(url.startsWith("https://translate.yandex.com/captcha")) {
						webView.stopLoading();
						webView.setWebViewClient(new WebViewClient());
						ToastHelper.handleCaptcha(context, webView);
					}
				}
			});
    		// Unlike the other web URLs, this one is filled with the raw text, not the URL-encoded
    		// form.
    		final String url = String.format(secretUrl, sourceLanguageCode, targetLanguageCode, text);
    		AppLog.debug(logTag, "yandex_translate_web_url_secret : "+  url);
    		AppLog.debug(logTag, "yandex_translate_web_secret_lookup : "+  secretLookup);
    		webView.loadUrl(url);
        }else{
        	if(sourceLanguage.id == LanguageId.AUTO)
        		detectLanguageWeb();
        	else
        		requestTranslationWeb();
        }
	}
	
	/**
	 * Clears the secret and counter so the next web translation looks up a new id; the WebView and
	 * bridge are kept, and the context argument is unused.
	 */
	public void resetSession(Context context){
		secret = null;
		requestCounter =0 ;
	}
	
	/**
	 * Entry point: stores the request state, returns a cached result for non-auto sources, and
	 * otherwise uses the API on a new thread when run_in_background is true, or the web flow
	 * posted to the main looper.
	 */
	public void translate(@NonNull final Context context,
						  final boolean run_in_background,
			@NonNull final Language sourceLanguage,
			@NonNull final Language targetLanguage,
			@NonNull final String text,
			@NonNull final TranslateResultListener translateResultListener) {

		this.context = context;
		this.sourceLanguage = sourceLanguage;
		this.targetLanguage = targetLanguage;
		this.sourceText = text;
		this.translateResultListener = translateResultListener;
        
		if(sourceLanguage.id != LanguageId.AUTO)// auto-detected source languages are not looked up in the cache
		{
			try {
				
				// The key ignores the source language, so the same text from different sources to
				// one target shares an entry.
				String translationCacheKey = text.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
				String translateCache = translationCache.get(translationCacheKey);
				
				AppLog.debug(logTag, "translationCache getPurchaseItems ["+ translationCacheKey +"]");
				AppLog.debug(logTag, "translationCache.size() : "+  translationCache.size());
				AppLog.debug(logTag, "translation cached  : "+  (translateCache != null));
				AppLog.debug(logTag, "translateCache : "+  translateCache);
				if(translateCache != null)
				{
					// A cache hit passes a null language, a null engine tag and true where both
					// engine routes pass false.
					translateResultListener.onResult(null, text, translateCache, true, null);
					return;
				}
			} catch (Exception e) {
				// A cache failure is only logged; the request then proceeds over the network.
				AppLog.logException(e);
			}
		}
		if(run_in_background)
			new Thread(new Runnable() {
				@Override public void run() {
					translateWithApi(context, sourceLanguage, targetLanguage, text, translateResultListener);
				}
			}).start();
		else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					translateWeb(context, sourceLanguage, targetLanguage, text, translateResultListener);
				}
			});
		}
	}
	// Bounded map that evicts the oldest inserted key once MAX entries are exceeded
	private static class InstrumentedHashMap<K, V>{
		private final int MAX = 1000;
		private HashMap<K, V> map;
		/**
		 * Holds each key once, in order of its last put, so the head is the oldest.
		 */
		private List<K> list;

		InstrumentedHashMap()
		{
			map = new HashMap<K, V>();
			list = new ArrayList<K>();
		}
		
		/**
		 * Synchronized because the static cache is used from the API thread and the main thread.
		 */
		synchronized V get(K k)
		{
			return map.get(k);
		}
		
		synchronized V put(K k, V v)
		{
			V obj =  map.put(k, v);
			// Removing and re-adding moves a re-put key to the end, renewing its age; list.remove
			// is linear in the list size.
			list.remove(k);
			list.add(k);
			
			// Each put adds at most one new key, so one removal brings the size back to MAX; the
			// 1001st distinct key evicts the first.
			if(list.size() > MAX)
			{
				map.remove(list.remove(0));
			}
			return obj;
		}
		
		synchronized int size(){
			return map.size();
		}
	}
	
}
