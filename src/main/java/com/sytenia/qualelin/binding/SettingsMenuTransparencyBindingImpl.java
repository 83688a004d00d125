/*
 * Concrete binding for the menu transparency layout. mapBindings fills two slots, 0 for the root
 * FrameLayout and 1 for the SeekBar found by R.id.transparencyTuner, and the constructor hands the
 * SeekBar to the superclass. The layout has no expressions, so the dirty-flag cycle is minimal:
 * invalidateAll sets a flag and requests a rebind, and executeBindings only clears it, after which
 * hasPendingBindings returns false.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;

public class SettingsMenuTransparencyBindingImpl extends SettingsMenuTransparencyBinding {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    // Sparse Views with IDs
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // The SeekBar goes to slot 1, so mapBindings is asked for 2 slots, indices 0 and 1.
        sViewsWithIds.put(R.id.transparencyTuner, 1);
    }

    // views
    @NonNull
    private final FrameLayout mRoot;

    // ================================================================================
    // Construction
    // ================================================================================

    public SettingsMenuTransparencyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SettingsMenuTransparencyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SeekBar) bindings[1]
        );
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the root's binding tag now that it has been mapped.
        this.mRoot.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts as all ones from its initializer, which runs before this body;
        // invalidateAll then sets it to 0x2.
        invalidateAll();
    }

    // ================================================================================
    // Lifecycle Methods
    // ================================================================================

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no view values to set, so a pass just clears the flags.
            mDirtyFlags = 0;
        }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so changes never trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the activity; any other id returns false.
        switch (variableId) {
            // variable id of the activity
            case 1 :
                setActivity((com.sytenia.qualelin.ui.settings.SettingsMenuTransparencyActivity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsMenuTransparencyActivity Activity) {
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
