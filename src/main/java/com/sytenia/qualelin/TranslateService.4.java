/*
 * Runs a floating translation overlay as an Android Service: it decides which OCR text lines form
 * one paragraph, builds and places the window that shows the captured text with its translation,
 * and speaks text with TextToSpeech. drawTranslatedText2 drops repeated results, styles the text,
 * inflates an LTR or RTL layout, wires its buttons and positions the window after layout. Language
 * choice, the last captured text and its time are static, so they are shared across instances.
 * Placement expects rootLayout, containerLayoutParams and capturedParagraph to be set before a
 * result is drawn.
 */
package com.sytenia.qualelin;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sytenia.qualelin.app.AppState;
import com.sytenia.qualelin.c.AdConfig;
import com.sytenia.qualelin.c.Constants;
import com.sytenia.qualelin.c.RemoteConfig;
import com.sytenia.qualelin.data.AppDataStore;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.data.material.SecureLong;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.ocr.CapturedParagraph;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.ocr.TextLine;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.security.SecureChecker;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.ui.PurchaseActivity;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import java.util.Locale;

public class TranslateService extends Service
{
	/**
	 * Built when the instance is constructed, so it records the thread that created the service.
	 */
	LogContext logger = new LogContext(getClass().getName(), getClass().getSimpleName(), Thread.currentThread()) ;

	private int dragThreshold			;
	private int autoDismissDelay				;
	
	private boolean isPointerPressed 	;
	private boolean pointerAnchored	 	;
	private Handler handler				;
	private int anchorDelay				;
	
	private int pointerOffsetX			;
	private int pointerOffsetY			;
	
	/**
	 * Thresholds for canMergeLines: lineGapRatio caps vertical overlap and lineDistanceMax caps
	 * the gap, both as multiples of the shorter line's height; the rest are score limits.
	 */
	private float lineGapRatio	;
	private float lineDistanceMax  ;
	private float heightRatioLimit ;
	private float dConstLineDiff	;
	private float minWidthRatio ;
	private float minAreaRatio ;
	/**
	 * Extra gap in dp between the captured paragraph and the result window placed above it.
	 */
	private float lineSpacingFactor ;

	private WindowManager windowManager ;
	private AppState appState ;
	
	/**
	 * When set, the next result is drawn with its bottom at this point; it is cleared after each
	 * placement.
	 */
	private Point pointerPosition ;
	private CharSequence pendingText ;
	private CharSequence translatedText ;

	private WindowManager.LayoutParams containerLayoutParams ;
	private WindowManager.LayoutParams controlMenuLayoutParams ;
	private BackgroundFader[] menuItems ;
	private int menuItemCount ;
			
	private View pointerView ;
	
	private ImageView closeIcon 		;
	private ImageView expandIcon		;
	private ImageView bottomIconView	;

	private int alphaValue ;
    private int layoutFlag;
    
    /**
     * Copied from Constants when the instance is built; later changes to Constants are not seen
     * here.
     */
    private int screenWidth  = Constants.width ;
    private int screenHeight  = Constants.height ;
    
	/**
	 * Static so other code can read them; the remove-ads click reads
	 * TranslateService.sourceLanguage directly.
	 */
	static Language sourceLanguage ;
	static Language targetLanguage ;
	
	static TextDetectMode	detectMode		;
	private TranslationEngine		translationEngine = TranslationEngine.GOOGLE ;
	
	private FrameLayout rootLayout ;
	
	private CapturedParagraph capturedParagraph ;
	
	private static boolean isRunning ;
	/**
	 * Time of the last accepted result; with capturedText it suppresses the same text arriving
	 * again within 500 ms.
	 */
	private static long 	lastTimeMillis ;
	
	private static String	capturedText ;
	
	private TextToSpeech	textToSpeech ;
	
    private View backgroundView ;
    private View resultView ;
    private View menuBackdrop	;
    
    private Typeface regularTypeface ;
    private Typeface boldTypeface ;
    
    private int sourceTextColor ;
    private int resultTextColor ;
    
    private StyleSpan boldSpan 		;
    private StyleSpan italicSpan 	;

    private ImageView copyImage ;
    private ImageView copyButton ;
    private ImageView engineLogoButton 	;
    private ImageView closeButton ;
	
