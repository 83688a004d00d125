/*
 * Declares typed handles for the views of the activity_ad_interstitial layout and one bindable
 * reference to the hosting InterstitialViewerActivity. It also provides static entry points that
 * either inflate that layout or attach to a view that is already inflated. Each entry point passes
 * the layout id to DataBindingUtil or to the inherited bind and casts the result to this type. The
 * concrete subclass supplies setActivity and reads the activity field when the remove-ads button
 * is clicked.
 */
package com.qualelin.common.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ad.InterstitialViewerActivity;

public abstract class ActivityAdInterstitialBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnRemoveAds;

    @NonNull
    public final TextView progressCount;

    @NonNull
    public final LinearLayout progressWait;

    @NonNull
    public final FrameLayout spinkit;

    /**
     * Holds the object whose onRemoveAdsClick runs when btnRemoveAds is clicked. Only setActivity
     * in the subclass writes it. It may be null, and then the click does nothing.
     */
    @Bindable
    protected InterstitialViewerActivity activity;

    /**
     * The views arrive already found in the inflated tree. The subclass passes zero for
     * _localFieldCount because the binding watches no observable fields.
     */
    protected ActivityAdInterstitialBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        TextView btnRemoveAds, TextView progressCount, LinearLayout progressWait, FrameLayout spinkit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRemoveAds = btnRemoveAds;
        this.progressCount = progressCount;
        this.progressWait = progressWait;
        this.spinkit = spinkit;
    }

    public abstract void setActivity(@Nullable InterstitialViewerActivity activity);

    @Nullable
    public InterstitialViewerActivity getActivity() {
        return activity;
    }

    @NonNull
    public static ActivityAdInterstitialBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAdInterstitialBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityAdInterstitialBinding)DataBindingUtil.inflate(inflater, R.layout.activity_ad_interstitial, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityAdInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component, so a component set globally on DataBindingUtil
        // applies here too.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAdInterstitialBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent component) {
        // Inflates with a null parent and without attaching, so the returned root view has no
        // parent until the caller adds it.
        return (ActivityAdInterstitialBinding)DataBindingUtil.inflate(inflater, R.layout.activity_ad_interstitial, null, false, component);
    }
    public static ActivityAdInterstitialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAdInterstitialBinding bind(@NonNull View view,
        @Nullable DataBindingComponent component) {
        // Expects a view inflated from activity_ad_interstitial, because the layout id passed here
        // is the one the cast relies on.
        return (ActivityAdInterstitialBinding)bind(component, view, R.layout.activity_ad_interstitial);
    }
}
