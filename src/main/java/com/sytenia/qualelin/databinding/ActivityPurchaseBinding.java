package com.sytenia.qualelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.PurchaseActivity;

/**
 * Typed view holder for R.layout.activity_purchase. Every view field is final and set once in the
 * constructor. The concrete subclass decides how a change to the bound activity reaches the views.
 */
public abstract class ActivityPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final LinearLayout itemRemoveAds1000;

  @NonNull
  public final TextView itemRemoveAds1000Price;

  /**
   * Each priced item has a Price20off view next to its Price view, but the trial item has only a
   * title and a price.
   */
  @NonNull
  public final TextView itemRemoveAds1000Price20off;

  @NonNull
  public final TextView itemRemoveAds1000Title;

  @NonNull
  public final LinearLayout itemRemoveAds24h;

  @NonNull
  public final TextView itemRemoveAds24hPrice;

  @NonNull
  public final TextView itemRemoveAds24hPrice20off;

  @NonNull
  public final TextView itemRemoveAds24hTitle;

  @NonNull
  public final LinearLayout itemRemoveAds300;

  @NonNull
  public final LinearLayout itemRemoveAds3000;

  @NonNull
  public final TextView itemRemoveAds3000Price;

  @NonNull
  public final TextView itemRemoveAds3000Price20off;

  @NonNull
  public final TextView itemRemoveAds3000Title;

  @NonNull
  public final TextView itemRemoveAds300Price;

  @NonNull
  public final TextView itemRemoveAds300Price20off;

  @NonNull
  public final TextView itemRemoveAds300Title;

  @NonNull
  public final LinearLayout itemRemoveAds31days;

  @NonNull
  public final TextView itemRemoveAds31daysPrice;

  @NonNull
  public final TextView itemRemoveAds31daysPrice20off;

  @NonNull
  public final TextView itemRemoveAds31daysTitle;

  @NonNull
  public final LinearLayout itemRemoveAds600;

  @NonNull
  public final TextView itemRemoveAds600Price;

  @NonNull
  public final TextView itemRemoveAds600Price20off;

  @NonNull
  public final TextView itemRemoveAds600Title;

  @NonNull
  public final LinearLayout itemRemoveAds6months;

  @NonNull
  public final TextView itemRemoveAds6monthsPrice;

  @NonNull
  public final TextView itemRemoveAds6monthsPrice20off;

  @NonNull
  public final TextView itemRemoveAds6monthsTitle;

  @NonNull
  public final LinearLayout itemRemoveAds7days;

  @NonNull
  public final TextView itemRemoveAds7daysPrice;

  @NonNull
  public final TextView itemRemoveAds7daysPrice20off;

  @NonNull
  public final TextView itemRemoveAds7daysTitle;

  @NonNull
  public final LinearLayout itemRemoveAdsTrial;

  @NonNull
  public final TextView itemRemoveAdsTrialPrice;

  @NonNull
  public final TextView itemRemoveAdsTrialTitle;

  @NonNull
  public final LinearLayout llNumberItems;

  @NonNull
  public final LinearLayout llPeriodItems;

  @NonNull
  public final LinearLayout llPurchaseLanguage;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final RecyclerView rvLangs;

  @NonNull
  public final ScrollView svGoods;

  @NonNull
  public final ImageView transEngineBaidu;

  @NonNull
  public final ImageView transEngineBing;

  @NonNull
  public final ImageView transEngineGoogle;

  @NonNull
  public final ImageView transEnginePapago;

  @NonNull
  public final ImageView transEngineYandex;

  @NonNull
  public final TextView tvPurchaseLanguage;

  @NonNull
  public final TextView tvPurchaseTitle;

  @NonNull
  public final TextView tvRepurchase;

  @NonNull
  public final LinearLayout vBottom;

  /**
   * This is the layout's only variable. It stays null until setActivity is called, so code reading
   * it must handle null.
   */
  @Bindable
  protected PurchaseActivity mActivity;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The view arguments
   * are stored by parameter position, so the caller must pass them in exactly this order.
   */
  protected ActivityPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dividerBottom, View dividerTop, LinearLayout itemRemoveAds1000,
      TextView itemRemoveAds1000Price, TextView itemRemoveAds1000Price20off,
      TextView itemRemoveAds1000Title, LinearLayout itemRemoveAds24h,
      TextView itemRemoveAds24hPrice, TextView itemRemoveAds24hPrice20off,
      TextView itemRemoveAds24hTitle, LinearLayout itemRemoveAds300,
      LinearLayout itemRemoveAds3000, TextView itemRemoveAds3000Price,
      TextView itemRemoveAds3000Price20off, TextView itemRemoveAds3000Title,
      TextView itemRemoveAds300Price, TextView itemRemoveAds300Price20off,
      TextView itemRemoveAds300Title, LinearLayout itemRemoveAds31days,
      TextView itemRemoveAds31daysPrice, TextView itemRemoveAds31daysPrice20off,
      TextView itemRemoveAds31daysTitle, LinearLayout itemRemoveAds600,
      TextView itemRemoveAds600Price, TextView itemRemoveAds600Price20off,
      TextView itemRemoveAds600Title, LinearLayout itemRemoveAds6months,
      TextView itemRemoveAds6monthsPrice, TextView itemRemoveAds6monthsPrice20off,
      TextView itemRemoveAds6monthsTitle, LinearLayout itemRemoveAds7days,
      TextView itemRemoveAds7daysPrice, TextView itemRemoveAds7daysPrice20off,
      TextView itemRemoveAds7daysTitle, LinearLayout itemRemoveAdsTrial,
      TextView itemRemoveAdsTrialPrice, TextView itemRemoveAdsTrialTitle,
      LinearLayout llNumberItems, LinearLayout llPeriodItems, LinearLayout llPurchaseLanguage,
      RelativeLayout progress, RecyclerView rvLangs, ScrollView svGoods, ImageView transEngineBaidu,
      ImageView transEngineBing, ImageView transEngineGoogle, ImageView transEnginePapago,
      ImageView transEngineYandex, TextView tvPurchaseLanguage, TextView tvPurchaseTitle,
      TextView tvRepurchase, LinearLayout vBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.itemRemoveAds1000 = itemRemoveAds1000;
    this.itemRemoveAds1000Price = itemRemoveAds1000Price;
    this.itemRemoveAds1000Price20off = itemRemoveAds1000Price20off;
    this.itemRemoveAds1000Title = itemRemoveAds1000Title;
    this.itemRemoveAds24h = itemRemoveAds24h;
    this.itemRemoveAds24hPrice = itemRemoveAds24hPrice;
    this.itemRemoveAds24hPrice20off = itemRemoveAds24hPrice20off;
    this.itemRemoveAds24hTitle = itemRemoveAds24hTitle;
    this.itemRemoveAds300 = itemRemoveAds300;
    this.itemRemoveAds3000 = itemRemoveAds3000;
    this.itemRemoveAds3000Price = itemRemoveAds3000Price;
    this.itemRemoveAds3000Price20off = itemRemoveAds3000Price20off;
    this.itemRemoveAds3000Title = itemRemoveAds3000Title;
    this.itemRemoveAds300Price = itemRemoveAds300Price;
    this.itemRemoveAds300Price20off = itemRemoveAds300Price20off;
    this.itemRemoveAds300Title = itemRemoveAds300Title;
    this.itemRemoveAds31days = itemRemoveAds31days;
    this.itemRemoveAds31daysPrice = itemRemoveAds31daysPrice;
    this.itemRemoveAds31daysPrice20off = itemRemoveAds31daysPrice20off;
    this.itemRemoveAds31daysTitle = itemRemoveAds31daysTitle;
    this.itemRemoveAds600 = itemRemoveAds600;
    this.itemRemoveAds600Price = itemRemoveAds600Price;
    this.itemRemoveAds600Price20off = itemRemoveAds600Price20off;
    this.itemRemoveAds600Title = itemRemoveAds600Title;
    this.itemRemoveAds6months = itemRemoveAds6months;
    this.itemRemoveAds6monthsPrice = itemRemoveAds6monthsPrice;
    this.itemRemoveAds6monthsPrice20off = itemRemoveAds6monthsPrice20off;
    this.itemRemoveAds6monthsTitle = itemRemoveAds6monthsTitle;
    this.itemRemoveAds7days = itemRemoveAds7days;
    this.itemRemoveAds7daysPrice = itemRemoveAds7daysPrice;
    this.itemRemoveAds7daysPrice20off = itemRemoveAds7daysPrice20off;
    this.itemRemoveAds7daysTitle = itemRemoveAds7daysTitle;
    this.itemRemoveAdsTrial = itemRemoveAdsTrial;
    this.itemRemoveAdsTrialPrice = itemRemoveAdsTrialPrice;
    this.itemRemoveAdsTrialTitle = itemRemoveAdsTrialTitle;
    this.llNumberItems = llNumberItems;
    this.llPeriodItems = llPeriodItems;
    this.llPurchaseLanguage = llPurchaseLanguage;
    this.progress = progress;
    this.rvLangs = rvLangs;
    this.svGoods = svGoods;
    this.transEngineBaidu = transEngineBaidu;
    this.transEngineBing = transEngineBing;
    this.transEngineGoogle = transEngineGoogle;
    this.transEnginePapago = transEnginePapago;
    this.transEngineYandex = transEngineYandex;
    this.tvPurchaseLanguage = tvPurchaseLanguage;
    this.tvPurchaseTitle = tvPurchaseTitle;
    this.tvRepurchase = tvRepurchase;
    this.vBottom = vBottom;
  }

  /**
   * Implementations store the activity and schedule a rebind. A null activity is accepted.
   */
  public abstract void setActivity(@Nullable PurchaseActivity Activity);

  /**
   * Returns the last value passed to setActivity, or null before the first call.
   */
  @Nullable
  public PurchaseActivity getActivity() {
    return mActivity;
  }

  /**
   * Uses the default binding component. The returned root view has no parent.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params even when attachToRoot is false. With attachToRoot true, the
   * inflated view is added to root.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the next one, so both are tied to
   * R.layout.activity_purchase.
   */
  @NonNull
  @Deprecated
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPurchaseBinding>inflateInternal(inflater, R.layout.activity_purchase, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null and attachToRoot is false, the root view gets no parent layout params.
    return ViewDataBinding.<ActivityPurchaseBinding>inflateInternal(inflater, R.layout.activity_purchase, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static ActivityPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_purchase.
    return (ActivityPurchaseBinding)bind(component, view, R.layout.activity_purchase);
  }
}
