/*
 * Declares the typed view holder for the main settings screen. It has one final public field per
 * identified view in activity_settings_main, plus the bindable activity variable. The protected
 * constructor assigns every view once from arguments a subclass resolves. Static inflate and bind
 * methods build an instance either by inflating the layout resource or by attaching to an existing
 * view tree. The short overloads supply DataBindingUtil's default component and delegate to the
 * deprecated overloads that take a component explicitly.
 */
package com.sytenia.qualelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsMainActivity;

@SuppressWarnings("unchecked")
public abstract class ActivitySettingsMainBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Protected so a subclass's setActivity can write it; it stays null until set, so getActivity
   * returns null before then.
   */
  @Nullable
  @Bindable
  protected SettingsMainActivity mActivity;

  /**
   * Arguments are matched to fields purely by position, so a subclass must pass its views in
   * exactly this parameter order. Views of the same type, such as the many TextViews, would
   * otherwise land in the wrong field without any cast error.
   */
  protected ActivitySettingsMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout catFeedbackContainer, LinearLayout catRemoveAds,
      LinearLayout catRemoveAdsContainer, ImageView ciCurrentEngine, LinearLayout container,
      RelativeLayout feedback, ImageView imgCurrentEngine, LinearLayout infoVersion,
      LinearLayout itemLogs, LinearLayout itemOrderManager, LinearLayout itemPurchaseInfo,
      RelativeLayout itemRemoveAds, ImageView ivGoogleStore, ImageView ivPurchaseInfoMore,
      ImageView newVersionBadge, RelativeLayout openSource, RelativeLayout privacyPolicy,
      RelativeLayout progress, RelativeLayout rateTheApp, SwitchCompat switchDockPointer,
      SwitchCompat switchEnableTransCache, SwitchCompat switchMenuSize,
      SwitchCompat switchTransWindowClose, SwitchCompat switchTtsAutoPlay,
      RelativeLayout termsOfService, RelativeLayout textCopy, TextView titleFeedback,
      TextView titleOpenSource, TextView titlePrivacyPolicy, TextView titlePurchaseInfo,
      TextView titleRateTheApp, TextView titleRemoveAds, TextView titleSubFeedback,
      TextView titleSubRateTheApp, TextView titleSubTTSPitch, TextView titleSubTTSSpeechRate,
      TextView titleSubTTSVoice, TextView titleSubTTStarget, TextView titleSubTextCopy,
      TextView titleSubVersion, TextView titleTTSPitch, TextView titleTTSSpeechRate,
      TextView titleTTSVoice, TextView titleTTStarget, TextView titleTermsOfService,
      TextView titleTextCopy, TextView titleVersion, Toolbar toolbar, RelativeLayout ttsPitch,
      RelativeLayout ttsSpeechRate, RelativeLayout ttsTarget, LinearLayout ttsVoice,
      TextView tvDockPointer, TextView tvEnableTransCache, TextView tvMenuSize,
      TextView tvMenuTransparency, TextView tvTransWindowClose, TextView tvTranslationFont,
      TextView tvTranslationTransparency, TextView tvTtsAutoPlay, LinearLayout vCurrentEngine,
      RelativeLayout version) {
    // The binding component, root view and observed-field count go straight to ViewDataBinding;
    // this class keeps none of them itself.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores the reference it receives, so the fields point at the live views in
    // the inflated tree.
    this.catFeedbackContainer = catFeedbackContainer;
    this.catRemoveAds = catRemoveAds;
    this.catRemoveAdsContainer = catRemoveAdsContainer;
    this.ciCurrentEngine = ciCurrentEngine;
    this.container = container;
    this.feedback = feedback;
    this.imgCurrentEngine = imgCurrentEngine;
    this.infoVersion = infoVersion;
    this.itemLogs = itemLogs;
    this.itemOrderManager = itemOrderManager;
    this.itemPurchaseInfo = itemPurchaseInfo;
    this.itemRemoveAds = itemRemoveAds;
    this.ivGoogleStore = ivGoogleStore;
    this.ivPurchaseInfoMore = ivPurchaseInfoMore;
    this.newVersionBadge = newVersionBadge;
    this.openSource = openSource;
    this.privacyPolicy = privacyPolicy;
    this.progress = progress;
    this.rateTheApp = rateTheApp;
    this.switchDockPointer = switchDockPointer;
    this.switchEnableTransCache = switchEnableTransCache;
    this.switchMenuSize = switchMenuSize;
    this.switchTransWindowClose = switchTransWindowClose;
    this.switchTtsAutoPlay = switchTtsAutoPlay;
    this.termsOfService = termsOfService;
    this.textCopy = textCopy;
    this.titleFeedback = titleFeedback;
    this.titleOpenSource = titleOpenSource;
    this.titlePrivacyPolicy = titlePrivacyPolicy;
    this.titlePurchaseInfo = titlePurchaseInfo;
    this.titleRateTheApp = titleRateTheApp;
    this.titleRemoveAds = titleRemoveAds;
    this.titleSubFeedback = titleSubFeedback;
    this.titleSubRateTheApp = titleSubRateTheApp;
    this.titleSubTTSPitch = titleSubTTSPitch;
    this.titleSubTTSSpeechRate = titleSubTTSSpeechRate;
    this.titleSubTTSVoice = titleSubTTSVoice;
    this.titleSubTTStarget = titleSubTTStarget;
    this.titleSubTextCopy = titleSubTextCopy;
    this.titleSubVersion = titleSubVersion;
    this.titleTTSPitch = titleTTSPitch;
    this.titleTTSSpeechRate = titleTTSSpeechRate;
    this.titleTTSVoice = titleTTSVoice;
    this.titleTTStarget = titleTTStarget;
    this.titleTermsOfService = titleTermsOfService;
    this.titleTextCopy = titleTextCopy;
    this.titleVersion = titleVersion;
    this.toolbar = toolbar;
    this.ttsPitch = ttsPitch;
    this.ttsSpeechRate = ttsSpeechRate;
    this.ttsTarget = ttsTarget;
    this.ttsVoice = ttsVoice;
    this.tvDockPointer = tvDockPointer;
    this.tvEnableTransCache = tvEnableTransCache;
    this.tvMenuSize = tvMenuSize;
    this.tvMenuTransparency = tvMenuTransparency;
    this.tvTransWindowClose = tvTransWindowClose;
    this.tvTranslationFont = tvTranslationFont;
    this.tvTranslationTransparency = tvTranslationTransparency;
    this.tvTtsAutoPlay = tvTtsAutoPlay;
    this.vCurrentEngine = vCurrentEngine;
    this.version = version;
  }

  /**
   * Returns whatever setActivity last stored.
   */
  @Nullable
  public SettingsMainActivity getActivity() {
    return this.mActivity;
  }

  /**
   * Left abstract so the concrete binding decides how storing the activity interacts with its own
   * rebind scheduling.
   */
  public abstract void setActivity(@Nullable SettingsMainActivity activity);

  @NonNull
  public final LinearLayout catFeedbackContainer;

  @NonNull
  public final LinearLayout catRemoveAds;

  @NonNull
  public final LinearLayout catRemoveAdsContainer;

  @NonNull
  public final ImageView ciCurrentEngine;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout feedback;

  @NonNull
  public final ImageView imgCurrentEngine;

  @NonNull
  public final LinearLayout infoVersion;

  @NonNull
  public final LinearLayout itemLogs;

  @NonNull
  public final LinearLayout itemOrderManager;

  @NonNull
  public final LinearLayout itemPurchaseInfo;

  @NonNull
  public final RelativeLayout itemRemoveAds;

  @NonNull
  public final ImageView ivGoogleStore;

  @NonNull
  public final ImageView ivPurchaseInfoMore;

  @NonNull
  public final ImageView newVersionBadge;

  @NonNull
  public final RelativeLayout openSource;

  @NonNull
  public final RelativeLayout privacyPolicy;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final RelativeLayout rateTheApp;

  /**
   * The five SwitchCompat fields are typed as AppCompat switches, so callers get SwitchCompat
   * methods without casting.
   */
  @NonNull
  public final SwitchCompat switchDockPointer;

  @NonNull
  public final SwitchCompat switchEnableTransCache;

  @NonNull
  public final SwitchCompat switchMenuSize;

  @NonNull
  public final SwitchCompat switchTransWindowClose;

  @NonNull
  public final SwitchCompat switchTtsAutoPlay;

  @NonNull
  public final RelativeLayout termsOfService;

  @NonNull
  public final RelativeLayout textCopy;

  @NonNull
  public final TextView titleFeedback;

  @NonNull
  public final TextView titleOpenSource;

  @NonNull
  public final TextView titlePrivacyPolicy;

  @NonNull
  public final TextView titlePurchaseInfo;

  @NonNull
  public final TextView titleRateTheApp;

  @NonNull
  public final TextView titleRemoveAds;

  @NonNull
  public final TextView titleSubFeedback;

  @NonNull
  public final TextView titleSubRateTheApp;

  @NonNull
  public final TextView titleSubTTSPitch;

  @NonNull
  public final TextView titleSubTTSSpeechRate;

  @NonNull
  public final TextView titleSubTTSVoice;

  @NonNull
  public final TextView titleSubTTStarget;

  @NonNull
  public final TextView titleSubTextCopy;

  @NonNull
  public final TextView titleSubVersion;

  @NonNull
  public final TextView titleTTSPitch;

  @NonNull
  public final TextView titleTTSSpeechRate;

  @NonNull
  public final TextView titleTTSVoice;

  @NonNull
  public final TextView titleTTStarget;

  @NonNull
  public final TextView titleTermsOfService;

  @NonNull
  public final TextView titleTextCopy;

  @NonNull
  public final TextView titleVersion;

  /**
   * Typed as the AppCompat Toolbar, so it can be handed to an AppCompat activity's support action
   * bar without casting.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout ttsPitch;

  @NonNull
  public final RelativeLayout ttsSpeechRate;

  @NonNull
  public final RelativeLayout ttsTarget;

  @NonNull
  public final LinearLayout ttsVoice;

  @NonNull
  public final TextView tvDockPointer;

  @NonNull
  public final TextView tvEnableTransCache;

  @NonNull
  public final TextView tvMenuSize;

  @NonNull
  public final TextView tvMenuTransparency;

  @NonNull
  public final TextView tvTransWindowClose;

  @NonNull
  public final TextView tvTranslationFont;

  @NonNull
  public final TextView tvTranslationTransparency;

  @NonNull
  public final TextView tvTtsAutoPlay;

  @NonNull
  public final LinearLayout vCurrentEngine;

  @NonNull
  public final RelativeLayout version;

  /**
   * Inflates activity_settings_main under root with the default component. When attachToRoot is
   * true, the new tree is added to root; otherwise root only supplies layout parameters, following
   * LayoutInflater rules.
   */
  @NonNull
  public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent given, the component overload inflates with a null root and no attach, so the
   * returned root view is detached.
   */
  @NonNull
  public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySettingsMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The attaching inflate path ends here. inflateInternal inflates the layout resource and returns
   * its binding typed as this class, using component in place of the default when given.
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsMainBinding>inflateInternal(inflater, R.layout.activity_settings_main, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag mean the tree gets no parent and no parent-derived
    // layout parameters.
    return ViewDataBinding.<ActivitySettingsMainBinding>inflateInternal(inflater, R.layout.activity_settings_main, null, false, component);
  }

  @Deprecated
  public static ActivitySettingsMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is given this layout's id along with the view; its result is cast to this
    // class, so the view must come from activity_settings_main for the cast to succeed.
    return (ActivitySettingsMainBinding)bind(component, view, R.layout.activity_settings_main);
  }
}
