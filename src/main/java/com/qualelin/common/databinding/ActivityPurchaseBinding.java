/*
 * Exposes the views of the activity_purchase layout as public final handles, plus a bindable
 * reference to the PurchaseActivity, and offers static inflate and bind entry points for that
 * layout. Most handles come in repeated item groups: a LinearLayout container with title and price
 * TextViews, and, in every group except the trial one, a second price TextView named Price20off.
 * Around these groups sit list, scroll, progress, header and image views. The constructor takes
 * every handle in declaration order and stores each once. All inflate and bind overloads end in
 * DataBindingUtil or the inherited bind with activity_purchase, falling back to the default
 * component.
 */
package com.qualelin.common.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ui.PurchaseActivity;

public abstract class ActivityPurchaseBinding extends ViewDataBinding {

    /**
     * Both dividers are plain View handles, so callers get no widget-specific API through them.
     */
    @NonNull
    public final View dividerBottom;

    @NonNull
    public final View dividerTop;

    /**
     * The item groups from here down to the 7days group all have the same four members: container,
     * Price, Price20off and Title. Code that loops over the groups must treat the trial group
     * separately.
     */
    @NonNull
    public final LinearLayout itemRemoveAds1000;

    @NonNull
    public final TextView itemRemoveAds1000Price;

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

    /**
     * The trial group has only a container, a price and a title. There is no Price20off handle for
     * it to update.
     */
    @NonNull
    public final LinearLayout itemRemoveAdsTrial;

    @NonNull
    public final TextView itemRemoveAdsTrialPrice;

    @NonNull
    public final TextView itemRemoveAdsTrialTitle;

    /**
     * llNumberItems and llPeriodItems are separate containers; the layout, not this class, decides
     * which item groups each one holds.
     */
    @NonNull
    public final LinearLayout llNumberItems;

    @NonNull
    public final LinearLayout llPeriodItems;

    @NonNull
    public final LinearLayout llPurchaseLanguage;

    /**
     * This is a RelativeLayout, not a progress widget, so it is shown or hidden through its
     * visibility.
     */
    @NonNull
    public final RelativeLayout progress;

    /**
     * Same field name as in ActivityLangsBinding, but it is a separate view in a different layout.
     * The two bindings share no views.
     */
    @NonNull
    public final RecyclerView rvLangs;

    @NonNull
    public final ScrollView svGoods;

    /**
     * Five ImageView handles, one for each translation engine in the field names. This class sets
     * no image or listener on them.
     */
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

    /**
     * Plain TextView handles for the language, title and repurchase text. This class sets no text
     * or listener on them.
     */
    @NonNull
    public final TextView tvPurchaseLanguage;

    @NonNull
    public final TextView tvPurchaseTitle;

    @NonNull
    public final TextView tvRepurchase;

    @NonNull
    public final LinearLayout vBottom;

    /**
     * Only setActivity in a subclass writes this field. getActivity returns it unchanged, which is
     * null before the first call.
     */
    @Bindable
    protected PurchaseActivity activity;

    /**
     * Parameters follow field declaration order. Many share the type TextView, so a caller that
     * swaps two of them still compiles but stores the wrong view in a field.
     */
    protected ActivityPurchaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        View dividerBottom, View dividerTop, LinearLayout itemRemoveAds1000, TextView itemRemoveAds1000Price,
        TextView itemRemoveAds1000Price20off, TextView itemRemoveAds1000Title, LinearLayout itemRemoveAds24h,
        TextView itemRemoveAds24hPrice, TextView itemRemoveAds24hPrice20off, TextView itemRemoveAds24hTitle,
        LinearLayout itemRemoveAds300, TextView itemRemoveAds300Price, TextView itemRemoveAds300Price20off,
        TextView itemRemoveAds300Title, LinearLayout itemRemoveAds31days, TextView itemRemoveAds31daysPrice,
        TextView itemRemoveAds31daysPrice20off, TextView itemRemoveAds31daysTitle, LinearLayout itemRemoveAds600,
        TextView itemRemoveAds600Price, TextView itemRemoveAds600Price20off, TextView itemRemoveAds600Title,
        LinearLayout itemRemoveAds6months, TextView itemRemoveAds6monthsPrice,
        TextView itemRemoveAds6monthsPrice20off, TextView itemRemoveAds6monthsTitle,
        LinearLayout itemRemoveAds7days, TextView itemRemoveAds7daysPrice, TextView itemRemoveAds7daysPrice20off,
        TextView itemRemoveAds7daysTitle, LinearLayout itemRemoveAdsTrial, TextView itemRemoveAdsTrialPrice,
        TextView itemRemoveAdsTrialTitle, LinearLayout llNumberItems, LinearLayout llPeriodItems,
        LinearLayout llPurchaseLanguage, RelativeLayout progress, RecyclerView rvLangs, ScrollView svGoods,
        ImageView transEngineBaidu, ImageView transEngineBing, ImageView transEngineGoogle,
        ImageView transEnginePapago, ImageView transEngineYandex, TextView tvPurchaseLanguage,
        TextView tvPurchaseTitle, TextView tvRepurchase, LinearLayout vBottom) {
        // The super call must come first. After it, each final field is assigned exactly once, as
        // Java requires before the constructor ends.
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
     * Abstract so that the concrete binding can also mark itself dirty and fire the property
     * change for the activity.
     */
    public abstract void setActivity(@Nullable PurchaseActivity activity);

    @Nullable
    public PurchaseActivity getActivity() {
        return activity;
    }

    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so a component set globally on DataBindingUtil
        // applies here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With attachToRoot true, the inflated tree is added to root, and the returned binding
        // still wraps the layout's own root view.
        return (ActivityPurchaseBinding)DataBindingUtil.inflate(inflater, R.layout.activity_purchase, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent component) {
        // Passes a null parent and does not attach, so the layout root gets no parent layout
        // params and the caller must add it to a container.
        return (ActivityPurchaseBinding)DataBindingUtil.inflate(inflater, R.layout.activity_purchase, null, false, component);
    }
    public static ActivityPurchaseBinding bind(@NonNull View view) {
        // Wraps a tree that was inflated elsewhere, using the default component, instead of
        // creating new views.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPurchaseBinding bind(@NonNull View view,
        @Nullable DataBindingComponent component) {
        // Passes the layout id so the inherited bind can match the view to activity_purchase
        // before the cast.
        return (ActivityPurchaseBinding)bind(component, view, R.layout.activity_purchase);
    }
}
