/*
 * Gives the EULA settings screen a binding object. The id table maps the toolbar and eula views to
 * slots in the array that mapBindings fills from the inflated tree, and the private constructor
 * hands those slots to the superclass. One dirty-flag word, guarded by synchronizing on the
 * binding, is set by invalidateAll, checked by hasPendingBindings and cleared by executeBindings.
 * The activity variable is only stored; no view is written from it here.
 */
package com.sytenia.qualelin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;

public class ActivitySettingsEulaBindingImpl extends ActivitySettingsEulaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 holds the root view, so the two ids take slots 1 and 2, and the count of 3 passed
        // to mapBindings covers all three.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.eula, 2);
    }
    @NonNull
    private final FrameLayout rootView;
    private long mDirtyFlags = -1L;

    public ActivitySettingsEulaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsEulaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Slot 0 is the root FrameLayout; its tag is cleared and the binding is then recorded on
        // the root.
        this.rootView = (android.widget.FrameLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Setting the flags right away makes the first rebind run executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings resets the
                // word to 0.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "activity" variable
        if (1 == variableId) {
            setActivity((com.sytenia.qualelin.ui.settings.SettingsEULAActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsEULAActivity Activity) {
        // mDirtyFlags is left alone, so setting the activity by itself does not schedule a rebind.
        this.mActivity = Activity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observed fields, so every change callback reports not handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means an invalidateAll that lands after this
            // point still leaves work pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
