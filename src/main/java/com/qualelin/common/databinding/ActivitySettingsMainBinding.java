/*
 * Declares typed handles for the views of the main settings layout and a bindable
 * SettingsMainActivity variable. It also provides static factories that inflate or bind
 * R.layout.activity_settings_main. A subclass passes every view to the protected constructor,
 * which stores them in final fields so callers can reach views without findViewById. The subclass
 * also implements setActivity. Overloads that take no DataBindingComponent pass DataBindingUtil's
 * default component on to the fuller overload, so both paths end in the same DataBindingUtil call.
 */
package com.qualelin.common.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsMainActivity;

/**
 * Abstract, so callers get an instance from inflate or bind, which return the concrete binding for
 * this layout.
 */
public abstract class ActivitySettingsMainBinding extends ViewDataBinding {
    /**
     * The view fields are final and assigned once in the constructor, so each reference stays tied
     * to the view found when the binding was created.
     */
    @NonNull
    public final LinearLayout catRemoveAds;
    @NonNull
    public final LinearLayout catRemoveAdsContainer;
    @NonNull
    public final ImageView ciCurrentEngine;
    @NonNull
    public final RelativeLayout feedback;
    @NonNull
    public final ImageView imgCurrentEngine;
    @NonNull
    public final LinearLayout infoVersion;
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
    public final RelativeLayout rateTheApp;
    /**
     * The SwitchCompat fields give direct access to checked state. This class installs no
     * listeners or values on them.
     */
    @NonNull
    public final SwitchCompat switchDockPointer;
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
     * Typed as the support Toolbar, so it can be passed to AppCompatActivity.setSupportActionBar.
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
    @Bindable
    protected SettingsMainActivity activity;

    /**
     * Parameters are positional and many share a type, such as the long run of TextView titles. A
     * subclass that swaps two of them still compiles but leaves fields pointing at the wrong
     * views. The order is ASCII order of the field names (titleSubTTSVoice comes before
     * titleSubTTStarget because 'V' sorts before 't'), and callers must match it exactly.
     */
    protected ActivitySettingsMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout catRemoveAds
        , LinearLayout catRemoveAdsContainer
        , ImageView ciCurrentEngine
        , RelativeLayout feedback
        , ImageView imgCurrentEngine
        , LinearLayout infoVersion
        , LinearLayout itemPurchaseInfo
        , RelativeLayout itemRemoveAds
        , ImageView ivGoogleStore
        , ImageView ivPurchaseInfoMore
        , ImageView newVersionBadge
        , RelativeLayout openSource
        , RelativeLayout privacyPolicy
        , RelativeLayout rateTheApp
        , SwitchCompat switchDockPointer
        , SwitchCompat switchMenuSize
        , SwitchCompat switchTransWindowClose
        , SwitchCompat switchTtsAutoPlay
        , RelativeLayout termsOfService
        , RelativeLayout textCopy
        , TextView titleFeedback
        , TextView titleOpenSource
        , TextView titlePrivacyPolicy
        , TextView titlePurchaseInfo
        , TextView titleRateTheApp
        , TextView titleRemoveAds
        , TextView titleSubFeedback
        , TextView titleSubRateTheApp
        , TextView titleSubTTSPitch
        , TextView titleSubTTSSpeechRate
        , TextView titleSubTTSVoice
        , TextView titleSubTTStarget
        , TextView titleSubTextCopy
        , TextView titleSubVersion
        , TextView titleTTSPitch
        , TextView titleTTSSpeechRate
        , TextView titleTTSVoice
        , TextView titleTTStarget
        , TextView titleTermsOfService
        , TextView titleTextCopy
        , TextView titleVersion
        , Toolbar toolbar
        , RelativeLayout ttsPitch
        , RelativeLayout ttsSpeechRate
        , RelativeLayout ttsTarget
        , LinearLayout ttsVoice
        , TextView tvDockPointer
        , TextView tvMenuSize
        , TextView tvMenuTransparency
        , TextView tvTransWindowClose
        , TextView tvTranslationFont
        , TextView tvTranslationTransparency
        , TextView tvTtsAutoPlay
        , LinearLayout vCurrentEngine
        , RelativeLayout version
        ) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass listens
        // to. It is passed through unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        // Plain stores with no null check, so a null handed in despite @NonNull surfaces only when
        // the field is used.
        this.catRemoveAds = catRemoveAds;
        this.catRemoveAdsContainer = catRemoveAdsContainer;
        this.ciCurrentEngine = ciCurrentEngine;
        this.feedback = feedback;
        this.imgCurrentEngine = imgCurrentEngine;
        this.infoVersion = infoVersion;
        this.itemPurchaseInfo = itemPurchaseInfo;
        this.itemRemoveAds = itemRemoveAds;
        this.ivGoogleStore = ivGoogleStore;
        this.ivPurchaseInfoMore = ivPurchaseInfoMore;
        this.newVersionBadge = newVersionBadge;
        this.openSource = openSource;
        this.privacyPolicy = privacyPolicy;
        this.rateTheApp = rateTheApp;
        this.switchDockPointer = switchDockPointer;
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
     * The subclass decides whether setting the activity also notifies observers or schedules a
     * rebind.
     */
    public abstract void setActivity(@Nullable SettingsMainActivity Activity);
    /**
     * Returns whatever was last set, or null before any setActivity call.
     */
    @Nullable
    public SettingsMainActivity getActivity() {
        return activity;
    }
    /**
     * attachToRoot follows LayoutInflater: true adds the inflated tree to root, while false uses
     * root only for layout parameters.
     */
    @NonNull
    public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast holds because DataBindingUtil returns the binding class registered for
        // R.layout.activity_settings_main.
        return ((ActivitySettingsMainBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_settings_main, root, attachToRoot, component));
    }
    @NonNull
    public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attaches nothing, so the root element's layout parameters
        // are not resolved against a parent. The caller must add the view itself.
        return ((ActivitySettingsMainBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_settings_main, null, false, component));
    }

    /**
     * Wraps a view already inflated from this layout, using the default component.
     */
    public static ActivitySettingsMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

      public static ActivitySettingsMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Delegates to ViewDataBinding.bind with the layout id, which selects the binding class
        // for that layout before the cast.
        return (ActivitySettingsMainBinding)bind(component, view, R.layout.activity_settings_main);
      }
}
