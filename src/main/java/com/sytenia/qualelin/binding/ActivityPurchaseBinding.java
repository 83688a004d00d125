/*
 * Gives typed access to the identified views of the activity_purchase layout and carries one
 * bindable PurchaseActivity for a concrete subclass to act on. The static inflate and bind
 * overloads all end in ViewDataBinding calls with R.layout.activity_purchase, using
 * DataBindingUtil's default component unless one is passed. The constructor only stores the view
 * references it is handed. The views come in repeating groups: each numbered tier (300, 600, 1000,
 * 3000) and each period tier (24 hours, 1 week, 31 days, 6 months) has a row, a price, an Off
 * price and a title, alongside trial, badge, list and progress views.
 */
package com.sytenia.qualelin.binding;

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
 * Abstract because setActivity and the rebinding logic belong to a subclass; callers normally get
 * instances from the static factories below.
 */
public abstract class ActivityPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final View bottomShadow;

  @NonNull
  public final View topShadow;

  /**
   * Row for the 1000 tier. Together with price1000, price1000Off and itemRemoveAds1000Title it
   * forms one four-view group, and every other numbered or period tier repeats that shape with its
   * own suffix.
   */
  @NonNull
  public final LinearLayout button1000;

  @NonNull
  public final TextView price1000;

  @NonNull
  public final TextView price1000Off;

  @NonNull
  public final TextView itemRemoveAds1000Title;

  @NonNull
  public final LinearLayout button24Hours;

  @NonNull
  public final TextView price24Hours;

  @NonNull
  public final TextView price24HoursOff;

  @NonNull
  public final TextView itemRemoveAds24hTitle;

  /**
   * button300 is declared apart from its price and title fields, which follow the 3000 group; the
   * constructor parameters follow this declaration order, not a grouping by tier.
   */
  @NonNull
  public final LinearLayout button300;

  @NonNull
  public final LinearLayout button3000;

  @NonNull
  public final TextView price3000;

  @NonNull
  public final TextView price3000Off;

  @NonNull
  public final TextView itemRemoveAds3000Title;

  @NonNull
  public final TextView price300;

  @NonNull
  public final TextView price300Off;

  @NonNull
  public final TextView itemRemoveAds300Title;

  @NonNull
  public final LinearLayout button31Days;

  @NonNull
  public final TextView price31Days;

  @NonNull
  public final TextView price31DaysOff;

  @NonNull
  public final TextView itemRemoveAds31daysTitle;

  @NonNull
  public final LinearLayout button600;

  @NonNull
  public final TextView price600;

  @NonNull
  public final TextView price600Off;

  @NonNull
  public final TextView itemRemoveAds600Title;

  @NonNull
  public final LinearLayout button6Months;

  @NonNull
  public final TextView price6Months;

  @NonNull
  public final TextView price6MonthsOff;

  @NonNull
  public final TextView itemRemoveAds6monthsTitle;

  @NonNull
  public final LinearLayout button1Week;

  @NonNull
  public final TextView price1Week;

  @NonNull
  public final TextView price1WeekOff;

  @NonNull
  public final TextView itemRemoveAds7daysTitle;

  /**
   * The trial group has three views rather than four: a row, a price and a count text, with no Off
   * price.
   */
  @NonNull
  public final LinearLayout trialButton;

  @NonNull
  public final TextView itemRemoveAdsTrialPrice;

  @NonNull
  public final TextView trialCountText;

  @NonNull
  public final LinearLayout llNumberItems;

  @NonNull
  public final LinearLayout nonSpacingNote;

  @NonNull
  public final LinearLayout detailBackground;

  @NonNull
  public final RelativeLayout progress;

  /**
   * As a RecyclerView, this shows no rows until an adapter is attached to it.
   */
  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final ScrollView detailScroll;

  @NonNull
  public final ImageView baiduBadge;

  @NonNull
  public final ImageView bingBadge;

  @NonNull
  public final ImageView googleBadge;

  @NonNull
  public final ImageView papagoBadge;

  @NonNull
  public final ImageView yandexBadge;

  @NonNull
  public final TextView detailName;

  @NonNull
  public final TextView listHeader;

  @NonNull
  public final TextView repurchaseNotice;

  @NonNull
  public final LinearLayout vBottom;

  /**
   * Exposed to layout expressions and stored by the subclass's setActivity; it stays null until
   * setActivity is called.
   */
  @Bindable
  protected PurchaseActivity mActivity;

  /**
   * The subclass's super call must pass the arguments in exactly this order. Many arguments share
   * a type, such as the long run of TextViews, so a swap still compiles but wires the wrong view
   * to a field. _localFieldCount goes to the superclass and sets how many observable fields it
   * tracks.
   */
  protected ActivityPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomShadow, View topShadow, LinearLayout button1000,
      TextView price1000, TextView price1000Off,
      TextView itemRemoveAds1000Title, LinearLayout button24Hours,
      TextView price24Hours, TextView price24HoursOff,
      TextView itemRemoveAds24hTitle, LinearLayout button300,
      LinearLayout button3000, TextView price3000,
      TextView price3000Off, TextView itemRemoveAds3000Title,
      TextView price300, TextView price300Off,
      TextView itemRemoveAds300Title, LinearLayout button31Days,
      TextView price31Days, TextView price31DaysOff,
      TextView itemRemoveAds31daysTitle, LinearLayout button600,
      TextView price600, TextView price600Off,
      TextView itemRemoveAds600Title, LinearLayout button6Months,
      TextView price6Months, TextView price6MonthsOff,
      TextView itemRemoveAds6monthsTitle, LinearLayout button1Week,
      TextView price1Week, TextView price1WeekOff,
      TextView itemRemoveAds7daysTitle, LinearLayout trialButton,
      TextView itemRemoveAdsTrialPrice, TextView trialCountText,
      LinearLayout llNumberItems, LinearLayout nonSpacingNote, LinearLayout detailBackground,
      RelativeLayout progress, RecyclerView languageList, ScrollView detailScroll, ImageView baiduBadge,
      ImageView bingBadge, ImageView googleBadge, ImageView papagoBadge,
      ImageView yandexBadge, TextView detailName, TextView listHeader,
      TextView repurchaseNotice, LinearLayout vBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomShadow = bottomShadow;
    this.topShadow = topShadow;
    this.button1000 = button1000;
    this.price1000 = price1000;
    this.price1000Off = price1000Off;
    this.itemRemoveAds1000Title = itemRemoveAds1000Title;
    this.button24Hours = button24Hours;
    this.price24Hours = price24Hours;
    this.price24HoursOff = price24HoursOff;
    this.itemRemoveAds24hTitle = itemRemoveAds24hTitle;
    this.button300 = button300;
    this.button3000 = button3000;
    this.price3000 = price3000;
    this.price3000Off = price3000Off;
    this.itemRemoveAds3000Title = itemRemoveAds3000Title;
    this.price300 = price300;
    this.price300Off = price300Off;
    this.itemRemoveAds300Title = itemRemoveAds300Title;
    this.button31Days = button31Days;
    this.price31Days = price31Days;
    this.price31DaysOff = price31DaysOff;
    this.itemRemoveAds31daysTitle = itemRemoveAds31daysTitle;
    this.button600 = button600;
    this.price600 = price600;
    this.price600Off = price600Off;
    this.itemRemoveAds600Title = itemRemoveAds600Title;
    this.button6Months = button6Months;
    this.price6Months = price6Months;
    this.price6MonthsOff = price6MonthsOff;
    this.itemRemoveAds6monthsTitle = itemRemoveAds6monthsTitle;
    this.button1Week = button1Week;
    this.price1Week = price1Week;
    this.price1WeekOff = price1WeekOff;
    this.itemRemoveAds7daysTitle = itemRemoveAds7daysTitle;
    this.trialButton = trialButton;
    this.itemRemoveAdsTrialPrice = itemRemoveAdsTrialPrice;
    this.trialCountText = trialCountText;
    this.llNumberItems = llNumberItems;
    this.nonSpacingNote = nonSpacingNote;
    this.detailBackground = detailBackground;
    this.progress = progress;
    this.languageList = languageList;
    this.detailScroll = detailScroll;
    this.baiduBadge = baiduBadge;
    this.bingBadge = bingBadge;
    this.googleBadge = googleBadge;
    this.papagoBadge = papagoBadge;
    this.yandexBadge = yandexBadge;
    this.detailName = detailName;
    this.listHeader = listHeader;
    this.repurchaseNotice = repurchaseNotice;
    this.vBottom = vBottom;
  }

  /**
   * The subclass stores the value in mActivity and schedules a rebind; passing null clears the
   * activity.
   */
  public abstract void setActivity(@Nullable PurchaseActivity Activity);

  /**
   * Returns what setActivity last stored, or null if it was never called or was last called with
   * null.
   */
  @Nullable
  public PurchaseActivity getActivity() {
    return mActivity;
  }

  /**
   * Inflates with no parent by routing through the component overload, which passes a null root
   * and attachToRoot false, so the returned root view is not added to any parent.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null root supplies layout params for the inflated view, and attachToRoot true also adds
   * that view to root.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates R.layout.activity_purchase and returns the binding created for it,
   * typed as this class by the explicit type argument.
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
    return ViewDataBinding.<ActivityPurchaseBinding>inflateInternal(inflater, R.layout.activity_purchase, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from activity_purchase, using the default
   * component.
   */
  public static ActivityPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the binding produced for the view to be of this type; a binding of another
    // type raises ClassCastException.
    return (ActivityPurchaseBinding)bind(component, view, R.layout.activity_purchase);
  }
}
