/*
 * Concrete binding for the languages layout: it maps seven view slots, attaches one click listener
 * to the button, and closes the bound LangsActivity when that button is clicked. dirtyFlags uses
 * two bits, 0x1 for a changed activity and 0x2 for a full rebind. setActivity and invalidateAll
 * set a bit and request a rebind, and executeBindings then takes and clears the flags under the
 * lock and reattaches the listener only when 0x2 was set.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.listener.IndexedClickListener;
import com.sytenia.qualelin.ui.LangsActivity;

public class LangsBindingImpl extends LangsBinding implements IndexedClickListener.ItemClickCallback {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        sViewsWithIds.put(R.id.v_bottom, 2);
        sViewsWithIds.put(R.id.divider_bottom, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.divider_top, 5);
        sViewsWithIds.put(R.id.rvLangs, 6);
    }
    
    @NonNull
    private final Button button;
    
    @Nullable
    private final View.OnClickListener clickListener;
    
    private long dirtyFlags = -1;
    
    public LangsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 7 slots: the root at 0, the button at 1 (it has no id entry), and the five ids below at
        // 2 to 6.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }
    
    private LangsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (View) bindings[3], (View) bindings[5], (RecyclerView) bindings[6], (TextView) bindings[4], (LinearLayout) bindings[2], (RelativeLayout) bindings[0]);
        this.button = (Button) bindings[1];
        this.button.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Created once and reused for every rebind; this object is registered as its callback with
        // index 1.
        clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public final void onItemClick(int index, View view) {
        // mActivity is read at click time, so an activity bound after the listener was attached is
        // still the one closed; with none bound, the click does nothing.
        final LangsActivity Activity = mActivity;
        // Activity != null
        final boolean ActivityJavaLangObjectNull = (Activity) != null;
        
        if (ActivityJavaLangObjectNull) {
            
            Activity.close();
        }
    }
    
    @Override
    public void setActivity(@Nullable LangsActivity Activity) {
        this.mActivity = Activity;
        synchronized (this) {
            // Bit 0x1 alone does not make executeBindings reattach the listener, and no reattach
            // is needed because onItemClick reads mActivity on each click.
            dirtyFlags |= 0x1L;
        }
        // 1 is the same variable id that setVariable accepts for the activity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags together under the lock keeps any bits set by another
            // thread during the view work below for the next pass, so they are not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        
        // Only a full invalidation attaches the listener, which happens once through the
        // constructor's invalidateAll; flags of just 0x1 skip this step.
        if ((dirtyFlags & 0x2L) != 0) {
            this.button.setOnClickListener(clickListener);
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
        // Any other id returns false so the caller knows the variable was not taken.
        if (1 == variableId) {
            setActivity((LangsActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
}
