/*
 * Concrete binding for the open source screen layout. mapBindings fills three slots: 0 for the
 * root FrameLayout, 1 for the Toolbar and 2 for the TextView found by R.id.openSource. The
 * constructor hands the last two to the superclass. No expressions are bound, so invalidateAll
 * only marks a flag and requests a rebind, and executeBindings only clears it.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;

public class SettingsOpensourceBindingImpl extends SettingsOpensourceBinding {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    // Sparse Views with IDs
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Slot 2 holds the view with id openSource, which becomes the openSourceText field; the
        // highest slot is 2, so 3 slots are requested.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.openSource, 2);
    }

    // views
    @NonNull
    private final FrameLayout mRoot;

    // ================================================================================
    // Construction
    // ================================================================================

    public SettingsOpensourceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SettingsOpensourceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's order, TextView before Toolbar, so
        // slot 2 comes before slot 1.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the root's binding tag once it has been mapped.
        this.mRoot.setTag(null);
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones; this resets it to 0x2 and
        // schedules the first pass.
        invalidateAll();
    }

    // ================================================================================
    // Lifecycle Methods
    // ================================================================================

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; clearing the flags makes hasPendingBindings return false.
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1, the activity, is accepted; any other id returns false.
        switch (variableId) {
            // variable id of the activity
            case 1 :
                setActivity((com.sytenia.qualelin.ui.settings.SettingsOpensourceActivity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsOpensourceActivity Activity) {
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