	AnimationDrawable loadingAnimation2 ;
    
    /**
     * Chooses both the copy icon and what is copied: the translation when true, the captured text
     * when false.
     */
    private boolean copyTarget ;
    /**
     * When true, the speak actions read the translation instead of the captured text.
     */
    private boolean isTextChanged ;
    
    private Rect bounds ;
    
    /**
     * When true, the result window's close button is hidden.
     */
    private boolean animationEnabled 		;
    /**
     * Set only for a detected language that is not premium, has no ads shown and has the alert
     * enabled; launch() clears it again.
     */
    private SourceSetLauncher alertLauncher ;
    
    /**
     * Run once on the main thread by onInterstitialLeft, then dropped.
     */
    private Runnable interstitialRewardCallback ;
    
    private SecureLong interstitialCounter ;
    
    /**
     * Wraps one boolean so it can be changed through a shared reference.
     */
    private class BooleanHolder
    {
    	boolean flag ;
    	
		BooleanHolder(boolean value)
		{
			flag = value ;
		}
    }
    
	/**
	 * Static so callers can check whether the service runs without holding an instance.
	 */
	public static boolean isActive()
	{
		return isRunning ;
	}
	
	/**
	 * A hidden state does nothing; only a visible state with fromMake also pauses auto-dismiss and
	 * clears the current translation.
	 */
	private void handleVisibility(boolean isVisible, boolean fromMake)
	{
		if(isVisible)
		{
			setControlMenuVisibility2(true);
			if(fromMake) 
			{
				pauseAutoDismiss();
				
				clearTranslateContainer2();
			}
		}
	}
	
	/**
	 * Returns true only when the view was added; a view that already has a window token is skipped
	 * and gives false. Any error is printed and rethrown.
	 */
	private boolean addViewSafely(View view, ViewGroup.LayoutParams params)
	{
		try
		{
			if(view.getWindowToken() == null)
			{
				windowManager.addView(view, params);
				return true ;
			}
			return false ;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e ;
		}
	}
	
	// decides whether two detected text lines belong to the same paragraph
	private boolean canMergeLines(TextLine upperLine, TextLine lowerLine)
	{
		// Negative when the lower line's top sits above the upper line's bottom, meaning the lines
		// overlap vertically.
		float gap = lowerLine.getBounds().top - upperLine.getBounds().bottom ;
		float averageHeight = (upperLine.getHeight() + lowerLine.getHeight()) / 2 ;
		
		TextLine tallerLine ;
		TextLine shorterLine ;
		if(upperLine.getHeight() > lowerLine.getHeight())
		{
			tallerLine = upperLine ;
			shorterLine = lowerLine ;
		}
		else
		{
			shorterLine = upperLine ;
			tallerLine = lowerLine ;
		}
		
		// Overlapping lines only need the overlap to stay within lineGapRatio times the shorter
		// height; they skip the score and punctuation tests.
		if(gap < 0.0f)
		{
			// lines overlap vertically
			if(-gap > shorterLine.getHeight() * lineGapRatio) return false ;
		}
		else
		{
			// Example: shorter height 16 and lineDistanceMax 1.5 reject any gap above 24.
			if(gap > shorterLine.getHeight() * lineDistanceMax) return false ;
			
			float heightRatio = (float) shorterLine.getHeight() / tallerLine.getHeight() ;
			if(heightRatio < heightRatioLimit) return false ;
			
			// Example: heights 20 and 16, gap 4, dConstLineDiff 1 give gapScore 4.5, heightRatio
			// 0.8, widthScore 3.6 and areaScore 16.2. A gap of exactly 0 divides to infinity, so
			// all three scores pass.
			float gapScore = averageHeight * dConstLineDiff / gap ;
			float widthScore = heightRatio * gapScore ;
			float areaScore = gapScore * widthScore ;
			
			// When both lines are narrower than half the screen, both widthScore and areaScore
			// must pass; otherwise only areaScore is tested.
			if(upperLine.getWidth() <= Constants.width / 2 && lowerLine.getWidth() <= Constants.width / 2)
			{
				if(widthScore < minWidthRatio || areaScore < minAreaRatio) return false ;
			}
			else if(areaScore < minAreaRatio)
			{
				return false ;
			}
			
			// a sentence ending on the upper line does not continue on the lower one
			String lastText = upperLine.getElement(upperLine.getElementCount() - 1).getText() ;
			// Reads the last element of the upper line, so that line needs at least one element.
			// The fourth ending is the ideographic full stop.
			if(lastText.endsWith(".") || lastText.endsWith("?") || lastText.endsWith("!") || lastText.endsWith("\u3002")) return false ;
		}
		
		// On equal left edges the lower line is taken as the left one.
		TextLine leftLine = upperLine ;
		TextLine rightLine = lowerLine ;
		if(upperLine.getBounds().left >= lowerLine.getBounds().left)
		{
			leftLine = lowerLine ;
			rightLine = upperLine ;
		}
		
		// No horizontal overlap at all means the lines are in different columns.
		if(leftLine.getBounds().right < rightLine.getBounds().left) return false ;
		
		// If the right line reaches past the left one, their overlap must be at least 80% of the
		// narrower width. Example: spans 0–100 and 50–200 overlap by 50, below 80, so they are
		// rejected. A right line that lies fully inside the left line's span is accepted.
		if(leftLine.getBounds().right < rightLine.getBounds().right)
		{
			int overlap = leftLine.getBounds().right - rightLine.getBounds().left ;
			return !((leftLine.getWidth() < rightLine.getWidth() ? leftLine.getWidth() : rightLine.getWidth()) * 0.8 > overlap) ;
		}
		return true ;
	}
	
