/*
 * Typed view holder for the pitch settings layout, exposing a pitch TextView, a Toolbar and a
 * SeekBar and holding a SettingsTTSPitchActivity reference. It is built on the androidx
 * databinding classes. The constructor fixes the three view fields once. Every bind and inflate
 * overload falls back to the default DataBindingComponent and ends in a library call for
 * activity_settings_tts_pitch, whose result is cast to this type. Storing the activity is abstract
 * and done by the subclass.
 */
package com.sytenia.qualelin.binding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTTSPitchActivity;

public abstract class ActivitySettingsTTSPitchBinding extends ViewDataBinding {
	@Bindable
	protected SettingsTTSPitchActivity activity;
	@NonNull
	public final TextView mPitchText;
	@NonNull
	public final Toolbar mToolbar;
	@NonNull
	public final SeekBar mTtsPitchTuner;

	/**
	 * Argument order here is mPitchText, toolbar, mTtsPitchTuner. The subclass must match this
	 * order, not the order of the slots.
	 */
	protected ActivitySettingsTTSPitchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView mPitchText, Toolbar toolbar, SeekBar mTtsPitchTuner) {
		// localFieldCount goes to ViewDataBinding, which keeps that many observer slots for
		// observable fields.
		super(bindingComponent, root, localFieldCount);
		this.mPitchText = mPitchText;
		// The parameter named toolbar is stored in the field mToolbar.
		this.mToolbar = toolbar;
		this.mTtsPitchTuner = mTtsPitchTuner;
	}

	public static ActivitySettingsTTSPitchBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static ActivitySettingsTTSPitchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
		// Binds to a view already inflated from this layout; the cast holds because the layout id
		// selects the matching binding class.
		return (ActivitySettingsTTSPitchBinding) bind(component, view, R.layout.activity_settings_tts_pitch);
	}

	@NonNull
	public static ActivitySettingsTTSPitchBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTTSPitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
		// A null parent and attachToRoot false return the root unattached.
		return (ActivitySettingsTTSPitchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_pitch, null, false, component);
	}

	@NonNull
	public static ActivitySettingsTTSPitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTTSPitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
		// When attachToRoot is true, the library adds the inflated root to root before returning.
		return (ActivitySettingsTTSPitchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_tts_pitch, root, attachToRoot, component);
	}

	@Nullable
	public SettingsTTSPitchActivity getActivity() {
		// Returns the reference the subclass last stored, or null.
		return activity;
	}

	/**
	 * Abstract so the concrete binding controls the write to the protected field.
	 */
	public abstract void setActivity(@Nullable SettingsTTSPitchActivity activity);
}
