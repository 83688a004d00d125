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
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsTTSPitchActivity;

/**
 * Binding for the TTS pitch settings layout. It exposes the toolbar, the pitch label and the pitch
 * SeekBar by their view ids, plus the activity variable.
 */
public abstract class ActivitySettingsTtsPitchBinding extends ViewDataBinding {
	@Bindable
	protected SettingsTTSPitchActivity activity;
	@NonNull
	public final TextView pitchText;
	@NonNull
	public final Toolbar toolbar;
	@NonNull
	public final SeekBar ttsPitchTuner;

	/**
	 * Argument order here is pitchText, toolbar, ttsPitchTuner. The subclass must match this
	 * order, not the order of the slots.
	 */
	protected ActivitySettingsTtsPitchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView pitchText, Toolbar toolbar, SeekBar ttsPitchTuner) {
		super(bindingComponent, root, localFieldCount);
		this.pitchText = pitchText;
		this.toolbar = toolbar;
		this.ttsPitchTuner = ttsPitchTuner;
	}

	public static ActivitySettingsTtsPitchBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static ActivitySettingsTtsPitchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
		// The cast is unchecked, so the view must be the root of an inflated
		// activity_settings_tts_pitch layout.
		return (ActivitySettingsTtsPitchBinding) bind(component, view, R.layout.activity_settings_tts_pitch);
	}

	@NonNull
	public static ActivitySettingsTtsPitchBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTtsPitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
		// Not attached to any parent; the caller places the returned root itself.
		return (ActivitySettingsTtsPitchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_pitch, null, false, component);
	}

	@NonNull
	public static ActivitySettingsTtsPitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Uses the default DataBindingComponent.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTtsPitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
		return (ActivitySettingsTtsPitchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_pitch, root, attachToRoot, component);
	}

	@Nullable
	public SettingsTTSPitchActivity getActivity() {
		return activity;
	}

	/**
	 * The subclass decides whether a new activity triggers a rebind.
	 */
	public abstract void setActivity(@Nullable SettingsTTSPitchActivity activity);
}
