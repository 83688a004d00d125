/*
 * Abstract data-binding holder for the activity_settings_tts_voices layout. It keeps the
 * RecyclerView and the root RelativeLayout of that layout, plus one bindable activity variable.
 * Each static inflate and bind factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id, using the default component when none is passed. The
 * concrete subclass supplies setActivity.
 */
package com.sytenia.qualelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTTSVoicesActivity;

public abstract class ActivitySettingsTtsVoicesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvVoices;

  @NonNull
  public final RelativeLayout vVoices;

  @Bindable
  protected SettingsTTSVoicesActivity mActivity;

  /**
   * The subclass resolves both views from the inflated tree before calling this. The local field
   * count is handed straight to ViewDataBinding.
   */
  protected ActivitySettingsTtsVoicesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvVoices, RelativeLayout vVoices) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvVoices = rvVoices;
    this.vVoices = vVoices;
  }

  /**
   * The implementation stores the value in mActivity, so getActivity returns the last value set,
   * or null before any call.
   */
  public abstract void setActivity(@Nullable SettingsTTSVoicesActivity activity);

  @Nullable
  public SettingsTTSVoicesActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the returned view is not added
    // to it.
    return ViewDataBinding.<ActivitySettingsTtsVoicesBinding>inflateInternal(inflater, R.layout.activity_settings_tts_voices, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so no parent layout params are applied and nothing is attached.
    return ViewDataBinding.<ActivitySettingsTtsVoicesBinding>inflateInternal(inflater, R.layout.activity_settings_tts_voices, null, false, component);
  }

  public static ActivitySettingsTtsVoicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsTtsVoicesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view is expected to be the root of activity_settings_tts_voices, and the returned
    // binding is cast to this type.
    return (ActivitySettingsTtsVoicesBinding)bind(component, view, R.layout.activity_settings_tts_voices);
  }
}
