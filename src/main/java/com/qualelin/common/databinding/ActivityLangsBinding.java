/*
 * Declares typed handles for the views of the activity_langs layout, including the rvLangs list
 * and the vLangs root container, plus a bindable reference to the hosting LangsActivity. The
 * static inflate and bind overloads all end in DataBindingUtil or the inherited bind with
 * activity_langs, then cast the result. When no binding component is given, they fall back to the
 * default component. The concrete subclass supplies setActivity and the cancel-button click
 * handling.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ui.LangsActivity;

public abstract class ActivityLangsBinding extends ViewDataBinding {

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final RecyclerView rvLangs;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final LinearLayout vBottom;

    @NonNull
    public final RelativeLayout vLangs;

    /**
     * Target of the cancel button click in the subclass. Null is allowed and turns that click into
     * a no-op.
     */
    @Bindable
    protected LangsActivity activity;

    /**
     * Stores each view argument once in its matching final field. The subclass decides which
     * mapped slot feeds which parameter, so a swap between the two View dividers would still
     * compile.
     */
    protected ActivityLangsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        View dividerBottom, View dividerTop, RecyclerView rvLangs, TextView tvTitle, LinearLayout vBottom,
        RelativeLayout vLangs) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.rvLangs = rvLangs;
        this.tvTitle = tvTitle;
        this.vBottom = vBottom;
        this.vLangs = vLangs;
    }

    /**
     * The implementation also marks the binding dirty and fires a change for BR.activity, so
     * callers should go through this method rather than set the field.
     */
    public abstract void setActivity(@Nullable LangsActivity activity);

    @Nullable
    public LangsActivity getActivity() {
        return activity;
    }

    @NonNull
    public static ActivityLangsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLangsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityLangsBinding)DataBindingUtil.inflate(inflater, R.layout.activity_langs, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityLangsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLangsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent component) {
        // Inflates with a null parent and without attaching, so no parent layout params are
        // applied.
        return (ActivityLangsBinding)DataBindingUtil.inflate(inflater, R.layout.activity_langs, null, false, component);
    }
    public static ActivityLangsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLangsBinding bind(@NonNull View view,
        @Nullable DataBindingComponent component) {
        // Wraps a view already inflated from activity_langs instead of inflating a new tree.
        return (ActivityLangsBinding)bind(component, view, R.layout.activity_langs);
    }
}
