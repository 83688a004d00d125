/*
 * Abstract holder for the languages screen's views: the constructor stores the dividers, the list,
 * the title and the root as public fields, and a subclass supplies setActivity and the binding
 * cycle.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.ui.LangsActivity;

public abstract class LangsBinding extends ViewDataBinding {
    
    @NonNull
    public final View dividerBottom;
    
    @NonNull
    public final View dividerTop;
    
    @NonNull
    public final RecyclerView rvLangs;
    
    @NonNull
    public final TextView tvTitle;
    
    @NonNull
    public final RelativeLayout rootLayout;
    
    /**
     * Set through setActivity and read by the subclass when its button is clicked; it may be null.
     */
    @Bindable
    protected LangsActivity mActivity;
    
    /**
     * Receives views that the subclass has already cast from its mapBindings slots, with
     * rootLayout taken from slot 0.
     */
    protected LangsBinding(Object _bindingComponent, View _root, int _localFieldCount, View dividerBottom, View dividerTop, RecyclerView rvLangs, TextView tvTitle, LinearLayout vBottom, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.rvLangs = rvLangs;
        this.tvTitle = tvTitle;
        this.rootLayout = rootLayout;
    }
    
    public abstract void setActivity(@Nullable LangsActivity activity);
}
