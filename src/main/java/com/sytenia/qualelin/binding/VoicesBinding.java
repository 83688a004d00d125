/*
 * Abstract holder for the voice-settings screen, exposing the voice list and the root layout;
 * subclasses implement setActivity and the binding cycle.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.ui.settings.SettingsTTSVoicesActivity;

public abstract class VoicesBinding extends ViewDataBinding {
    
    @NonNull
    public final RecyclerView rvVoices;
    
    @NonNull
    public final RelativeLayout rootLayout;
    
    /**
     * rootLayout is the root view itself, which the subclass takes from its slot 0.
     */
    protected VoicesBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvVoices, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvVoices = rvVoices;
        this.rootLayout = rootLayout;
    }
    
    public abstract void setActivity(@Nullable SettingsTTSVoicesActivity activity);
}
