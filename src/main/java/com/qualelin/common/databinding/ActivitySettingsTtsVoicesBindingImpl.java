/*
 * Concrete binding for the voices layout. It uses a two-slot array from mapBindings in which the
 * root RelativeLayout doubles as the vVoices field. mDirtyFlags, read and written under a lock on
 * this, starts nonzero. invalidateAll and executeBindings move it between 2 and 0, and
 * hasPendingBindings reports any nonzero value. No view content is written during a rebind.
 */
package com.qualelin.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualelin.common.BR;
import com.qualelin.common.R;
import com.qualelin.common.ui.settings.SettingsTTSVoicesActivity;

public class ActivitySettingsTtsVoicesBindingImpl extends ActivitySettingsTtsVoicesBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Only the RecyclerView needs an id entry; the root lands in slot 0 through its layout
		// tag, giving 2 slots.
		sViewsWithIds.put(R.id.rvVoices, 1);
	}

	private long mDirtyFlags = -1L;

	public ActivitySettingsTtsVoicesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private ActivitySettingsTtsVoicesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 1 becomes rvVoices and slot 0 becomes vVoices, so no separate root field is kept.
		super(bindingComponent, root, 0, (RecyclerView) bindings[1], (RelativeLayout) bindings[0]);
		// Clears the layout tag that marked this view as the bound root.
		vVoices.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Any nonzero value makes hasPendingBindings true until executeBindings runs.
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
			setActivity((SettingsTTSVoicesActivity) variable);
			variableSet = true;
			int shifted = 7 >> 1;
		} else {
			// Unknown ids return false so the caller can tell the variable is not part of this
			// layout.
			variableSet = false;
		}

		return variableSet;
	}

	@Override
	public void setActivity(@Nullable SettingsTTSVoicesActivity activity) {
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
			// Flags are reset under the lock; nothing else follows, so no view is updated.
			long dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
	}
}
