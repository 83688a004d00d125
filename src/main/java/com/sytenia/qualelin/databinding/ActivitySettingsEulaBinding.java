/*
 * Gives typed access to the eula TextView and toolbar of activity_settings_eula and carries one
 * bindable SettingsEULAActivity, whose setActivity a subclass implements. The inflate and bind
 * overloads mirror the purchase binding: the default-component versions delegate to the component
 * versions, which call ViewDataBinding with R.layout.activity_settings_eula.
 */
package com.sytenia.qualelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsEULAActivity;

public abstract class ActivitySettingsEulaBinding extends ViewDataBinding {
  @NonNull
  public final TextView eula;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stays null until the subclass's setActivity stores a value; getActivity returns it as is.
   */
  @Bindable
  protected SettingsEULAActivity mActivity;

  /**
   * A subclass must pass eula before toolbar; both are TextView-compatible positions only in name,
   * so a swap fails at compile time only for the toolbar type.
   */
  protected ActivitySettingsEulaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView eula, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eula = eula;
    this.toolbar = toolbar;
  }

  /**
   * Passing null clears the bound activity.
   */
  public abstract void setActivity(@Nullable SettingsEULAActivity Activity);

  @Nullable
  public SettingsEULAActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated view is added to root; otherwise
    // root only supplies layout params.
    return ViewDataBinding.<ActivitySettingsEulaBinding>inflateInternal(inflater, R.layout.activity_settings_eula, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsEulaBinding>inflateInternal(inflater, R.layout.activity_settings_eula, null, false, component);
  }

  public static ActivitySettingsEulaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsEulaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the binding produced for the view to be of this type; a binding for
    // another layout raises ClassCastException.
    return (ActivitySettingsEulaBinding)bind(component, view, R.layout.activity_settings_eula);
  }
}
