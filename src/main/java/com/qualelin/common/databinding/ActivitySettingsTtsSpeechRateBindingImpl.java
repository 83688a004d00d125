/*
 * Concrete binding for the speech-rate layout. The public constructor has mapBindings walk the
 * view tree into a four-slot array, and the private constructor casts those slots into the base
 * fields while keeping slot 0 as the root FrameLayout. mDirtyFlags, guarded by synchronizing on
 * this, drives the rebind cycle: invalidateAll marks it and schedules a rebind, hasPendingBindings
 * reports it, and executeBindings clears it without touching any view.
 */
package com.qualelin.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelin.common.BR;
import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsTTSSpeechRateActivity;

public class ActivitySettingsTtsSpeechRateBindingImpl extends ActivitySettingsTtsSpeechRateBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Keys are view ids and values are slot indexes; slot 0 stays free for the root, which is
		// why the array needs 4 entries.
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(R.id.speechRateText, 2);
		sViewsWithIds.put(R.id.ttsSpeechRateTuner, 3);
	}

	@NonNull
	private final FrameLayout mboundView0;
	private long mDirtyFlags = -1L;

	public ActivitySettingsTtsSpeechRateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private ActivitySettingsTtsSpeechRateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Casts follow slot numbers, not argument order; the base constructor takes speechRateText
		// first, and that view sits in slot 2.
		super(bindingComponent, root, 0, (TextView) bindings[2], (Toolbar) bindings[1], (SeekBar) bindings[3]);
		this.mboundView0 = (FrameLayout) bindings[0];
		// Clears the layout tag that mapBindings used to find the root, then setRootTag links the
		// root view to this binding.
		this.mboundView0.setTag(null);
		setRootTag(root);
		// Marks everything dirty so the first rebind after construction runs executeBindings.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces the initial -1 with a single bit; any nonzero value counts as pending.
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
		if (BR.activity == variableId) {
			// Stores the reference only, without marking flags dirty, so hasPendingBindings is
			// unchanged by this call.
			setActivity((SettingsTTSSpeechRateActivity) variable);
			variableSet = true;
		} else {
			variableSet = false;
		}

		return variableSet;
	}

	@Override
	public void setActivity(@Nullable SettingsTTSSpeechRateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Always false, since localFieldCount is 0 and no observable is registered.
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Reading and resetting under the lock means a concurrent invalidateAll is either
			// cleared here or left pending for the next pass.
			long dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
	}
}
