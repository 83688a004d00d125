/*
 * Typed view holder for the TTS voices layout, exposing its RecyclerView and its RelativeLayout
 * and holding a SettingsTTSVoicesActivity reference. The constructor fixes both view fields once.
 * The bind and inflate overloads substitute the default DataBindingComponent when none is passed.
 * They then defer to the library, which creates the concrete subclass for
 * activity_settings_tts_voices, and the result is cast back to this type. Writing the activity is
 * left to the subclass.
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
import android.widget.RelativeLayout;

import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsTTSVoicesActivity;

public abstract class ActivitySettingsTtsVoicesBinding extends ViewDataBinding {
	@Bindable
	protected SettingsTTSVoicesActivity activity;
	@NonNull
	public final RecyclerView rvVoices;
	@NonNull
	public final RelativeLayout vVoices;

	/**
	 * vVoices is the layout root itself rather than a child, as the subclass fills it from slot 0
	 * of its bindings array.
	 */
	protected ActivitySettingsTtsVoicesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView rvVoices, RelativeLayout vVoices) {
		super(bindingComponent, root, localFieldCount);
		this.rvVoices = rvVoices;
		this.vVoices = vVoices;
	}

	public static ActivitySettingsTtsVoicesBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static ActivitySettingsTtsVoicesBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
		// Binds to a view that is already inflated; the layout id decides which concrete binding
		// the library creates.
		return (ActivitySettingsTtsVoicesBinding) bind(component, view, R.layout.activity_settings_tts_voices);
	}

	@NonNull
	public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
		// A null parent with attachToRoot false returns the root unattached, for the caller to
		// place.
		return (ActivitySettingsTtsVoicesBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_voices, null, false, component);
	}

	@NonNull
	public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTtsVoicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
		// When attachToRoot is true, the library adds the inflated root to root before returning
		// the binding.
		return (ActivitySettingsTtsVoicesBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_voices, root, attachToRoot, component);
	}

	@Nullable
	public SettingsTTSVoicesActivity getActivity() {
		// Returns whatever the subclass last stored, or null if nothing was set.
		return activity;
	}

	/**
	 * Abstract so the concrete binding owns the write of the protected activity field.
	 */
	public abstract void setActivity(@Nullable SettingsTTSVoicesActivity activity);
}
