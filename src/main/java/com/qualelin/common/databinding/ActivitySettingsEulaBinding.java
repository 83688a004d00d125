/*
 * Declares the view handles and the activity variable for the EULA settings layout, plus static
 * factories that create a binding for it. Each inflate or bind overload without a
 * DataBindingComponent fills in DataBindingUtil's default component and delegates to the fuller
 * overload. That overload resolves R.layout.activity_settings_eula and casts the result. The
 * concrete subclass supplies setActivity.
 */
package com.qualelin.common.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsEULAActivity;

public abstract class ActivitySettingsEulaBinding extends ViewDataBinding {
    @NonNull
    public final TextView eula;
    @NonNull
    public final Toolbar toolbar;
    @Bindable
    protected SettingsEULAActivity activity;

    protected ActivitySettingsEulaBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView eula
        , Toolbar toolbar
        ) {
        // _localFieldCount is the number of observable fields the subclass tracks. The views are
        // stored as given, with no null check.
        super(_bindingComponent, _root, _localFieldCount);
        this.eula = eula;
        this.toolbar = toolbar;
    }
    public abstract void setActivity(@Nullable SettingsEULAActivity Activity);
    @Nullable
    public SettingsEULAActivity getActivity() {
        return activity;
    }
    @NonNull
    public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // attachToRoot follows LayoutInflater: true adds the inflated tree to root, while false
        // uses root only for layout parameters.
        return ((ActivitySettingsEulaBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_settings_eula, root, attachToRoot, component));
    }
    @NonNull
    public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and does not attach, so the caller must add the returned root
        // view to a hierarchy itself.
        return ((ActivitySettingsEulaBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_settings_eula, null, false, component));
    }

    public static ActivitySettingsEulaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

      public static ActivitySettingsEulaBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The layout id lets DataBindingUtil pick the binding class for this layout, which is why
        // the cast to this type holds.
        return (ActivitySettingsEulaBinding)bind(component, view, R.layout.activity_settings_eula);
      }
}
