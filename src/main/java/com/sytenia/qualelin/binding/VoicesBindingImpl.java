/*
 * Concrete binding for the voices layout with two slots, the root and the voices RecyclerView. The
 * constructor hands both to VoicesBinding and then invalidates. Nothing is bound from data, so
 * executeBindings only clears dirtyFlags, and setVariable routes id 1 to setActivity.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTTSVoicesActivity;

public class VoicesBindingImpl extends VoicesBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Only rvVoices needs an entry, since slot 0 is the root; that gives the array size of 2 used
     * below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        sViewsWithIds.put(R.id.rvVoices, 1);
    }
    
    /**
     * -1 marks everything dirty until the constructor's invalidateAll sets 0x2.
     */
    private long dirtyFlags = -1;
    
    public VoicesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }
    
    private VoicesBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RecyclerView) bindings[1], (RelativeLayout) bindings[0]);
        // rootLayout is assigned by the superclass constructor, so it can be used here.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
    
    @Override
    public void setActivity(@Nullable SettingsTTSVoicesActivity Activity) {
    }
    
    @Override
    protected void executeBindings() {
        // Clearing under the same lock that hasPendingBindings takes means a finished pass is no
        // longer seen as pending.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setActivity((SettingsTTSVoicesActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
}