	/**
	 * Speaks text in the source language, or in autoLanguageCode when the source is AUTO,
	 * reporting progress to ttsUpl. It returns silently when no source language code is set.
	 */
	private void playTts(@Nullable String autoLanguageCode, @NonNull String text, @NonNull UtteranceProgressListener ttsUpl)
	{
		AppLog.info(logger, "#### playTTS(" + text + ") ####") ;
		
		if(sourceLanguage == null || TextUtils.isEmpty(sourceLanguage.code)) return ;
		
		// The engine is created lazily; the Runnable repeats this call with the same arguments, so
		// nothing is spoken until it runs.
		if(textToSpeech == null)
		{
			initTextToSpeech(new Runnable()
			{
				public void run()
				{
					playTts(autoLanguageCode, text, ttsUpl) ;
				}
			}, ttsUpl);
			return ;
		}
		else
		{
			// Cuts off speech still playing from an earlier request.
			if(textToSpeech.isSpeaking()) textToSpeech.stop();
		}
		
		String languageCode = sourceLanguage.code ;
		Locale locale = new Locale(languageCode);
		// With AUTO there is no fixed language, so a missing detected code shows a toast and
		// nothing is spoken.
		if(sourceLanguage.id == LanguageId.AUTO)
		{
			AppLog.debug(logger, " languageCode : " + autoLanguageCode);
			if(autoLanguageCode == null)
			{
				ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_source_lang_unclear));
				return ;
			}
			languageCode = autoLanguageCode ;
			locale = new Locale(languageCode);
		}
				
		AppLog.debug(logger, locale.getDisplayLanguage() + " tts.isLanguageAvailable() : " + textToSpeech.isLanguageAvailable(locale));
					
		// For a missing or unsupported language the overlay is cleared and the TTS data installer
		// is opened, without speaking. If no installer exists, speech goes ahead in the default
		// locale.
		switch (textToSpeech.isLanguageAvailable(locale))
		{
			case TextToSpeech.LANG_NOT_SUPPORTED:
			case TextToSpeech.LANG_MISSING_DATA:
				AppLog.debug(logger, "TTS " + sourceLanguage.code + " NOT SUPPORTED");
				try
				{
					isPointerPressed = false ;
					clearTranslateContainer2();
					hideControlMenu();
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
					return ;
				}
				catch (ActivityNotFoundException e)
				{
					// no installer available, fall back to the default locale
					textToSpeech.setLanguage(Locale.getDefault());
				}
				break ;
			// All three available results set the locale; other results leave the engine's
			// language unchanged.
			case TextToSpeech.LANG_AVAILABLE:
			case TextToSpeech.LANG_COUNTRY_AVAILABLE:
			case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				AppLog.debug(logger, "TTS " + sourceLanguage.code + " SUPPORTED");
				textToSpeech.setLanguage(locale);
			default :
		}
	
	try
	{
		// Applies the voice saved in preferences when its name matches one the engine lists. Any
		// error here is printed and speech still proceeds.
		String savedTTSVoiceName = PreferenceStore.getTtsVoiceName(getApplicationContext()) ;
		AppLog.debug(logger, " savedTTSVoiceName : " + savedTTSVoiceName);
		
		for(Voice voice : textToSpeech.getVoices()) 
		{
			AppLog.debug(logger, " voice : " + voice.getName() + "-" + voice.toString());
			if (voice.getName().equals(savedTTSVoiceName)) 
			{
				textToSpeech.setVoice(voice);
				break;
			}
		}

	}
	catch (Throwable tr)
	{
		tr.printStackTrace();
	}

	// Only logs the active voice; failures are ignored.
	try
	{
		Voice currentVoice = textToSpeech.getVoice();
		AppLog.debug(logger, " currentVoice : " + currentVoice);
	}
	catch (Throwable tr)
	{
		tr.printStackTrace();
	}

	// The listener is set before speak so it gets the callbacks for this utterance, whose id is
	// the current time in milliseconds.
	textToSpeech.setOnUtteranceProgressListener(ttsUpl);
	final String UTTERANCE_ID = "" + System.currentTimeMillis();

	// Pitch and rate are read from preferences on every call, so setting changes apply to the next
	// utterance.
	textToSpeech.setPitch(PreferenceStore.getTtsPitch(getApplicationContext()));
	textToSpeech.setSpeechRate(PreferenceStore.getTtsSpeechRate(getApplicationContext()));

	// QUEUE_FLUSH drops anything still queued before this text.
	textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
	
	}
	
	/**
	 * Shows a result as one styled text: the bold source part, then the italic translation.
	 * Returns false and draws nothing when the same captured text arrived less than 500 ms after
	 * the last accepted one; otherwise it returns true.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private boolean drawTranslatedText2(@Nullable String autoLanguageCode, @NonNull String capturedTextString, @NonNull String translatedText2)
	{
		AppLog.info(logger, "#### drawTranslatedText() ####");
		if(sourceLanguage == null) sourceLanguage = PreferenceStore.getSourceLanguage(getApplicationContext()) ;
		
		// Runs before the duplicate check, so the loading indicator is hidden even for a dropped
		// result.
		hideTranslateLoading() ;
		
		long currentTimeMillis = System.currentTimeMillis() ;
		long gap = (currentTimeMillis - lastTimeMillis) ;
		
		// Example: the same text at 1000 ms and 1300 ms gives a gap of 300, so it is dropped.
		// lastTimeMillis is not updated on a drop, so the window counts from the last accepted
		// result.
		if( (gap < 500)
				&& capturedText != null
				&& capturedText.equals(capturedTextString))
		{
			AppLog.debug(logger, "duplicate translate result...") ;
			AppLog.debug(logger, "capturedTextStringBuffer : " + capturedText) ;
			AppLog.debug(logger, "_capturedTextString : " + capturedTextString) ;
			return false ;
		}
		
		lastTimeMillis  = currentTimeMillis ;
		capturedText 	= capturedTextString ;
		
		// leading spaces leave room for the buttons of the translation ui
		String spaceString = "          " + capturedTextString ;
		// Starts as the chosen source and becomes the detected language under AUTO; it chooses the
		// RTL or LTR layout.
		LanguageId languageId = sourceLanguage.id ;
		
		// Under AUTO with a known detected language, the source part gets a "[language name]"
		// prefix.
		if(sourceLanguage.id == LanguageId.AUTO && autoLanguageCode != null)
		{
			Language sl = LanguageManager.getLanguageFromCode(getApplicationContext(), translationEngine, autoLanguageCode) ;
			if(sl != null && sl.id != null)
			{
				languageId = sl.id ;
				spaceString = "          [" + LanguageManager.getLanguageName(getApplicationContext(), sl.id) + "] " + capturedTextString ;
				
				boolean premiumPlan = PurchaseManager.isPremium(sl.id)	;
				boolean adShownSL = AdConfig.isAdShown(sl);
				boolean alertEnabledSL = RemoteConfig.isAlertEnabled(sl);
				if(!premiumPlan && !adShownSL && alertEnabledSL)
				{
					alertLauncher = new SourceSetLauncher(autoLanguageCode) ;
				}
			}
		}
		
		// The source styles cover [0, spaceString.length) and the translation styles the rest, en
		// space included. Example: "hello" and "hola" give 15 + 1 + 4 = 20 chars, split at 15.
		SpannableStringBuilder finalTranslatedText = new SpannableStringBuilder(spaceString  + "\u2002" + translatedText2) ; // Unicode En Space
		
		if(boldTypeface != null) finalTranslatedText.setSpan(boldTypeface, 	0, finalTranslatedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if(regularTypeface != null) finalTranslatedText.setSpan(regularTypeface, spaceString.length(), finalTranslatedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		finalTranslatedText.setSpan(boldSpan, 0, spaceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		finalTranslatedText.setSpan(italicSpan, spaceString.length(), finalTranslatedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		finalTranslatedText.setSpan(new ForegroundColorSpan(sourceTextColor), 0, spaceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		finalTranslatedText.setSpan(new ForegroundColorSpan(resultTextColor), spaceString.length(), finalTranslatedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Removes the previous result before the new view is added to rootLayout.
        clearTranslateContainer2() ;

        boolean isSourceRTL = LanguageManager.isRightToLeft(languageId) ;
        
        AppLog.debug(logger, "isSourceRTL : " + isSourceRTL) ;
        
        if(isSourceRTL)
		{
			resultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.translation_result_rtl, null);
		}
		else
		{
			resultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.translation_result, null);
		}
        
        ((ScrollView) resultView.findViewById(R.id.translate_text_scroll)).setOnTouchListener(new OnTouchListener() 
        {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// A touch that ends resets the anchor and any other action pauses auto-dismiss.
				// Returning false lets the ScrollView still scroll.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					resetAnchorPointer() ;
				}
				else
				{
					pauseAutoDismiss();
				}
				return false;
			}
		});
        
        backgroundView = resultView.findViewById(R.id.translation_window) ;
        
		final TextView translateText = (TextView) resultView.findViewById(R.id.translate_text);
		translateText.setText(finalTranslatedText);
		
		// The btn_tts_play view speaks the translation or the captured text, chosen by
		// isTextChanged when clicked.
		copyImage = (ImageView) resultView.findViewById(R.id.btn_tts_play);
		copyImage.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	AppLog.debug(logger, "onClick btn_tts_play") ;
            	speakText(autoLanguageCode, isTextChanged ? translatedText2 : capturedTextString) ;
            }
        });
        
        menuBackdrop = resultView.findViewById(R.id.btn_remove_ads);
        // The remove-ads button shows only for a fixed source language, a usage count above 3, a
        // stored thank date and no premium, either overall or for the source language.
        boolean isPremium = PurchaseManager.isPremium(sourceLanguage.id);
        
        String lastThankDate = AppDataStore.getLastThankDate(getApplicationContext());
        setMenuBackdropVisible(sourceLanguage.id != LanguageId.AUTO 
        											&& SecureChecker.usageCount.get() > 3 
        											&& lastThankDate != null &&
        											!isPremium() && !isPremium);
        menuBackdrop.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	AppLog.debug(logger, "onClick btn_remove_ads") ;
            	// The purchase screen opens only above 5 uses; at counts 4 and 5 the visible
            	// button does nothing on click.
            	if(SecureChecker.usageCount.get() > 5)
				{
					// Opening the purchase screen also shows the foreground notification and stops
					// this service.
					Intent intent = PurchaseActivity.createIntent(getApplicationContext(), TranslateService.sourceLanguage.code);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					TranslateService.this.startActivity(intent);
					showForegroundNotification();
					stopSelf() ;
				}
            }
        });
        
        copyButton = (ImageView) resultView.findViewById(R.id.btn_copy);
        // Clipboard errors are ignored; the toast shows only after the clip was set.
        copyButton.setImageResource(copyTarget ? R.drawable.ic_content_copy_target : R.drawable.ic_content_copy_source);
        copyButton.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	AppLog.debug(logger, "onClick btn_copy") ;
            	try
            	{
            		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            		ClipData clip = ClipData.newPlainText(getString(R.string.app_name) , copyTarget ? translatedText2 : capturedTextString);
            		clipboard.setPrimaryClip(clip);
            		ToastHelper.showText(getApplicationContext(), "Copied to clipboard");
            	}
                catch (Exception ignored)
                {
                }
            }
        });
        
        // Any engine not listed, including GOOGLE, gets the Google logo.
        engineLogoButton = (ImageView) resultView.findViewById(R.id.btn_engine_logo);
        
        if(translationEngine == TranslationEngine.BING)
        {
        	engineLogoButton.setImageResource(R.drawable.logo_engine_bing) ;
        }
        else if(translationEngine == TranslationEngine.YANDEX)
        {
        	engineLogoButton.setImageResource(R.drawable.logo_engine_yandex) ;
        }
        else if(translationEngine == TranslationEngine.BAIDU)
        {
        	engineLogoButton.setImageResource(R.drawable.logo_engine_baidu) ;
        }
        else if(translationEngine == TranslationEngine.PAPAGO)
        {
        	engineLogoButton.setImageResource(R.drawable.logo_engine_papago) ;
        }
        else
        {
        	engineLogoButton.setImageResource(R.drawable.logo_engine_google) ;
        }
        engineLogoButton.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                AppLog.debug(logger, "onClick btn_google_translate") ;
                
                // Needs both languages, because the openers and the analytics use them.
                if(sourceLanguage == null || targetLanguage == null) return ;
                
                AppLog.debug(logger, "sourceLanguage.code : " + sourceLanguage.code) ;
            	AppLog.debug(logger, "targetLanguage.code : " + targetLanguage.code) ;
                
                boolean success ;
                if(translationEngine == TranslationEngine.BING)
                {
                	success = openBingTranslator(capturedTextString);
                }
                else if(translationEngine == TranslationEngine.YANDEX)
                {
                    success = openYandexTranslate(capturedTextString);
                }
                else if(translationEngine == TranslationEngine.PAPAGO)
                {
                    success = openPapagoTranslation(capturedTextString);
                }
                else if(translationEngine == TranslationEngine.BAIDU)
                {
                	success = openBaiduTranslate(capturedTextString);
                }
                else
                {
                	// AUTO goes straight to the Google web page; a fixed source tries the Google
                	// app first and falls back to the web page.
                	if(sourceLanguage.id == LanguageId.AUTO)
                	{
	            		success = openGoogleTranslateWeb(capturedTextString) ;
                	}
                	else
                	{
                		success = openInGoogleTranslate(capturedTextString) ;
                    	
                    	if(!success) 
                    {
                    	success = openGoogleTranslateWeb(capturedTextString) ;
                    }
                	}	
                }
                // The banner is updated and the event logged only when an external translator
                // actually opened.
                if(success) 
                {
                	updateBanner(false);
                	AnalyticsLogger.logExternalTranslation(getApplicationContext(), sourceLanguage, targetLanguage) ;
                }
            }
        });
        
        closeButton = (ImageView) resultView.findViewById(R.id.btn_close);
        
        // Text visibility and size come from preferences before the view is attached.
        closeButton.setVisibility(animationEnabled ? View.GONE : View.VISIBLE) ;
        
        closeButton.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	AppLog.debug(logger, "onClick btn_close") ;
            	clearTranslateContainer2() ;
            }
        });

        boolean showText = PreferenceStore.isTranslateTextVisible(getApplicationContext());

        setTranslateTextVisibility(showText);

        setTranslateTextSize(PreferenceStore.getTranslateTextSize(getApplicationContext()));

        // Speech from the previous result stops once the new view is attached.
        rootLayout.addView(resultView);
        
        stopSpeaking() ;
        
        // Posted so the placement reads rootLayout's measured width and height after layout.
        translateText.post(new Runnable()
        {
        	public void run()
        	{
        		try
                {
                	boolean atScreenTop = isAtScreenTop() ;
                	
                	// With no pending pointer text, the window is centred over the paragraph and
                	// placed above it. Example: left 100, width 400, window width 300 give x = 100
                	// + 200 − 150 = 150.
                	if(TextUtils.isEmpty(pendingText) && TextUtils.isEmpty(translatedText))
                	{
                		// place the result above the captured paragraph
                		containerLayoutParams.x = capturedParagraph.getBounds().left + capturedParagraph.getBounds().width() / 2 - rootLayout.getWidth() / 2;
                		// The status bar height is subtracted unless the window is at the screen
                		// top, plus a dp gap of lineSpacingFactor.
                		containerLayoutParams.y = capturedParagraph.getBounds().top - rootLayout.getHeight() - (atScreenTop ? 0 : Constants.statusBarHeight) - (int) ToastHelper.dpToPx(lineSpacingFactor);
                	}
                	else
                	{
                		if(pointerPosition != null)
                        {
                			containerLayoutParams.x = pointerPosition.x ;
                    		containerLayoutParams.y = pointerPosition.y - rootLayout.getHeight() ;
                        }
                        else
                        {
                    		// Without a pointer the window is centred on screen and anchored after
                    		// twice anchorDelay.
                    		containerLayoutParams.x = screenWidth / 2 - rootLayout.getWidth() / 2 ;
                    		containerLayoutParams.y = screenHeight / 2 - (atScreenTop ? 0 : Constants.statusBarHeight) ;
                        	
                    		anchorPointer2((long) (anchorDelay * 2)) ;
                    	}
                        pointerPosition = null ;
                        pendingText = null ;
                        translatedText = null ;
                	}
                	
                	updateLayout(rootLayout, containerLayoutParams);
                	
                	resultView.setVisibility(View.VISIBLE) ;
                	resultView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_fade_in_center));
                }
                catch (Exception e)
                {
                    AppLog.error(e);
                }
                finally 
                {
                	// Cleared again in finally, so a failed placement cannot leave stale text for
                	// the next result.
                	pendingText = null ;
                    translatedText = null ;
                }
                
        		try
        		{
        			// Analytics log the detected language when it resolves, otherwise the
        			// configured source.
        			if(sourceLanguage.id == LanguageId.AUTO && autoLanguageCode != null)
            		{
            			LanguageManager.getLanguageIdForCode(translationEngine, autoLanguageCode) ;
            			Language sl = LanguageManager.getLanguageFromCode(getApplicationContext(), translationEngine, autoLanguageCode) ;
            			if(sl != null)
            			{
            				AnalyticsLogger.logTranslation(getApplicationContext(), sl, targetLanguage);
            			}
            			else AnalyticsLogger.logTranslation(getApplicationContext(), sourceLanguage, targetLanguage);
            		}
    	    		else
    	    		{
    	    			AnalyticsLogger.logTranslation(getApplicationContext(), sourceLanguage, targetLanguage);
    	    		}
        		} 
    			catch (Exception e)
    			{
    				AppLog.error(e);
    			}
        	}
		});
        
        // Auto-play speaks the same text the play button would.
        if(PreferenceStore.isAutoPlayTts(getApplicationContext()))
		{
			speakText(autoLanguageCode, isTextChanged ? translatedText2 : capturedTextString) ;
		}
        
        return true ;
	}
	
	/**
	 * Keeps the detected language code until the source-language alert is shown.
	 */
	class SourceSetLauncher
	{
		private String languageCode ;
		
		SourceSetLauncher(String code)
		{
			languageCode = code ;
		}
		
		/**
		 * Starts the alert as a new task and clears alertLauncher, so each launcher opens the
		 * alert once.
		 */
		void launch()
		{
			Intent intent = AlertSourceSetActivity.createIntent(getApplicationContext(), languageCode);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			alertLauncher = null ;
		}
	}
    
	/**
	 * Stores the current time in the SecureLong that tracks interstitial timing.
	 */
	private void updateInteractionTime()
	{
		interstitialCounter.set(System.currentTimeMillis()) ;
	}
	
	private void onInterstitialLeft()
	{
		AppLog.debug(logger, "----  onInterstitialLeftApplication ----") ;
		try
        {
		    // The callback is cleared only after it was handed on, so it runs at most once. If
		    // handing it on throws, the error is printed and the callback is kept.
		    runOnMainThread(interstitialRewardCallback);
		    interstitialRewardCallback = null ;
        }
        catch (Exception e) { e.printStackTrace(); }
	}
}
