/*
 * Concrete binding for the pitch layout. The public constructor has mapBindings collect the root
 * and three id views into a four-slot array. The private constructor then casts the slots into the
 * base fields and keeps the root FrameLayout. mDirtyFlags, guarded by synchronizing on this,
 * drives the rebind cycle: invalidateAll sets it to 2 and schedules a rebind, hasPendingBindings
 * reports any nonzero value, and executeBindings resets it to 0. setVariable accepts only the
 * literal id 1.
 */
package com.sytenia.qualelin.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTTSPitchActivity;

public class ActivitySettingsTTSPitchBindingImpl extends ActivitySettingsTTSPitchBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Slot 0 is the root FrameLayout, followed by toolbar 1, mPitchText 2 and mTtsPitchTuner 3,
		// so mapBindings needs 4 slots.
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(R.id.pitchText, 2);
		sViewsWithIds.put(R.id.ttsPitchTuner, 3);
	}

	@NonNull
	private final FrameLayout mboundView0;
	private long mDirtyFlags = -1L;

	public ActivitySettingsTTSPitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings fills the whole array before any field is assigned, and the private
		// constructor then distributes it.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private ActivitySettingsTTSPitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The super constructor takes mPitchText before toolbar, so each cast follows the slot
		// numbers in sViewsWithIds rather than the argument position.
		super(bindingComponent, root, 0, (TextView) bindings[2], (Toolbar) bindings[1], (SeekBar) bindings[3]);
		// Slot 0 holds the root found by its layout tag, kept here because the base class has no
		// field for it.
		this.mboundView0 = (FrameLayout) bindings[0];
		// Clears the layout tag once the root is found; setRootTag then links the root view to
		// this binding.
		this.mboundView0.setTag(null);
		setRootTag(root);
		// Runs last so that every field is set before the first rebind is scheduled.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Overwrites the initial -1; any nonzero value means bindings are pending.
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
		// Only variable id 1 is accepted; any other id returns false and leaves activity
		// unchanged.
		if (1 == variableId) {
			setActivity((SettingsTTSPitchActivity) variable);
			variableSet = true;
		} else {
			variableSet = false;
		}

		return variableSet;
	}

	@Override
	public void setActivity(@Nullable SettingsTTSPitchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Always false, since localFieldCount is 0 and nothing is observed.
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Flags are read and reset under the lock; no view is written afterwards.
			long dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
	}
}
