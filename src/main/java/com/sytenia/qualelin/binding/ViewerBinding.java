/*
 * Abstract base for the ad viewer binding; of the three views passed to the constructor, only the
 * third is kept, as the public frameLayout.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ViewerBinding extends ViewDataBinding {
    
    @NonNull
    public final FrameLayout frameLayout;
    
    protected ViewerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvBadge, LinearLayout llHeaderContent, FrameLayout flAdContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = flAdContainer;
    }
}
