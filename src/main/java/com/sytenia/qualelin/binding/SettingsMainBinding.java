/*
 * Declares the main settings screen's binding type: one positional constructor receives the
 * screen's views and stores a subset of them in public final fields whose names differ from the
 * parameter names, while the current SettingsMainActivity sits in a @Bindable field that
 * subclasses set through setActivity. The field a view ends up in is fixed by the assignment list
 * in the constructor, so a subclass must pass views in exactly the declared parameter order.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.ui.settings.SettingsMainActivity;

/**
 * Base class for BindingImpl implementations.
 */
public abstract class SettingsMainBinding extends ViewDataBinding {
    /**
     * Arguments are matched by position only; since many neighbouring parameters share a type,
     * passing one out of place still compiles and silently puts the wrong view in a field.
     */
    protected SettingsMainBinding(Object _bindingComponent, View _root,
                                  int _localFieldCount, ImageView mImageOne,
                                  ImageView mImageTwo, LinearLayout mLinearOne,
                                  LinearLayout mLinearSix, LinearLayout mLinearTwo,
                                  ImageView mImageThree, LinearLayout mLinearSeven,
                                  RelativeLayout mRelativeOne, ImageView mImageFour,
                                  LinearLayout mLinearEight, LinearLayout mLinearNine,
                                  LinearLayout mLinearTen, LinearLayout mLinearThree,
                                  RelativeLayout mRelativeTwo, LinearLayout mLinearFour,
                                  ImageView mImageEight, ImageView mImageFive,
                                  LinearLayout mLinearEleven, ImageView mImageSix,
                                  RelativeLayout mRelativeThree, RelativeLayout mRelativeFour,
                                  RelativeLayout mRelativeTwelve, ImageView mImageSeven,
                                  RelativeLayout mRelativeFive, SwitchCompat mSwitchOne,
                                  SwitchCompat mSwitchSix, SwitchCompat mSwitchTwo,
                                  SwitchCompat mSwitchThree, SwitchCompat mSwitchFour,
                                  SwitchCompat mSwitchFive, RelativeLayout mRelativeSix,
                                  RelativeLayout mRelativeSeven, TextView mTextFifteen,
                                  TextView mTextSixteen, TextView mTextSeventeen,
                                  TextView mTextOne, TextView mTextEighteen,
                                  TextView mTextNineteen, TextView mTextTwenty,
                                  TextView mTextTwentyOne, TextView mTextTwo,
                                  TextView mTextThree, TextView mTextFour,
                                  TextView mTextFive, TextView mTextSix,
                                  TextView mTextSeven, TextView mTextTwentyTwo,
                                  TextView mTextTwentyThree, TextView mTextTwentyFour,
                                  TextView mTextTwentyFive, TextView mTextTwentySix,
                                  TextView mTextTwentySeven, TextView mTextTwentyEight,
                                  Toolbar mToolbar, FrameLayout mFrameLayout,
                                  LinearLayout mLinearTwelve, TextView mTextEight,
                                  TextView mTextNine, RelativeLayout mRelativeEight,
                                  RelativeLayout mRelativeNine, RelativeLayout mRelativeTen,
                                  LinearLayout mLinearFive, TextView mTextTen,
                                  TextView mTextTwentyNine, TextView mTextThirty,
                                  TextView mTextEleven, TextView mTextThirtyOne,
                                  TextView mTextTwelve, TextView mTextThirteen,
                                  TextView mTextFourteen, TextView mTextThirtyTwo,
                                  LinearLayout mLinearThirteen, RelativeLayout mRelativeEleven) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mImageOne = mImageOne;
        // Parameter names do not follow field names: mImageTwo fills swapButton, and mImageOne is
        // the only parameter kept under its own name.
        this.swapButton = mImageTwo;
        // mLinearOne and mLinearTwo fill the two section layouts; mLinearThree and mLinearFour
        // fill purchasedItemsLayout and menuOptionsLayout further down.
        this.deviceLevelSection = mLinearOne;
        this.purchaseSection = mLinearTwo;
        this.engineLogo = mImageThree;
        this.layoutFeedback = mRelativeOne;
        this.engineImage = mImageFour;
        this.purchasedItemsLayout = mLinearThree;
        this.layoutPurchase = mRelativeTwo;
        this.menuOptionsLayout = mLinearFour;
        this.purchasedItemsIndicator = mImageFive;
        this.updateBadge = mImageSix;
        this.layoutOpenSource = mRelativeThree;
        this.layoutPrivacyPolicy = mRelativeFour;
        this.translateModeButton = mImageSeven;
        this.layoutBack = mRelativeFive;
        // mSwitchOne, then mSwitchTwo through mSwitchFive, fill the five switch fields in
        // parameter order.
        this.anchorPointerSwitch = mSwitchOne;
        this.smallMenuSwitch = mSwitchTwo;
        this.menuVisibilitySwitch = mSwitchThree;
        this.transWindowCloseSwitch = mSwitchFour;
        this.ttsAutoPlaySwitch = mSwitchFive;
        this.layoutEula = mRelativeSix;
        this.layoutCopyTarget = mRelativeSeven;
        // mTextOne through mTextSeven fill the fields from purchasedSummaryText to versionText in
        // order, although those parameters sit far apart in the list.
        this.purchasedSummaryText = mTextOne;
        this.ttsPitchText = mTextTwo;
        this.ttsSpeechRateText = mTextThree;
        this.ttsVoiceText = mTextFour;
        this.ttsTargetText = mTextFive;
        this.copyTargetText = mTextSix;
        this.versionText = mTextSeven;
        // The only FrameLayout parameter, so no other argument can fill languagePanel by mistake
        // of type.
        this.languagePanel = mFrameLayout;
        this.sourceLanguageText = mTextEight;
        this.targetLanguageText = mTextNine;
        this.layoutPitch = mRelativeEight;
        this.layoutSpeechRate = mRelativeNine;
        this.layoutTextTarget = mRelativeTen;
        this.ttsVoiceItem = mLinearFive;
        // mTextTen through mTextFourteen fill these five text fields in order.
        this.localeAlignedSummary = mTextTen;
        this.menuTransparencyItem = mTextEleven;
        this.localeAlignedTitle = mTextTwelve;
        this.translationFontSizeItem = mTextThirteen;
        this.translationTransparencyItem = mTextFourteen;
        // The last parameter, mRelativeEleven, fills layoutVersion.
        this.layoutVersion = mRelativeEleven;

    }

    /**
     * Subclasses receive the activity here; mActivity is the protected field available to hold it.
     */
    public abstract void setActivity(@Nullable SettingsMainActivity activity);

    // variable values
    @Bindable
    protected SettingsMainActivity mActivity;

    // views
    @NonNull
    public final ImageView mImageOne;
    @NonNull
    public final ImageView swapButton;
    @NonNull
    public final LinearLayout deviceLevelSection;
    @NonNull
    public final LinearLayout purchaseSection;
    /**
     * From mImageThree; engineImage below comes from mImageFour.
     */
    @NonNull
    public final ImageView engineLogo;
    /**
     * From mRelativeOne; layoutPurchase below comes from mRelativeTwo.
     */
    @NonNull
    public final RelativeLayout layoutFeedback;
    @NonNull
    public final ImageView engineImage;
    @NonNull
    public final LinearLayout purchasedItemsLayout;
    @NonNull
    public final RelativeLayout layoutPurchase;
    @NonNull
    public final LinearLayout menuOptionsLayout;
    /**
     * From mImageFive; updateBadge below comes from mImageSix.
     */
    @NonNull
    public final ImageView purchasedItemsIndicator;
    @NonNull
    public final ImageView updateBadge;
    /**
     * layoutOpenSource and layoutPrivacyPolicy come from mRelativeThree and mRelativeFour, and
     * layoutBack from mRelativeFive.
     */
    @NonNull
    public final RelativeLayout layoutOpenSource;
    @NonNull
    public final RelativeLayout layoutPrivacyPolicy;
    /**
     * From mImageSeven.
     */
    @NonNull
    public final ImageView translateModeButton;
    @NonNull
    public final RelativeLayout layoutBack;
    @NonNull
    public final SwitchCompat anchorPointerSwitch;
    @NonNull
    public final SwitchCompat smallMenuSwitch;
    @NonNull
    public final SwitchCompat menuVisibilitySwitch;
    @NonNull
    public final SwitchCompat transWindowCloseSwitch;
    @NonNull
    public final SwitchCompat ttsAutoPlaySwitch;
    /**
     * layoutEula and layoutCopyTarget come from mRelativeSix and mRelativeSeven.
     */
    @NonNull
    public final RelativeLayout layoutEula;
    @NonNull
    public final RelativeLayout layoutCopyTarget;
    @NonNull
    public final TextView purchasedSummaryText;
    @NonNull
    public final TextView ttsPitchText;
    @NonNull
    public final TextView ttsSpeechRateText;
    @NonNull
    public final TextView ttsVoiceText;
    @NonNull
    public final TextView ttsTargetText;
    @NonNull
    public final TextView copyTargetText;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final FrameLayout languagePanel;
    /**
     * mTextEight and mTextNine fill the source and target language texts.
     */
    @NonNull
    public final TextView sourceLanguageText;
    @NonNull
    public final TextView targetLanguageText;
    /**
     * mRelativeEight, mRelativeNine and mRelativeTen fill layoutPitch, layoutSpeechRate and
     * layoutTextTarget.
     */
    @NonNull
    public final RelativeLayout layoutPitch;
    @NonNull
    public final RelativeLayout layoutSpeechRate;
    @NonNull
    public final RelativeLayout layoutTextTarget;
    /**
     * From mLinearFive, placed after the mRelativeTen argument in the parameter list.
     */
    @NonNull
    public final LinearLayout ttsVoiceItem;
    @NonNull
    public final TextView localeAlignedSummary;
    @NonNull
    public final TextView menuTransparencyItem;
    @NonNull
    public final TextView localeAlignedTitle;
    @NonNull
    public final TextView translationFontSizeItem;
    @NonNull
    public final TextView translationTransparencyItem;
    @NonNull
    public final RelativeLayout layoutVersion;
}
