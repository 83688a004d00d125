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
     * Arguments are matched only by position, and many neighbours share a type such as TextView,
     * LinearLayout or RelativeLayout. A subclass that passes them in the wrong order still
     * compiles but hands the wrong views to these fields. Keep the call site in exactly this
     * parameter order.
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
        // The super call must come first, so ViewDataBinding is set up before any view field is
        // assigned. _localFieldCount tells it how many observed fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.mImageOne = mImageOne;
        this.mImageTwo = mImageTwo;
        this.mLinearOne = mLinearOne;
        this.mLinearTwo = mLinearTwo;
        this.mImageThree = mImageThree;
        this.mRelativeOne = mRelativeOne;
        this.mImageFour = mImageFour;
        this.mLinearThree = mLinearThree;
        this.mRelativeTwo = mRelativeTwo;
        this.mLinearFour = mLinearFour;
        this.mImageFive = mImageFive;
        this.mImageSix = mImageSix;
        this.mRelativeThree = mRelativeThree;
        this.mRelativeFour = mRelativeFour;
        this.mImageSeven = mImageSeven;
        this.mRelativeFive = mRelativeFive;
        this.mSwitchOne = mSwitchOne;
        this.mSwitchTwo = mSwitchTwo;
        this.mSwitchThree = mSwitchThree;
        this.mSwitchFour = mSwitchFour;
        this.mSwitchFive = mSwitchFive;
        this.mRelativeSix = mRelativeSix;
        this.mRelativeSeven = mRelativeSeven;
        this.mTextOne = mTextOne;
        this.mTextTwo = mTextTwo;
        this.mTextThree = mTextThree;
        this.mTextFour = mTextFour;
        this.mTextFive = mTextFive;
        this.mTextSix = mTextSix;
        this.mTextSeven = mTextSeven;
        this.mFrameLayout = mFrameLayout;
        this.mTextEight = mTextEight;
        this.mTextNine = mTextNine;
        this.mRelativeEight = mRelativeEight;
        this.mRelativeNine = mRelativeNine;
        this.mRelativeTen = mRelativeTen;
        this.mLinearFive = mLinearFive;
        this.mTextTen = mTextTen;
        this.mTextEleven = mTextEleven;
        this.mTextTwelve = mTextTwelve;
        this.mTextThirteen = mTextThirteen;
        this.mTextFourteen = mTextFourteen;
        this.mRelativeEleven = mRelativeEleven;

    }

    /**
     * Each implementation decides what to do with the activity. mActivity below is the field
     * provided to hold it, and null is allowed.
     */
    public abstract void setActivity(@Nullable SettingsMainActivity activity);

    // variable values
    @Bindable
    protected SettingsMainActivity mActivity;

    // views
    @NonNull
    public final ImageView mImageOne;
    @NonNull
    public final ImageView mImageTwo;
    @NonNull
    public final LinearLayout mLinearOne;
    @NonNull
    public final LinearLayout mLinearTwo;
    @NonNull
    public final ImageView mImageThree;
    @NonNull
    public final RelativeLayout mRelativeOne;
    @NonNull
    public final ImageView mImageFour;
    @NonNull
    public final LinearLayout mLinearThree;
    @NonNull
    public final RelativeLayout mRelativeTwo;
    @NonNull
    public final LinearLayout mLinearFour;
    @NonNull
    public final ImageView mImageFive;
    @NonNull
    public final ImageView mImageSix;
    @NonNull
    public final RelativeLayout mRelativeThree;
    @NonNull
    public final RelativeLayout mRelativeFour;
    @NonNull
    public final ImageView mImageSeven;
    @NonNull
    public final RelativeLayout mRelativeFive;
    @NonNull
    public final SwitchCompat mSwitchOne;
    @NonNull
    public final SwitchCompat mSwitchTwo;
    @NonNull
    public final SwitchCompat mSwitchThree;
    @NonNull
    public final SwitchCompat mSwitchFour;
    @NonNull
    public final SwitchCompat mSwitchFive;
    @NonNull
    public final RelativeLayout mRelativeSix;
    @NonNull
    public final RelativeLayout mRelativeSeven;
    @NonNull
    public final TextView mTextOne;
    @NonNull
    public final TextView mTextTwo;
    @NonNull
    public final TextView mTextThree;
    @NonNull
    public final TextView mTextFour;
    @NonNull
    public final TextView mTextFive;
    @NonNull
    public final TextView mTextSix;
    @NonNull
    public final TextView mTextSeven;
    @NonNull
    public final FrameLayout mFrameLayout;
    @NonNull
    public final TextView mTextEight;
    @NonNull
    public final TextView mTextNine;
    @NonNull
    public final RelativeLayout mRelativeEight;
    @NonNull
    public final RelativeLayout mRelativeNine;
    @NonNull
    public final RelativeLayout mRelativeTen;
    @NonNull
    public final LinearLayout mLinearFive;
    @NonNull
    public final TextView mTextTen;
    @NonNull
    public final TextView mTextEleven;
    @NonNull
    public final TextView mTextTwelve;
    @NonNull
    public final TextView mTextThirteen;
    @NonNull
    public final TextView mTextFourteen;
    @NonNull
    public final RelativeLayout mRelativeEleven;
}
