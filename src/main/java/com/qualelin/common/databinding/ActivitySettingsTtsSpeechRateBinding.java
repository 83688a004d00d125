/*
 * Declares the typed view holder for the speech-rate settings layout. The constructor fixes the
 * three public view fields once: the speech-rate TextView, the Toolbar and the SeekBar. The
 * activity field holds a SettingsTTSSpeechRateActivity and is written only through the abstract
 * setActivity. Each bind and inflate overload fills in the default DataBindingComponent when none
 * is given. Each one ends in a library call for activity_settings_tts_speech_rate, which builds
 * the concrete subclass that is then cast back to this type.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsTTSSpeechRateActivity;

public abstract class ActivitySettingsTtsSpeechRateBinding extends ViewDataBinding {
	@Bindable
	protected SettingsTTSSpeechRateActivity activity;
	@NonNull
	public final TextView speechRateText;
	@NonNull
	public final Toolbar toolbar;
	@NonNull
	public final SeekBar ttsSpeechRateTuner;

	/**
	 * Receives views the subclass has already found, so no lookup happens here; localFieldCount is
	 * handed to ViewDataBinding for tracking observable fields.
	 */
	protected ActivitySettingsTtsSpeechRateBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView speechRateText, Toolbar toolbar, SeekBar ttsSpeechRateTuner) {
		super(bindingComponent, root, localFieldCount);
		this.speechRateText = speechRateText;
		this.toolbar = toolbar;
		this.ttsSpeechRateTuner = ttsSpeechRateTuner;
	}

	public static ActivitySettingsTtsSpeechRateBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static ActivitySettingsTtsSpeechRateBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
		// Wraps a view that is already inflated; the cast holds because the layout id selects the
		// binding class made for this layout.
		return (ActivitySettingsTtsSpeechRateBinding) bind(component, view, R.layout.activity_settings_tts_speech_rate);
	}

	@NonNull
	public static ActivitySettingsTtsSpeechRateBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTtsSpeechRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
		// With a null parent and attachToRoot false, the root comes back unattached, for the
		// caller to add or set as content.
		return (ActivitySettingsTtsSpeechRateBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_speech_rate, null, false, component);
	}

	@NonNull
	public static ActivitySettingsTtsSpeechRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTtsSpeechRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
		return (ActivitySettingsTtsSpeechRateBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_speech_rate, root, attachToRoot, component);
	}

	@Nullable
	public SettingsTTSSpeechRateActivity getActivity() {
		return activity;
	}

	/**
	 * Left abstract so the concrete binding decides what storing the activity involves;
	 * getActivity only reads the protected field.
	 */
	public abstract void setActivity(@Nullable SettingsTTSSpeechRateActivity activity);
}
