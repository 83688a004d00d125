/*
 * Declares the binding type for the translation transparency settings layout, built on the
 * androidx databinding classes. The bind overloads take an existing view, and the inflate
 * overloads create the layout. Each substitutes the default DataBindingComponent when none is
 * passed. Each then defers to the library for activity_settings_translation_transparency, which
 * produces the concrete subclass. The activity reference can be read here, but writing it is
 * abstract.
 */
package com.sytenia.qualelin.binding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTranslationTransparencyActivity;

/**
 * Binding for the translation transparency settings layout. It holds the activity variable and
 * exposes the mTransparencyTuner SeekBar, which is looked up once when the binding is built.
 */
public abstract class ActivitySettingsTranslationTransparencyBinding extends ViewDataBinding {
	@Bindable
	protected SettingsTranslationTransparencyActivity activity;
	@NonNull
	public final SeekBar mTransparencyTuner;

	/**
	 * Only the SeekBar is passed in; the root view is kept by ViewDataBinding itself and by the
	 * subclass.
	 */
	protected ActivitySettingsTranslationTransparencyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SeekBar mTransparencyTuner) {
		super(bindingComponent, root, localFieldCount);
		this.mTransparencyTuner = mTransparencyTuner;
	}

	public static ActivitySettingsTranslationTransparencyBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static ActivitySettingsTranslationTransparencyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
		// Wraps a view already inflated from this layout; the layout id decides which concrete
		// binding is built.
		return (ActivitySettingsTranslationTransparencyBinding) bind(component, view, R.layout.activity_settings_translation_transparency);
	}

	@NonNull
	public static ActivitySettingsTranslationTransparencyBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTranslationTransparencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
		// Uses the generic type argument of DataBindingUtil.inflate instead of a cast; the result
		// is the same binding type. A null parent and attachToRoot false return the root
		// unattached.
		return DataBindingUtil.<ActivitySettingsTranslationTransparencyBinding>inflate(inflater, R.layout.activity_settings_translation_transparency, null, false, component);
	}

	@NonNull
	public static ActivitySettingsTranslationTransparencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ActivitySettingsTranslationTransparencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
		// When attachToRoot is true, the library adds the inflated root to root before returning.
		return (ActivitySettingsTranslationTransparencyBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_translation_transparency, root, attachToRoot, component);
	}

	@Nullable
	public SettingsTranslationTransparencyActivity getActivity() {
		// Returns the last stored activity, or null if none has been set.
		return activity;
	}

	/**
	 * Abstract so the concrete binding decides how the protected field is written.
	 */
	public abstract void setActivity(@Nullable SettingsTranslationTransparencyActivity activity);
}
