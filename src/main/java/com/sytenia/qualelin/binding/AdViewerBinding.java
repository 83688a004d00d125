/*
 * Binds an inflated ad-viewer layout by mapping the root FrameLayout and three id-located views
 * into slots, handing the three to ViewerBinding and keeping the root privately. A dirty-flag word
 * records whether a rebind is pending, and executeBindings only clears it because no view here
 * takes a value from data.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ad.AdViewerActivity;

public class AdViewerBinding extends ViewerBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps view ids to slots in the array that mapBindings returns; slot 0 is the root, so
     * progress_count, for example, lands in bindings[3].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        sViewsWithIds.put(R.id.progressWait, 1);
        sViewsWithIds.put(R.id.spinkit, 2);
        sViewsWithIds.put(R.id.progress_count, 3);
    }
    
    @NonNull
    private final FrameLayout rootLayout;
    
    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true until the first
     * executeBindings; the constructor's invalidateAll then narrows it to 0x2.
     */
    private long dirtyFlags = -1;
    
    public AdViewerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 4 is the slot count: the root plus the three ids in sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }
    
    private AdViewerBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slot order has to match sViewsWithIds: bindings[3] goes in as the TextView, [1] as
        // the LinearLayout and [2] as the FrameLayout.
        super(bindingComponent, view, 0, (TextView) bindings[3], (LinearLayout) bindings[1], (FrameLayout) bindings[2]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
    
    public void setActivity(@Nullable AdViewerActivity Activity) {
    }
    
    @Override
    protected void executeBindings() {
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
            setActivity((AdViewerActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
}
