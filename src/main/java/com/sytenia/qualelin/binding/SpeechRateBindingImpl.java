/*
 * Concrete binding for the speech-rate layout: the constructor maps four slots, passes the three
 * id-mapped views to SpeechRateBinding and keeps the root FrameLayout privately. No view takes a
 * value from data, so executeBindings only clears the dirty flags, and setVariable routes id 1 to
 * setActivity.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTTSSpeechRateActivity;

public class SpeechRateBindingImpl extends SpeechRateBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * These slot numbers fix the casts in the constructor: toolbar is slot 1, speechRateText slot
     * 2 and ttsSpeechRateTuner slot 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.speechRateText, 2);
        sViewsWithIds.put(R.id.ttsSpeechRateTuner, 3);
    }
    
    @NonNull
    private final FrameLayout rootLayout;
    
    /**
     * -1 sets every bit, so a rebind is reported as pending until the first executeBindings.
     */
    private long dirtyFlags = -1;
    
    public SpeechRateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }
    
    private SpeechRateBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[2], (Toolbar) bindings[1], (SeekBar) bindings[3]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets the flags to 0x2 and requests a rebind, which schedules a first binding pass after
        // construction.
        invalidateAll();
    }
    
    @Override
    public void setActivity(@Nullable SettingsTTSSpeechRateActivity Activity) {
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
            // Any set bit, whether from construction or from invalidateAll, counts as pending.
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
            setActivity((SettingsTTSSpeechRateActivity) variable);
        } else {
            // Unknown ids return false and leave the binding unchanged.
            variableSet = false;
        }
        return variableSet;
    }
    
}
