/*
 * Declares the binding for the menu transparency layout: it exposes the layout's SeekBar and holds
 * the bound SettingsMenuTransparencyActivity. It also offers static inflate and bind factories.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_settings_menu_transparency, and DataBindingUtil's default component is used
 * when none is given. Subclasses decide what setActivity does.
 */
package com.sytenia.qualelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsMenuTransparencyActivity;

public abstract class ActivitySettingsMenuTransparencyBinding extends ViewDataBinding {

    @Bindable
    protected SettingsMenuTransparencyActivity mActivity;

    @NonNull
    public final SeekBar transparencyTuner;

    protected ActivitySettingsMenuTransparencyBinding(Object bindingComponent, View rootView,
                                                      int localFieldCount, SeekBar transparencyTuner) {
        super(bindingComponent, rootView, localFieldCount);
        this.transparencyTuner = transparencyTuner;
    }

    public abstract void setActivity(@Nullable SettingsMenuTransparencyActivity activity);

    @Nullable
    public SettingsMenuTransparencyActivity getActivity() {
        return mActivity;
    }

    /**
     * Delegates with the default component, so callers need no binding component of their own.
     */
    @NonNull
    public static ActivitySettingsMenuTransparencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsMenuTransparencyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySettingsMenuTransparencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_settings_menu_transparency, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivitySettingsMenuTransparencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_settings_menu_transparency, null, false, component);
    }

    public static ActivitySettingsMenuTransparencyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingsMenuTransparencyBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from the transparency layout; a view from another
        // layout yields a different binding type and the cast fails.
        return (ActivitySettingsMenuTransparencyBinding) bind(component, view, R.layout.activity_settings_menu_transparency);
    }
}
