/*
 * Settings screen that reads and writes app preferences and announces each change to other
 * components through local broadcasts. On every resume it re-reads preferences into the bound
 * views, rebuilds the language panel, creates a fresh text-to-speech engine and registers a
 * home-key monitor; onPause shuts the engine down and unregisters the monitor. Purchase lists come
 * from the application's billing client, are debounced on a subject and handed one purchase at a
 * time to a verification job. After each resume a delayed check starts the foreground service if
 * it is not running, and a force-restart extra set by createRestartIntent first stops it with a
 * broadcast.
 */
package com.sytenia.qualelin.ui.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lib.config.RemoteConfig;
import app.layout.SegmentType;
import app.homekey.HomeKeyMonitor;
import translate.TranslationEngine;
import translate.language.BaiduEngine;
import app.translate.LanguageTable;
import app.translate.google.DefaultLanguages;
import app.util2.MiscUtils;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;
import com.lorraria.log.viewer.LogsActivity;
import com.lorraria.translation.papago.PapagoLanguages;
import com.android.billingclient.api.Purchase;
import com.sytenia.qualelin.AVD;
import com.sytenia.qualelin.AVDService;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.binding.SettingsMainBinding;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.purchase.MyBillingClient;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.sytenia.qualelin.purchase.VerifyJobIntentService;
import com.sytenia.qualelin.ui.LangsActivity;
import com.sytenia.qualelin.ui.PurchaseActivity;
import com.sytenia.qualelin.ui.animation.LanguageSwitchAnimator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SettingsMainActivity extends BaseSettingsActivity  {
    private SettingsMainBinding binding;
    /**
     * Fed by onPurchasesChanged with non-empty lists only; observePurchases debounces it, so of
     * several lists pushed within 100 ms only the last one is verified.
     */
    private final PublishSubject<List<Purchase>> purchasesSubject = PublishSubject.create();
    /**
     * Taken from the application in observePurchases; countPendingPurchases reads its current
     * purchase list and treats a null client or a null value as zero pending.
     */
    private MyBillingClient billingClient;
    /**
     * Cached copies of the saved languages, refreshed by updateLanguagesAndMode and at the end of
     * a swap; the swap and mode listeners read these fields rather than preferences.
     */
    private Language sourceLanguage;
    private Language targetLanguage;
    /**
     * Selects which of the two swap animation drawables is shown and played; it flips on each
     * swap, so consecutive swaps alternate between the forward and reverse animation.
     */
    private boolean languagesSwapped;
    /**
     * Recreated by initTextToSpeech on every resume and shut down in onPause; openVoiceSettings
     * queries whichever instance is current.
     */
    private TextToSpeech textToSpeech;
    /**
     * Working detection mode. updateLanguagesAndMode may adjust it to suit the source language
     * without saving it, and only the mode button click writes a new value to preferences.
     */
    private SegmentType translateMode;
    /**
     * Static, so tap timing carries over between instances of this screen, while tapCount belongs
     * to one instance; the value 0 means no tap sequence is being timed.
     */
    private static long lastTapTime;
    private int tapCount;
    /**
     * Replaced with a new monitor on every resume; stopClipboardWatcher unregisters only the
     * instance held here at that moment.
     */
    private HomeKeyMonitor clipboardWatcher;

    /**
     * Reads the source language and detect mode from preferences at send time, not from the
     * fields, so receivers get what is saved even if the panel was never rebuilt. INDICATE_ITEM is
     * true here, while startServiceIfNeeded starts the service with it false. Sent on the home key
     * and from onDestroy.
     */
    private void sendSourceLangBroadcast() {
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra("galaxy.intent.extra.LANG_CODE", AppPreferences.getSourceLanguage(getApplicationContext()).code);
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", true);
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", AppPreferences.getTextDetectMode(getApplicationContext()));

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * onPostResume consumes the extra once and removes it from the intent, so later resumes with
     * the same intent do not stop the service again.
     */
    public static Intent createRestartIntent(Context context, boolean restartService) {
        Intent intent = new Intent(context, SettingsMainActivity.class);
        intent.putExtra("galaxy.intent.extra.FORCE_RESTART_SERVICE", restartService);
        return intent;
    }

    /**
     * Centre of the view in screen coordinates. Example: a view at (100, 200) with size 300 by 80
     * gives (100 + 150, 200 + 40) = (250, 240). Before layout the width and height are zero, so
     * the result is the view's top-left corner.
     */
    private Point getViewCenter(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Point point = new Point(location[0] + v.getWidth() / 2,
                location[1] + v.getHeight() / 2);
        return point;
    }

    @SuppressLint("CheckResult")
    private void observePurchases() {
        // Registering the client as a lifecycle observer lets it follow this activity's lifecycle
        // events.
        billingClient = ((AVD) getApplication()).getBillingClient();
        getLifecycle().addObserver(billingClient);

        // Debounce purchase updates and verify them on the main thread
        purchasesSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(purchases -> {
                    verifyPurchases(purchases);
                });

        // LiveData observation is bound to this activity's lifecycle; every update goes through
        // onPurchasesChanged, which drops null and empty lists before they reach the subject.
        billingClient.purchases.observe(this,
                purchases -> {
                    onPurchasesChanged(purchases);
                });
    }

    /**
     * Each purchase becomes its own queued job carrying the purchase's raw JSON, so a list of
     * three purchases enqueues three jobs; an empty list enqueues nothing.
     */
    private void verifyPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            Intent intent = new Intent("galaxy.intent.action.ACTION_VERIFY_PURCHASE");
            intent.putExtra("galaxy.intent.extra.EXTRA_STRING_PURCHASE", purchase.getOriginalJson());
            VerifyJobIntentService.enqueue(logger,
                    getApplicationContext(), intent);
        }
    }

    /**
     * Filtering here means the debounce and verification path only ever sees lists with at least
     * one purchase.
     */
    private void onPurchasesChanged(List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {
            purchasesSubject.onNext(purchases);
        }
    }

    /**
     * The switch starts from the saved value. On a toggle the preference is saved before the
     * broadcast goes out, so a receiver that reads the preference on receipt sees the new value.
     */
    private void bindAnchorPointerToggle() {
        boolean anchorPointer = AppPreferences.isAnchorPointer(getApplicationContext());
        binding.anchorPointerSwitch.setChecked(anchorPointer);
        binding.anchorPointerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                AppPreferences.setAnchorPointer(getApplicationContext(), isChecked);

                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Maps the saved engine to its logo and illustration; any engine other than the first three
     * checked, including BING, falls through to the last branch. Text alignment then follows the
     * default locale: START for left-to-right layouts, END for all others.
     */
    private void updateEngineIcons() {
        TranslationEngine engine =
                AppPreferences.getTransEngine(getApplicationContext());

        if (engine == TranslationEngine.GOOGLE) {
            binding.engineLogo.setImageResource(R.drawable.ci_google);
            binding.engineImage.setImageResource(R.drawable.img_translation_engine_google);
        } else if (engine == TranslationEngine.PAPAGO) {
            binding.engineLogo.setImageResource(R.drawable.ci_papago);
            binding.engineImage.setImageResource(R.drawable.img_translation_engine_papago);
        } else if (engine == TranslationEngine.BAIDU) {
            binding.engineLogo.setImageResource(R.drawable.ci_baidu);
            binding.engineImage.setImageResource(R.drawable.img_translation_engine_baidu);
        } else {
            binding.engineLogo.setImageResource(R.drawable.ci_bing);
            binding.engineImage.setImageResource(R.drawable.img_translation_engine_bing);
        }

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_LTR) {
            binding.localeAlignedTitle.setGravity(Gravity.START);
            binding.localeAlignedSummary.setGravity(Gravity.START);
        } else {
            binding.localeAlignedTitle.setGravity(Gravity.END);
            binding.localeAlignedSummary.setGravity(Gravity.END);
        }
    }

    /**
     * The section shows only for a level above 4; onSafetyChecked calls this again after the base
     * check, so a level that changes after resume is reflected.
     */
    private void updateDeviceLevelVisibility() {
        int deviceLevel = SafetyChecker.getLevel();
        if (deviceLevel > 4) {
            binding.deviceLevelSection.setVisibility(View.VISIBLE);
        } else {
            binding.deviceLevelSection.setVisibility(View.GONE);
        }
    }

    private void resetState() {
    }

    /**
     * A new monitor is made on each resume and paired with stopClipboardWatcher in onPause. A
     * home-key press re-sends the saved source language and mode; recent-apps presses do nothing.
     */
    private void startClipboardWatcher() {
        clipboardWatcher = new HomeKeyMonitor(getApplicationContext());
        clipboardWatcher.setCallback(new HomeKeyMonitor.Callback() {
            @Override
            public void onRecentApps() {
            }
            @Override
            public void onHomeKey() {
                sendSourceLangBroadcast();
            }
        });
        clipboardWatcher.register();
    }

    /**
     * The visibility switch saves the value, shows or hides the menu options, broadcasts, then
     * rebuilds the language panel, because updateLanguagesAndMode shows that panel only while the
     * floating menu is hidden.
     */
    private void bindMenuSwitches() {
        boolean visibility =
                AppPreferences.isFloatingMenuVisible(getApplicationContext());
        binding.menuVisibilitySwitch.setChecked(visibility);
        binding.menuVisibilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                AppPreferences.setFloatingMenuVisibility(getApplicationContext(), isChecked);
                binding.menuOptionsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_MENU_VISIBLITY");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                updateLanguagesAndMode();
            }
        });
        // Initial options visibility comes from the stored value, not from the listener, since
        // setChecked above runs before this listener is attached.
        binding.menuOptionsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);

        boolean smallMenu = AppPreferences.isSmallFloatingMenu(getApplicationContext());
        binding.smallMenuSwitch.setChecked(smallMenu);
        binding.smallMenuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                AppPreferences.setSmallFloatingMenu(getApplicationContext(), isChecked);

                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * billingReady needs a level above 3 and a stored FCM token. Example: level 5 with a token and
     * no purchases shows the section and the purchase row and hides the purchased-items row. When
     * neither billing is ready nor anything is purchased, no visibility here is changed, so the
     * section keeps whatever state it had.
     */
    private void updatePurchaseVisibility() {
        int deviceLevel = SafetyChecker.getLevel();
        boolean firebaseReady = PrefsStore.getFcmToken(getApplicationContext()) != null;
        boolean billingReady = deviceLevel > 3 && firebaseReady;

        boolean isPurchased = PurchasedItemManager.pruneInvalid();
        if (billingReady || isPurchased) {
            binding.purchaseSection.setVisibility(View.VISIBLE);
            binding.layoutPurchase.setVisibility(billingReady ? View.VISIBLE : View.GONE);
            binding.purchasedItemsLayout.setVisibility(isPurchased ? View.VISIBLE : View.GONE);

            if (isPurchased) {
                ArrayList<PurchasedItem> items = PurchasedItemManager.getItems();
                int size = items.size();
                // A single purchased item whose language id is null hides the purchase row even
                // when billing is ready.
                if (size == 1 && items.get(0).getLanguageId() == null) {
                    binding.layoutPurchase.setVisibility(View.GONE);
                }

                binding.purchasedSummaryText.setText(PurchasedItemManager.getSummary());
                // INVISIBLE keeps the indicator's space in the layout; openPurchasedItems likewise
                // returns early when getItemCount is 1.
                binding.purchasedItemsIndicator.setVisibility(size == 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the switch value; unlike the other toggles no broadcast is sent.
     */
    private void bindCopyToggle() {
        boolean copyOnClick = AppPreferences.isTtsAutoPlay(getApplicationContext());
        binding.ttsAutoPlaySwitch.setChecked(copyOnClick);
        binding.ttsAutoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                AppPreferences.setTtsAutoPlay(getApplicationContext(), isChecked);
            }
        });
    }

    /**
     * getPitchLabel picks a string resource for the stored pitch; newlines are removed so the
     * label shows as one line.
     */
    private void updatePitchLabel() {
        String title = getString(
                SettingsTTSPitchActivity.getPitchLabel(AppPreferences.getTtsPitch(getApplicationContext())))
                .replace("\n", "");
        binding.ttsPitchText.setText(title);
    }

    /**
     * Unlike the pitch label, the speech rate label is used with any newlines it contains.
     */
    private void updateSpeechRateLabel() {
        String title = getString(
                SettingsTTSSpeechRateActivity.getSpeechRateLabel(AppPreferences.getTtsSpeechRate(getApplicationContext())));
        binding.ttsSpeechRateText.setText(title);
    }

    private void initTextToSpeech() {
        // A new engine is made on every resume and shut down in onPause. The init status is not
        // checked, and any failure while reading voices is caught and logged, so the voice row keeps
        // whatever visibility it already had.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    // An empty voice set returns before the voice row is made visible, so the row
                    // appears only when at least one voice exists.
                    Set<Voice> voices = textToSpeech.getVoices();
                    if (voices.isEmpty()) {
                        return;
                    }

                    binding.ttsVoiceItem.setVisibility(View.VISIBLE);

                    // The saved name is matched with an exact equals; on a match its name is shown
                    // and nothing is saved.
                    String voiceName = AppPreferences.getTtsVoiceName(getApplicationContext());
                    for (Voice voice : voices) {
                        String name = voice.getName();
                        if (name.equals(voiceName)) {
                            binding.ttsVoiceText.setText(name);
                            return;
                        }
                    }

                    // Reached only when no voice matches the saved name; this loop writes voice
                    // names into both the preference and the label, replacing the saved name.
                    for (Voice voice : voices) {
                        String name = voice.getName();
                        AppPreferences.setTtsVoiceName(getApplicationContext(), name);
                        binding.ttsVoiceText.setText(name);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both this label and updateCopyTargetLabel use the same source and target strings; the
     * matching dialogs call them after saving a choice.
     */
    private void updateTextTargetLabel() {
        if (AppPreferences.isTtsTargetTranslation(getApplicationContext())) {
            binding.ttsTargetText.setText(R.string.settings_item_text_target);
        } else {
            binding.ttsTargetText.setText(R.string.settings_item_text_source);
        }
    }

    private void updateCopyTargetLabel() {
        if (AppPreferences.isCopyTargetTranslation(getApplicationContext())) {
            binding.copyTargetText.setText(R.string.settings_item_text_target);
        } else {
            binding.copyTargetText.setText(R.string.settings_item_text_source);
        }
    }

    /**
     * Rebuilds the language panel from preferences. With the floating menu visible it only hides
     * the panel and returns, leaving the fields and listeners from the last full run, including
     * the stop button's. Called from onResume, the menu switch, the mode button and the end of a
     * swap.
     */
    private void updateLanguagesAndMode() {
        boolean isMenuVisible = AppPreferences.isFloatingMenuVisible(getApplicationContext());
        if (isMenuVisible) {
            binding.languagePanel.setVisibility(View.GONE);
            return;
        }
        binding.languagePanel.setVisibility(View.VISIBLE);

        translateMode = AppPreferences.getTextDetectMode(getApplicationContext());
        sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());
        targetLanguage = AppPreferences.getTargetLanguage(getApplicationContext());

        // A source that is selectable but for which pruneInvalidFor returns false is replaced by
        // English, and that replacement is saved.
        boolean isBought = PurchasedItemManager.pruneInvalidFor(sourceLanguage.id);
        if (LanguageRegistry.isSelectableLanguage(sourceLanguage.id) && !isBought) {
            sourceLanguage = LanguageRegistry.getEnglish(getApplicationContext());
            AppPreferences.setSourceLanguage(getApplicationContext(), sourceLanguage);
        }

        boolean isSupported = LanguageRegistry.isSupported(sourceLanguage.id);
        boolean isNonSpacing = LanguageRegistry.isNonSpacingLanguage(sourceLanguage.id);

        // Clamps the mode to the source language without saving it. Without isSupported, _V modes
        // become _H; for a non-spacing language, line and word modes become PARAGRAPH_H. Example:
        // a non-spacing source without isSupported and a stored LINE_V goes LINE_V to LINE_H to
        // PARAGRAPH_H.
        if (!isSupported) {
            if (translateMode == SegmentType.PARAGRAPH_V) {
                translateMode = SegmentType.PARAGRAPH_H;
            } else if (translateMode == SegmentType.LINE_V) {
                translateMode = SegmentType.LINE_H;
            }
        }
        if (isNonSpacing) {
            if (translateMode == SegmentType.LINE_H ||
                    translateMode == SegmentType.LINE_V ||
                    translateMode == SegmentType.WORD) {
                translateMode = SegmentType.PARAGRAPH_H;
            }
        }

        // The final else covers WORD and any other value, so some icon is always set.
        if (translateMode == SegmentType.PARAGRAPH_H) {
            binding.translateModeButton.setImageResource(R.drawable.air_translate_mode_button_paragraph);
        } else if (translateMode == SegmentType.PARAGRAPH_V) {
            binding.translateModeButton.setImageResource(R.drawable.air_translate_mode_button_paragraph_v);
        } else if (translateMode == SegmentType.LINE_H) {
            binding.translateModeButton.setImageResource(R.drawable.air_translate_mode_button_line);
        } else if (translateMode == SegmentType.LINE_V) {
            binding.translateModeButton.setImageResource(R.drawable.air_translate_mode_button_line_v);
        } else {
            binding.translateModeButton.setImageResource(R.drawable.air_translate_mode_button_word);
        }
        // Cycles the mode. With isSupported and spacing: PARAGRAPH_H, PARAGRAPH_V, LINE_H, LINE_V,
        // WORD, back to PARAGRAPH_H. Without isSupported and spacing: PARAGRAPH_H, LINE_H, WORD.
        // Non-spacing with isSupported: PARAGRAPH_H, PARAGRAPH_V, PARAGRAPH_H. Non-spacing without
        // isSupported stays on PARAGRAPH_H.
        binding.translateModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVerticalSupported =
                        LanguageRegistry.isSupported(sourceLanguage.id);
                boolean isNonSpacing =
                        LanguageRegistry.isNonSpacingLanguage(sourceLanguage.id);

                if (translateMode == SegmentType.PARAGRAPH_H) {
                    if (isVerticalSupported) {
                        translateMode = SegmentType.PARAGRAPH_V;
                    } else if (!isNonSpacing) {
                        translateMode = SegmentType.LINE_H;
                    }
                } else if (translateMode == SegmentType.PARAGRAPH_V) {
                    if (isNonSpacing) {
                        translateMode = SegmentType.PARAGRAPH_H;
                    } else {
                        translateMode = SegmentType.LINE_H;
                    }
                } else if (translateMode == SegmentType.LINE_H) {
                    if (isVerticalSupported) {
                        translateMode = SegmentType.LINE_V;
                    } else {
                        translateMode = SegmentType.WORD;
                    }
                } else if (translateMode == SegmentType.LINE_V) {
                    translateMode = SegmentType.WORD;
                } else {
                    translateMode = SegmentType.PARAGRAPH_H;
                }
                // The new mode is saved first, then the panel is rebuilt so the icon and this
                // listener reflect it.
                AppPreferences.setTextDetectMode(getApplicationContext(),
                        translateMode);

                // Update translate mode button
                updateLanguagesAndMode();
            }
        });

        // Show languages
        TranslationEngine engine =
                AppPreferences.getTransEngine(getApplicationContext());
        // For each engine this is the same set that showEngineDialog passes as its source set; it
        // is checked against the target because a swap would make the target the source.
        LanguageSet targetLanguages;
        if (engine == TranslationEngine.BING) {
            targetLanguages = LanguageTable.getTranslatableLanguages();
        } else if (engine == TranslationEngine.BAIDU) {
            targetLanguages = BaiduEngine.getLanguages();
        } else if (engine == TranslationEngine.PAPAGO) {
            targetLanguages = PapagoLanguages.getLanguagesWithAuto();
        } else {
            targetLanguages = DefaultLanguages.getSourceLanguages();
        }

        // Both drawables are fetched anew on every rebuild and shared by the initial background
        // and the swap listener below.
        final AnimationDrawable forwardDrawable = (AnimationDrawable) ContextCompat
                .getDrawable(getApplicationContext(), R.drawable.ic_swap_horiz);
        final AnimationDrawable reverseDrawable = (AnimationDrawable) ContextCompat
                .getDrawable(getApplicationContext(), R.drawable.ic_swap_horiz_reverse);
        binding.swapButton.setBackground(languagesSwapped ? forwardDrawable : reverseDrawable);

        // Enable or disable swap button
        boolean clickable = sourceLanguage.id != LanguageCode.AUTO &&
                targetLanguages.contains(targetLanguage.id);
        if (clickable) {
            boolean isBought2 = PurchasedItemManager.pruneInvalidFor(targetLanguage.id);
            boolean isSelectable = LanguageRegistry.isSelectableLanguage(targetLanguage.id);
            clickable = isBought2 || !isSelectable;
        }
        binding.swapButton.setBackgroundTintList(ContextCompat.getColorStateList(
                getApplicationContext(),
                (clickable ? R.color.imageview_tint_color_enable
                        : R.color.imageview_tint_color_disable)));
        binding.swapButton.setEnabled(clickable);
        binding.swapButton.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);

        binding.sourceLanguageText.setText(sourceLanguage.name);
        binding.sourceLanguageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LangsActivity.createIntent(getApplicationContext(),
                        true));
            }
        });
        binding.targetLanguageText.setText(targetLanguage.name);
        binding.targetLanguageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LangsActivity.createIntent(getApplicationContext(),
                        false));
            }
        });

        // Captured at bind time; since each rebuild installs a new listener, the flag always
        // matches the languages shown.
        final boolean swapEnabled = clickable;
        binding.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!swapEnabled) {
                    return;
                }
                // The button and both language labels are disabled while animating so a second
                // swap or a language picker cannot start mid-swap. The labels are re-enabled at
                // the end; the button comes back only through setEnabled(clickable) in the
                // rebuild.
                v.setEnabled(false);
                binding.sourceLanguageText.setEnabled(false);
                binding.targetLanguageText.setEnabled(false);

                // The drawable chosen before the flag flips is the one started next; after the
                // flip, the following rebuild shows the other one.
                v.setBackground(languagesSwapped ? forwardDrawable : reverseDrawable);

                final AnimationDrawable drawable = languagesSwapped ?
                        forwardDrawable : reverseDrawable;
                drawable.start();
                languagesSwapped = !languagesSwapped;

                List<Animator> animators = new ArrayList<>();
                animators.add(LanguageSwitchAnimator.slideOutRight(getApplicationContext(),
                        binding.sourceLanguageText));
                animators.add(LanguageSwitchAnimator.slideOutLeft(getApplicationContext(),
                        binding.targetLanguageText));
                AnimatorSet outAnimatorSet = new AnimatorSet();
                outAnimatorSet.playTogether(animators);
                outAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Label texts are exchanged between the slide-out and slide-in sets, while
                        // the labels are off their usual position, using the cached fields.
                        binding.sourceLanguageText.setText(targetLanguage.name);
                        binding.targetLanguageText.setText(sourceLanguage.name);

                        List<Animator> animators = new ArrayList<>();
                        animators.add(LanguageSwitchAnimator.slideInRight(getApplicationContext(),
                                binding.sourceLanguageText));
                        animators.add(LanguageSwitchAnimator.slideInLeft(getApplicationContext(),
                                binding.targetLanguageText));
                        AnimatorSet inAnimatorSet = new AnimatorSet();
                        inAnimatorSet.playTogether(animators);
                        inAnimatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Reads from preferences rather than the fields, so the swap
                                // exchanges the saved pair; each language is also added to its new
                                // side's history, then the fields are updated to match.
                                Language oldSource = AppPreferences.getSourceLanguage(getApplicationContext());
                                Language oldTarget = AppPreferences.getTargetLanguage(getApplicationContext());

                                AppPreferences.setSourceLanguage(getApplicationContext(),
                                        oldTarget);
                                AppPreferences.addToSourceHistory(getApplicationContext(),
                                        oldTarget);
                                AppPreferences.setTargetLanguage(getApplicationContext(),
                                        oldSource);
                                AppPreferences.addToTargetHistory(getApplicationContext(),
                                        oldSource);

                                sourceLanguage = oldTarget;
                                targetLanguage = oldSource;

                                binding.sourceLanguageText.setEnabled(true);
                                binding.targetLanguageText.setEnabled(true);

                                // Rebuilding recomputes whether the new pair may be swapped again
                                // and re-enables the swap button accordingly.
                                updateLanguagesAndMode();

                                AnalyticsLogger.logSwapLangs(getApplicationContext(), oldTarget, oldSource);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                        inAnimatorSet.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                outAnimatorSet.start();
            }
        });

        // Broadcasts a stop request and closes the screen; this listener is bound only when the
        // language panel is shown.
        binding.mImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("galaxy.intent.action.STOP_SERVICE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * The preference is saved before the broadcast, as with the other toggles.
     */
    private void bindTransWindowToggle() {
        boolean closeWindow = AppPreferences.isTransWindowClose(getApplicationContext());
        binding.transWindowCloseSwitch.setChecked(closeWindow);
        binding.transWindowCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                AppPreferences.setTransWindowClose(getApplicationContext(), isChecked);
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * The version text is fixed. The badge uses the same bounds as onVersionLabelClicked; a
     * missing or non-numeric remote value makes parseInt throw, which is swallowed and leaves the
     * badge as it was.
     */
    private void updateVersionLabel() {
        binding.versionText.setText("1.41.01");

        try {
            int release = Integer.parseInt(com.sytenia.qualelin.config.RemoteConfig.getCachedString("app_release_version"));

            // Show the update badge when a newer release is available
            binding.updateBadge.setVisibility(release != 99999 && release > 14101 ? View.VISIBLE : View.GONE);
        } catch (Exception e) { }
    }

    /**
     * Runs 600 ms after onPostResume. It does nothing if this screen is finishing,
     * checkServiceAvailable fails, the service already runs, or the language picker screen is
     * resumed; otherwise the service starts in the foreground with English, LINE_H and
     * INDICATE_ITEM false.
     */
    private void startServiceIfNeeded() {
        if (!isFinishing() && checkServiceAvailable() &&
                !AVDService.isServiceRunning() && !LangsActivity.isScreenResumed()) {
            Intent intent = new Intent(getApplicationContext(), AVDService.class);
            intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageRegistry.getTag(LanguageCode.ENGLISH));
            intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", false);
            intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.LINE_H);

            ContextCompat.startForegroundService(getApplicationContext(), intent);
        }
    }

    /**
     * Each saved language not in its engine set is replaced by English. Example: choosing an
     * engine whose target set lacks the saved target sets the target to English and leaves a
     * supported source alone. The engine-change broadcast goes out even when nothing was replaced.
     */
    private void resetInvalidLanguages(LanguageSet supportedSource,
                                       LanguageSet supportedTarget) {
        Language language = AppPreferences.getSourceLanguage(getApplicationContext());
        if (!supportedSource.contains(language.id)) {
            AppPreferences.setSourceLanguage(getApplicationContext(),
                    LanguageRegistry.getEnglish(getApplicationContext()));
        }

        language = AppPreferences.getTargetLanguage(getApplicationContext());
        if (!supportedTarget.contains(language.id)) {
            AppPreferences.setTargetLanguage(getApplicationContext(),
                    LanguageRegistry.getEnglish(getApplicationContext()));
        }

        Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The count is the size of the client's current purchase list, which openPurchaseScreen uses
     * to block new purchases.
     */
    private int countPendingPurchases() {
        if (billingClient != null && billingClient.purchases.getValue() != null) {
            return billingClient.purchases.getValue().size();
        }
        return 0;
    }

    /**
     * The null check covers a pause with no watcher created yet.
     */
    private void stopClipboardWatcher() {
        if(clipboardWatcher != null) {
            clipboardWatcher.unregister();
        }
    }

    /**
     * Runs after the base check so both sections use the level SafetyChecker holds after that
     * check.
     */
    @Override
    protected void onSafetyChecked() {
        super.onSafetyChecked();
        updatePurchaseVisibility();
        updateDeviceLevelVisibility();
    }

    /**
     * Starts the mail app only when some activity resolves the intent, so a device without one
     * does nothing. The body carries device model, manufacturer, OS version, advertising id and
     * device level.
     */
    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "MODEL : " + Build.MODEL + "\n" +
                "MANUFACTURER : " + Build.MANUFACTURER + "\n" +
                "VERSION.SDK_INT : " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")" + "\n" +
                "APP_VERSION : 14101" + "\n" +
                "ADVERTISING_ID : " + PurchasedItemManager.advertisingId + "\n" +
                "DEVICE_LEVEL : " + SafetyChecker.getLevel() +
                "\n\n");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void openLogs() {
        startActivity(new Intent(getApplicationContext(), LogsActivity.class));
    }

    /**
     * Each engine item saves the engine, sets its icons directly, resets saved languages against
     * that engine's own source and target sets, then dismisses. The language panel itself is
     * redrawn on the next updateLanguagesAndMode call.
     */
    public void showEngineDialog() {
        View view = getLayoutInflater()
                .inflate(R.layout.view_translate_engines, null);

        AlertDialog dialog = new AlertDialog.Builder(SettingsMainActivity.this,
                R.style.AlertDialog).setView(view)
                .setCancelable(true)
                .create();

        view.findViewById(R.id.item_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setTransEngine(getApplicationContext(),
                        TranslationEngine.GOOGLE);

                binding.engineLogo.setImageResource(R.drawable.ci_google);
                binding.engineImage.setImageResource(R.drawable.img_translation_engine_google);
                resetInvalidLanguages(DefaultLanguages.getSourceLanguages(),
                        DefaultLanguages.getTargetLanguages());
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.item_bing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setTransEngine(getApplicationContext(), TranslationEngine.BING);

                binding.engineLogo.setImageResource(R.drawable.ci_bing);
                binding.engineImage.setImageResource(R.drawable.img_translation_engine_bing);
                resetInvalidLanguages(LanguageTable.getTranslatableLanguages(),
                        LanguageTable.getLanguageChoices());
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.item_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setTransEngine(getApplicationContext(), TranslationEngine.BAIDU);

                binding.engineLogo.setImageResource(R.drawable.ci_baidu);
                binding.engineImage.setImageResource(R.drawable.img_translation_engine_baidu);
                resetInvalidLanguages(BaiduEngine.getLanguages(),
                        BaiduEngine.getSupportedLanguageList());
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.item_papago).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setTransEngine(getApplicationContext(), TranslationEngine.PAPAGO);

                binding.engineLogo.setImageResource(R.drawable.ci_papago);
                binding.engineImage.setImageResource(R.drawable.img_translation_engine_papago);
                resetInvalidLanguages(PapagoLanguages.getLanguagesWithAuto(),
                        PapagoLanguages.getSupportedLanguages());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The target screen gets the item's centre. A running service receives a broadcast with both
     * menu flags true; otherwise the service is started in the foreground with no extras.
     */
    public void openMenuTransparency() {
        Point point = getViewCenter(binding.menuTransparencyItem);

        startActivity(
                SettingsMenuTransparencyActivity.createIntent(getApplicationContext(), point));

        if (AVDService.isServiceRunning()) {
            Intent intent = new Intent("galaxy.intent.action.SETTINGS_MENU_ANCHOR");
            intent.putExtra("galaxy.intent.extra.MENU_VISIBLE", true);
            intent.putExtra("galaxy.intent.extra.MENU_ANCHOR", true);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } else {
            Intent serviceIntent = new Intent(getApplicationContext(), AVDService.class);
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
        }
    }

    public void openOpenSourceLicenses() {
        startActivity(SettingsOpensourcesActivity.createIntent(getApplicationContext()));
    }

    public void openOrderManager() {
        startActivity(new Intent(getApplicationContext(), OrderManagerActivity.class));
    }

    public void openPrivacyPolicy() {
        startActivity(SettingsPrivacyPolicyActivity.newIntent(getApplicationContext()));
    }

    /**
     * With exactly one item the list screen is not opened, matching the hidden indicator in
     * updatePurchaseVisibility.
     */
    public void openPurchasedItems() {
        if (PurchasedItemManager.getItemCount() == 1) return;
        startActivity(SettingsPurchasedItemsActivity.newIntent(getApplicationContext()));
    }

    public void rateApp() {
        startActivity(new Intent(getApplicationContext(), SettingsAppRateActivity.class));
    }

    /**
     * Uses the same readiness rule as updatePurchaseVisibility; when billing is not ready nothing
     * happens. Example: two purchases still in the client's list show a dialog saying there are 2
     * unprocessed purchases instead of opening the purchase screen.
     */
    public void openPurchaseScreen() {
        int deviceLevel = SafetyChecker.getLevel();
        boolean firebaseReady = PrefsStore.getFcmToken(getApplicationContext()) != null;
        boolean billingReady = deviceLevel > 3 && firebaseReady;

        if (billingReady) {
            // Do NOT allow to proceed if there are incomplete orders
            int count = countPendingPurchases();
            if (count == 0) {
                startActivity(PurchaseActivity.createIntent(getApplicationContext()));
            } else {
                AlertDialog dialog = new AlertDialog.Builder(SettingsMainActivity.this,
                        R.style.AlertDialog).setMessage("There are " + count +
                        " purchase(s) that have not been processed.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                        }).setCancelable(true)
                        .create();
                dialog.show();
            }
        }
    }

    /**
     * setActivity exposes this activity to the layout's binding expressions. The started broadcast
     * goes out before purchases are observed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_main);
        binding.setActivity(this);

        Intent intent = new Intent("galaxy.intent.action.SETTINGS_MAIN_STARTED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        observePurchases();
    }

    /**
     * Re-sends the saved source language and mode before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        sendSourceLangBroadcast();
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        super.onDestroy();
    }

    /**
     * Undoes what onResume set up: the watcher is unregistered and the engine shut down, so the
     * next resume can create fresh ones.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        stopClipboardWatcher();
        textToSpeech.shutdown();
    }

    /**
     * The extra is removed before the stop broadcast so the stop happens once per intent. The
     * delayed start then checks the service state 600 ms later; startServiceIfNeeded itself checks
     * isFinishing in case the screen is closing by then.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (getIntent() != null &&
                getIntent().getBooleanExtra("galaxy.intent.extra.FORCE_RESTART_SERVICE", false)) {
            getIntent().removeExtra("galaxy.intent.extra.FORCE_RESTART_SERVICE");
            Intent intent = new Intent("galaxy.intent.action.STOP_SERVICE");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        new Handler().postDelayed(() -> startServiceIfNeeded(), 600);
    }

    /**
     * Rebuilds every settings row from preferences on each return to this screen, since
     * sub-screens and dialogs change values while it is paused; the text-to-speech engine and
     * home-key monitor created here are released in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        updateLanguagesAndMode();
        updateEngineIcons();
        updateCopyTargetLabel();
        bindMenuSwitches();
        updatePurchaseVisibility();
        bindAnchorPointerToggle();
        bindTransWindowToggle();
        updateTextTargetLabel();
        updatePitchLabel();
        updateSpeechRateLabel();
        initTextToSpeech();
        bindCopyToggle();
        updateDeviceLevelVisibility();
        updateVersionLabel();
        resetState();
        startClipboardWatcher();
    }

    /**
     * Overridden to do nothing, so any call to these hooks from the base class sends nothing from
     * this screen.
     */
    @Override
    protected void broadcastSourceLang() {
    }

    @Override
    protected void broadcastDetectedLang() {
    }

    public void openPitchSettings() {
        startActivity(SettingsTTSPitchActivity.newIntent(getApplicationContext()));
    }

    public void openSpeechRateSettings() {
        startActivity(SettingsTTSSpeechRateActivity.newIntent(getApplicationContext()));
    }

    /**
     * The voice list opens only with two or more voices; any failure reading voices is printed and
     * ignored.
     */
    public void openVoiceSettings() {
        try {
            Set<Voice> voices = textToSpeech.getVoices();
            if (voices.isEmpty() || voices.size() == 1) {
                return;
            }
            startActivity(SettingsTTSVoicesActivity.newIntent(getApplicationContext()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The radio matching the saved value is checked before the listener is attached, so that
     * initial check neither saves nor dismisses. Any later selection saves, relabels, dismisses
     * and broadcasts.
     */
    public void showTextTargetDialog() {
        View view = getLayoutInflater()
                .inflate(R.layout.view_translate_text_target, null);

        AlertDialog dialog = new AlertDialog.Builder(SettingsMainActivity.this,
                R.style.AlertDialog).setView(view)
                .setCancelable(true)
                .create();
        RadioButton radio1 = (RadioButton) view.findViewById(R.id.radio_source);
        RadioButton radio2 = (RadioButton) view.findViewById(R.id.radio_target);
        if (AppPreferences.isTtsTargetTranslation(getApplicationContext())) {
            radio2.setChecked(true);
        } else {
            radio1.setChecked(true);
        }
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                AppPreferences.setTtsTargetTranslation(getApplicationContext(),
                        i == R.id.radio_target);
                updateTextTargetLabel();
                dialog.dismiss();
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
        dialog.show();
    }

    public void openEula() {
        startActivity(SettingsEULAActivity.createIntent(getApplicationContext()));
    }

    /**
     * Reuses the text target layout for the copy setting, with its own preference, label and
     * broadcast.
     */
    public void showCopyTargetDialog() {
        View view = getLayoutInflater()
                .inflate(R.layout.view_translate_text_target, null);

        AlertDialog dialog = new AlertDialog.Builder(SettingsMainActivity.this,
                R.style.AlertDialog).setView(view)
                .setCancelable(true)
                .create();
        RadioButton radio1 = (RadioButton) view.findViewById(R.id.radio_source);
        RadioButton radio2 = (RadioButton) view.findViewById(R.id.radio_target);
        if (AppPreferences.isCopyTargetTranslation(getApplicationContext())) {
            radio2.setChecked(true);
        } else {
            radio1.setChecked(true);
        }
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                AppPreferences.setCopyTargetTranslation(getApplicationContext(),
                        i == R.id.radio_target);
                updateCopyTargetLabel();
                dialog.dismiss();
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
        dialog.show();
    }

    /**
     * The sub-screen is placed below the item and the preview text above it. Example: an item with
     * top y 500 and height 120 gives the screen y 620 and the preview y 380; x is the item's left
     * edge in both. A running service gets the preview by broadcast, otherwise the service is
     * started with the same extras.
     */
    public void openTranslationFontSize() {
        int position[] = new int[2];
        binding.translationFontSizeItem.getLocationOnScreen(position);
        startActivity(SettingsTranslationFontSizeActivity.newIntent(getApplicationContext(),
                new Point(position[0], position[1] + binding.translationFontSizeItem.getHeight())));

        if (AVDService.isServiceRunning()) {
            final Intent transIntent = new Intent(Intent.ACTION_PROCESS_TEXT);
            transIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_fontsize));
            transIntent.putExtra("galaxy.intent.extra.POINT", new Point(position[0], position[1] - binding.translationFontSizeItem.getHeight()));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(transIntent);
        } else {
            Intent serviceIntent = new Intent(getApplicationContext(), AVDService.class);
            serviceIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_fontsize));
            serviceIntent.putExtra("galaxy.intent.extra.POINT", new Point(position[0], position[1] - binding.translationFontSizeItem.getHeight()));
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
        }
    }

    /**
     * Same placement and delivery as openTranslationFontSize, using the transparency item and its
     * preview string.
     */
    public void openTranslationTransparency() {
        int position[] = new int[2];
        binding.translationTransparencyItem.getLocationOnScreen(position);
        startActivity(SettingsTranslationTransparencyActivity.newIntent(getApplicationContext(),
                new Point(position[0], position[1] + binding.translationTransparencyItem.getHeight())));

        if (AVDService.isServiceRunning()) {
            final Intent transIntent = new Intent(Intent.ACTION_PROCESS_TEXT);
            transIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_transparency));
            transIntent.putExtra("galaxy.intent.extra.POINT", new Point(position[0], position[1] - binding.translationTransparencyItem.getHeight()));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(transIntent);
        } else {
            Intent serviceIntent = new Intent(getApplicationContext(), AVDService.class);
            serviceIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_transparency));
            serviceIntent.putExtra("galaxy.intent.extra.POINT", new Point(position[0], position[1] - binding.translationTransparencyItem.getHeight()));
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
        }
    }

    public void onVersionLabelClicked() {
        try {
            // A remote release above 14101, other than 99999, opens the app's store listing.
            // Otherwise the taps are counted toward the info toast.
            int release = Integer.parseInt(com.sytenia.qualelin.config.RemoteConfig.getCachedString("app_release_version"));
            boolean performUpdate = release != 99999 && release > 14101;
            if (performUpdate) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.sytenia.qualelin")));
            } else {
                // Trace: a first tap at 1000 ms sets lastTapTime to 1000, the difference is 0,
                // count 1; a tap at 1150 gives 150, count 2; a tap at 1400 gives 250, which clears
                // both. The next tap restarts timing with count 1.
                long currentTime = System.currentTimeMillis();
                if (lastTapTime == 0) {
                    lastTapTime = currentTime;
                }
                // Count rapid taps; a pause of 200 ms or more resets the count
                if (currentTime - lastTapTime < 200) {
                    lastTapTime = currentTime;
                    tapCount++;
                } else {
                    lastTapTime = 0;
                    tapCount = 0;
                }

                // Dump information
                if (tapCount > 7) {
                    String info = "MODEL : " + Build.MODEL + "\n" +
                            "MANUFACTURER : " + Build.MANUFACTURER + "\n" +
                            "VERSION.SDK_INT : " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")" + "\n" +
                            "APP_VERSION : 14101" + "\n" +
                            "ADVERTISING_ID : " + PurchasedItemManager.advertisingId + "." +
                                RemoteConfig.packageSize.get() + "." +
                                RemoteConfig.getCached("assets_lifespan") + "\n" +
                            "DEVICE_LEVEL : " + SafetyChecker.getLevel() +
                            "\n\n";
                    MiscUtils.showShortToast(getApplicationContext(), info);
                }
            }
        } catch (Exception e) {
        }
    }
}
