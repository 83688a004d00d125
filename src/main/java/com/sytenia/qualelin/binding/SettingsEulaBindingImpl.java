/*
 * Concrete binding for the EULA screen: mapBindings fills a 3-slot array with the root FrameLayout
 * at 0 and the toolbar and EULA text at slots 1 and 2, and the constructor passes those two to
 * SettingsEulaBinding. The dirty-flag methods only track whether a pass is pending, since
 * executeBindings updates no view.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsEULAActivity;

public class SettingsEulaBindingImpl extends SettingsEulaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        INCLUDES = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the indexes cast in the private constructor: slot 1 becomes
        // toolbar and slot 2 eula.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.eula, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public SettingsEulaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 plus the two ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, sViewsWithIds));
    }

    private SettingsEulaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the binding id of the activity variable
        if (1 == variableId) {
            // Returns true for id 1 even though setActivity keeps nothing.
            setActivity((SettingsEULAActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Accepts the activity without storing it; executeBindings reads no variable, so the value has
     * no effect.
     */
    @Override
    public void setActivity(@Nullable SettingsEULAActivity Activity) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, so hasPendingBindings turns false after one pass; no view is
        // changed.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
