/*
 * Concrete binding for the transparency layout, built from a two-slot array: the root FrameLayout
 * in slot 0 and the SeekBar in slot 1. mDirtyFlags, read and written under a lock on this, starts
 * nonzero. invalidateAll sets it to 2 and schedules a rebind, and executeBindings clears it
 * without writing any view. setVariable stores the activity only for the literal id 1.
 */
package com.sytenia.qualelin.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTranslationTransparencyActivity;

public class ActivitySettingsTranslationTransparencyBindingImpl extends ActivitySettingsTranslationTransparencyBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Slot 0 of the bindings array is the root FrameLayout and slot 1 is mTransparencyTuner, so
		// mapBindings is asked for 2 slots.
		sViewsWithIds.put(R.id.transparencyTuner, 1);
	}

	@NonNull
	private final FrameLayout mboundView0;
	private long mDirtyFlags = -1L;

	public ActivitySettingsTranslationTransparencyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings runs before this object's fields exist, and its array is passed on to the
		// private constructor.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private ActivitySettingsTranslationTransparencyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 1 is the only view the base class exposes.
		super(bindingComponent, root, 0, (SeekBar) bindings[1]);
		this.mboundView0 = (FrameLayout) bindings[0];
		// Clears the layout tag used to find the root; setRootTag then links the root view to this
		// binding.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Any nonzero value keeps hasPendingBindings true until executeBindings runs.
			this.mDirtyFlags = 2L;
		}

		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.mDirtyFlags != 0L;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet;
		// Only variable id 1 is accepted; other ids return false and leave activity untouched.
		if (1 == variableId) {
			setActivity((SettingsTranslationTransparencyActivity) variable);
			variableSet = true;
		} else {
			variableSet = false;
		}

		return variableSet;
	}

	@Override
	public void setActivity(@Nullable SettingsTranslationTransparencyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Always false, as localFieldCount is 0 and nothing is observed.
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			long dirtyFlags = this.mDirtyFlags;
			// The reset under the lock ends the rebind; no view is updated here.
			this.mDirtyFlags = 0L;
		}
	}
}
